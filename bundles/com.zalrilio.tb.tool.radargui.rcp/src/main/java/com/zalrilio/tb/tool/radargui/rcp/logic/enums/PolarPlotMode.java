package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Polar plot modes
 */
public enum PolarPlotMode
{
    /**
     * The constants carry no data. POLAR_PLOT is first in values().
     */
    POLAR_PLOT,
    PROBABILITY_MAP
}
