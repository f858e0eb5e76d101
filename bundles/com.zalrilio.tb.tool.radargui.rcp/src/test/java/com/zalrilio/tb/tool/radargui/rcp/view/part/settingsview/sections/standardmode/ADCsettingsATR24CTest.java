/*
 * Checks that settings sections stop reacting to the settings singleton once their shell is
 * disposed. One test counts the setVisible calls of an ATR24 ADC section across two easy-mode
 * switches, one before and one after disposal. The other builds thirteen sibling sections through
 * reflection and reads the singleton's private listener lists. It expects one mode listener added
 * per section and every one removed again on disposal. The first test restores the easy-mode flag
 * in its finally.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.*;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;
import org.junit.jupiter.api.Test;

/** The ATR24 ADC settings section follows mode switches while its view is open, and no longer once it is closed;
 * its sibling sections likewise leave the settings listeners when closed. */
class ADCsettingsATR24CTest {

	@Test
	void closedSectionNoLongerFollowsModeSwitches() {
		UserSettingsManager settings = UserSettingsManager.getInstance();
		boolean easyMode = settings.isEasyMode();
		StateMachine stateMachine = new StateMachine();
		Shell shell = new Shell(Display.getDefault());
		FormToolkit toolkit = new FormToolkit(shell.getDisplay());
		ScrolledForm form = toolkit.createScrolledForm(shell);
		AtomicInteger shown = new AtomicInteger();
		// Built only for the listener its constructor registers; the anonymous subclass counts
		// every setVisible call.
		new ADCsettingsATR24C(form, form.getBody(), toolkit, form.getForm(), Section.TWISTIE) {
			@Override
			public void setVisible(boolean visible) {
				shown.incrementAndGet();
				super.setVisible(visible);
			}
		};
		// Reset after construction so that calls made while the section was built are not counted.
		shown.set(0);
		try {
			// One mode switch while the section is open must show or hide it exactly once.
			settings.setEasyMode(!easyMode, stateMachine);
			assertEquals(1, shown.get());
			// Disposing the shell closes the section, so the switch back must leave the count at
			// 1.
			shell.dispose();
			settings.setEasyMode(easyMode, stateMachine);
			assertEquals(1, shown.get());
		} finally {
			// SWT ignores a second dispose, so this only matters when the body failed before its
			// own dispose.
			shell.dispose();
			settings.setEasyMode(easyMode, stateMachine);
		}
	}

	@Test
	void closedSiblingSectionsLeaveTheSettingsListeners() throws Exception {
		UserSettingsManager settings = UserSettingsManager.getInstance();
		// These private listener lists are read through reflection, and their sizes are taken
		// before any section is built so that earlier registrations are not counted.
		Field modeField = UserSettingsManager.class.getDeclaredField("modeChangeListeners");
		Field chirpField = UserSettingsManager.class.getDeclaredField("chirpSelectionListeners");
		modeField.setAccessible(true);
		chirpField.setAccessible(true);
		List<?> mode = (List<?>) modeField.get(settings), chirp = (List<?>) chirpField.get(settings);
		int modeBefore = mode.size(), chirpBefore = chirp.size();
		Shell shell = new Shell(Display.getDefault());
		try {
			FormToolkit toolkit = new FormToolkit(shell.getDisplay());
			ScrolledForm form = toolkit.createScrolledForm(shell);
			// All thirteen classes share this five-argument constructor, so one loop builds them
			// reflectively.
			for (Class<?> c : List.of(StartupTiming.class, FrameSequence.class, DeepSleepMode.class, ShapeSet.class,
					IdleMode.class, ADCsettings.class, TestModeSection.class, ChirpTiming.class, SequenceTrigger.class,
					ShapeSelector.class, AntennaConfiguration.class, SpeedConfiguration.class, RangeConfiguration.class)) {
				c.getConstructor(SharedScrolledComposite.class, Composite.class, FormToolkit.class, Form.class, int.class)
						.newInstance(form, form.getBody(), toolkit, form.getForm(), Section.TWISTIE);
			}
			assertEquals(modeBefore + 13, mode.size());
		} finally {
			shell.dispose();
		}
		// Checked after the finally, when the shell is already disposed; the chirp list is only
		// checked for being back at its starting size.
		assertEquals(modeBefore, mode.size());
		assertEquals(chirpBefore, chirp.size());
	}
}
