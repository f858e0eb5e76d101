/*
 * Base for shape builders whose constructors fill the shared segment list, the group first and
 * then its sub-segments.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import java.util.ArrayList;

public abstract class SegmentsShape {

    protected ArrayList<SignalSegment> segments = new ArrayList<SignalSegment>();
    protected SignalGroup group;

    public ArrayList<SignalSegment> getSegments() {
        return segments;
    }

}
