/*
 * Reports fixed launcher metadata for one tool: its feature id, no entry part, an executable
 * bundled inside this plugin, and a comma-separated tag string.
 */
package com.zalrilio.tb.tool.powerclient;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {

    @Override
    public String getFeatureId() {
        return "com.zalrilio.tb.tool.powerclient.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() {
        // Null means this app supplies no entry part.
        return null;
    }

    @Override
    public String getExecuteable() {
        // The platform:/plugin/ URI resolves relative to the installed bundle, not an absolute
        // filesystem path.
        return "platform:/plugin/com.zalrilio.tb.tool.powerclient/application/PowerClient/PowerClient.exe";
    }
    
    @Override
    public String getAppTag() {
        return "PowerClient, GUI, PMM, DCDC Multiphase, Malibu, Sierra, Sequoia, Tahoe";
    }    
    
}
