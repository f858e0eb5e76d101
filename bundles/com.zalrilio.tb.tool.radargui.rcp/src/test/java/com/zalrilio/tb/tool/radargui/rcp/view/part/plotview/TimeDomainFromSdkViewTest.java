/*
 * Builds the SDK time-domain view on a simulated BGT61 board and passes it one hand-made complex
 * frame of four chirps through the GUI processor's result set. It then checks that a vertical
 * marker separates each pair of adjacent chirps.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.customization.SdkResult;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.Test;

/** Time domain from the radar SDK: a BGT61 frame is drawn with a line between its chirps. */
class TimeDomainFromSdkViewTest {

	@Test
	void bgt61FrameFromTheSdkMarksItsChirps() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
			TimeDomainFromSdkView view = new TimeDomainFromSdkView();
			// TabView's radarStateMachine is set through reflection before postConstruct runs.
			Field stateMachine = TabView.class.getDeclaredField("radarStateMachine");
			stateMachine.setAccessible(true);
			stateMachine.set(view, board.stateMachine);
			view.postConstruct(new Composite(board.shell, SWT.NONE));
			// as the GUI processor does with an SDK frame of one antenna: 4 chirps of 8 complex samples
			SdkResult frame = new SdkResult();
			frame.rxMask = 1;
			frame.isFrameComplex = 1;
			frame.frameRows = 4;
			frame.frameColumns = 8;
			// Rows times columns times two, one real and one imaginary float for each complex
			// sample: 4 × 8 × 2 = 64.
			frame.frameData = new float[4 * 8 * 2];
			for (int i = 0; i < frame.frameData.length; i++) {
				// Repeating values 0 to 6 keep the samples from being constant.
				frame.frameData[i] = i % 7;
			}
			frame.rangeSpectrumResultRows = 1;
			frame.rangeSpectrumResultColumns = 8;
			frame.rangeSpectrumResultData = new float[8];
			try {
				// Showing all four chirps is what produces three boundaries; the finally sets the
				// count back to 1.
				UserSettingsManager.getInstance().setNumberOfChirpsShown(frame.frameRows);
				view.setValueInGui(UserSettingsManager.getGuiProcessor().getResultSet(frame, board.device()), frame.frameColumns);
				// Four chirps have three boundaries, and the first one falls after one chirp's 8
				// samples, at 8.
				assertEquals(3, view.plot.getVerticalLineMarkers().size());
				assertEquals(8, view.plot.getVerticalLineMarkers().get(0).getCoordinate(), 1e-9);
			} finally {
				UserSettingsManager.getInstance().setNumberOfChirpsShown(1);
				view.preDestroy();
			}
		}
	}
}
