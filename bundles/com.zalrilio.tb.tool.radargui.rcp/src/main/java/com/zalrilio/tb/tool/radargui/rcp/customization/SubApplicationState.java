package com.zalrilio.tb.tool.radargui.rcp.customization;

/**
 * Whether a sub-application is processing results or paused.
 */
public enum SubApplicationState
{
    // RUNNING: Use this
    // If subapplication is processing.
    //
    RUNNING,
    // PAUSED: Subapplication processing is paused.
    PAUSED
}
