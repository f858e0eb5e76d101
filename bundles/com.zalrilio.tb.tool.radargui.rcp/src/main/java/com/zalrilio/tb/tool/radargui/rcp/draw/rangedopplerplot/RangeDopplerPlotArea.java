package com.zalrilio.tb.tool.radargui.rcp.draw.rangedopplerplot;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.swtchart.ICustomPaintListener;
import org.swtchart.IPlotArea;

/**
 * Draws nothing itself. It owns the plot's popup menu for antenna source and threshold, and keeps
 * antenna items in step with the receive mask.
 */
public class RangeDopplerPlotArea extends Composite implements PaintListener, IPlotArea {

	protected static int H_PADDING = 50;
	protected static int TOP_PADDING = 30;
	protected static int BOTTOM_PADDING = 30;

	protected final int PROBABLILITY_PLOT_DISTANCE_STEP = 10;

	protected RangeDopplerPlot plot;
	protected List<ICustomPaintListener> paintListeners;
	private static final Color DEFAULT_BACKGROUND = SWTChartColorScheme.CHART_DEFAULT_BACKGROUND_COLOR;

	// Popup menu
	protected Menu popupMenu;
	protected MenuItem[] popupMenuItems;

	// Popup menu items - Source
	protected MenuItem sourceMenu;
	protected MenuItem attenuationMenu;
	protected MenuItem thresholdMenu;
	protected Menu sourceSubMenu;
	protected SelectionAdapter attenuationSelectionAdapter;
	protected SelectionAdapter thresholdSelectionAdapter;
	protected SelectionAdapter shapeSelectionAdapter;
	protected SelectionAdapter chirpSelectionAdapter;
	protected SelectionAdapter antennaSelectionAdapter;
	
	protected int numAntennas;

	// ======================
	// Constructor
	// ======================

