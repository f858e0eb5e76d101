/*
 * Base plot widget: a double-buffered composite that registers itself as its own paint listener.
 * paintControl and handleEvent are empty, so subclasses provide the drawing and event handling. It
 * holds the device being shown, an optional title and a per-plot map from integer keys to colours.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.PolarTitle;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PlotOrientation;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class DrawingPlotArea extends Composite implements PaintListener, Listener {
	/**
	 * Static, so every plot shares the same array reference taken from the default scheme.
	 */
	protected static Color[] targetColor = DefaultCustomizationScheme.defaultTargetLineColors;
	/**
	 * Per-instance; it is emptied only through clearTargetColorMap.
	 */
	protected HashMap<Integer, Color> targetColorMap = new HashMap<Integer, Color>();
	protected Device device;
	protected PolarTitle title;
	protected PlotOrientation plotOrientation = PlotOrientation.BOTTOM;

	public DrawingPlotArea(Composite parent, int style) {
		// Double buffering is forced whatever style the caller passes.
		super(parent, style | SWT.DOUBLE_BUFFERED);
		parent.layout();
		addPaintListener(this);
	}

	public void updateLayout() {
		// The title is null unless a subclass sets it, so it must be checked.
		if (title != null) {
			// The title's layout data is refreshed first so that the layout() call below uses it.
			title.updateLayoutData();
		}

		layout();
	}

	@Override
	public void update() {
		// super.update flushes pending paints for this control only; the loop repeats it for each
		// direct child.
		super.update();

		for (Control child : getChildren()) {
			child.update();
		}
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void clear() {
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}

	public PolarTitle getTitle() {
		return title;
	}
	public void clearTargetColorMap() {
		this.targetColorMap.clear();
	}
	@Override
	public void paintControl(PaintEvent e) {
	}

	@Override
	public void handleEvent(Event event) {
	}

}
