package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Plot orientation types
 */
public enum PlotOrientation
{    
    /**
     * There are only two orientations. BOTTOM is declared first, so it has ordinal 0.
     */
    BOTTOM,
    TOP    
}
