/*
 * Supplies the launcher, through IsdtApp, with fixed values for this tool: the feature jar id, the
 * id of the part to open first, a null executable, and comma-separated tags that describe the
 * tool.
 */
package com.zalrilio.tb.tool.powershiftdimensioningtool.main;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp
{

    @Override
    public String getFeatureId()
    {
        return "com.zalrilio.tb.tool.powershiftdimensioningtool.main.feature.feature.jar";
    }

    @Override
    public String getEntryPartId()
    {
        return "com.zalrilio.tb.tool.partdescriptor.powershiftdimensioningtool.main";
    }

    @Override
    public String getExecuteable()
    {
        return null;
    }

    @Override
    public String getAppTag()
    {
        return "Power, shift, dimensioning, tool, litix, basic, TLD1114-1EP, NMOS, loss, resistor, resistance, voltage, external";
    }

}
