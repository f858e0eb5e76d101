/*
 * Chooses one DeviceDefaults subclass for a connected device and keeps it in static fields, so
 * every caller of getConfiguration shares the same instance until the next loadConfiguration.
 * Endpoint checks on the Device decide first. Otherwise the device short name maps to an enum
 * value, and initializeValues turns that value into a defaults object. Until a device is
 * recognised, the shared object is a plain DeviceDefaults with only base values.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.inject.Inject;

import protocol.base.enums.EndpointType;

public class DeviceDefaultConfiguration
{
    private static DeviceDefaults defaultConfiguration          = new DeviceDefaults();
    private static ConnectedDevice connectedDevice              = ConnectedDevice.UNKNOWN;

    @Inject
    private StateMachine           radarStateMachine;

    private enum ConnectedDevice
    {
        DISTANCE2GO,
        POSITION2GO,
        BGT,
        UNKNOWN
    }

    /**
     * A null device, and any device whose name maps to UNKNOWN, leave the previously chosen
     * configuration in place.
     */
    public static void loadConfiguration(Device device)
    {
        if (device == null)
        {
            return;
        }

        // Generation B devices are told apart by their endpoints
        if (device.isBgt60trxx())
        {
            defaultConfiguration = new Bgt60TRxxCDefaults();
            return;
        }
        if (device.isLt11())
        {
            defaultConfiguration = new Bgt60Ltr11Defaults();
            return;
        }
        if (device.isTjpu() || device.isTjsf())
        {
            defaultConfiguration = new Sense2GoLPulseDefaults();
            return;
        }

        // Any exception while reading the name, such as from a null endpoint or device info, falls
        // back to UNKNOWN; a null shortName also ends here through the equals call.
        try
        {
            String deviceName = device.getBaseEndpoint().getDeviceInfo().shortName;
            
            if (deviceName.equals("Distance2Go"))
            {
                connectedDevice = ConnectedDevice.DISTANCE2GO;
            }
            else if (deviceName.equals("Position2Go"))
            {
                connectedDevice = ConnectedDevice.POSITION2GO;
            }
            else if (deviceName.equals("BGT"))
            {
                connectedDevice = ConnectedDevice.BGT;
            }
            else
            {
                connectedDevice = ConnectedDevice.UNKNOWN;
            }
        }
        catch (Exception e)
        {
            connectedDevice = ConnectedDevice.UNKNOWN;
        }

        initializeValues(connectedDevice, device);
    }

    private static void initializeValues(ConnectedDevice deviceType, Device device)
    {
        // UNKNOWN falls to the default branch, which assigns nothing.
        switch (deviceType)
        {
            case DISTANCE2GO:
                // Init Distance2Go default specification
                defaultConfiguration = new Distance2GoDefaults(device.hasEndpoint(EndpointType.FMCW), device.hasEndpoint(EndpointType.DOPPLER));
                break;
                
            case POSITION2GO:
                // Init Position2Go default specification
                defaultConfiguration = new Position2GoDefaults();
                break;

            case BGT:
                // Init BGT default specification
                defaultConfiguration = new BgtDefaults();
                break;
        
            default:
                break;
        }        
    }

    /**
     * Returns the shared instance itself, so changes a caller makes to it are seen by all later
     * callers.
     */
    public static DeviceDefaults getConfiguration()
    {
        return defaultConfiguration;
    }
}
