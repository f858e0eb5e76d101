/*
 * Maps each power state of the timing plot to an SWT fill color and hides the NONE label. The
 * colors are built once, at class load, on Display.getCurrent(), so the enum must first be touched
 * on the SWT UI thread; DEEP_SLEEP reuses the NONE color object.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public enum PowerMode {
    NONE, DEEP_SLEEP, IDLE, INTERCHIRP, ACTIVE;
    protected static Color noneColor = new Color(Display.getCurrent(), 255, 255, 255);
    protected static Color activeColor = new Color(Display.getCurrent(), 168, 189, 210);
    protected static Color deepSleepColor = noneColor;
    protected static Color idleColor = new Color(Display.getCurrent(), 254, 209, 127);
    protected static Color interchirpColor = new Color(Display.getCurrent(), 140, 168, 196);

    @Override
    public String toString() {
        if( equals(NONE) ) {
            return "";
        }else {
            return super.toString();
        }
    }

    public static Color getColor( PowerMode powerMode ) {
        switch(powerMode) {
        case NONE:
            return noneColor;
        case DEEP_SLEEP:
            return deepSleepColor;
        case IDLE:
            return idleColor;
        case INTERCHIRP:
            return interchirpColor;
        case ACTIVE:
            return activeColor;
        }
        // Reached only if a constant has no case above; a null argument fails earlier, in the
        // switch.
        return noneColor;
    }
}
