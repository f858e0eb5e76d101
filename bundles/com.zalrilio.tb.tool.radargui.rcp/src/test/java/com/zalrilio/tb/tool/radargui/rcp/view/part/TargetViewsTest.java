/*
 * Wires the range, velocity, angle and FFT magnitude tabs, the target table, the polar plot and
 * the velocity plot to one simulated board's state machine on a single shell. It then has the
 * board deliver a frame of targets and checks each view against the farthest target, or, for the
 * velocity plot, the strongest one. Later steps skip the device and hand target lists straight to
 * processTargets to check the sort order and the direction label. All views share the settings
 * singleton, so units and sort order are set before any view is built, and only the dB flag is put
 * back afterwards.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.SlidingPlot;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.VelocityPlotView;

import java.lang.reflect.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import protocol.base.TargetInfo;
import protocol.base.TargetList;

/** Target list, range, velocity, angle, FFT magnitude, direction, polar and velocity plot views: each shows the simulated board's targets. */
class TargetViewsTest {

	@Test
	void boardTargetsReachEveryTargetView() throws Exception {
		// Try-with-resources closes the board before the finally block runs, and the finally runs
		// whether or not an assertion fails.
		try (SimulatedBoard board = new SimulatedBoard("SIM-RADAR")) {
			StateMachine stateMachine = board.stateMachine;
			Shell shell = board.shell;
			shell.setLayout(new FillLayout());
			Device device = board.device();
			UserSettingsManager settings = UserSettingsManager.getInstance();
			settings.setRangeUnit(RangeUnit.METER);
			settings.setSpeedUnit(SpeedUnit.METER_PER_SECOND);
			settings.setFFTMagnitudeUnitdB(true);
			settings.setSortSetting(3); // range, descending: the views show the farthest target

			// The order of this array matters: the assertions below read index 0 as range, 1 as
			// velocity, 2 as angle and 3 as FFT magnitude.
			SimpleTabView[] values = { new RangeView(), new VelocityView(), new AngleView(), new FFTMagnitudeView() };
			for (SimpleTabView view : values) {
				// The state machine is assigned before postConstruct builds each view.
				view.radarStateMachine = stateMachine;
				view.postConstruct(new Composite(shell, SWT.NONE));
			}
			TargetListView list = new TargetListView();
			list.radarStateMachine = stateMachine;
			Composite listParent = new Composite(shell, SWT.NONE);
			// The table is found later as the first child of this composite, so nothing may be
			// added to the composite before it.
			list.createContext(listParent);
			PolarView polar = new PolarView();
			((TabView) polar).radarStateMachine = stateMachine;
			Field polarStateMachine = PolarView.class.getDeclaredField("radarStateMachine");
			polarStateMachine.setAccessible(true);
			polarStateMachine.set(polar, stateMachine);
			Composite polarParent = new Composite(shell, SWT.NONE);
			polarParent.setLayout(new FillLayout());
			polar.postConstruct(polarParent);
			VelocityPlotView velocity = new VelocityPlotView();
			velocity.radarStateMachine = stateMachine;
			Composite velocityParent = new Composite(shell, SWT.NONE);
			velocity.postConstruct(velocityParent);
			// Gives the polar plot a non-zero size. countTargetPixels builds an image of the
			// plot's size, and SWT refuses an image with zero width or height.
			shell.setSize(1800, 500);
			shell.open();
			// Before any frame is read, no pixel of the plot has the marker colour.
			assertEquals(0, countTargetPixels(polar));

			// As RadarDevice does on each frame: take a frame, then read the board's targets.
			device.getBaseEndpoint().readFrameInfoFromDevice(true);
			device.getTargetDetectionEndpoint().readTargetsFromDevice();
			// readAndDispatch returns false once the queue is empty, so this loop runs every UI
			// update posted while the targets were read, before anything is asserted.
			while (shell.getDisplay().readAndDispatch()) {
			}
			TargetInfo[] targets = device.getTargetDetectionEndpoint().getTargets().targetList;
			assertTrue(targets.length > 0);
			TargetInfo farthest = targets[0];
			// Finds the largest radius by hand to match sort setting 3, so the expected values
			// don't depend on the order in which the board lists its targets.
			for (TargetInfo t : targets) {
				farthest = t.radius > farthest.radius ? t : farthest;
			}
			// Range is the radius divided by 100, in a field five characters wide with two
			// decimals: a radius of 250 gives " 2.50".
			assertEquals(String.format("%5.2f", farthest.radius / 100), values[0].lblValue.getText());
			// Speed is scaled by 10/36, which is the same as dividing by 3.6: a radial speed of 36
			// shows as "10.00".
			assertEquals(String.format("%5.2f", farthest.radialSpeed * 10 / 36), values[1].lblValue.getText());
			// The int cast truncates toward zero, so an azimuth of -12.9 shows as "-12".
			assertEquals(String.valueOf((int) farthest.azimuth), values[2].lblValue.getText());
			// The magnitude in dB is 20·log10 of the level, truncated: a level of 1000 gives "60".
			assertEquals(String.valueOf((int) (20 * Math.log10(farthest.level))), values[3].lblValue.getText());
			Table table = (Table) listParent.getChildren()[0];
			assertEquals(Integer.toString(farthest.targetId), table.getItem(0).getText(0));
			assertEquals(String.format("%5.2f", farthest.radius / 100), table.getItem(0).getText(1));
			assertTrue(countTargetPixels(polar) > 0);
			// Calls addPoint directly instead of waiting for the view's timer, so the point is in
			// the series before the series is read.
			velocity.addPoint(); // as its timer does
			SlidingPlot velocityPlot = null;
			// Keeps the last SlidingPlot child. If there is none, the getSeriesSet call below
			// throws a NullPointerException.
			for (Control c : velocityParent.getChildren()) {
				velocityPlot = c instanceof SlidingPlot ? (SlidingPlot) c : velocityPlot;
			}
			double[] speeds = velocityPlot.getSeriesSet().getSeries()[0].getYSeries();
			// The velocity plot follows the strongest target, not the farthest one shown by the
			// labels, so its expected value comes from getStrongestTarget.
			float strongest = device.getTargetDetectionEndpoint().getTargets().getStrongestTarget().radialSpeed;
			// The newest point is the last Y value, and the 1e-4 tolerance allows for comparing a
			// float speed with a double.
			assertEquals(strongest * 10 / 36, speeds[speeds.length - 1], 1e-4);

			// Of several targets the views pick, and the table puts first, the one the sort setting names
			TargetInfo near = new TargetInfo(), far = new TargetInfo();
			// Only radius and id differ: near keeps the default id 0 and far gets id 1, so the
			// table's first column shows which target is listed first.
			near.radius = 100;
			far.radius = 400;
			far.targetId = 1;
			// Passing lists straight to processTargets skips the device and the event loop, so the
			// labels change at once.
			values[0].processTargets(new TargetList(device, new TargetInfo[] { near, far }));
			list.processTargets(new TargetList(device, new TargetInfo[] { near, far }));
			// 400 divided by 100 and formatted with %5.2f gives " 4.00", padded to five characters
			// with a leading space. Near's " 1.00" would mean the sort setting was ignored.
			assertEquals(" 4.00", values[0].lblValue.getText());
			// With range sorted descending, the far target (id 1) is row 0 and the near one (id 0)
			// is row 1.
			assertEquals("1", table.getItem(0).getText(0));
			assertEquals("0", table.getItem(1).getText(0));

			// A target moving away (positive radial speed) is shown as departing
			DirectionOfMovement direction = new DirectionOfMovement();
			direction.radarStateMachine = stateMachine;
			direction.postConstruct(new Composite(shell, SWT.NONE));
			// Far still has radius 400 from above; only its positive radial speed matters here.
			far.radialSpeed = 5;
			direction.processTargets(new TargetList(device, new TargetInfo[] { far }));
			assertEquals("Departing", direction.lblValue.getText());
			direction.preDestroy();
		} finally {
			// Only the dB flag is restored. The range unit, speed unit and sort setting stay as
			// set here for whatever runs next.
			UserSettingsManager.getInstance().setFFTMagnitudeUnitdB(false);
		}
	}

	/** Pixels of the polar plot in the target marker's colour */
	private static int countTargetPixels(PolarView polar) {
		// The image matches the plot's current size, so the plot must already be laid out with a
		// non-zero area.
		Image image = new Image(polar.plot.getDisplay(), polar.plot.getSize().x, polar.plot.getSize().y);
		GC gc = new GC(image);
		// print draws the plot into the off-screen image, so its pixels can be read without
		// capturing the screen.
		polar.plot.print(gc);
		// The GC is disposed before the pixels are read. ImageData is a separate copy, so the
		// image can be freed right after.
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		RGB marker = DefaultCustomizationScheme.POLAR_PLOT_TARGET_COLOR.getRGB();
		int count = 0;
		for (int x = 0; x < data.width; x++) {
			for (int y = 0; y < data.height; y++) {
				// Each pixel value is mapped through the palette and compared for exact equality,
				// so blended pixels at a marker's edge are not counted.
				count += data.palette.getRGB(data.getPixel(x, y)).equals(marker) ? 1 : 0;
			}
		}
		return count;
	}
}
