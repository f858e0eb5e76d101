package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Radar beam modes
 */
public enum BeamMode
{    
    /**
     * Constants carry no data, so only the name and declaration order tell them apart.
     */
    CONE,
    RADIUS    
}