	public RangeDopplerPlotArea(RangeDopplerPlot plot, int style) {
		super(plot, style | SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
		this.plot = plot;
		this.paintListeners = new ArrayList<ICustomPaintListener>();
		this.attenuationSelectionAdapter = new AttenuationSelectionListener();
		this.thresholdSelectionAdapter = new ThresholdSelectionListener();
		this.shapeSelectionAdapter = new ShapeSelectionListener();
		this.chirpSelectionAdapter = new ChirpSelectionListener();
		this.antennaSelectionAdapter = new AntennaSelectionListener();

		setBackground(DEFAULT_BACKGROUND);
		addPaintListener(this);
		// popupMenu is still null here, so this call does nothing. createPopupMenu disposes any
		// previous menu itself.
		disposePopupMenu();
		createPopupMenu();
		addPopupMenuOption();
	}

	/**
	 * Constructor of the generation B plots; the antenna source is kept in UserSettingsManager, so
	 * the state machine is not needed, and the attenuation menu is not offered (flag false).
	 */
	public RangeDopplerPlotArea(RangeDopplerPlot plot, int style, StateMachine radarStateMachine, boolean withAttenuation) {
		this(plot, style);
	}

	// ======================
	// Componenet functions
	// ======================
	/**
	 * Sets the color to use the plot area background.
	 * 
	 * @param color
	 *            the background color.
	 */
	public void setBackground(Color color) {
		if (color == null) {
			super.setBackground(DEFAULT_BACKGROUND);
		} else {
			super.setBackground(color);
		}
	}

	/**
	 * Adds the paint listener.
	 * 
	 * @param listener
	 *            paint listener.
	 */
	public void addCustomPaintListener(ICustomPaintListener listener) {
		paintListeners.add(listener);
	}

	/**
	 * Removes the paint listener.
	 * 
	 * @param listener
	 *            paint listener.
	 */
	public void removeCustomPaintListener(ICustomPaintListener listener) {
		paintListeners.remove(listener);
	}

	public void dispose() {
		super.dispose();
	}

	/**
	 * Draw plot background with some default background color.
	 */
	public void drawBackground(PaintEvent e, Point p) {
		GC gc = e.gc;
		Color oldBackground = gc.getBackground();
		gc.setBackground(getBackground());
		gc.fillRectangle(0, 0, p.x, p.y);
		e.gc.setBackground(oldBackground);
	}

	public void calculatePadding(PaintEvent e) {

	}

	/**
	 * Gets the center of the plot.
	 */
	public Point getPlotCenter(Point plotStart, Point plotEnd) {
		Point point = new Point(0, 0);
		point.x = (plotEnd.x + plotStart.x) / 2;
		point.y = plotStart.y + BOTTOM_PADDING;

		return point;
	}

	/**
	 * Adjusts the X axis title.
	 * 
	 * @param plotArea
	 *            the size of the plot area
	 * @param titleSize
	 *            the title size
	 * @return the X title bounds
	 */
	public Rectangle adjustXAxisTitle(Point plotArea, Point titleSize) {
		return new Rectangle(plotArea.x * 1 / 4 - titleSize.x / 2, plotArea.y - titleSize.y - 10,
				titleSize.x, titleSize.y);
	}

	/**
	 * Returns the number of pixels for a line on a specified axis.
	 * 
	 * @param isHorizontal
	 *            true for horizontal scale or false for vertical
	 * @param startPoint
	 *            the start point of the line
	 * @param endPoint
	 *            the end point of the line
	 * @return pixel number
	 */
	public int getLineLength(boolean isHorizontal, Point startPoint, Point endPoint) {
		int line = 0;
		if (isHorizontal == true) {
			line = (endPoint.x - startPoint.x) / 2 - H_PADDING;
		} else {
			line = endPoint.y - startPoint.y - TOP_PADDING - BOTTOM_PADDING;
		}
		return line;
	}

	public void paintControl(PaintEvent e) {

	}

	// ============================
	// Helper functions for menu
	// ============================
	/**
	 * Creates the popup menu.
	 */
	protected void createPopupMenu() {
		disposePopupMenu();
		// The menu is attached to the plot, not to this area.
		popupMenu = new Menu(plot);
		plot.setMenu(popupMenu);
	}

	/**
	 * Disposes the popup menu if existing.
	 */
	protected void disposePopupMenu() {
		if (popupMenu != null) {
			popupMenu.dispose();
		}
	}

	/**
	 * Disposes the popup menu items.
	 */
	protected void disposePopupMenuItems() {
		if (popupMenuItems != null) {
			for (int i = 0; i < popupMenuItems.length; i++) {
				if (popupMenuItems[i] != null && !popupMenuItems[i].isDisposed()) {
					popupMenuItems[i].dispose();
				}
			}
		}
	}

	/**
	 * Adds the popup menu option.
	 */
	protected void addPopupMenuOption() {

		// Source menu with antenna submenu
		sourceMenu = new MenuItem(popupMenu, SWT.CASCADE, 0);
		sourceMenu.setText("Source");
		sourceSubMenu = new Menu(getShell(), SWT.DROP_DOWN);
		sourceMenu.setMenu(sourceSubMenu);

		populateAntennaOptions();
		
		// Threshold menu for thresholds
		thresholdMenu = new MenuItem(popupMenu, SWT.CASCADE, 0);
		thresholdMenu.setText("Threshold");
		Menu thresholdSubMenu = new Menu(getShell(), SWT.DROP_DOWN);
		thresholdMenu.setMenu(thresholdSubMenu);

		// Items run from -50 down to -120 dB in steps of 5. Data is stored as Integer and unboxed
		// by the listener.
		Integer thresholdValue = -45;
		for (int i = 0;i < 15; i++) {
			MenuItem thresholdOptions = new MenuItem(thresholdSubMenu, SWT.RADIO, i);
			thresholdValue = thresholdValue - 5;
			thresholdOptions.setText(thresholdValue.toString() +"dB");
			thresholdOptions.setData(thresholdValue);
			thresholdOptions.addSelectionListener(thresholdSelectionAdapter);
		}

		// Selects item 8, which is -90 dB and matches the plot's initial threshold.
		thresholdSubMenu.getItem(thresholdSubMenu.getItemCount() - 7).setSelection(true);
	}

	/**
	 * Items "Antenna 1" to "Antenna 3" of the source menu. Item data is the zero-based index used
	 * by setAntennaSource and by the receive mask bits.
	 */
	protected void populateAntennaOptions() {
		for (int i = 0; i < 3; i++) {
			MenuItem anthenaOptions = new MenuItem(sourceSubMenu, SWT.RADIO, i);
			int num = i + 1;
			anthenaOptions.setText("Antenna " + num);
			anthenaOptions.setData(i);
			anthenaOptions.addSelectionListener(antennaSelectionAdapter);					
		}
		sourceSubMenu.getItem(2).setSelection(true);
	}

	private class AttenuationSelectionListener extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			float newValue = (int) ((MenuItem) e.getSource()).getData();
			plot.setAttenuation(newValue);
		}
	}

	private class ThresholdSelectionListener extends SelectionAdapter {
		public void widgetSelected(SelectionEvent e) {
			int newValue = (int) ((MenuItem) e.getSource()).getData();
			plot.setThreshold(newValue);
		}
	}
	
	private class ShapeSelectionListener extends SelectionAdapter
	{
	    public void widgetSelected(SelectionEvent e)
	    {
	    	sourceMenu.setSelection(false);
	        UserSettingsManager.getInstance().setShapeSource((int) ((MenuItem) e.getSource()).getData());
	    }
	}

	private class ChirpSelectionListener extends SelectionAdapter
	{
	    public void widgetSelected(SelectionEvent e)
	    {
	    	sourceMenu.setSelection(false);
	        UserSettingsManager.getInstance().setChirpSource((int) ((MenuItem) e.getSource()).getData());
	    }
	}
	
	private class AntennaSelectionListener extends SelectionAdapter
	{
	    public void widgetSelected(SelectionEvent e)
	    {
	        UserSettingsManager.getInstance().setAntennaSource((int) ((MenuItem) e.getSource()).getData());
	    }
	}

	/**
	 * Bit i of rxMask enables antenna item i. Only bits 0 to 2 have items, so a higher bit makes
	 * getItem fail.
	 */
	public void updateAntennas(int rxMask)
	{
		numAntennas = rxMask;
		enableAntennas();
	}
	
	private void enableAntennas()
	{
		int index = 0;
		boolean selectedAntennaShouldBeChanged = true;
		int currentlySelectedAntenna = UserSettingsManager.getInstance().getAntennaSource();
		// First pass checks whether the current source is among the enabled antennas.
		for(int mask = numAntennas; mask != 0 ; mask >>= 1)
		{
			if (((mask & 1) == 1) && (currentlySelectedAntenna == index))
			{
				selectedAntennaShouldBeChanged = false;
			}
			index++;
		}
			
		index = 0;
		if (sourceSubMenu.getItemCount() > 0)
		{
			// All three items are disabled, then only those with a set bit are enabled again.
			sourceSubMenu.getItem(0).setEnabled(false);
			sourceSubMenu.getItem(1).setEnabled(false);
			sourceSubMenu.getItem(2).setEnabled(false);
			
			for(int mask = numAntennas; mask != 0 ; mask >>= 1)
			{
				if ((mask & 1) == 1)
				{
					sourceSubMenu.getItem(index).setEnabled(true);
					
					// When the current source is disabled, the selection moves through each
					// enabled antenna, so the highest one wins. For example, mask 0b011 with
					// source 2 ends on 1. Mask 0 leaves the selection unchanged.
					if (selectedAntennaShouldBeChanged)
					{
						UserSettingsManager.getInstance().setAntennaSource(index);
						sourceSubMenu.getItem(0).setSelection(false);
						sourceSubMenu.getItem(1).setSelection(false);
						sourceSubMenu.getItem(2).setSelection(false);
						sourceSubMenu.getItem(index).setSelection(true);
					}
				}
				index++;
			}
					
				
		}
	
	}
}
