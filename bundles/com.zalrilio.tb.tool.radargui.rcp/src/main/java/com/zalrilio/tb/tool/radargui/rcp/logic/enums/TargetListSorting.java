/*
 * Sort orders for the target list, each pairing a field with a direction, with a label that names
 * only the field.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Target list sorting types
 */
public enum TargetListSorting
{
    ID_ASCENDING ("ID"),
    ID_DESCENDING ("ID"),
    RANGE_ASCENDING ("Range"),
    RANGE_DESCENDING ("Range"),
    ANGLE_ASCENDING ("Angle"),
    ANGLE_DESCENDING ("Angle"),
    VELOCITY_ASCENDING("Velocity"),
    VELOCITY_DESCENDING("Velocity"),
    FFT_MAGNITUDE_ASCENDING("FFT Magnitude"),
    FFT_MAGNITUDE_DESCENDING("FFT Magnitude");
    
     private final String v;
    private static final TargetListSorting[] vals = values();

    TargetListSorting(String v) {
        this.v = v;
    }

    /**
     * Each label is shared by an ascending and a descending pair, so matching "Range" returns
     * RANGE_ASCENDING, the first one declared.
     */
    public static TargetListSorting getValue(String _id){
        for (int i = 0; i < vals.length; i++){

          if (vals[i].v.equals(_id))
              return vals[i];

        }

        return VELOCITY_ASCENDING;
    }

    public String toString() {
        return v;
    }

}
