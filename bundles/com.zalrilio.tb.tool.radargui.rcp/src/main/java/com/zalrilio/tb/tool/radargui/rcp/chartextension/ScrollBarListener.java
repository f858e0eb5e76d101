package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.swtchart.Range;

/**
 * Class is holder of actions triggered by event on scrollbar of the scrollable
 * chart. Method handleEvent() is invoked when the user changes the scrollbar
 * selection.
 */
public class ScrollBarListener implements Listener {

    protected ScrollableChart chart;
    protected boolean isHorizontal;

    /**
     * Constructor of scroll bar event listener. To signal if the
     * horizontal/vertical scroll bar will be considered 
     * @param chart Reference reference to the scrollable chart which 
     *      horizontal/vertical scroll bar this listener will operate
     * @param isHorizontal <code>true</code> for horizontal scroll bar.
     */
    public ScrollBarListener(ScrollableChart chart, boolean isHorizontal) {
        this.chart = chart;
        this.isHorizontal = isHorizontal;
    }

    /**
     * Method implements events on scroll bars. Dragging the thumb moves the
     * visible range to the thumb position. Arrow and page actions shift the
     * visible range by 10 per cents; for the vertical scroll bar the direction
     * of the shift is reversed compared to the horizontal one.
     * @param event Event that invokes the method
     */
    @Override
    public void handleEvent(Event event) {
        switch (event.detail) {

            case SWT.DRAG: {
                // Selection and thumb are percentages of the boundary span, on the 0..100 scale
                // that updateScroller writes.
                int thumbStartPos = chart.getScroller(isHorizontal).getSelection();
                if (!isHorizontal) {
                    // vertical scroll bar selection grows downwards, axis values grow upwards
                    thumbStartPos = 100 - thumbStartPos
                            - chart.getScroller(isHorizontal).getThumb();
                }

                double min = chart.getAxes(isHorizontal)[0].getRange().lower;
                double max = chart.getAxes(isHorizontal)[0].getRange().upper;

                // The visible range moves to the thumb position inside the boundaries. For
                // example, with boundaries 0..200 and thumbStartPos 25, lower is 0 + 25 * 200 /
                // 100 = 50.
                double lower = chart.getLowBoundary(isHorizontal) + thumbStartPos
                        * (chart.getHighBoundary(isHorizontal)
                        - chart.getLowBoundary(isHorizontal)) / 100.0;
                // The current visible width is kept, so dragging only moves the range and never
                // zooms.
                double upper = lower + max - min;

                chart.getAxes(isHorizontal)[0].setRange(new Range(lower, upper));

                break;
            }
            // On the horizontal bar, up events move towards lower X values. The vertical bar's
            // selection is inverted, so up there moves towards higher Y values.
            case SWT.ARROW_UP:
            case SWT.PAGE_UP:
                if (isHorizontal) {
                    chart.scrollDown(isHorizontal);
                }
                else {
                    chart.scrollUp(isHorizontal);
                }

                break;
            case SWT.ARROW_DOWN:
            case SWT.PAGE_DOWN:

                if (isHorizontal) {
                    chart.scrollUp(isHorizontal);
                }
                else {
                    chart.scrollDown(isHorizontal);
                }

                break;
            default:
                break;
        }
        
        // Redraws after every event, including ones that change nothing.
        chart.redraw();
    }

}
