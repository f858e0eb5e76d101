/*
 * Supplies the IsdtApp interface with fixed values for this tool: a feature jar id, the id of the
 * part descriptor to open first, no executable, and a tag list. Each method returns a constant, so
 * the order in which they are called does not matter.
 */
package com.zalrilio.tb.tool.sbcstability.example;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp
{
    @Override
    public String getFeatureId()
    {
        return "com.zalrilio.tb.tool.sbcstability.example.feature.feature.jar";
    }

    @Override
    public String getEntryPartId()
    {
        return "com.zalrilio.tb.tool.partdescriptor.sbcstability.example";
    }

    @Override
    public String getExecuteable()
    {
        // Returns null, so no executable name is supplied for this tool.
        return null;
    }

    @Override
    public String getAppTag()
    {
    	// One string in which the tags are separated by commas; tags contain spaces, hyphens and
    	// periods, so any split must use the comma only.
    	return "ATV, Body Power, Bode Plot, Body Control & Multiplexing-Body Control Module, Body Control & Multiplexing-Body Domain Control, Body Control & Multiplexing-Gateway, Dashboard-Cluster, Lighting-Exterior Front Lighting, Lighting-Exterior Rear Lighting, Lighting-In-Cabin Lighting, Power Distribution-12V DCDC Converter, Power Distribution-Power Distribution Box, Power Operated Systems-Cabin Heating, Power Operated Systems-Door Module, Power Operated Systems-eShifter, Power Operated Systems-HV HVAC Compressor, Power Operated Systems-HVAC Blower, Power Operated Systems-HVAC Compressor, Power Operated Systems-HVAC ModuleFlap/ValveControl, Power Operated Systems - PowerDoors/PowerLiftGate/PowerRooftop, Power Operated Systems-SteeringColumnLock/Telescope, Power Operated Systems-Sunroof/Window Lift, Connectivity-In-VehicleWirelessCharging, Engine-Cooling Fan, Engine-Oil Pump, Engine-Water Pump, Fuel Supply-Fuel Pump, Hardware Engineer, Parameter Setting, Stability, Simulation, SBC, Litix, TLE9278 Buck, TLE9271...73 Buck, TLE9278 Boost, TLE9271...73 Boost, TLE9471, TLD509x";
    }
}
