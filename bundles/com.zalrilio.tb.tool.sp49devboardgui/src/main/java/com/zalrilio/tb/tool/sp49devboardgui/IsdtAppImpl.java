/*
 * Supplies fixed launcher metadata for one tool through IsdtApp; each method returns a constant
 * string or null.
 */
package com.zalrilio.tb.tool.sp49devboardgui;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp
{

    @Override
    public String getFeatureId ()
    {
        return "com.zalrilio.tb.tool.sp49devboardgui.feature.feature.jar";
    }

    @Override
    public String getEntryPartId ()
    {
        // No entry part id is given, so callers must handle null.
        return null;
    }

    @Override
    public String getExecuteable ()
    {
        return "platform:/plugin/com.zalrilio.tb.tool.sp49devboardgui/application//SP49DevBoardGUI.exe";
    }

    @Override
    public String getAppTag ()
    {
        // Two tags packed into one comma-separated string.
        return "TPMS,SP49";
    }

    
}
