package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.DrawingPlotArea;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TimingView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.BGT61TRxx.StartupTiming;

/**
 * Draws the frequency-over-time view of one frame: a start shape, the configured ramp shapes, then
 * an end segment. Margins are painted over the segments afterwards, which hides whatever scrolls
 * outside the plot area.
 */
public class TimingPlot extends DrawingPlotArea
{
    //Owner
    protected TimingView owner = null;

    //Colors
    protected static final Color DEFAULT_BACKGROUND = SWTChartColorScheme.CHART_DEFAULT_BACKGROUND_COLOR;

    //Zoom factors
    protected static final double ZOOM_INCREMENT = 1.1;
    protected static final double ZOOM_DECREMENT = 0.9;

    //List of segments and shapes
    protected ArrayList<SignalSegment> segments = new ArrayList<>();
    protected ArrayList<SegmentsShape> shapes = new ArrayList<>();

    //Margin offsets(in pixels)
    protected int marginSize = 30;
    protected int leftMargin = 60;

    //Zoom and scroll factors
    protected double zoom = 1.0;
    protected double scroll = 0.0;
    protected ScrollBar xScroller;

    //Segments drawing limits
    protected double totalSegmentsLength = 1;//ms
    protected Rectangle segmentsAreaBounds = new Rectangle(0, 0, 100, 100);

    //Font height
    protected static int textHeight = 18;

    //Decimal format
    protected DecimalFormat decimalFormat = new DecimalFormat("#.##");

    protected double lowestFrequency = 0;
    protected double highestFrequency = 0;

    // Width reserved for a time tick label (in pixels)
    protected int SCALE_TEXT_WIDTH = 70;

