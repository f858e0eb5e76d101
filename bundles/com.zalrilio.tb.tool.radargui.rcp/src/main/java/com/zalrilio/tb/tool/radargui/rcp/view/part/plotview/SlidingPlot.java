package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.draw.Plot;
import com.zalrilio.tb.tool.radargui.rcp.draw.PlotUtils;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.swtchart.ISeries;
import org.swtchart.Range;

import protocol.Conversions;

public class SlidingPlot extends Plot
{
	protected Menu popupMenu;	
	protected final String TITLE = "Velocity";
	protected double[] xTimeDataSeries; // stores x (time) values
	protected double[] yVelocityDataSeries; // stores velocity y values
	protected double updateRate = 0.5; // plot's update rate
	protected int timeRange; // range of visible plot history
	protected int graphLength; // desired length of plot at start
	protected int numberOfAllPoints; // max number of points to be drawn
	protected int numberOfPointsDrawn; // number of points drawn at the moment
	protected String yAxisLabel; 
	
	public SlidingPlot(Composite parent, int style, String title, String xAxisLabel,
            String yAxisLabel,ISeries.SeriesType type, boolean logScaleEnable, int timeRange)
	{		
		// calls constructor from parent class Plot
		super(parent,style,title,xAxisLabel,yAxisLabel,type,logScaleEnable,null);
		
		this.timeRange = timeRange;
		numberOfPointsDrawn = 0;
		xTimeDataSeries = RadarMath.equidistantspace(0, timeRange, updateRate);
		
		// Example: timeRange 10 and updateRate 0.5 give 4 * (int) 5.0 = 20.
		graphLength = 4 * (int) (timeRange * updateRate);
		
		// The buffer length follows from the generated x values, not from graphLength, and sets
		// when the plot counts as full.
		numberOfAllPoints = xTimeDataSeries.length;
		yVelocityDataSeries = new double[numberOfAllPoints];
		this.yAxisLabel = yAxisLabel;
		// The x boundary ends at the last generated time value, so the whole history window is
		// visible.
		setXBoundaryRange(new Range(0, xTimeDataSeries[xTimeDataSeries.length-1]));
		setYBoundaryRange(new Range(-10, 10));

		// turn off showing plot name or descriptor
		getLegend().setVisible(false);

		// fix x axis with calculated data
		PlotUtils.setXAxis(this, xTimeDataSeries);
			
		resetPlotValues();
		// aligns the plot to fit its window
		parent.setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		// Create popup menu
		popupMenu = new Menu(this);
		setMenu(popupMenu);
		enableToolTip(true);
	}
	/**
	 * Method adds point 'datum' to the plot whenever this method is called 
	 * @param datum
	 */
	public void addPoint(double datum)
	{
		if(!isDisposed()) {
			synchronized(yVelocityDataSeries) { // guards against concurrent access to the series data
				double[] newxseries = null;
				// when plot is full, every point is shifted one position left and the latest one is appended
				if (numberOfPointsDrawn >= numberOfAllPoints)
				{
					for (int i = 0; i < numberOfAllPoints - 1; i++)
					{
						yVelocityDataSeries[i] = yVelocityDataSeries[i + 1];
					}
					//reference to the end of plot
					yVelocityDataSeries[numberOfAllPoints - 1] = datum;
				}
				// at first, there is no points drawn so every point will just be added
				// to the end of series with incrementing numberOfPointsDrawn
				else
				{
					// temp array has a size of numberOfPointsDrawn + 1
					double[] newData = new double[numberOfPointsDrawn + 1];
					// the new point is placed at the end, the pre-existing points are copied
					// from yVelocityDataSeries in front of it
					newData[numberOfPointsDrawn] = datum;
					// Copies the numberOfPointsDrawn existing values in front of the new one.
					for (int i = 0; i < newData.length - 1; i++)
					{
						newData[i] = yVelocityDataSeries[i];
					}

					numberOfPointsDrawn++;

					// newxseries is only built while filling. When the plot is full it stays null,
					// but then the check below always takes the full-axis branch.
					newxseries = new double[numberOfPointsDrawn];

					for (int i = 0; i < newxseries.length; i++)
					{
						newxseries[i] = xTimeDataSeries[i];
					}
					
					// refresh the series data to contain all points so far
					yVelocityDataSeries = new double[newData.length];
					System.arraycopy(newData, 0, yVelocityDataSeries, 0, newData.length);
				}
				// plots data onto plot
				setSeries(TITLE, xTimeDataSeries, yVelocityDataSeries);
				// After the last filling step numberOfPointsDrawn equals numberOfAllPoints, so the
				// full axis is set here as well.
				if (numberOfPointsDrawn < numberOfAllPoints)
				{
					//if data has not reached its limit
					PlotUtils.setXAxisWithCurrentRange(this, newxseries);
				} else
				{
					PlotUtils.setXAxis(this, xTimeDataSeries);
				}
			}
		}

	}
	public void recalculateUnit(SpeedUnit speedUnit)
	{
		// change the label to show unit name
		this.getAxisSet().getYAxis(0).getTitle().setText(this.yAxisLabel  + " " + speedUnit.toString());
		// recalculate data and plot again
		setSeries(TITLE, xTimeDataSeries, recalculateVelocityDataArray(speedUnit));
	}
	
	/**
	 * Reads all of the velocity values, calls switchUnit to convert them to the
	 * given unit and returns the converted array
	 * @param speedUnit
	 * @return
	 */
	protected double[] recalculateVelocityDataArray(SpeedUnit speedUnit)
	{
		// Converts the stored values in place and returns this same array, not a copy.
		for (int i = 0; i < yVelocityDataSeries.length; i++)
		{
			yVelocityDataSeries[i] = switchUnit(speedUnit, yVelocityDataSeries[i]);
		}
		return yVelocityDataSeries;
	}

