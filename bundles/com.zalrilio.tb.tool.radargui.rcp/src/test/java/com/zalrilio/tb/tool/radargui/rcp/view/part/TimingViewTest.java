package com.zalrilio.tb.tool.radargui.rcp.view.part;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.draw.timingplot.SignalSegment;
import com.zalrilio.tb.tool.radargui.rcp.draw.timingplot.TimingPlot;
import com.zalrilio.tb.tool.radargui.rcp.draw.timingplot.TimingTable;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

import protocol.endpoint.BGT61TRxxEndpoint;

/** Timing view: the chirp timing the 60 GHz board reports sets the segments of the timing plot and table. */
class TimingViewTest {

	@Test
	void chirpTimingOfTheBoardSetsTheSegments() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
			Device device = board.device();
			// As postConstruct builds the view (its part service lookup aside), then the device arrives
			TimingView view = new TimingView();
			SashForm sash = new SashForm(board.shell, SWT.VERTICAL);
			view.plot = new TimingPlot(view, sash, SWT.NONE);
			view.table = new TimingTable(view, sash, SWT.NONE);
			view.deviceChanged(device);
			assertEquals(1.125, preChirpDelay(view).getDuration(), 1e-9);

			// A chirp timing written to the board and read back redraws the view
			BGT61TRxxEndpoint endpoint = device.getBgt61trxxcEndpoint();
			endpoint.getChirpTiming().pre_chirp_delay_100ps = 20000;
			endpoint.writeChirpTiming();
			endpoint.readChirpTiming();
			SignalSegment segment = preChirpDelay(view);
			assertEquals(2.0, segment.getDuration(), 1e-9);
			Table table = (Table) sash.getChildren()[1];
			int row = view.getSignalSegments().indexOf(segment);
			assertEquals(segment.getDescription(), table.getItem(row).getText(2));
			assertEquals("2.0", table.getItem(row).getText(1));
		}
	}

	private static SignalSegment preChirpDelay(TimingView view) {
		return view.getSignalSegments().stream().filter(s -> s.getDescription().startsWith("PA Delay, Pre-Chirp")).findFirst().get();
	}
}
