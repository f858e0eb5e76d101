package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Spectrum unit types
 */
public enum SpectrumUnit
{
    FREQUENCY,   
    RANGE
}
