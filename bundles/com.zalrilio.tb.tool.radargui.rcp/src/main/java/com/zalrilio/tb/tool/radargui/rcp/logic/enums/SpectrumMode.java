/*
 * Lists the spectrum modes, each with an index and a display label. toString returns the label,
 * and getValue maps a label back to its constant by an exact, case-sensitive match. Any unknown
 * label, null included, falls back to SINGLE_CHIRP.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

public enum SpectrumMode {

    SINGLE_CHIRP            (0, "Single Chirp Only"),
    COHERENT_INTEGRATION    (1, "Coherent Integration"),
    MAX_ENERGY              (2, "Max Energy Chirp"),
    MAX_BIN                 (3, "Max Bin Across Chirps");

    private final int index;
    private final String label;

    private SpectrumMode(int index, String label) {

        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    private static final SpectrumMode[] vals = values();

    public static SpectrumMode getValue(String _id) {
        for (int i = 0; i < vals.length; i++)
        {
            if(vals[i].label.equals(_id))
               return vals[i];
        }
        return SINGLE_CHIRP;
    }

    @Override
    public String toString() {
        return label;
    }
}
