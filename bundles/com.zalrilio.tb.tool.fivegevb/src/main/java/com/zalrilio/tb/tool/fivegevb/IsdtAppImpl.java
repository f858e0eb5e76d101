/*
 * Describes this tool to the launcher through IsdtApp: fixed feature and entry-part IDs, a tag
 * line of search terms for picking the right plug-in, and null as the executable.
 */
package com.zalrilio.tb.tool.fivegevb;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {

    @Override
    public String getFeatureId() 
    {
    	return "com.zalrilio.tb.tool.fivegevb.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() 
	{
    	return "com.zalrilio.tb.tool.fivegevb.partdescriptor.fivegevbPart";
    }

	@Override
	public String getExecuteable() {
		return null;
	}

	// a short tag line to help user identify the correct plugin/product
	@Override
	public String getAppTag() {
		return "PMM, radar, 5G, BGT28PA, 5G BEAM EVB GUI";
	}

}