    public TimingPlot(TimingView timingViewPart, Composite parent, int style)
    {
        // H_SCROLL is required, because without it getHorizontalBar() returns null.
        // DOUBLE_BUFFERED avoids flicker on the frequent redraws during zoom and scroll.
        super(parent, style | SWT.DOUBLE_BUFFERED | SWT.H_SCROLL);

        this.owner = timingViewPart;

        //add listeners
        this.addPaintListener(this);
        this.xScroller = getHorizontalBar();
        this.xScroller.addSelectionListener(new TimingPlotScrollBarListener(this));
        this.xScroller.setVisible(true);
        textHeight = 2*getFont().getFontData()[0].getHeight();

        this.addListener(SWT.MouseWheel, new Listener()
        {
            @Override
            public void handleEvent(Event e)
            {
                // Zoom goes through the owner so that other views can follow. doit = false stops
                // the wheel from also scrolling the control.
                owner.incrementZoom(e.count, e.x);
                e.doit = false;
            }
        });

        this.addKeyListener(new KeyListener()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
            }

            @Override
            public void keyPressed(KeyEvent e)
            {
            }
        });
    }

    @Override
    public void updateLayout()
    {
        this.layout();
    }

    @Override
    public void update()
    {
        super.update();
        for(Control child: this.getChildren())
        {
            child.update();
        }
    }

    /**
     * Marks a selected segment.
     *
     * @param id
     */
    public void selectSegment(int id)
    {
        // Ids at or past the end of the list leave the current selection unchanged.
        if (id < segments.size())
        {
            for (SignalSegment s : segments)
            {
                s.markAsDeselected();
            }
            segments.get(id).markAsSelected();
            redraw();
        }
    }

    /**
     * Returns the live list, so changes a caller makes to it show up in the next paint.
     */
    public ArrayList<SignalSegment> getSegments()
    {
        return this.segments;
    }

    //Zoom
    /**
     * Gets the current zoom level.
     *
     * @return Unit(no) - Zoom
     */
    public double getZoom()
    {
        return this.zoom;
    }

    /**
     * Zooms in or out(depending on count) and refresh xScoller bounds and
     * position.
     *
     * @param count next count
     * @param xPosition
     */
    public void incrementZoom(int count, int xPosition)
    {
        // Each notch multiplies the zoom, and in and out are not inverses: 1.1 × 0.9 = 0.99. A
        // count of 0 zooms out.
        double oldZoom = this.zoom;
        if (count > 0)
        {
            //Zoom in
            this.zoom *= ZOOM_INCREMENT;
        } else
        {
            //Zoom out
            this.zoom *= ZOOM_DECREMENT;
        }
        for (SignalSegment s : this.segments)
        {
            s.setZoom(this.zoom);
        }
        updateScroller(xPosition, oldZoom);
    }

    //Scrolling
    /**
     * Adjust plot horizontal scroll.
     *
     * @param xLocation
     */
    public void scroll(double xLocation)
    {
        this.scroll = xLocation;
        this.redraw();
    }
    //Segments managment

    public void createSegments(ArrayList<ShapeOrder> shapesOrder, int numberOfShapeSets)
    {
        // On empty input the previous segments, shapes and bounds are kept.
        if (shapesOrder.isEmpty() || numberOfShapeSets < 1)
        {
            return;
        }

        //Clear segments and shape lists
        this.segments.clear();
        this.shapes.clear();

        //Current segment coordinates
        int y = marginSize + 1;

        //Create start shape containing segments
        createStartShape(shapesOrder.get(0).getShape(), leftMargin + 1, y, -0.000125, this.segments);

      
        for (int shapeSetNumber = 1; shapeSetNumber <= numberOfShapeSets; shapeSetNumber++)
        {
            for (int shapeNumber = 1; shapeNumber <= shapesOrder.size(); shapeNumber++)
            {
                for (int repetition = 1; repetition <= shapesOrder.get(shapeNumber - 1).getNumberOfShapeRepetitions(); repetition++)
                {
                    // Frequency limits are looked up by a zero-based shape index, so shape 1 reads
                    // index 0.
                    createShape(shapesOrder.get(shapeNumber - 1).getShape(), leftMargin + 1, y, this.segments.get(this.segments.size() - 1).getEndTime(),
                            
                            // Shape set number starts from 1
                            shapeSetNumber, 
                            
                            // Shape number starts from 1
                            shapeNumber, 
                            // repetition starts from 1
                            repetition,  

                            UserSettingsManager.getInstance().getMinFrequency(shapeNumber-1),
                            UserSettingsManager.getInstance().getMaxFrequency(shapeNumber-1),
                            UserSettingsManager.getInstance().getChirpTiming(),
                            this.segments);
                }
            }
        }

        //Create end shape containing segments
        createEndShape(leftMargin + 1, y, this.segments.get(this.segments.size() - 1).getEndTime(), this.segments);

        //Update total segments length
        totalSegmentsLength = calculateTotalSegmentsLength(this.segments);

        //Update bounds of highest and lowest frequency
        lowestFrequency = calculateLowestFrequency();
        // Length and frequency bounds are recomputed only here, so any other change to segments
        // has to be followed by the same updates.
        highestFrequency = calculateHighestFrequency();
    }

    /**
     * Creates start shape.
     *
     * @param type Ramp shape of the first shape
     * @param x
     * @param y
     * @param startTime
     * @param destination
     */
    protected void createStartShape(RampShape type, int x, int y, double startTime, ArrayList<SignalSegment> destination)
    {
        StartupTiming stu = this.device.getBgt61trxxcEndpoint().getStartupTiming();
        
        // When no startup timing is available, fixed counts are used instead. The counts are in
        // units of 100 ps.
        long waketime = (stu != null) ? stu.wake_up_time_100ps : 998538;
        long pll1time = (stu != null) ? stu.pll_settle_time_coarse_100ps : 60025;
        long pll2time = (stu != null) ? stu.pll_settle_time_fine_100ps : 60025;
        
        //Create segment List
        destination.add(new SignalSegment(leftMargin + 1, y, 200, -0.000125, 0.125, -1, -1, "Before Trigger", "", PowerMode.DEEP_SLEEP, null));
        // Dividing by 10000 scales the 100 ps count, so 20000 becomes 2.0.
        destination.add(new SignalSegment(leftMargin + 1, y, 200, 0, waketime/10000.0, -1, -1, "Wake Up", "T_WU", PowerMode.IDLE, null));
        double freq = 57.4071;
        // Down-first shapes end PLL locking at a higher frequency than up-first shapes.
        if (type == RampShape.DOWN_UP || type == RampShape.DOWN)
        {
            freq = 63.907;
        }
        destination.add(new SignalSegment(leftMargin + 1, y, 200, 0.998538, 45, 56.320, freq, "PLL Lock Phase 1, PLL Locking", "T_INIT0", PowerMode.INTERCHIRP, null));
        // The first 450000 counts of the coarse settle time are already covered by the previous
        // segment. For example, 500000 gives (500000 - 450000) / 10000 = 5.0.
        destination.add(new SignalSegment(leftMargin + 1, y, 200, 1.04354, Math.max(0L, pll1time-450000L)/10000.0, freq, freq, "PLL Lock Phase 1", "T_INIT0", PowerMode.INTERCHIRP, null));
        destination.add(new SignalSegment(leftMargin + 1, y, 200, 1.0586, pll2time/10000.0, freq, freq, "PLL Lock Phase 2", "T_INIT1", PowerMode.INTERCHIRP, null));
    }

    /**
     * Based on type, creates a shape and adds its segments to destination.
     *
     * @param type Ramp shape (UP, UP_DOWN, DOWN_UP, DOWN)
     * @param x
     * @param y
     * @param startTime
     * @param shapeSetNumber
     * @param shapeNumber
     * @param repetitionNumber
     * @param minFrequency
     * @param maxFrequency
     * @param chirpTiming
     * @param destination
     */
    protected void createShape(RampShape type, int x, int y, double startTime, int shapeSetNumber, int shapeNumber, int repetitionNumber, double minFrequency, double maxFrequency, ChirpTiming chirpTiming, ArrayList<SignalSegment> destination)
    {
        SegmentsShape shape = null;
        //Create shape and store it in the list of shapes
        switch (type)
        {
            case UP:
                shape = new SegmentsShapeUp(x, y, startTime, shapeSetNumber, shapeNumber, repetitionNumber, minFrequency, maxFrequency, chirpTiming);
                break;
            case UP_DOWN:
                shape = new SegmentsShapeUpDown(x, y, startTime, shapeSetNumber, shapeNumber, repetitionNumber, minFrequency, maxFrequency, chirpTiming);
                break;
            case DOWN_UP:
                shape = new SegmentsShapeDownUp(x, y, startTime, shapeSetNumber, shapeNumber, repetitionNumber, minFrequency, maxFrequency, chirpTiming);
                break;
            case DOWN:
                shape = new SegmentsShapeDown(x, y, startTime, shapeSetNumber, shapeNumber, repetitionNumber, minFrequency, maxFrequency, chirpTiming);
                break;
        }
        this.shapes.add(shape);

        //Add segments to destination
        for (SignalSegment s : shape.getSegments())
        {
            destination.add(s);
        }
    }

    /**
     * Creates end shape.
     *
     * @param x
     * @param y
     * @param startTime
     * @param destination
     */
    protected void createEndShape(int x, int y, double startTime, ArrayList<SignalSegment> destination)
    {
        //Create segment List
        destination.add(new SignalSegment(leftMargin + 1, y, 200, startTime, 1996.95, -1, -1, "Frame End Delay", "", PowerMode.IDLE, null));
    }

    /**
     * This sum includes the pre-trigger segment, even though that segment starts before time 0.
     */
    protected double calculateTotalSegmentsLength(ArrayList<SignalSegment> segments)
    {
        double length = 0;
        for (SignalSegment s : segments)
        {
            length += s.getDuration();
        }
        return length;
    }

    /**
     * Updates the xScroller bounds and position.
     *
     * @param xPosition
     * @param oldZoom
     */
    protected void updateScroller(int xPosition, double oldZoom)
    {
        //Calculate mouse x in pixels relative to the segments area
        double xMouseRelative = (double) (xPosition - leftMargin);

        //Drawing area width
        int width = (this.getBounds().width - this.leftMargin - this.marginSize);

        //Calculate scroll
        this.scroll = ((xMouseRelative + this.scroll * (this.totalSegmentsLength * oldZoom - width)) * this.zoom / oldZoom - xMouseRelative) / (this.totalSegmentsLength * this.zoom - width);

        //Show scroller if necessary
        if (this.totalSegmentsLength * this.zoom > width)
        {
            // Thumb and selection are percentages of the default 0..100 scrollbar range. The
            // selection is shifted by half a thumb so that it is centred on the scroll position.
            this.xScroller.setThumb((int) (100 * width / (this.totalSegmentsLength * this.zoom)));
            this.xScroller.setSelection((int) (100 * this.scroll) - this.xScroller.getThumb() / 2);
            this.xScroller.setVisible(true);
        } else
        {
            // When everything fits, the content is centred and the scroller is hidden.
            this.scroll = 0.5;
            this.xScroller.setVisible(false);
        }
    }

    //Drawing area methods
    /**
     * Get current element's horizontal offset.
     *
     * @return Unit(px) - Element's current offset
     */
    protected double getSegmentsOffset()
    {
        // scroll is a fraction of the overflow. For example, 1000 length × zoom 2 = 2000 px, plus
        // 90 px of margins, minus a 1090 px wide control, leaves 1000 px of overflow, so scroll
        // 0.5 gives a 500 px offset.
        return (this.totalSegmentsLength * this.zoom + this.leftMargin + this.marginSize - this.getBounds().width) * this.scroll;
    }

    /**
     *
     * @return Double value
     */
    protected double calculateLowestFrequency()
    {
        // Segments whose frequency getter throws IOException are skipped. If every segment throws,
        // Double.MAX_VALUE is returned.
        double low = Double.MAX_VALUE;
        for (SignalSegment s : this.segments)
        {
            try
            {
                if (s.getStartFrequency() < low)
                {
                    low = s.getStartFrequency();
                }
                if (s.getEndFrequency() < low)
                {
                    low = s.getEndFrequency();
                }
            } catch (IOException e)
            {
            }
        }
        return low;
    }

    /**
     *
     * @return Double value
     */
    protected double calculateHighestFrequency()
    {
        double up = Double.MIN_VALUE;
        for (SignalSegment s : this.segments)
        {
            try
            {
                if (s.getEndFrequency() > up)
                {
                    up = s.getEndFrequency();
                }
                if (s.getStartFrequency() > up)
                {
                    up = s.getStartFrequency();
                }
            } catch (IOException e)
            {
            }
        }
        return up;
    }

    /**
     * Draw margin rectangle, axis, axis ticks.
     *
     * @param gc
     * @param lowestFrequency Lowest frequency detected in signal segments
     * @param highestFrequency Highest frequency detected in signal segments
     * @param lastSignalSegmentStopTimePixelPosition The last segment's last
     * signal X position
     */
    protected void drawMarginsArea(GC gc, double lowestFrequency, double highestFrequency, double lastSignalSegmentStopTimePixelPosition)
    {
        // Margins are painted as though the control were at least 260 × 200 px.
        Point size = this.getSize();
        if (size.y < 200)
        {
            size.y = 200;
        }
        if (size.x < 260)
        {
            size.x = 260;
        }

        //Draw margins
        gc.setBackground(DEFAULT_BACKGROUND);
        // These fills cover segment drawing that extends into the margins, so this has to run
        // after the segments are drawn.
        gc.fillRectangle(0, 0, this.leftMargin, size.y);
        gc.fillRectangle(0, 0, size.x, this.marginSize);
        gc.fillRectangle(0, size.y - this.marginSize, size.x, this.marginSize);
        gc.fillRectangle(size.x - this.marginSize, 0, this.marginSize, size.y);

        //Draw segments area
        gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_AXIS_TICKS_COLOR);
        gc.drawRectangle(this.leftMargin, this.marginSize / 2, size.x - this.leftMargin - this.marginSize, (int) (size.y - 1.5 * this.marginSize));

        //Draw Power-FIFO labels
        int y = this.getBounds().height - this.marginSize - SignalSegment.FIFO_HEIGHT - SignalSegment.POWER_HEIGHT;
        drawPowerAndFifoLabels(gc, y);

        //draw axis values
        ArrayList<Double> levelHeights = drawVerticalScale(gc, this.leftMargin, this.marginSize, y - this.marginSize, lowestFrequency, highestFrequency);
        // The time axis starts at the left margin minus the scroll offset, so it moves together
        // with the segments.
        ArrayList<Double> timeWidths = drawHorizontalScale(gc, (int) (this.leftMargin - this.getSegmentsOffset()), (size.y - this.marginSize), lastSignalSegmentStopTimePixelPosition);

        //draw gray dashed help lines
        drawGrayDashedHelpLines(gc, levelHeights, timeWidths);
    }

    /**
     * Draws a vertical scale.
     *
     * @param gc
     * @param x
     * @param y
     * @param height
     * @param lowestFrequency
     * @param highestFrequency
     * @return List of drawn labels
     */
    protected ArrayList<Double> drawVerticalScale(GC gc, int x, int y, int height, double lowestFrequency, double highestFrequency)
    {
        //Font width
        int textWidth = gc.getFontMetrics().getAverageCharWidth();

        ArrayList<Double> heights = new ArrayList<>();

        //Number of lines
        int numberOfLines = height / textHeight;

        //If height is less than font size
        if (numberOfLines < 1)
        {
            return heights;
        }

        //If the difference between lowest and highest frequency is greater than the number of lines
        if (highestFrequency - lowestFrequency >= numberOfLines)
        {
            //Calculate ratio
            double ratio = (double) height / numberOfLines;
            double frequentStep = (highestFrequency - lowestFrequency) / numberOfLines;

            //Draw labels
            double h;
            for (int i = 1; i <= numberOfLines; i++)
            {
                h = y + height - i * ratio;
                String label = decimalFormat.format(lowestFrequency + i * frequentStep) + "GHz";
                gc.drawString(label + "", x - (label.length() + 1) * textWidth, (int) h - textHeight + 6);
                heights.add(h);
            }
        } else
        {
            // Otherwise only whole-GHz labels are drawn. For example, 60.5 to 63.2 over 100 px
            // gives i = 3 and the labels 61, 62 and 63, with 61 at y + 100 + (0.5 - 1) × 37.04, about
            // y + 81.5.
            int i = (int) highestFrequency - (int) lowestFrequency;

            numberOfLines = i + 1;
            // If two or more full GHz difference 
            if (numberOfLines >= 2)
            {
                //Calculate ratio
                double ratio = height / (highestFrequency - lowestFrequency);
                double h;
                for (i = 1; i < numberOfLines; i++)
                {

                    h = y + height + (lowestFrequency - (int) lowestFrequency - i) * ratio;
                    gc.drawString((int) lowestFrequency + i + "GHz", x - 6 * textWidth, (int) h - textHeight + 6);
                    if (i != numberOfLines)
                    {
                        heights.add(h);
                    }
                }
            } else
            {
                // if no full GHz but difference exists
                gc.drawString(decimalFormat.format(lowestFrequency) + "GHz", x - 9 * textWidth, (y + height) - textHeight + 3);
                gc.drawString(decimalFormat.format(highestFrequency) + "GHz", x - 9 * textWidth, y - textHeight + 3);
            }
        }

        return heights;
    }

    /**
     *
     * @param gc
     * @param x
     * @param y
     * @param lastSignalSegmentStopTimePixelPosition
     * @return
     */
    protected ArrayList<Double> drawHorizontalScale(GC gc, int x, int y, double lastSignalSegmentStopTimePixelPosition)
    {
        ArrayList<Double> widths = new ArrayList<>();
        // Ticks per 1000 × zoom px are chosen so that each label gets SCALE_TEXT_WIDTH px. At zoom
        // 1 that is 1000 / 70 = 14 ticks. Below zoom 0.07 this is 0, and no ticks are drawn.
        int tickNumber = ((int)(1000 * this.zoom / SCALE_TEXT_WIDTH));
        double oneMs = 1000.0 * zoom;
        double widthMs = oneMs / tickNumber;
        int seconds = 0;

        while (x + seconds * zoom * 1000 <= lastSignalSegmentStopTimePixelPosition)
        {
            for (int i = 0; i < tickNumber; i++)
            {
                gc.drawLine((int) (x + seconds * zoom * 1000 + i * widthMs), y,
                        (int) (x + seconds * zoom * 1000 + i * widthMs), y + 10);

                widths.add((x + seconds * zoom * 1000 + i * widthMs));
                
                // Labels are skipped when a whole unit is narrower than one label.
                if (oneMs > SCALE_TEXT_WIDTH) {
                gc.drawString(decimalFormat.format(seconds + (double)i/tickNumber) + "ms",
                            (int) (x + seconds * zoom * 1000 + i * widthMs + 5), y + 1);
                }
            }
            seconds++;
        }

        return widths;
    }

    /**
     * Draws gray dashed help lines.
     *
     * @param gc
     * @param levelValues
     * @param timeWidths
     */
    protected void drawGrayDashedHelpLines(GC gc, ArrayList<Double> levelValues, ArrayList<Double> timeWidths)
    {
        gc.setForeground(SWTChartColorScheme.CHART_DEFAULT_DOTTED_LINE_COLOR);
        // The line style is restored afterwards so that later drawing is not dotted. The
        // foreground colour stays changed.
        int previousLineStyle = gc.getLineStyle();
        gc.setLineStyle(SWT.LINE_DOT);

        for (Double h : levelValues)
        {
            gc.drawLine(this.leftMargin, h.intValue(), this.getBounds().width - this.marginSize, h.intValue());
        }
        for (Double w : timeWidths)
        {
            gc.drawLine(w.intValue(), 0 + this.marginSize / 2 + 1, w.intValue(), this.getBounds().height - this.marginSize - 1);
        }
        gc.setLineStyle(previousLineStyle);
    }

    /**
     * Draws power and FIFO labels.
     *
     * @param gc
     * @param y
     */
    protected void drawPowerAndFifoLabels(GC gc, int y)
    {
        //Draw Power
        if (y + 1 > this.marginSize)
        {
            gc.drawLine(5, y, this.getBounds().width - this.marginSize, y);
            gc.drawString("Power", 15, y + 2);
        }

        //Draw Fifo
        if (y + SignalSegment.POWER_HEIGHT > this.marginSize)
        {
            gc.drawLine(5, y + SignalSegment.POWER_HEIGHT - 1, this.getBounds().width - this.marginSize, y + SignalSegment.POWER_HEIGHT - 1);
            gc.drawString("FIFO", 23, y + SignalSegment.POWER_HEIGHT + SignalSegment.FIFO_HEIGHT / 2 - 7);
            gc.drawLine(5, this.getBounds().height - this.marginSize, this.leftMargin, this.getBounds().height - this.marginSize);
        }
    }

    /**
     * Draws segments area(background).
     *
     * @param gc
     */
    protected void drawSegmentsArea(GC gc)
    {
        Point size = this.getSize();
        if (size.y < 200)
        {
            size.y = 200;
        }
        if (size.x < 260)
        {
            size.x = 260;
        }

        //Draw margins
        gc.setBackground(SignalSegment.DEFAULT_BACKGROUND);
        gc.fillRectangle(this.leftMargin, this.marginSize, size.x - 2 * this.marginSize, size.y - 2 * this.marginSize);
    }

    //Paint event method
    @Override
    public void paintControl(PaintEvent e)
    {
        //Draw segments area
        drawSegmentsArea(e.gc);

        //Draw segments
        for (SignalSegment s : this.segments)
        {
            // All backgrounds go first, so that no segment's background covers a neighbour's
            // signal. The offset is negated to shift the content left.
            s.drawBackground(e.gc, -(int) this.getSegmentsOffset(), this.marginSize, this.getBounds().height - 2 * this.marginSize);
        }
        for (SignalSegment s : this.segments)
        {

            s.drawSignal(e.gc, -(int) this.getSegmentsOffset(), this.marginSize,
                    this.getBounds().height - 2 * this.marginSize, this.lowestFrequency, this.highestFrequency);
        }
        double lastSignalSegmentStopTimePixelPosition = 0;
        if (!this.segments.isEmpty())
        {
            // This is the right edge of the last segment in screen pixels, and it bounds the time
            // axis.
            lastSignalSegmentStopTimePixelPosition = this.segments.get(this.segments.size() - 1).getBounds().x + this.segments.get(this.segments.size() - 1).getBounds().width - this.getSegmentsOffset();
        }
        //Draw margins, axis
        drawMarginsArea(e.gc, this.lowestFrequency, this.highestFrequency, lastSignalSegmentStopTimePixelPosition);
    }
}
