/*
 * Describes the alarm-system application to the launcher through IsdtApp: fixed feature and
 * entry-part identifiers, no separate executable (null), and a comma-separated tag string.
 */
package com.zalrilio.tb.tool.alarmsystem.main;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {

    @Override
    public String getFeatureId() {
        return "com.zalrilio.tb.tool.alarmsystem.main.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() {
        return "com.zalrilio.tb.tool.partdescriptor.alarmsystem.main";
    }

    @Override
    public String getExecuteable() {
        return null;
    }

    @Override
    public String getAppTag() {
        return "PMM, Alarm System, Intuitive Sensing";
    }
}
