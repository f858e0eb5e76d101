/*
 * Checks firmware and driver versions for connected radar boards. Minimum driver versions come
 * from a static map keyed by the first word of a device description, which the constructor fills.
 * The newest firmware for each board family comes from UserSettingsManager, and the board's own
 * version comes from UsbComProtocol. checkForNewFWVersion picks a per-family check from the
 * current device's kind, and every family check uses isOlderThan. isOlderThan and
 * isDriverVersionSupported share one three-part comparison, checkVersions.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic;

import java.util.HashMap;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW.NewFirmwareAvailableDialog;

import org.eclipse.swt.widgets.Display;

import protocol.UsbComProtocol;
import protocol.base.DriverVersion;
import protocol.base.FirmwareInformation;

public class FWVersionManager {

    public static FWVersionManager instance = null;
    /**
     * Static, so every instance shares these entries; put replaces an existing key, so building
     * the manager again still leaves the same three entries.
     */
    private static HashMap<String, DriverVersion> deviceMap = new HashMap<>();
    private FWVersionManager() {
        deviceMap.put("Distance2Go", new DriverVersion(2,0,1));
        deviceMap.put("Position2Go", new DriverVersion(1,0,1));
        deviceMap.put("BGT", new DriverVersion(0,0,0));
    }

    public static FWVersionManager getInstance()
    {
        if(instance == null)
        {
            return new FWVersionManager();
        }

        return instance;
    }

    /** Firmware version of the connected board as the board reports it ("v1.2.3"; "0.0.0" without one) */
    public String getFWVersion()
    {
        FirmwareInformation info = UsbComProtocol.getInstance().getFirmwareInfo();
        return info == null ? "0.0.0" : info.toString();
    }

    /** True when the connected board runs an older firmware than the newest one offered for it */
    public boolean checkForNewFWVersion(StateMachine stateMachine)
    {
        // With no current device there is nothing to compare, so no update is offered.
        Device device = stateMachine.getCurrentDevice();
        if (device == null)
            return false;
        // BGT60TRxx and LTR11 boards are both compared against the 60 GHz firmware entry.
        if (device.isBgt60trxx() || device.isLt11())
            return checkForNewFWVersionBGT60TRXX();
        if (device.isPosition2Go())
            return checkForNewFWVersionPOSITION2GO();
        if (device.isDistance2Go())
            return checkForNewFWVersionDISTANCE2GO();
        if (device.isTjsf())
            return checkForNewFWVersionSENSE2GOLPULSE_FMCW();
        if (device.isTjpu())
            return checkForNewFWVersionSENSE2GOLPULSE_DOPPLER();
        // Any other device kind reaches this line, and no update is offered for it.
        return false;
    }

    public boolean checkForNewFWVersionBGT60TRXX() { return isOlderThan(UserSettingsManager.latestFirmwareInfo60GHz); }
    public boolean checkForNewFWVersionPOSITION2GO() { return isOlderThan(UserSettingsManager.latestFirmwareInfoPOSITION2GO); }
    public boolean checkForNewFWVersionDISTANCE2GO() { return isOlderThan(UserSettingsManager.latestFirmwareInfoDISTANCE2GO); }
    public boolean checkForNewFWVersionSENSE2GOLPULSE_FMCW() { return isOlderThan(UserSettingsManager.latestFirmwareInfoTJSF); }
    public boolean checkForNewFWVersionSENSE2GOLPULSE_DOPPLER() { return isOlderThan(UserSettingsManager.latestFirmwareInfoTJPU); }

    private boolean isOlderThan(FirmwareInformation latest)
    {
        FirmwareInformation info = UsbComProtocol.getInstance().getFirmwareInfo();
        // When the board reports no firmware information, it is treated as up to date.
        if (info == null)
            return false;
        DriverVersion board = new DriverVersion(info.version_major, info.version_minor, info.version_build);
        DriverVersion newest = new DriverVersion(latest.version_major, latest.version_minor, latest.version_build);
        // The newest version acts as the minimum here. For example, board 1.0.1 against newest
        // 1.1.0 has equal majors and minor 0 < 1, so checkVersions is false and the result is
        // true. Equal versions give false.
        return !checkVersions(newest, board);
    }

    /** Asks the user to update; true when the board was flashed */
    public boolean offerNewFirmwareForFlashing(StateMachine stateMachine)
    {
        return new NewFirmwareAvailableDialog(Display.getDefault().getActiveShell(), stateMachine).show();
    }

    public DriverVersion getMinFWVersion(String deviceDesc)
    {
        if(deviceDesc != null){
            // The key is the first space-separated word, so "Distance2Go rev" looks up
            // "Distance2Go" and gives 2.0.1.
            String[] parts = deviceDesc.split(" ");

            // A description made only of spaces splits into an empty array, and this check sends
            // it to the 0.0.0 default.
            if (parts.length >= 1)
            {
                // An unknown name gets 0.0.0, and every version passes that minimum.
                return deviceMap.getOrDefault(parts[0], new DriverVersion(0,0,0));
            }
        }
        return new DriverVersion(0,0,0);
    }

    public boolean isDriverVersionSupported(String deviceDesc, DriverVersion version)
    {
        DriverVersion minVersion = getMinFWVersion(deviceDesc);
        return checkVersions(minVersion, version);
    }

    /**
     * Returns true when version is at least minVersion, comparing major, then minor, then
     * revision. With min 2.0.1, version 2.0.0 fails on revision, while version 3.0.0 passes on
     * major alone.
     */
    private static boolean checkVersions(DriverVersion minVersion, DriverVersion version)
    {
        // is smaller
        if (checkIsSmaller(version.major, minVersion.major)) {
            return false;
        }
        // is equal
        else if (checkIsEqual(version.major, minVersion.major)) {
            if (checkIsSmaller(version.minor, minVersion.minor)) {
                return false;
            }
            //is equal
            else if (checkIsEqual(version.minor, minVersion.minor)) {
                if (checkIsSmaller(version.revision, minVersion.revision)) {
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean checkIsSmaller(int referent, int min) {
        return referent < min;
    }

    private static boolean checkIsEqual(int referent, int min) {
        return referent == min;
    }
}
