/*
 * Supplies the launcher, through the IsdtApp interface, with fixed feature and entry part
 * identifiers and a tag string; each getter returns a constant, so repeated calls always give the
 * same value.
 */
package com.zalrilio.tb.tool.radarbgt60ltr11.main;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {

    @Override
    public String getFeatureId() {
        return "com.zalrilio.tb.tool.radarbgt60ltr11.main.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() {
        return "com.zalrilio.tb.tool.partdescriptor.radarbgt60ltr11.main";
    }

    @Override
    public String getExecuteable() {
        // No executable is supplied here; callers get null instead of a path.
        return null;
    }
    
    
       @Override
    public String getAppTag() {
        return "BGT60LTR11AIP, Motion sensing, IoT, 60 GHz, low power radar, easy-to-use, user-friendly radar solution, XENSIVTM Sensor, PIR replacement, industrial radar, direction of motion sensing";
    }
    
}
