/*
 * Checks three settings processors. One computes the frame-rate limit for chirp and sample counts,
 * one maps power-mode names to protocol enum values, and one refreshes the segmentation widgets
 * after the pending segment count exceeds the applied one. The segmentation test builds the
 * widgets itself inside nested composites and resets the shared processor afterwards.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.customization.DistanceToGoLProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.ProcessedBgt61Values;
import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.FieldOfViewSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.MaximumRangeSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.NumberOfSegmentsSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.SegmentHysteresisSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.SensitivitySegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.StaticTargetRemovalSegmentation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import protocol.base.BGT61TRxx.PowerMode;

/** Settings the processors turn into device values and settings widgets. */
class SettingsProcessorsTest {

	/** Distance2GoL with limiting on: every chirp count up to the upper limit (32) has a frame-rate limit, whatever the samples. */
	@Test
	void everyChirpCountHasAFrameRateLimit() {
		// A local subclass gives the test a method that passes the two counts to
		// calculateUpdateRateUpperLimitTjsf.
		class Limits extends DistanceToGoLProcessor {
			double of(int chirps, int samples) {
				return calculateUpdateRateUpperLimitTjsf(chirps, samples);
			}
		}
		Limits limits = new Limits();
		// The results are discarded: this sweep only needs every pairing of sample count and chirp
		// count, from 1 up to the processor's upper limit, to return without throwing.
		for (int samples : new int[] { 8, 16, 32, 64, 128, 256 }) {
			for (int chirps = 1; chirps <= limits.getNumberOfChirpsPerFrameUpperLimit(); chirps++) {
				limits.of(chirps, samples);
			}
		}
		// 16 chirps of 32 samples get a computed limit of 7.0, while 17 chirps fall back to the
		// default update rate.
		assertEquals(7.0, limits.of(16, 32));
		assertEquals(UserSettingsManager.DEFAULT_UPDATE_RATE, limits.of(17, 32));
	}

	/** BGT61TRxx: each end power mode is configured as the mode named. */
	@Test
	void deepSleepAndDeepSleepContinueStayApart() {
		ProcessedBgt61Values values = new ProcessedBgt61Values();
		assertEquals(PowerMode.EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP, values.getPowerMode("Deep Sleep"));
		assertEquals(PowerMode.EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP_CONTINUE, values.getPowerMode("Deep Sleep Continue"));
	}

	/** Segmentation: after applying two segments, raising the pending count to three still refreshes every widget. */
	@Test
	void moreSegmentsThanAppliedStillRefreshTheSettings() {
		Shell shell = new Shell(Display.getDefault());
		// The processor comes from a static getter and is shared beyond this test, so the finally
		// block loads its defaults again.
		SegmentationProcessor processor = UserSettingsManager.getSegmentationProcessor();
		try {
			// the widths reflow the composite four levels above their own
			Composite parent = new Composite(new Composite(new Composite(new Composite(shell, SWT.NONE), SWT.NONE), SWT.NONE), SWT.NONE);
			new MaximumRangeSegmentation(parent, new SliderCompositionData("Max Range", "[m]", "1.0", "7.0", "", true, "", "", "", "",
					"", "", "", "", "", 10.0, 70.00, 1, 10), processor);
			new NumberOfSegmentsSegmentation(parent);
			// A field-of-view widget is created for each index up to the maximum number of
			// segments, not only for the two that are applied.
			for (int i = 0; i < UserSettingsManager.MAXIMUM_SEGMENTATION_NUMBER_OF_SEGMENTS; i++) {
				new FieldOfViewSegmentation(parent, i);
			}
			SensitivitySegmentation sensitivity = new SensitivitySegmentation(parent);
			new StaticTargetRemovalSegmentation(parent, processor);
			new SegmentHysteresisSegmentation(parent, processor);
			processor.loadDefaultConfigurationValues();
			processor.setNumberOfSegments(2);
			processor.apply();

			// The count is raised to three without calling apply, so process runs with more
			// pending segments than applied ones.
			processor.setNumberOfSegments(3);
			// A sensitivity value of 1 appears in the widget as selection 2.
			processor.setSensitivity(1);
			processor.process();
			assertEquals(2, sensitivity.getSelection()); // High
		} finally {
			processor.loadDefaultConfigurationValues();
			shell.dispose();
		}
	}
}
