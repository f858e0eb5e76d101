package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.Test;

/** The ATR24 ADC settings section follows mode switches while its view is open, and no longer once it is closed. */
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
		new ADCsettingsATR24C(form, form.getBody(), toolkit, form.getForm(), Section.TWISTIE) {
			@Override
			public void setVisible(boolean visible) {
				shown.incrementAndGet();
				super.setVisible(visible);
			}
		};
		shown.set(0);
		try {
			settings.setEasyMode(!easyMode, stateMachine);
			assertEquals(1, shown.get());
			shell.dispose();
			settings.setEasyMode(easyMode, stateMachine);
			assertEquals(1, shown.get());
		} finally {
			shell.dispose();
			settings.setEasyMode(easyMode, stateMachine);
		}
	}
}
