package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Radar device modes
 */
public enum DeviceMode
{    
    /**
     * NONE is declared first, so it has ordinal 0 and comes before the real modes in values().
     */
    NONE,
    DOPPLER,    
    FMCW    
}
