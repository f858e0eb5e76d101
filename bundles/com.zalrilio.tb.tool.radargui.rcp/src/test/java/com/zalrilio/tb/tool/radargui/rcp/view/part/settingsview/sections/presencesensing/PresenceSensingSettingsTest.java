package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.AbsenceConfirmFlag;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

/** Presence sensing settings of the 60 GHz board: what is typed reaches the radar SDK's configuration. */
class PresenceSensingSettingsTest {

	/** A confirm count takes 1 to 10 (its tooltip): a typed 0 is refused and the count given to the SDK stays. */
	@Test
	void absenceConfirmCountZeroIsRefused() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
			AbsenceConfirmFlag flag = new AbsenceConfirmFlag(board.shell);
			flag.setDevice(board.device());   // loads the default count, 4
			flag.inputText.setText("0");
			flag.inputText.notifyListeners(SWT.KeyUp, new Event());
			String configuration = UserSettingsManager.getInstance().getPresenceSensing().getConfigurationString();
			assertTrue(configuration.contains("\"IFX_ABSENCE_CONFIRM_COUNT\" : 4"), configuration);
		}
	}
}
