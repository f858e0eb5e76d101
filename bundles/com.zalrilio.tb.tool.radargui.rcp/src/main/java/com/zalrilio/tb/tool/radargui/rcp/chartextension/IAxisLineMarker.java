package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import org.eclipse.swt.graphics.Color;
import org.swtchart.LineStyle;

/**
 * Line marker object is to customize the line marker on the paint control. You
 * can change the style, color or visibility of the line marker. Only either
 * horizontal or vertical line marker is supported.
 * 
 */
public interface IAxisLineMarker {
	
	/**
	 * Set line style
	 * 
	 * @param lineStyle the line style
	 */
	public void setStyle(LineStyle lineStyle);
	
	/**
	 * Get line style
	 * 
	 * @return line style
	 */
	public LineStyle getStyle();
	
	/**
	 * Set visibility of line marker
	 * 
	 * @param isVisible the visibility to set
	 */
	public void setVisible(boolean isVisible);
	
	/**
	 * Get visibility of line marker
	 * 
	 * @return the visibility
	 */
	public boolean getVisible();
	
	/**
	 * Selects the target marker shape.
	 */
	public void setMarkerType(TargetMarkerType  type);
	
	/**
	 * In AxisLineMarker, null restores the orientation's default colour and a disposed colour
	 * raises an SWT error.
	 */
	public void setForeground(Color color);
	
	/**
	 * Fill colour of the target diamond; AxisLineMarker ignores null and horizontal markers.
	 */
	public void setMarkerColor(Color color);
	
	/**
	 * Get coordinate of this line marker
	 * 
	 * @return the coordinate
	 */
	public double getCoordinate();
	
	/**
	 * Set coordinate of this line marker
	 * 
	 * @param coordinate the coordinate to set
	 */
	public void setCoordinate(double coordinate);
	
	/**
	 * Hides the marker and detaches its painting from the chart's plot area.
	 */
	public void dispose();

	/**
	 * Set the value shown in the marker label
	 * 
	 * @param value the value to display
	 */
	public void setDisplayValue(double value);
}
