/*
 * Loads a Position2Go DSP settings section on a simulated board and types a maximum range in
 * metres. It then submits the value, writes the DSP settings to the board and reads them back to
 * check the stored centimetre value.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.Test;

/** DSP settings of a Position2Go board: a range typed in metres is what Apply writes to the board. */
class DSPSettingsSectionTest {

	@Test
	void maxRangeTypedInMetresIsAppliedAndReadBack() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		FormToolkit toolkit = new FormToolkit(shell.getDisplay());
		ScrolledForm form = toolkit.createScrolledForm(shell);
		DSPSettingsSection section = new DSPSettingsSection(form, form.getBody(), toolkit, form.getForm(), Section.TWISTIE);
		// the settings pane loads the section when the device is announced
		StateMachine announcing = SimulatedBoard.announcingTo(section::onDeviceChange);
		// The unit must be metres before loadCurrent and submit so that the typed 1.15 is read as
		// metres; it is not restored afterwards.
		UserSettingsManager.getInstance().setRangeUnit(RangeUnit.METER);
		try (SimulatedBoard board = new SimulatedBoard("SIM-RADAR", announcing)) {
			Device device = board.device();
			section.loadCurrent();
			// 1.15 m is 114.99999999999999 cm in double arithmetic
			section.maxRangeComponent.setValue("1.15");
			section.submit();
			// Writing and then reading back makes the check rest on the board's stored value, not
			// on the section's.
			device.getTargetDetectionEndpoint().writeDspSettingsToDevice();

			device.getTargetDetectionEndpoint().readDspSettingsFromDevice();
			// Truncating 114.99999999999999 would store 114, so the expected 115 requires the
			// conversion to round.
			assertEquals(115, device.getTargetDetectionEndpoint().getDspSettings().maxRange_cm);
		} finally {
			shell.dispose();
		}
	}
}
