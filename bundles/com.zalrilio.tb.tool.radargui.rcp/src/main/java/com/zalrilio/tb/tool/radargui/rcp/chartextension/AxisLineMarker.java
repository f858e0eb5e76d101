/*
 * Draws a marker over an SWTChart plot area through a custom paint listener that the constructor
 * registers and dispose removes. On each repaint, a horizontal marker becomes a full-width line at
 * its coordinate on the first Y axis, and a vertical LINE marker becomes a full-height line on the
 * first X axis. A vertical TARGET marker instead fills a bar from its level down to the plot
 * bottom, topped by a diamond and a numeric label. The setters only change fields that the
 * listener reads, so new values appear on the next repaint.
 */
package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;

import java.text.DecimalFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.ICustomPaintListener;
import org.swtchart.IPlotArea;
import org.swtchart.ISeries;
import org.swtchart.LineStyle;
import org.swtchart.internal.Util;

public class AxisLineMarker implements IAxisLineMarker {
	
	private Chart chart;
	
	public static enum AxisMarkerType{
		LINE,
		TARGET
	}
	
	/**
	 * Half-width of the diamond in pixels; the bar under a target marker is 2 * 4 + 1 = 9 pixels
	 * wide to match it.
	 */
	private static int DIAMOND_SIZE = 4;
	
	private static final Color DEFAULT_MARKER_HORIZONTAL_FOREGROUND_COLOR = DefaultCustomizationScheme.CHART_DEFAULT_AXIS_HORIZONTAL_LINE_MARKER_COLOR;
	private static final Color DEFAULT_MARKER_VERTICAL_FOREGROUND_COLOR = DefaultCustomizationScheme.CHART_DEFAULT_AXIS_VERTICAL_LINE_MARKER_COLOR;
	
	/**
	 * Fill of the diamond; only vertical markers set it, through the constructor and
	 * setMarkerColor.
	 */
	private Color markerColor;
	private TargetMarkerType markerType = TargetMarkerType.DIAMOND;
	/**
	 * Fill of the bar under a target marker; the line markers use the default constants instead.
	 */
	private Color color;
	
	/** visibility */
	private boolean isVisible = true;
	
	/** line style */
	private LineStyle lineStyle;

	/** line width */
	private static final int LINE_WIDTH = 1;
	
	/** default line style */
	private static final LineStyle DEFAULT_STYLE = LineStyle.SOLID;

	/** coordinate */
	private double coordinate = 0;
	
	/**
	 * Y-axis value where a target marker's diamond sits.
	 */
	private double level = 0;
	
	
	/** axis type */
	private boolean isHorizontal;
	
	/**
	 * Chooses LINE or TARGET drawing; only read for vertical markers.
	 */
	private AxisMarkerType axisMarkerType;
	
	/** value shown in the marker label */
	private double markerDisplayValue = 0;
	
	/**
	 * Writes markerDisplayValue centered 10 pixels right of and above the given point, with a
	 * transparent background: a 30 by 14 pixel label at (100, 50) starts at (95, 33).
	 */
	private void drawLabel(GC gc, int horizontalPixel, int verticalPixel){
		if(!isVisible){
			return;
		}
		
		int labelPixelOffset = 10;
		gc.setFont(Display.getDefault().getSystemFont());
		
		String format = "####.##";
		
		if(format == null || format.equals("")){
			return;
		}
		
		// The pattern keeps at most two fraction digits and drops trailing zeros, so 3.456 shows
		// as 3.46 and 2.0 as 2.
		DecimalFormat  df = new DecimalFormat(format);
		double curVal = markerDisplayValue;
	    String str = df.format(curVal);
	    
	    Point p = Util.getExtentInGC(Display.getDefault().getSystemFont(), str);
	    
	    gc.drawString(str, (int)(horizontalPixel + labelPixelOffset - p.x / 2.0), (int)(verticalPixel - labelPixelOffset - p.y / 2.0), true);
	}

	/**
	 * Draws a diamond whose corners lie size pixels above, right of, below and left of (x, y),
	 * filled with markerColor and outlined in black, then draws its label. The GC's antialias and
	 * both colors are restored afterwards so later painting is unaffected.
	 */
	protected void drawDiamondMarker(GC gc, int x, int y, int size) {
        // create polygon array
		int[] diamondArray = 
			new int[] {x, y - size, x + size, y, x, y + size, x - size, y};

		int oldAntialias = gc.getAntialias();
		Color oldForeground = gc.getForeground();
		Color oldBackground = gc.getBackground();
		gc.setAntialias(SWT.ON);
		gc.setForeground(markerColor);
		gc.setBackground(markerColor);
		gc.fillPolygon(diamondArray);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.drawPolygon(diamondArray);
		gc.setAntialias(oldAntialias);
		gc.setBackground(oldBackground);
		gc.setForeground(oldForeground);
		
		drawLabel(gc, x, y);
	}
	
