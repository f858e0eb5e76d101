package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.view.part.VelocityView;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** Units: the speed unit chosen in the menu decides how the views show a target's km/h speed. */
class UnitsTest {

	@Test
	void viewsShowSpeedInTheSelectedUnit() {
		Display.getDefault();
		VelocityView view = new VelocityView();
		UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.METER_PER_SECOND);
		assertEquals(10.0, view.getRadialSpeedConverted(36.0), 1e-9);
		UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.KILOMETER_PER_HOUR);
		assertEquals(36.0, view.getRadialSpeedConverted(36.0), 1e-9);
	}
}
