/*
 * Static helpers for Plot: they give its series one X array, give the span of a Range, and
 * estimate a string's pixel width.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw;

import org.eclipse.swt.graphics.FontMetrics;
import org.swtchart.ISeries;
import org.swtchart.Range;

public class PlotUtils {
    
    /**
     * The declared IllegalArgumentException is caught and printed, so it never reaches the caller.
     * A failure skips the remaining series.
     */
    public static void setXAxis(Plot p, double[] xseries) throws IllegalArgumentException{
        ISeries[] series = p.getSeriesSet().getSeries();
        
        try {
            for(ISeries iSeries : series) {
                iSeries.setXSeries(xseries);
            }
        } catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }
    
    public static void setXAxisWithCurrentRange(Plot p, double[] xseries) throws IllegalArgumentException{
        try {
            // Updates only the first series. With no series, indexing throws
            // ArrayIndexOutOfBoundsException, which is not caught.
            p.getSeriesSet().getSeries()[0].setXSeries(xseries);

        } catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }
    
    public static double range2double(Range r) {
        return r.upper - r.lower;
    }

    
    /**
     * Gives a rough width of average character width times length. For example, 7 px and 10
     * characters give 70.
     */
    public static int convertStringLengthToPixels(FontMetrics fontMetrics, String string)
    {
        int charWidth = fontMetrics.getAverageCharWidth();
        return (charWidth * string.length());
    }
}
