/*
 * Odd median filter depths from 1 to 13, each carrying its integer depth so values map to
 * constants and back.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Median filter depth types
 */
public enum MedianFilterDepth
{
    DEPTH_1 (1),
    DEPTH_3 (3),
    DEPTH_5 (5),
    DEPTH_7 (7),
    DEPTH_9 (9),
    DEPTH_11 (11),
    DEPTH_13 (13);
    
    private final int v;
    private static final MedianFilterDepth[] vals = values();

    MedianFilterDepth(int v) {
        this.v = v;
    }

    public static MedianFilterDepth getValue(int _id){
        for (int i = 0; i < vals.length; i++){

          if (vals[i].v == _id)
              return vals[i];

        }

        // Even or out-of-range depths, such as 4 or 15, fall back to depth 1.
        return DEPTH_1;
    }

    public int getValue() {
        return v;
    }  
}
