/*
 * Three playback states whose declaration order fixes their ordinals: STOPPED 0, PAUSED 1, STARTED
 * 2.
 */
package com.zalrilio.tb.tool.radargui.rcp.state.enums;

public enum PlaybackState
{
    STOPPED,
    PAUSED,
    STARTED
}
