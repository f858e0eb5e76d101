/*
 * Turns horizontal scroll bar moves into a scroll fraction for the timing plot, which then
 * redraws.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ScrollBar;

public class TimingPlotScrollBarListener extends SelectionAdapter
{
    protected TimingPlot plot;

    public TimingPlotScrollBarListener(TimingPlot timingPlot)
    {
        this.plot = timingPlot;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        ScrollBar hBar = (ScrollBar) e.getSource();
        // The fraction runs from 0 to 1; e.g. selection 45, maximum 100 and thumb 10 give 0.5.
        plot.scroll((double) hBar.getSelection() / (hBar.getMaximum() - hBar.getThumb()));
    }
}
