/*
 * Supplies fixed values describing a tool to the launcher: a feature id, the bundled executable's
 * location and a tag string, with no entry part.
 */
package com.zalrilio.tb.tool.powercode;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {

    @Override
    public String getFeatureId() {
        return "com.zalrilio.tb.tool.powercode.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() {
        // Returns null, so callers get no entry part id.
        return null;
    }

    @Override
    public String getExecuteable() {
        // Eclipse platform:/plugin/ URI, resolved inside the named plugin bundle.
        return "platform:/plugin/com.zalrilio.tb.tool.powercode/application/PowerCode/PC_50.exe";
    }

    @Override
    public String getAppTag() {
        return "PowerCode, GUI, Opus Family Device Controllers";
    }
    
}
