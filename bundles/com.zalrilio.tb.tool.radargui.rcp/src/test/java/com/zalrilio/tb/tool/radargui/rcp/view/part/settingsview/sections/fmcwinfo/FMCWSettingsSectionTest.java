package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.fmcwinfo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.Locale;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.Test;

/** FMCW settings of a Position2Go board: the frequencies the pane loads pass Apply's check, also where the decimal mark is a comma. */
class FMCWSettingsSectionTest {

	@Test
	void loadedFrequenciesPassApplysCheckInAGermanLocale() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		Shell shell = new Shell(Display.getDefault());
		FormToolkit toolkit = new FormToolkit(shell.getDisplay());
		ScrolledForm form = toolkit.createScrolledForm(shell);
		FMCWSettingsSection section = new FMCWSettingsSection(form, form.getBody(), toolkit, form.getForm(), Section.TWISTIE);
		// the settings pane loads the section when the device is announced
		StateMachine announcing = SimulatedBoard.announcingTo(section::onDeviceChange);
		try (SimulatedBoard board = new SimulatedBoard("SIM-RADAR", announcing)) {
			// As Apply checks before it writes: the lower frequency (e.g. 24.025 GHz) is below the upper one
			assertTrue(section.validateValues());
		} finally {
			Locale.setDefault(locale);
			shell.dispose();
		}
	}
}
