/*
 * Describes this plug-in to the launcher through IsdtApp: each getter returns a fixed string
 * naming its feature jar, entry part descriptor and search tag line, and it reports no executable.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {

    @Override
    public String getFeatureId() 
    {
    	return "com.zalrilio.tb.tool.fivegbeam28mpgui.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() 
	{
    	return "com.zalrilio.tb.tool.fivegbeam28mpgui.partdescriptor.fivegbeam28mpguiPart";
    }

	@Override
	public String getExecuteable() {
		return null;
	}

	// a short tag line to help user identify the correct plugin/product
	@Override
	public String getAppTag() {
		return "PMM, radar, 5G, BEAM28MP, 5G BEAM28MP GUI";
	}

}
