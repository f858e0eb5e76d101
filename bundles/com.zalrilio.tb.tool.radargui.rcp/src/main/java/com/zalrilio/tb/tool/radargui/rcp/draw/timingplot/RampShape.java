/*
 * Names the four frequency ramp directions a shape can follow.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

public enum RampShape {
    UP, UP_DOWN, DOWN_UP, DOWN
}
