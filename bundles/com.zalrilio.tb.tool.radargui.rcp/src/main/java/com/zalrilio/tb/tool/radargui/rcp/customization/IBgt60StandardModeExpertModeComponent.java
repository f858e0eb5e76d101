package com.zalrilio.tb.tool.radargui.rcp.customization;

/**
 * Marker interface for Bgt60 standard mode / expert mode components.
 */
public interface IBgt60StandardModeExpertModeComponent
{
}
