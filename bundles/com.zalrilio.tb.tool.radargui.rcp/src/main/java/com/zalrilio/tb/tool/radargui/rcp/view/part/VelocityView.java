/*
 * Shows one radial speed as a formatted value with a unit label. From a frame, it picks one target
 * with getStrongestTargetBySettingsCriteria using the stored sort setting, or shows "N/A" with no
 * unit when disabled. setValueInGui instead takes a speed in m/s directly.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import protocol.Conversions;
import protocol.base.TargetInfo;
import protocol.base.TargetList;

public class VelocityView extends SimpleTabView
{
	protected static boolean enabled = true;

	@Override
	protected void displayTarget(TargetList targets)
	{
		if(enabled)
		{
			TargetInfo strongestTarget = getStrongestTargetBySettingsCriteria(targets, UserSettingsManager.getInstance().getSortSetting());
			setValue(String.format("%5.2f", getRadialSpeedConverted(strongestTarget.radialSpeed)));
			displayUnitLabel(true, UserSettingsManager.getInstance().getSpeedUnit().toString());
		}
		else
		{
			setValue(String.valueOf("N/A"));
			displayUnitLabel(false, "");
		}
	}

	/** Speed in m/s a Doppler processor measured, shown in the selected unit */
	public void setValueInGui(float speed_mps)
	{
		SpeedUnit unit = UserSettingsManager.getInstance().getSpeedUnit();
		// The speed stays in m/s when that unit is selected; any other unit converts it with
		// Conversions.convertTokmh.
		setValue(String.format("%5.2f", unit == SpeedUnit.METER_PER_SECOND ? speed_mps : Conversions.convertTokmh(speed_mps)));
		displayUnitLabel(true, unit.toString());
	}

	public static void setEnabled(boolean enable)
	{
		enabled = enable;
	}
	
	@Override
	protected boolean isSupported()
	{
		return true;
	}

	@Override
	protected String getPartID()
	{
		return "com.zalrilio.tb.tool.radargui.rcp.part.velocityview";
	}
}
