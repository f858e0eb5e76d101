/*
 * Describes this bundle to the launcher through IsdtApp, giving constant values only: the feature
 * jar id, no entry part, a bundled executable path and search tags.
 */
package com.zalrilio.tb.legacy.configwizardsbc;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp{

    @Override
    public String getFeatureId() 
    {
        return "com.zalrilio.tb.legacy.configwizardsbc.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() 
    {
        // Null marks that no entry part id is given.
        return null;
    }

    @Override
    public String getExecuteable() 
    {      
       // The platform:/plugin URI points inside this bundle's own application folder.
       return "platform:/plugin/com.zalrilio.tb.legacy.configwizardsbc/application/ConfigWizard.exe";
    }

    @Override
    public String getAppTag() 
    {
        // All tags form one comma-separated string.
        return "ATV, Embedded Power, SBC, System Basis Chips, Config Wizard, TLE9461, TLE9471, TLE9278, "
                + "TLE9271, TLE9272, TLE9273, TLE9274, TLE9261, TLE9262, TLE9263, Design In, Development, "
                + "Engineering, Configuration, Pump, Fan, Window Lift, Sunroof, Water pump, ECU, Light Control, "
                + "Gateway, Power Lift Gateway, example code, configuration, Current consumption, Power Dissipation";
    }  
}
