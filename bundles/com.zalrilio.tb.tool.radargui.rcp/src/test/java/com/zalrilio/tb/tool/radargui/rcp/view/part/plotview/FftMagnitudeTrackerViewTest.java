package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** FFT magnitude tracker: once its part is closed, the magnitude settings no longer reach it. */
class FftMagnitudeTrackerViewTest {

	@Test
	void closedTrackerIgnoresMagnitudeSettings() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			FftMagnitudeTrackerView view = new FftMagnitudeTrackerView();
			Field stateMachine = TabView.class.getDeclaredField("radarStateMachine");
			stateMachine.setAccessible(true);
			stateMachine.set(view, new StateMachine());
			Composite parent = new Composite(shell, SWT.NONE);
			view.postConstruct(parent);
			// as the workbench does when the part closes
			view.preDestroy();
			parent.dispose();
			// the spectrum's settings dialog and the scaling setting then change the magnitude
			UserSettingsManager.getInstance().setMaxFFTMagnitude(50.0);
			UserSettingsManager.getInstance().setFftScaling(2.0);
		} finally {
			UserSettingsManager.getInstance().setFftScaling(1.0);
			shell.dispose();
		}
	}
}
