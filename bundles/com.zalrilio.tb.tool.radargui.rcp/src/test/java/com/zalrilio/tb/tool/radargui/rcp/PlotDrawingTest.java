package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.draw.Plot;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.Legend;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.PolarPlot;
import com.zalrilio.tb.tool.radargui.rcp.draw.rangedopplerplot.RangeDopplerPlot;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Antenna;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Signal;

import java.util.Arrays;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.Test;
import org.swtchart.ISeries;
import org.swtchart.ISeries.SeriesType;
import org.swtchart.Range;

/** Drawing of the plots: the series of enabled signals, line markers, the polar plot's legend and the range-Doppler dB scale. */
class PlotDrawingTest {

	/** Two antennas of two signals: the first update after enabling signals draws every enabled one. */
	@Test
	void everyEnabledSignalGetsItsSeries() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Plot plot = new Plot(shell, SWT.NONE, "t", "x", "y", SeriesType.LINE, false, null);
			Antenna[] antennae = { new Antenna(0, 4, new Signal[] { new Signal("s0", 0, 4), new Signal("s1", 0, 4) }),
					new Antenna(1, 4, new Signal[] { new Signal("s2", 1, 4), new Signal("s3", 1, 4) }) };
			plot.setSeries(antennae, new boolean[] { true, false, true, true });
			assertArrayEquals(new String[] { "s0", "s2", "s3" },
					Arrays.stream(plot.getSeriesSet().getSeries()).map(ISeries::getId).toArray());
		} finally {
			shell.dispose();
		}
	}

	/** Two entries of the polar plot's legend on one row at the top: each symbol is drawn, side by side. */
	@Test
	void legendEntriesOnOneRowStandSideBySide() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			PolarPlot plot = new PolarPlot(shell, SWT.NONE);
			plot.getPlotArea().setSize(800, 600); // the legend wraps at the plot area's width
			Legend legend = plot.getPlotArea().getLegend();
			legend.clearLegendData();
			legend.addLegendData("DoA Beam", new Color(display, 255, 0, 0));
			legend.addLegendData("Mic Beam", new Color(display, 0, 0, 255));
			ImageData drawn = draw(display, legend, 800, 100, e -> legend.drawLegend(new PaintEvent(e), new Point(800, 0)));
			assertTrue(count(drawn, new RGB(255, 0, 0)) > 0, "first symbol hidden");
			assertTrue(count(drawn, new RGB(0, 0, 255)) > 0, "second symbol missing");
		} finally {
			shell.dispose();
		}
	}

	/** Threshold and attenuation less than 10 dB apart: the range-Doppler dB scale is still drawn. */
	@Test
	void dbScaleOfNarrowRangeIsDrawn() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			class Scales extends RangeDopplerPlot {
				Scales(Composite parent) {
					super(parent, SWT.NONE);
				}

				void draw(PaintEvent e) {
					drawScales(e);
				}
			}
			Scales plot = new Scales(shell);
			plot.setThreshold(-5); // attenuation 0
			draw(display, plot, 460, 400, e -> plot.draw(new PaintEvent(e)));
		} finally {
			shell.dispose();
		}
	}

	/** A line marker taken off a plot is no longer drawn. */
	@Test
	void removedLineMarkerIsNoLongerDrawn() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			Plot plot = new Plot(shell, SWT.NONE, "t", "x", "y", SeriesType.LINE, false, null);
			plot.setSize(400, 300);
			plot.setYRange(new Range(0, 10));
			Composite area = plot.getPlotArea();
			RGB red = DefaultCustomizationScheme.CHART_DEFAULT_AXIS_HORIZONTAL_LINE_MARKER_COLOR.getRGB();
			plot.addHorizontalLineMarker(5);
			assertTrue(count(draw(display, area, 400, 300, e -> area.notifyListeners(SWT.Paint, e)), red) > 0);
			plot.removeHorizontalLineMarker(5);
			assertEquals(0, count(draw(display, area, 400, 300, e -> area.notifyListeners(SWT.Paint, e)), red));
		} finally {
			shell.dispose();
		}
	}

	/** What paint draws for widget on a white image of the given size */
	private static ImageData draw(Display display, Widget widget, int width, int height, Consumer<Event> paint) {
		Image image = new Image(display, width, height);
		GC gc = new GC(image);
		try {
			gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.fillRectangle(0, 0, width, height);
			Event event = new Event();
			event.widget = widget;
			event.display = display;
			event.gc = gc;
			event.width = width;
			event.height = height;
			paint.accept(event);
		} finally {
			gc.dispose();
		}
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	private static int count(ImageData data, RGB rgb) {
		int count = 0;
		for (int y = 0; y < data.height; y++) {
			for (int x = 0; x < data.width; x++) {
				count += data.palette.getRGB(data.getPixel(x, y)).equals(rgb) ? 1 : 0;
			}
		}
		return count;
	}
}
