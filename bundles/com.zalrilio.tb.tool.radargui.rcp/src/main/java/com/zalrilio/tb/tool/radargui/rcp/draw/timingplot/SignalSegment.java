/*
 * Represents one timed interval of the timing plot and paints it with SWT: a background band, a
 * power-mode band with its label, and a straight frequency line from start to end. The constructor
 * turns start time and duration into a pixel Rectangle, setZoom recomputes it, and both draw
 * methods read it, shifted by the caller's offsets. Selection only swaps the background colour
 * used by the next drawBackground call.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;

import java.io.IOException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class SignalSegment
{
  protected SignalGroup group;
  protected double      startTime;
  protected double      duration;
  protected double      startFrequency      = -1.0;
  protected double      endFrequency        = -1.0;
  protected String      description;
  protected String      associatedBitfields;
  protected PowerMode   powerMode;
  protected Rectangle   bounds;

  protected static final Color DEFAULT_BACKGROUND          = TimingPlot.DEFAULT_BACKGROUND;
  protected static final Color MARKED_COLOR                = SWTChartColorScheme.CHART_DEFAULT_AXIS_VERTICAL_MARKER_COLOR;

  protected Color       backgroundColor           = DEFAULT_BACKGROUND;
  /**
   * The constructor replaces this value with PowerMode.getColor(powerMode).
   */
  protected Color       powerModeBackgroundColor  = new Color(Display.getCurrent(), 168, 189, 210);
  protected Color       foregroundColor           = new Color(Display.getCurrent(), 255, 0, 0);

  protected double      zoom                      = 1;
  protected int         margin                    = 10;
  protected int         averageCharWidth          = 0;

  protected static int POWER_HEIGHT = 20;
  /**
   * Together these make 60 pixels. Both draw methods subtract that from the height they receive,
   * which leaves the top band for the background and the frequency line.
   */
  protected static int FIFO_HEIGHT = 60 - POWER_HEIGHT;

  public SignalSegment( int margin, int yOffset, int signalSegmentHeight, double startTime, double duration, double startFrequency, double endFrequency,
                        String description, String associatedBitfields, PowerMode powerMode, SignalGroup group )
  {
    this.startTime = startTime;
    this.duration = duration;
    this.startFrequency = startFrequency;
    this.endFrequency = endFrequency;
    this.description = description;
    this.associatedBitfields = associatedBitfields;
    this.powerMode = powerMode;
    this.powerModeBackgroundColor = PowerMode.getColor(powerMode);
    this.margin = margin;
    this.group = group;

    // startTime is scaled by 1000 to match the duration unit, at one pixel per unit at zoom 1;
    // e.g. margin 11, startTime 0.002 and duration 128 give x 13 and width 128.
    bounds = new Rectangle( margin + (int) (1000 * startTime * zoom), margin + yOffset, (int) (duration * zoom), signalSegmentHeight );
  }

  public void markAsSelected()
  {
    backgroundColor = MARKED_COLOR;
  }
  
  public void markAsDeselected()
  {
    backgroundColor = DEFAULT_BACKGROUND;
  }
  
  public double getStartTime()
  {
    return startTime;
  }

  /**
   * duration is divided by 1000 to convert it back to the startTime unit; e.g. start 0.002 with
   * duration 128 ends at 0.13.
   */
  public double getEndTime()
  {
    return startTime + (duration / 1000.0);
  }

  public double getDuration()
  {
    return duration;
  }

  /**
   * A negative value marks a segment without a frequency, as SignalGroup uses, so callers must
   * handle the IOException.
   */
  public double getStartFrequency() throws IOException
  {
    if (startFrequency < 0.0)
      throw new IOException( "No frequency" );
    return startFrequency;
  }

  public double getEndFrequency() throws IOException
  {
    if (endFrequency < 0.0)
      throw new IOException( "No frequency" );
    return endFrequency;
  }

  public String getDescription()
  {
    return description;
  }

  public String getAssociatedBitfields()
  {
    return associatedBitfields;
  }

  public PowerMode getPowerMode()
  {
    return powerMode;
  }

  public double getZoom()
  {
    return zoom;
  }

  /**
   * Only x and width depend on zoom. Both are truncated to int, so a short duration such as 0.0125
   * gets width 0 at zoom 1.
   */
  public void setZoom( double newZoom )
  {
    zoom = newZoom;
    bounds.x = margin + (int) (1000 * startTime * zoom);
    bounds.width = (int) (duration * zoom);
  }

  /**
   * Measured from the first GC passed in and then cached; 0 means it has not been measured yet.
   */
  public int getAverageCharWidth( GC gc )
  {
    if (averageCharWidth == 0)
      averageCharWidth = gc.getFontMetrics().getAverageCharWidth();
    return averageCharWidth;
  }

  public Rectangle getBounds()
  {
    return bounds;
  }

  public void drawBackground( GC gc, int xOffset, int yOffset, int signalSegmentHeight )
  {
    signalSegmentHeight = signalSegmentHeight - (FIFO_HEIGHT + POWER_HEIGHT);

    gc.setBackground( backgroundColor );
    
    // A selected segment is filled one pixel wider, so neighbouring selected segments meet without
    // a seam.
    if(backgroundColor.equals(MARKED_COLOR))
      gc.fillRectangle( bounds.x + xOffset, yOffset, bounds.width + 1, signalSegmentHeight );
    else
      gc.fillRectangle( bounds.x + xOffset, yOffset, bounds.width, signalSegmentHeight );

    // Power Mode
    gc.setBackground( powerModeBackgroundColor );
    gc.fillRectangle( bounds.x + xOffset, yOffset + signalSegmentHeight, bounds.width + 1, POWER_HEIGHT );
    
    // This call also fills the cached field that the single-character branch below reads. E.g. a
    // six-character label at char width 7 needs 44 pixels, and a width of 50 centres it with an
    // indent of (50 - 44) / 2 = 3.
    int powerTextWidth = 2 + powerMode.toString().length()
                       * getAverageCharWidth( gc );
    if( !powerMode.toString().isEmpty())
    {
      // When the segment is too narrow for the label, only its first character is drawn; when it
      // is narrower still, no text is drawn.
      if( bounds.width > powerTextWidth )
      {
        // Have enough space to write out the acronym
        gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_TITLE_FOREGROUND_COLOR);
        gc.drawString( powerMode.toString(), bounds.x + xOffset
                                             + (bounds.width - powerTextWidth) / 2, yOffset +
                                             + signalSegmentHeight + 2 );
      }
      else if( bounds.width > averageCharWidth)
      {
        // Have enough space for the first character
        gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_TITLE_FOREGROUND_COLOR);
        gc.drawString( "" + powerMode.toString().charAt( 0 ), bounds.x
                                                              + xOffset + (bounds.width - averageCharWidth ) / 2, yOffset
                                                              + signalSegmentHeight + 2 );
      }
    }
  }

  public void drawSignal( GC gc, int xOffset, int yOffset, int signalSegmentHeight, double minimumFrequency, double maximumFrequency )
  {
    signalSegmentHeight = signalSegmentHeight - (FIFO_HEIGHT + POWER_HEIGHT);
    
    // Skips segments with a negative frequency and received heights of 60 or less. Frequencies map
    // linearly from minimumFrequency at the bottom to maximumFrequency at the top, which needs
    // maximumFrequency above minimumFrequency; e.g. height 140, range 57 to 64 and frequency 60.5
    // give a y offset of 70.
    if (endFrequency >= 0 && startFrequency >= 0 && signalSegmentHeight > 0 )
    {
      gc.setForeground( foregroundColor );
        
      gc.drawLine( xOffset + bounds.x, yOffset + (int)(signalSegmentHeight * (1.0 - ((startFrequency - minimumFrequency) / (maximumFrequency - minimumFrequency)))),
                   xOffset + bounds.x + bounds.width, yOffset + (int)(signalSegmentHeight * (1.0 - ((endFrequency - minimumFrequency) / (maximumFrequency - minimumFrequency)))));
    }
  }
}
