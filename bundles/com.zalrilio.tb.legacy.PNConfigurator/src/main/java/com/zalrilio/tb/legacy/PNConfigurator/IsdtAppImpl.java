/*
 * Describes one launchable tool to the launcher through the IsdtApp interface, giving a feature
 * id, an executable located inside this plugin bundle, and search tags.
 */
package com.zalrilio.tb.legacy.PNConfigurator;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp
{
    @Override
    public String getFeatureId()
    {
        return "com.zalrilio.tb.legacy.PNConfigurator.feature.feature.jar";
    }

    @Override
    public String getEntryPartId()
    {
        // No entry part is named, so null is returned.
        return null;
    }

    @Override
    public String getExecuteable()
    {
        // The platform:/plugin URI points into this bundle's application folder.
        return "platform:/plugin/com.zalrilio.tb.legacy.PNConfigurator/application/PNConfigurator.exe";
    }

    @Override
    public String getAppTag()
    {
        //Comma separated tag list
        return "Body Control & Multiplexing-Body Control Module, Body Control & Multiplexing-Body Domain Control, CAN PN Configurator, CAN PN, PSN, Transceiver";
    }
}
