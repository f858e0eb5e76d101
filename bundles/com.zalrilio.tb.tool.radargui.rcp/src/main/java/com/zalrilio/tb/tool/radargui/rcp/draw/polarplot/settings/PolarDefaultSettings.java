/*
 * Holds constant defaults for a polar plot: mode, orientation, angular width, range, target size
 * and which overlays start enabled.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.settings;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PlotOrientation;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PolarPlotMode;

public class PolarDefaultSettings {
    public static final int TARGET_SIZE = 20;

    public static final PolarPlotMode plotMode = PolarPlotMode.POLAR_PLOT;
    public static final PlotOrientation orientation = PlotOrientation.BOTTOM;
    public static final int angleWidth = 180;
    /**
     * The value is in centimetres, so 3000 gives 30 m.
     */
    public static final int range_cm = 3000;

    /**
     * Only targets start visible; both beam overlays default to off.
     */
    public static final boolean doaBeamEnabled = false;
    public static final boolean micBeamEnabled = false;
    public static final boolean targetsEnabled  = true;

}
