/*
 * Compile-time constants only, with no state or methods, fixing the polar plot's defaults: frame
 * interval, target size, plot mode, orientation, angular width, range, probability scale exponent,
 * and settings for two beams and for targets. Being static final primitives and enums, they cannot
 * be changed at run time.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.settings;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.BeamMode;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PlotOrientation;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PolarPlotMode;

public class PolarXMOSSettings
{
    public static final int     FRAME_INTERVAL = 250;
    public static final int     TARGET_SIZE = 40;
    
    public static final PolarPlotMode plotMode = PolarPlotMode.PROBABILITY_MAP;
    public static final PlotOrientation orientation = PlotOrientation.TOP;
    public static final int angleWidth = 165;
    public static final int range_cm = 300;
    public static final int probabilityMaxValueExponent = 25;
    /**
     * The two beams each take an enabled flag, a mode, a width and a transparency, in the same
     * order.
     */
    public static final boolean doaBeamEnabled = true;
    public static final BeamMode doaBeamMode = BeamMode.CONE;
    public static final int doaAngleWidth = 10;
    public static final int doaBeamTransparency = 50;
    public static final boolean micBeamEnabled = true;
    public static final BeamMode micBeamMode = BeamMode.CONE;
    public static final int micBeamAngleWidth = 30;
    public static final int micBeamTransparency = 50;
    public static final boolean targetsEnabled = true;
    public static final boolean commanderEnable = true;
}