	protected double switchUnit(SpeedUnit speedUnit, double data)
	{
		// Every unit other than KILOMETER_PER_HOUR is converted to m/s.
		if (speedUnit.equals(SpeedUnit.KILOMETER_PER_HOUR))
		{
			data = Conversions.convertTokmh(data);
		} else
		{
			data = Conversions.convertToms(data);
		}
		return data;
	}
	/**
	 * updates the plot's timescale range and the update rate whenever they change
	 * @param newUpdateRate
	 * @param newTimeRange
	 * @throws IllegalArgumentException
	 */
	public void updateTimeScale(double newUpdateRate, int newTimeRange) throws IllegalArgumentException
	{
		// compares new values to the plot's current properties
		if(newUpdateRate == updateRate && newTimeRange == timeRange)
		{
			return;
		}
		
		// check if input is valid
		if(newUpdateRate <= 0 || newUpdateRate > newTimeRange)
		{
			throw new IllegalArgumentException();
		}
		
		double[] newData = new double[0];
		int newnpoints = 0;
		
		synchronized(yVelocityDataSeries)
		{
			// update only if new update rate is different from the updateRate of plot's current
			if(newUpdateRate != updateRate)
			{
				// update to plot using new updaterate and all current properties of plots
				double xstart = 0;
				xTimeDataSeries = RadarMath.equidistantspace(xstart, xstart + newTimeRange, newUpdateRate);
				newnpoints = xTimeDataSeries.length;
				// create new data plots, this will empty all the values in the screen
				newData = new double[newnpoints];
				for(int i = 0; i < newData.length; i++){newData[i] = 0.0;}
				numberOfPointsDrawn = 0;
				
				// update properties of plot
				yVelocityDataSeries = newData;
				numberOfAllPoints = newnpoints;
				updateRate = newUpdateRate;
			}
			
			if(newTimeRange != timeRange)
			{
				// current timescale is shorter than the new time range
				if( xTimeDataSeries[xTimeDataSeries.length-1] -  xTimeDataSeries[0] < newTimeRange)
				{
					// extending the range
					xTimeDataSeries = RadarMath.equidistantspace(xTimeDataSeries[0], xTimeDataSeries[0] + newTimeRange, updateRate);
					newnpoints = xTimeDataSeries.length;
					newData = new double[numberOfPointsDrawn];
					// Skips the copy when nothing is drawn, for example right after an update-rate
					// change, where the old buffer is longer than newData.
					if (newData.length != 0)
					{
						// include the old data first
						for (int i = 0; i < yVelocityDataSeries.length; i++)
						{
							newData[i] = yVelocityDataSeries[i];
						}
						// fill out the rest of data by 0s
						for (int i = yVelocityDataSeries.length; i < numberOfPointsDrawn; i++)
						{
							newData[i] = 0;
						}
					}
				}
				// the points drawn so far still fit into the new time range
				else if (numberOfPointsDrawn <= RadarMath.equidistantspace(0, newTimeRange, updateRate).length)
				{
					xTimeDataSeries = RadarMath.equidistantspace(0, newTimeRange, updateRate);
					newnpoints = xTimeDataSeries.length;
					newData = new double[numberOfPointsDrawn];
					
					if (newData.length != 0)
					{
						for (int i = 0; i < yVelocityDataSeries.length; i++)
						{
							newData[i] = yVelocityDataSeries[i];
						}
						
						for (int i = yVelocityDataSeries.length; i < numberOfPointsDrawn; i++)
						{
							newData[i] = 0;
						}
					}
				}
				else
				{
					// keep only the latest points that fit into the new time range
					xTimeDataSeries = RadarMath.equidistantspace(0, newTimeRange, updateRate);
					newnpoints = xTimeDataSeries.length;
					newData = new double[newnpoints];

					System.arraycopy(this.yVelocityDataSeries, yVelocityDataSeries.length - newData.length, newData, 0, newData.length);
					
					// The buffer is now exactly full, so addPoint shifts from the next point on.
					numberOfPointsDrawn = newData.length;
				}
				
				// update timescale data
				yVelocityDataSeries = newData;
				numberOfAllPoints = newnpoints;
				timeRange = newTimeRange;
			}
			
			// plot the updated data
			setSeries(TITLE, xTimeDataSeries, yVelocityDataSeries);
			PlotUtils.setXAxis(this, xTimeDataSeries);
			setXBoundaryRange(new Range(0,newTimeRange));
		}		
	}
	public double getUpdateRate() {
		return updateRate;
	}
	/**
	 * Only the field changes here; the series is not rebuilt. updateTimeScale does that.
	 */
	public void setUpdateRate(double updateRate) {
		this.updateRate = updateRate;
	}
	public int getTimeRange() {
		return timeRange;
	}
	public void setTimeRange(int timeRange) {
		this.timeRange = timeRange;
	}
	public void resetPlotValues()
	{
		synchronized(yVelocityDataSeries) {
			// zero all points and reset the plot accordingly
			numberOfPointsDrawn = 0;
			// The y buffer keeps its length and is only zeroed.
			xTimeDataSeries = RadarMath.equidistantspace(0, timeRange, updateRate);
			setXRange(new Range(0, PlotUtils.range2double(getXRange())));
			for(int i = 0;i < yVelocityDataSeries.length; i++)
			{
				yVelocityDataSeries[i] = 0;
			}
		}
	}
}
