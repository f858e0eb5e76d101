/*
 * Computes pixel widths for fixed-size labels and input fields from the system font's average
 * character width, once, when the class is first loaded. The static block measures the font first
 * and then multiplies each character count by that width. Other components read the resulting
 * public static fields for their layout sizes, so they all share one set of widths.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class ExpandableComponentUtils {
    
    protected static int 
                    TITLE_LABEL_CHAR_LENGTH = 20,
                    UNIT_LABEL_CHAR_LENGTH = 6,
                    INPUT_TEXT_CHAR_LENGTH = 6,
                    DISPLAY_LABEL_CHAR_LENGTH = 12;
    
    
    public static int 
                    averageCharWidth,
                    averageCharHeight,
                    titleLabelPixelLength,
                    unitLabelPixelLength,
                    inputTextPixelLength,
                    displayLabelPixelLength;
    
    // static block to calculate the total width for certain fields
    static {
        // Must run before the products below, because they read averageCharWidth, which is zero
        // until measured; with a width of 7, titleLabelPixelLength becomes 20 * 7 = 140.
        determineFontMetrixParams();
        titleLabelPixelLength = TITLE_LABEL_CHAR_LENGTH * averageCharWidth;
        // The unit label gets 10 extra pixels on top of its characters, so a width of 7 gives 6 *
        // 7 + 10 = 52.
        unitLabelPixelLength = (UNIT_LABEL_CHAR_LENGTH * averageCharWidth) + 10;
        inputTextPixelLength = INPUT_TEXT_CHAR_LENGTH * averageCharWidth;
        displayLabelPixelLength = DISPLAY_LABEL_CHAR_LENGTH * averageCharWidth;
    }
    
    private static void determineFontMetrixParams() {
        // A temporary GC on the default display is needed to read font metrics, and it is disposed
        // right after measuring.
        GC gc = new GC(Display.getDefault());
        gc.setFont(Display.getDefault().getSystemFont());
        FontMetrics fontMetrics = gc.getFontMetrics();
        averageCharWidth = fontMetrics.getAverageCharWidth();
        averageCharHeight = fontMetrics.getHeight();
        gc.dispose();
    }
}
