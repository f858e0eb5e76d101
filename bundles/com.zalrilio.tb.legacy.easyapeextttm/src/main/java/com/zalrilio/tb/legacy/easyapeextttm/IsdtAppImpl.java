/*
 * Supplies fixed launcher metadata for a legacy tool: a feature id, a platform-plugin path to a
 * batch start script, and comma-separated tags.
 */
package com.zalrilio.tb.legacy.easyapeextttm;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {

    @Override
    public String getFeatureId() {
        return "com.zalrilio.tb.legacy.easyapeextttm.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() {
        // Null means this app declares no entry part.
        return null;
    }

    @Override
    public String getExecuteable() {
        return  "platform:/plugin/com.zalrilio.tb.legacy.easyapeextttm/application/start.bat";
    }

    @Override
    public String getAppTag() {
        return "ATV, TTM, Easy APE Pro, Simulation, Thermal, FAE, SAE, AE";
    } 
}
