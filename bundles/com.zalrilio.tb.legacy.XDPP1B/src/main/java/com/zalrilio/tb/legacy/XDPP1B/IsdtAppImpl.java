/*
 * Implements the launcher's IsdtApp contract with fixed values: a feature id, no entry part, a
 * bundled executable path and a comma-separated tag string.
 */
package com.zalrilio.tb.legacy.XDPP1B;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp
{
    @Override
    public String getFeatureId()
    {
       return "com.zalrilio.tb.legacy.XDPP1B.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() 
    {
        return null;
    }

    @Override
    public String getExecuteable()
    {
       // Eclipse platform:/plugin URI that locates the executable inside this bundle's application
       // folder.
       return "platform:/plugin/com.zalrilio.tb.legacy.XDPP1B/application/XDPP1B_GUI/XDPP1BGUI.exe";
    }

    @Override
    public String getAppTag()
    {
       return "PMM, DCDC, XDPP1B Controller, Configuration";
    }
}
