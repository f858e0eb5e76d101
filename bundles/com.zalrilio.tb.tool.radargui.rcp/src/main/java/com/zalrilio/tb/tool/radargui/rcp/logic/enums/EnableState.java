/*
 * Pairs each enable state with a display label and looks states up by that label.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Enable state
 */
public enum EnableState
{
    DISABLED ("Disabled"),
    ENABLED ("Enabled");

    private final String v;
    private static final EnableState[] vals = values();

    EnableState(String v) {
        this.v = v;
    }

    public static EnableState getValue(String _id){
        for (int i = 0; i < vals.length; i++){

          if (vals[i].v.equals(_id))
              return vals[i];

        }

        // Labels with no exact match fall back to DISABLED, including null and labels that differ
        // only in case.
        return DISABLED;
    }

    public String toString() {
        return v;
    }
}
