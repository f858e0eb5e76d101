/*
 * Extends a scrollable SWT chart with mouse, wheel and keyboard zooming, and keeps each zoom
 * inside stored boundary ranges. The constructor labels the chart and calls init, which registers
 * the chart as the plot area's listener for resize, mouse, wheel and key events and as its paint
 * listener. handleEvent gives each event to the superclass first and then to the matching handler.
 * A left-button press records a start point and time, moves update the selection's end point, and
 * the release turns the selected pixel span into clamped data ranges. The inherited boundary
 * fields are shared by wheel limiting, drag zoom, zoomReset and the log-scale adjustment in
 * calculateBoundaries.
 */
package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.swtchart.IAxis;
import org.swtchart.IAxis.Direction;
import org.swtchart.ISeries;
import org.swtchart.ISeries.SeriesType;
import org.swtchart.Range;
import org.swtchart.internal.axis.Axis;
import org.swtchart.internal.series.Series;

public class ZoomableChart extends ScrollableChart implements PaintListener
{
    /**
     * Only stored and returned here, through setSeriesType and getSeriesType.
     */
    private SeriesType lineType;
    /**
     * islogScaleEnable overwrites this from the first Y axis on each call, so the constructor
     * value lasts only until then.
     */
    protected boolean logScaleEnable = false;
    protected ZoomSelectionRectangle selection;
    /**
     * Time of the last left-button press, read on release to tell a drag from a click shorter than
     * 100 ms.
     */
    protected long clickedTime;
    /**
     * Records whether toolTipListener is currently added, so enableToolTip never adds it twice and
     * never removes it when it is absent.
     */
    protected boolean tooltipEnabled = false;
    protected Listener toolTipListener;

    public ZoomableChart(Composite parent, int style, String title, String xAxisLabel, String yAxisLabel, SeriesType type, boolean logScaleEnable, StateMachine radarStateMachine)
    {
        super(parent, style, radarStateMachine);
        this.lineType = type;
        this.logScaleEnable = logScaleEnable;
        getTitle().setText(title);
        getAxisSet().getXAxis(0).getTitle().setText(xAxisLabel);
        getAxisSet().getYAxis(0).getTitle().setText(yAxisLabel);
        getAxisSet().adjustRange();
        getLegend().setVisible(true);
        this.toolTipListener = new TooltipListener(this);

        // init is protected, so a subclass override runs from here before the subclass's own
        // constructor body and field initialisers.
        init();
    }

    /**
     * Adds or removes the tooltip listener for mouse moves on the plot area; repeated calls with
     * the same value change nothing.
     */
    public void enableToolTip(boolean enable)
    {
        if (enable)
        {
            if (!tooltipEnabled)
            {
                getPlotArea().addListener(SWT.MouseMove, toolTipListener);
                tooltipEnabled = true;
            }
        }
        else
        {
            if (tooltipEnabled)
            {
                getPlotArea().removeListener(SWT.MouseMove, toolTipListener);
            }

            tooltipEnabled = false;
        }
    }

    protected void init()
    {
        selection = new ZoomSelectionRectangle();

        //listeners
        Composite plot = getPlotArea();
        // Events come from the plot area, not the chart, so their x and y are plot-area pixels,
        // the unit getDataCoordinate takes.
        plot.addListener(SWT.Resize, this);
        plot.addListener(SWT.MouseMove, this);
        plot.addListener(SWT.MouseDown, this);
        plot.addListener(SWT.MouseUp, this);
        plot.addListener(SWT.MouseWheel, this);
        plot.addListener(SWT.KeyDown, this);
        plot.addPaintListener(this);
    }

