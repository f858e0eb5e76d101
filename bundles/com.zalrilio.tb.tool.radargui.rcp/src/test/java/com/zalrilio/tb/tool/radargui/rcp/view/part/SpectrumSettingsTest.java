package com.zalrilio.tb.tool.radargui.rcp.view.part;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsData;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FreqDomainPlotSettings;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumModeComponent;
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
import org.swtchart.Range;

/** Spectrum settings: OK in the spectrum's settings dialog applies the Y axis the user entered. */
class SpectrumSettingsTest {

	@Test
	void okAppliesTheYAxisMaximumOnABgt61Board() throws Exception {
		withSavedSettings(() -> {
			try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
				FreqDomainView view = view(board);
				int max = (int) view.getYBoundaryRange().upper + 500;
				enterAndPressOk(board, view, "yAxisMaxComponent", max);
				close(view);
				assertEquals(max, view.getYBoundaryRange().upper, 1e-9);
			}
		});
	}

	/**
	 * In dB the spectrum's lower bound is negative: the dialog takes a lower one, and the spectrum opened next starts
	 * from it
	 */
	@Test
	void okAppliesANegativeYAxisMinimumInDb() throws Exception {
		withSavedSettings(() -> {
			try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
				FreqDomainView view = view(board);
				Range linear = new Range(view.getYBoundaryRange().lower, view.getYBoundaryRange().upper);
				try {
					UserSettingsManager.getInstance().setFFTMagnitudeUnitdB(true);
					view.setdB(true);
					view.updateYRange(-20, 60);
					enterAndPressOk(board, view, "yAxisMinComponent", -30);
					close(view);
					assertEquals(-30, view.getYBoundaryRange().lower, 1e-9);
					assertEquals(60, view.getYBoundaryRange().upper, 1e-9);
					FreqDomainView next = view(board);
					close(next);
					assertEquals(-30, next.getYBoundaryRange().lower, 1e-9);
				} finally {
					// the next spectrum starts from the linear bounds again
					SettingsData data = UserSettingsManager.getInstance().getSettingsSaver().getData();
					data.setFreqDomainLower(linear.lower);
					data.setFreqDomainUpper(linear.upper);
					UserSettingsManager.getInstance().setFFTMagnitudeUnitdB(false);
				}
			}
		});
	}

	/** Load default in the SDK spectrum's settings sets the spectrum mode to its default, on a board whose FFT window default is not the first */
	@Test
	void spectrumModeDefaultIsSingleChirp() {
		try (SimulatedBoard board = new SimulatedBoard("SIM-LTR11")) {
			SpectrumModeComponent mode = new SpectrumModeComponent(board.shell, board.device());
			mode.loadDefaultValue();
			assertEquals(UserSettingsManager.DEFAULT_SPECTRUM_MODE, mode.getEnumValue());
		}
	}

	private static FreqDomainView view(SimulatedBoard board) {
		FreqDomainView view = new FreqDomainView();
		view.radarStateMachine = board.stateMachine;
		view.postConstruct(new Composite(board.shell, SWT.NONE));
		return view;
	}

	/** Opens the view's settings dialog; inside its event loop enters the value in the named field, then presses OK */
	private static void enterAndPressOk(SimulatedBoard board, FreqDomainView view, String field, int value) throws Exception {
		FreqDomainPlotSettings dialog = new FreqDomainPlotSettings(board.shell, view, board.stateMachine);
		board.shell.getDisplay().asyncExec(() -> {
			try {
				Field f = FreqDomainPlotSettings.class.getDeclaredField(field);
				f.setAccessible(true);
				((InputValueComponent) f.get(dialog)).setValue(value);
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
	}

	/** As the workbench does when the part closes: the view stops listening to the unit settings */
	private static void close(FreqDomainView view) throws Exception {
		Method preDestroy = FreqDomainView.class.getDeclaredMethod("preDestroy");
		preDestroy.setAccessible(true);
		preDestroy.invoke(view);
	}

	private interface Step {
		void run() throws Exception;
	}

	/** Runs the step and puts the settings file back as it was */
	private static void withSavedSettings(Step step) throws Exception {
		Path saved = Paths.get(UserSettingsManager.getInstance().getSettingsSaver().filename);
		byte[] before = Files.exists(saved) ? Files.readAllBytes(saved) : null;
		try {
			step.run();
		} finally {
			if (before != null) {
				Files.write(saved, before);
			} else {
				Files.deleteIfExists(saved);
			}
		}
	}
}