	/** paint listener */
	private ICustomPaintListener paintListener = new ICustomPaintListener() {
		// Runs on every plot-area repaint; a hidden marker or LineStyle.NONE draws nothing. Any
		// exception while reading axes or series is caught and printed, so one marker cannot stop
		// the paint.
		public void paintControl(PaintEvent e) {
			if (isVisible && !lineStyle.equals(LineStyle.NONE)) {
				// check line style
				e.gc.setLineWidth(LINE_WIDTH);
				e.gc.setLineStyle(Util.getIndexDefinedInSWT(lineStyle));
				
				try {
					// Plot-area size gives the line lengths and the bottom edge for the target
					// bar.
					Point point = chart.getPlotArea().getSize();

					if (isHorizontal) {
						// y axis
						IAxis axis = chart.getAxisSet().getYAxis(0);
						int pixel = axis.getPixelCoordinate(coordinate);
						Color oldForeground = e.gc.getForeground();
						e.gc.setForeground(DEFAULT_MARKER_HORIZONTAL_FOREGROUND_COLOR);
						e.gc.drawLine(0, pixel, point.x, pixel);
						e.gc.setForeground(oldForeground);
					} else {
						if(axisMarkerType == AxisMarkerType.TARGET){
							IAxis xAxis = chart.getAxisSet().getXAxis(0);
							IAxis yAxis = chart.getAxisSet().getYAxis(0);
							ISeries[] series = chart.getSeriesSet().getSeries();
							// A target needs at least one series; the first series supplies the
							// sample spacing and the index bound.
							if (series.length > 0) {
								int index = -1;
								double[] valuesX = series[0].getXSeries();
								double[] valuesY = series[0].getYSeries();
								// Spacing comes from the first two X values, so the series needs
								// at least two samples.
								double xStep = valuesX[1] - valuesX[0]; //all points are of equal length
								
								// Rounds coordinate to the nearest sample index, counting from X =
								// 0. With xStep 0.5 and coordinate 1.3: (1.3 + 0.25) / 0.5 = 3.1,
								// giving index 3. Any index within the series passes the check below.
								index = (int)((coordinate + xStep/2)/ xStep);
								
								if(index >= 0 && index < valuesY.length){
									int xPixel = xAxis.getPixelCoordinate(coordinate);
									int yPixel = yAxis.getPixelCoordinate(level);
									
									Color oldBackground = e.gc.getBackground();
									e.gc.setBackground(color);
									// Fills from the diamond's center down to the bottom of the
									// plot area, as wide as the diamond.
									e.gc.fillRectangle(xPixel - DIAMOND_SIZE, yPixel, 2 * DIAMOND_SIZE + 1, point.y - yPixel);
									e.gc.setBackground(oldBackground);
									
									drawDiamondMarker(e.gc, xPixel, yPixel,DIAMOND_SIZE);
								}
							}
						}else{
							// x axis
							IAxis axis = chart.getAxisSet().getXAxis(0);
							int pixel = axis.getPixelCoordinate(coordinate);
							Color oldForeground = e.gc.getForeground();
							e.gc.setForeground(DEFAULT_MARKER_VERTICAL_FOREGROUND_COLOR);
							e.gc.drawLine(pixel, 0, pixel, point.y);
							e.gc.setForeground(oldForeground);
						}						
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		// Returning false paints the marker over the series.
		public boolean drawBehindSeries() {
			return false;
		}
	};

	/**
	 * Constructor
	 * 
	 * @param chart the chart object
	 * @param coordinate the coordinate of this line marker
	 * @param isHorizontal the flag to indicate horizontal or vertical line
	 */
	public AxisLineMarker(Chart chart, double coordinate, double level,  boolean isHorizontal, AxisMarkerType markerType) {
		this.chart = chart;
		this.level = level;
		// Horizontal markers get no markerColor since they never draw a diamond.
		if(isHorizontal){
			this.color = DEFAULT_MARKER_HORIZONTAL_FOREGROUND_COLOR;
		}else{
			this.color = DEFAULT_MARKER_VERTICAL_FOREGROUND_COLOR;
			markerColor = DEFAULT_MARKER_VERTICAL_FOREGROUND_COLOR;
		}
		
		this.lineStyle = DEFAULT_STYLE;
		this.coordinate = coordinate;
		this.isVisible = true;
		this.isHorizontal = isHorizontal;
		this.axisMarkerType = markerType;
		((IPlotArea)chart.getPlotArea()).addCustomPaintListener(paintListener);
	}
	
	public void setStyle(LineStyle style) {

		// A null style restores the solid default.
		if (style == null) {
			lineStyle = DEFAULT_STYLE;
		} else {
			lineStyle = style;
		}
	}
	
	public LineStyle getStyle() {
		return lineStyle;
	}
	
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	public boolean getVisible() {
		return isVisible;
	}
	
	public void setCoordinate(double coordinate) {
		this.coordinate = coordinate;
	}
	
	public double getCoordinate() {
		return coordinate;
	}

	@Override
	public void setForeground(Color color) {
		// A disposed color raises an SWT error; null restores the default color for the marker's
		// orientation.
		if (color != null && color.isDisposed()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}

		if (color == null) {
			if(isHorizontal){
				this.color = DEFAULT_MARKER_HORIZONTAL_FOREGROUND_COLOR;
			}else{
				this.color = DEFAULT_MARKER_VERTICAL_FOREGROUND_COLOR;
			}
		} else {
			if(isHorizontal){
				this.color = color;
			}else{
				this.color = color;				
			}

		}		
	}

	@Override
	public void setMarkerColor(Color color){
		// Null colors and horizontal markers are ignored.
		if(color != null){
			if(!isHorizontal){
				markerColor = color;
			}
		}		
	}
	
	@Override
	public void setMarkerType(TargetMarkerType type){
		markerType = type;
	}
	
	@Override
	public void dispose() {
		// Once the listener is removed, the marker no longer paints, even if setVisible(true) is
		// called later.
		isVisible = false;
		((IPlotArea)chart.getPlotArea()).removeCustomPaintListener(paintListener);		
	}

	@Override
	public void setDisplayValue(double value){
		// Only a target marker's label shows this value, from the next repaint on.
		markerDisplayValue = value;
	}
}