    @Override
    public void handleEvent(Event event)
    {
        // The superclass handles every event first, including Resize, which has no case of its own
        // here.
        super.handleEvent(event);
        switch (event.type)
        {
            case SWT.MouseMove:
                handleMouseMoveEvent(event);
                break;
            case SWT.MouseDown:
                handleMouseDownEvent(event);
                break;
            case SWT.MouseUp:
                handleMouseUpEvent(event);
                break;
            case SWT.MouseWheel:
                handleMouseWheel(event);
                break;
            case SWT.KeyDown:
                handleKeyDownEvent(event);
                break;
            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose()
    {
        super.dispose();
    }

    protected void handleMouseMoveEvent(Event event)
    {
        // Updates the end point only while selection reports it is not disposed; the release
        // handler disposes it after every mouse-up.
        if (!selection.isDisposed())
        {
            selection.setEndPoint(event.x, event.y);
            redraw();
        }
    }

    protected void handleMouseDownEvent(Event event)
    {
        if (event.button == 1)
        {
            clickedTime = System.currentTimeMillis();
            selection.setStartPoint(event.x, event.y);
        }
    }

    protected void handleMouseUpEvent(Event event)
    {
        // left mouse button to zoom in
        if (event.button == 1 && (System.currentTimeMillis() - clickedTime) > 100)
        {
            // A left release within 100 ms of its press counts as a click and zooms nothing: a
            // press at t=1000 and release at t=1080 skips this loop but still disposes the
            // selection.
            for (IAxis axis : getAxisSet().getAxes())
            {
                Point range = null;

                // With horizontal orientation the X axis takes the selection's horizontal pixel
                // span, and with vertical orientation the Y axis does; every other axis takes the
                // vertical span.
                if ((getOrientation() == SWT.HORIZONTAL && axis.getDirection() == Direction.X) || (getOrientation() == SWT.VERTICAL && axis.getDirection() == Direction.Y))
                {
                    range = selection.getHorizontalRange();
                }
                else
                {
                    range = selection.getVerticalRange();
                }

                // A zero-width span, such as a press and release on the same pixel column, leaves
                // that axis unchanged.
                if (range != null && range.x != range.y)
                {
                    setRange(range, axis, (axis.getDirection() == Direction.X));
                }
            }
        }

        // Runs after a release of any button, so each drag starts again from a new press.
        selection.dispose();
        redraw();
    }

    protected void handleMouseWheel(Event event)
    {
        // Zooms each axis from getAxes(true) around the data value under the cursor's x position;
        // a positive count zooms in, and zero or negative zooms out.
        for (IAxis axis : getAxes(true))
        {
            // Get data coordinate at the cursor position
            double coordinate = axis.getDataCoordinate(event.x);

            if (event.count > 0)
            {
                axis.zoomIn(coordinate);
            }
            else
            {
                axis.zoomOut(coordinate);
            }
        }

        limitRange();

        redraw();

    }

    protected void limitRange()
    {
        limitAxisRange(highXBoundary, lowXBoundary, getAxisSet().getXAxes()[0]);
        limitAxisRange(highYBoundary, lowYBoundary, getAxisSet().getYAxes()[0]);
    }

    /**
     * Shifts an out-of-bounds range back inside rather than shrinking it. With boundaries 0..100:
     * -10..50 becomes 0..60, 80..120 becomes 60..100, and -20..130, wider than the boundaries, is
     * cut to 0..100.
     */
    protected void limitAxisRange(double highBoundary, double lowBoundary, IAxis axis)
    {
        double upper, lower;
        upper = axis.getRange().upper;
        lower = axis.getRange().lower;

        if (lower < lowBoundary)
        {
            upper += Math.abs(lowBoundary - lower);

            if (upper > highBoundary)
            {
                upper = highBoundary;
            }

            lower = lowBoundary;
        }

        if (upper > highBoundary)
        {
            lower -= Math.abs(upper - highBoundary);

            if (lower < lowBoundary)
            {
                lower = lowBoundary;
            }

            upper = highBoundary;
        }

        // Without a connected device the axis falls back to its full boundary range.
        if (radarStateMachine == null || radarStateMachine.getCurrentDevice() == null)
        {
            upper = highBoundary;
            lower = lowBoundary;
        }

        axis.setRange(new Range(lower, upper));
    }

    protected void handleKeyDownEvent(Event event)
    {
        // stateMask is compared with ==, so only Ctrl alone zooms; Ctrl with another modifier
        // scrolls instead.
        if (event.keyCode == SWT.ARROW_DOWN)
        {
            if (event.stateMask == SWT.CTRL)
            {
                getAxisSet().zoomOut();
                limitRange();
            }
            else
            {
                scrollAxisDown(false);
            }

            redraw();
        }
        else if (event.keyCode == SWT.ARROW_UP)
        {
            if (event.stateMask == SWT.CTRL)
            {
                // Ctrl+Up zooms in through the axis set without a limitRange call.
                getAxisSet().zoomIn();
            }
            else
            {
                scrollAxisUp(false);
            }

            redraw();
        }
        else if (event.keyCode == SWT.ARROW_LEFT)
        {
            // Left and right pass true to the scroll methods, while up and down pass false.
            scrollAxisDown(true);
            redraw();
        }
        else if (event.keyCode == SWT.ARROW_RIGHT)
        {
            scrollAxisUp(true);
            redraw();
        }
    }

    protected void setRange(Point range, IAxis axis, boolean isHorizontalAxis)
    {
        // A null span leaves the axis as it is.
        if (range == null)
        {
            return;
        }
        else
        {
            setRange(range.x, range.y, axis, isHorizontalAxis);
        }
    }

    /**
     * rangeX and rangeY are the two pixel ends of one span on this axis, not an x and a y. Each is
     * turned into a data value and clamped into the boundary range. With boundaries 0..100 and
     * pixel ends that map to -5 and 40, the axis becomes 0..40.
     */
    protected void setRange(double rangeX, double rangeY, IAxis axis, boolean isHorizontalAxis)
    {
        double xcoordinate = axis.getDataCoordinate((int) rangeX);
        double ycoordinate = axis.getDataCoordinate((int) rangeY);
        Range boundaryRange = getBoundaryRange(isHorizontalAxis);

        if (xcoordinate < boundaryRange.lower)
        {
            xcoordinate = boundaryRange.lower;
        }

        if (xcoordinate > boundaryRange.upper)
        {
            xcoordinate = boundaryRange.upper;
        }

        if (ycoordinate < boundaryRange.lower)
        {
            ycoordinate = boundaryRange.lower;
        }

        if (ycoordinate > boundaryRange.upper)
        {
            ycoordinate = boundaryRange.upper;
        }

        // If both ends clamp to the same edge, for example both past the upper boundary, the axis
        // keeps its range.
        if (xcoordinate != ycoordinate)
        {
            axis.setRange(new Range(xcoordinate, ycoordinate));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events
     * .PaintEvent)
     */
    @Override
    public void paintControl(PaintEvent e)
    {
        // Paints the selection over the plot on each repaint; mouse moves call redraw, so the
        // rectangle follows the cursor.
        selection.draw(e.gc);
    }

    @Override
    public void setMenu(Menu menu)
    {
        super.setMenu(menu);
        // Also set on the plot area, a child control, so the menu appears over the plot as well.
        getPlotArea().setMenu(menu);
    }

    public void setSeriesType(SeriesType type)
    {
        this.lineType = type;
    }

    public SeriesType getSeriesType()
    {
        return lineType;
    }

    /**
     * Reads the first Y axis on every call and stores the result in logScaleEnable.
     */
    public boolean islogScaleEnable()
    {
        logScaleEnable = getAxisSet().getYAxes()[0].isLogScaleEnabled();
        return logScaleEnable;
    }

    public void zoomIn()
    {
        getAxisSet().zoomIn();
        redraw();
    }

    public void zoomOut()
    {
        getAxisSet().zoomOut();
        redraw();
    }

    public void autofit()
    {
        redraw();
    }

    public void  zoomReset()
    {
        // Does nothing once the chart is disposed. Otherwise each axis goes back to its stored
        // boundary range, and setBoundaryRange hides the scroller again and writes the same
        // boundaries back.
        if (!isDisposed())
        {
            xScroller.setVisible(false);

            for (IAxis iAxis : getAxisSet().getXAxes())
            {
                setBoundaryRange((Axis) iAxis, Direction.X, getBoundaryRange(true));
            }

            yScroller.setVisible(false);

            for (IAxis iAxis : getAxisSet().getYAxes())
            {
                setBoundaryRange((Axis) iAxis, Direction.Y, getBoundaryRange(false));
            }

            redraw();
        }
    }

    /**
     * The boundary fields are rewritten once per X axis with the same range.
     */
    public void setXBoundaryRange(Range range)
    {
        for (IAxis iAxis : getAxisSet().getXAxes())
        {
            setBoundaryRange((Axis) iAxis, Direction.X, range);
        }
    }

    public void setYBoundaryRange(Range range)
    {
        for (IAxis iAxis : getAxisSet().getYAxes())
        {
            setBoundaryRange((Axis) iAxis, Direction.Y, range);
        }
    }

    /**
     * Order matters: the boundaries are stored first, then calculateBoundaries may replace them
     * when the first Y axis uses a log scale, and the axis range is applied last. A zero-width
     * range such as 5..5 updates the boundaries but leaves the axis range as it was.
     */
    protected void setBoundaryRange(Axis axis, Direction direction, Range range)
    {
        if (isDisposed())
        {
            return;
        }

        getScroller(direction).setVisible(false);

        if (direction == Direction.X)
        {
            lowXBoundary = range.lower;
            highXBoundary = range.upper;
        }
        else
        {
            lowYBoundary = range.lower;
            highYBoundary = range.upper;
        }

        // Always checks the first Y axis, even when X boundaries are being set.
        if (getAxisSet().getYAxes()[0].isLogScaleEnabled())
        {
            calculateBoundaries(getAxisSet().getYAxes()[0]);
        }

        if (range.upper != range.lower)
        {
            axis.setRange(range, true);
        }
    }

    public Range getBoundaryRange(Direction direction)
    {
        return (getBoundaryRange(direction == Direction.X));
    }

    public Range getBoundaryRange(boolean isHorizontalAxis)
    {
        if (isHorizontalAxis)
        {
            return (new Range(lowXBoundary, highXBoundary));
        }
        else
        {
            return (new Range(lowYBoundary, highYBoundary));
        }
    }

    /**
     * Moves a non-positive lower range end to DEFAULT_LOG_SCALE_MIN, replaces a non-positive low
     * boundary with the smallest series value on the axis, and uses DEFAULT_LOG_SCALE_MAX when an
     * upper value ends up below its lower one. For example, with a Y range of -1..1000, boundaries
     * of 0..1000 and a lowest series value of 0.5, the low boundary becomes 0.5.
     */
    protected void calculateBoundaries(IAxis iAxis) throws IllegalStateException
    {
        // Only a log scale needs bounds above zero; a linear axis keeps its range and boundaries.
        if (!iAxis.isLogScaleEnabled())
        {
            return;
        }

        Direction direction = iAxis.getDirection();
        double lower, upper, lowBoundary, highBoundary;
        double lowSeriesBoundary = getMinSeriesValue(iAxis, direction);
        lower = iAxis.getRange().lower;
        upper = iAxis.getRange().upper;

        if (lower <= 0)
        {
            lower = DEFAULT_LOG_SCALE_MIN;
        }

        highBoundary = getHighBoundary(direction == Direction.X);
        lowBoundary = getLowBoundary(direction == Direction.X);

        if (lowBoundary <= 0)
        {
            // NaN means no series with data is bound to this axis.
            lowBoundary = Double.isNaN(lowSeriesBoundary) ? DEFAULT_LOG_SCALE_MIN : lowSeriesBoundary;
        }

        if (upper < lower)
        {
            upper = DEFAULT_LOG_SCALE_MAX;
        }

        if (highBoundary < lowBoundary)
        {
            highBoundary = DEFAULT_LOG_SCALE_MAX;
        }

        if (direction == Direction.X)
        {
            lowXBoundary = lowBoundary;
            highXBoundary = highBoundary;
        }
        else
        {
            lowYBoundary = lowBoundary;
            highYBoundary = highBoundary;
        }

        // Only the lower and upper values computed above are applied; the boundaries are stored
        // but not applied.
        iAxis.setRange(new Range(lower, upper));
    }

    /**
     * Returns the smallest lower range end among the series with non-empty Y data whose axis id
     * for this direction matches, or NaN if there are none; series lows of 3 and 0.2 give 0.2.
     */
    protected double getMinSeriesValue(IAxis iAxis, Direction direction)
    {
        double lowSeriesBoundary = Double.NaN;

        for (ISeries series1 : getSeriesSet().getSeries())
        {
            if (series1.getYSeries().length == 0)
            {
                continue;
            }

            double lower;

            if (direction == Direction.X && series1.getXAxisId() == iAxis.getId())
            {
                // The cast to the internal Series class gives access to getXRange and getYRange.
                lower = ((Series) series1).getXRange().lower;
            }
            else if (direction == Direction.Y && series1.getYAxisId() == iAxis.getId())
            {
                lower = ((Series) series1).getYRange().lower;
            }
            else
            {
                continue;
            }

            if (Double.isNaN(lowSeriesBoundary) || lower < lowSeriesBoundary)
            {
                lowSeriesBoundary = lower;
            }
        }

        return lowSeriesBoundary;
    }

}
