/*
 * Supplies fixed descriptor values through the IsdtApp interface: a feature jar id, a platform
 * plugin URI to a batch script, and tags.
 */
package com.zalrilio.tb.legacy.oneeye;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp 
{
	@Override
	public String getFeatureId() 
	{
		return "com.zalrilio.tb.legacy.oneeye.feature.feature.jar";
	}

	@Override
	public String getEntryPartId() 
	{
		// No entry part is given, so callers get null.
		return null;
	}

    @Override
    public String getExecuteable() 
    {
        return "platform:/plugin/com.zalrilio.tb.legacy.oneeye/application/startOneEye.bat";
    }

	@Override
	public String getAppTag()
	{
		// All tags sit in one comma-separated string without spaces.
		return "GUI,Creaor,Demo,HybridKit,HpDriveSense,HpDriveDsc,Inverter,AURIX,MotorKit,EMotorKit";
	}
}
