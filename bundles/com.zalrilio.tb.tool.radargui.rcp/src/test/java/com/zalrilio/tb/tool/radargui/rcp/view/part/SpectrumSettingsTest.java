package com.zalrilio.tb.tool.radargui.rcp.view.part;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FreqDomainPlotSettings;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** Spectrum settings: OK in the spectrum's settings dialog applies the Y axis the user entered. */
class SpectrumSettingsTest {

	@Test
	void okAppliesTheYAxisMaximumOnABgt61Board() throws Exception {
		Path saved = Paths.get(UserSettingsManager.getInstance().getSettingsSaver().filename);
		byte[] before = Files.exists(saved) ? Files.readAllBytes(saved) : null;
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
			FreqDomainView view = new FreqDomainView();
			view.radarStateMachine = board.stateMachine;
			view.postConstruct(new Composite(board.shell, SWT.NONE));
			FreqDomainPlotSettings dialog = new FreqDomainPlotSettings(board.shell, view, board.stateMachine);
			int max = (int) view.getYBoundaryRange().upper + 500;
			// Inside the dialog's event loop: enter the maximum, then press OK
			board.shell.getDisplay().asyncExec(() -> {
				try {
					Field field = FreqDomainPlotSettings.class.getDeclaredField("yAxisMaxComponent");
					field.setAccessible(true);
					((InputValueComponent) field.get(dialog)).setValue(max);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				} finally {
					dialog.onOk();
					for (Shell open : board.shell.getShells()) {
						open.close();
					}
				}
			});
			dialog.open();
			// as the workbench does when the part closes: the view stops listening to the unit settings
			Method preDestroy = FreqDomainView.class.getDeclaredMethod("preDestroy");
			preDestroy.setAccessible(true);
			preDestroy.invoke(view);
			assertEquals(max, view.getYBoundaryRange().upper, 1e-9);
		} finally {
			if (before != null) {
				Files.write(saved, before);
			} else {
				Files.deleteIfExists(saved);
			}
		}
	}
}
