/*
 * Supplies fixed identifiers for one launcher app through IsdtApp: a feature jar id, the part
 * opened first and its tags, with no executable named.
 */
package com.zalrilio.tb.tool.sensorxmc2gokit.main;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {

    @Override
    public String getFeatureId() {
        return "com.zalrilio.tb.tool.sensorxmc2gokit.main.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() {
        return "com.zalrilio.tb.tool.partdescriptor.sensorxmc2gokit.main";
    }

    @Override
    public String getExecuteable() {
        return null;
    }

    @Override
    public String getAppTag() {
        // Four tags are packed into one comma-separated string.
        return "PMM, Sensor Hub, XMC2Go, Driver";
    }

}
