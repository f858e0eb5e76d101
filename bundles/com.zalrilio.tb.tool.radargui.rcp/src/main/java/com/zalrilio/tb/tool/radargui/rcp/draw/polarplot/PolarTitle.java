/*
 * Draws one title text centered in its own bounds, either horizontally or turned a quarter turn
 * counterclockwise. When its layout data is a ChartLayoutData, it also reports the text's extent
 * as that data's size hints. Changing the text or the orientation refreshes those hints and
 * schedules a repaint.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.swtchart.internal.ChartLayoutData;

/**
 * Title control of the polar and range-Doppler plots: a text drawn horizontally or, for a vertical
 * axis, turned by 90 degrees. The owning plot places it with setBounds.
 */
public class PolarTitle extends Canvas implements PaintListener {

	private String text = "";
	private boolean horizontal = true;

	public PolarTitle(Composite parent) {
		super(parent, SWT.DOUBLE_BUFFERED);
		setBackground(parent.getBackground());
		setForeground(parent.getForeground());
		addPaintListener(this);
	}

	public void setText(String text) {
		// Null is stored as empty text, which paintControl then skips drawing.
		this.text = text == null ? "" : text;
		updateLayoutData();
		redraw();
	}

	public String getText() {
		return text;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
		updateLayoutData();
		redraw();
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	/**
	 * Sets the size hints of the ChartLayoutData to the extent of the text.
	 */
	public void updateLayoutData() {
		if (isDisposed() || !(getLayoutData() instanceof ChartLayoutData)) {
			return;
		}
		ChartLayoutData layoutData = (ChartLayoutData) getLayoutData();
		Point extent = textExtent();
		// Vertical text swaps width and height, because the turned text is as wide as one line is
		// tall.
		layoutData.widthHint = horizontal ? extent.x : extent.y;
		layoutData.heightHint = horizontal ? extent.y : extent.x;
	}

	private Point textExtent() {
		// A temporary GC measures the text outside painting, so it must be disposed afterwards.
		org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(this);
		gc.setFont(getFont());
		Point extent = gc.textExtent(text);
		gc.dispose();
		return extent;
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (!isVisible() || text.isEmpty()) {
			return;
		}
		e.gc.setFont(getFont());
		e.gc.setForeground(getForeground());
		Point extent = e.gc.textExtent(text);
		Point size = getSize();
		if (horizontal) {
			e.gc.drawText(text, Math.max(0, (size.x - extent.x) / 2), Math.max(0, (size.y - extent.y) / 2), true);
		} else {
			Transform transform = new Transform(e.display);
			// After the -90 turn, text runs upward from the origin, so the origin sits at the
			// bottom of the centered text. For example, height 400 and text width 100 give y 250,
			// and the text ends at y 150.
			transform.translate(Math.max(0, (size.x - extent.y) / 2), (size.y + extent.x) / 2);
			transform.rotate(-90);
			e.gc.setTransform(transform);
			e.gc.drawText(text, 0, 0, true);
			// The transform is reset before disposing, so later drawing on this GC is not rotated.
			e.gc.setTransform(null);
			transform.dispose();
		}
	}
}
