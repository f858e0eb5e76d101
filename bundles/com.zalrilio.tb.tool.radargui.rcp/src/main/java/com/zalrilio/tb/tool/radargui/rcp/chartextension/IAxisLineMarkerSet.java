package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import org.swtchart.IAxis;

/**
 * X-axis markers are vertical lines at an X value, and Y-axis markers are horizontal lines at a Y
 * value. The create methods return the int ID that the get and delete methods take.
 * getXAxesLineMarkers is declared to return IAxis, not IAxisLineMarker.
 */
public interface IAxisLineMarkerSet {
	/**
	 * Create vertical line marker
	 * 
	 * @param coordinate the coordinate of line marker
	 * @return the line marker ID
	 */
	public int createXAxisLineMarker(double coordinate);
	
	/**
	 * Create horizontal line marker
	 * 
	 * @param coordinate the coordinate of line marker
	 * @return the line marker ID
	 */
	public int createYAxisLineMarker(double coordinate);
	
	/**
	 * Get the vertical line marker object
	 * 
	 * @param id the ID of line marker
	 * @return the line marker
	 */
	public IAxisLineMarker getXAxisLineMarker(int id);
	
	/**
	 * Get the horizontal line marker object
	 * 
	 * @param id the ID of line marker
	 * @return the line marker
	 */
	public IAxisLineMarker getYAxisLineMarker(int id);
	

	/**
	 * Get vertical line markers
	 * 
	 * @return line marker objects
	 */
	public IAxis[] getXAxesLineMarkers(); 
	
	/**
	 * Get horizontal axes
	 * 
	 * @return horizontal axes
	 */
	public IAxis[] getYAxes();
	
	/**
	 * Get all axes
	 * 
	 * @return all axes
	 */
	public IAxis[] getAxes();
	
	/**
	 * Get horizontal axis IDs
	 * 
	 * @return horizontal axis IDs
	 */
	public int[] getXAxisIds();
	
	/**
	 * Get vertical axis IDs
	 * 
	 * @return vertical axis IDs
	 */
	public int[] getYAxisIds();
	
	/**
	 * Delete x line marker
	 * 
	 * @param id the line marker ID
	 */
	public void deleteXAxisLineMarkers(int id);
	
	/**
	 * Delete axis
	 * 
	 * @param id the axis ID
	 */
	public void deleteYAxis(int id);
}
