/*
 * Supplies fixed launcher metadata for one tool: a feature jar identifier, an executable packaged
 * inside this bundle, a display tag, and no entry part.
 */
package com.zalrilio.tb.tool.mckinley;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp
{
	@Override
	public String getFeatureId()
	{
		return "com.zalrilio.tb.tool.mckinley.feature.feature.jar";
	}
	
	@Override
	public String getEntryPartId()
	{
	    // Null is returned unconditionally, so this app names no entry part.
	    return null;
	}

    @Override
    public String getExecuteable() 
    {
        // Eclipse platform:/plugin URL, resolved inside the installed com.zalrilio.tb.tool.mckinley
        // bundle.
        return "platform:/plugin/com.zalrilio.tb.tool.mckinley/application/McKinley/McKinley.exe";
    }

    @Override
    public String getAppTag()
    {
        return "McKinley GUI, PSS, DCDC Multiphase";
    }
}
