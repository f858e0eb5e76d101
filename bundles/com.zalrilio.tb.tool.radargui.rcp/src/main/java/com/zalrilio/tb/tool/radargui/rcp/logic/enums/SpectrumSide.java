/*
 * Lists the spectrum sides, each with an index and a display label. getValue reverses toString by
 * exact match, so "Full Spectrum (DC Centered)" yields FULL_ORDERED, while an unknown or null
 * label yields POSITIVE_HALF.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

public enum SpectrumSide {

    POSITIVE_HALF  (0, "Half Spectrum (+ive Side)"),
    FULL_UNORDERED (1, "Full Spectrum (DC Left)"),
    FULL_ORDERED   (2, "Full Spectrum (DC Centered)");

    private final int index;
    private final String label;

    private SpectrumSide(int index, String label) {

        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    private static final SpectrumSide[] vals = values();

    public static SpectrumSide getValue(String _id) {
        for (int i = 0; i < vals.length; i++)
        {
            if(vals[i].label.equals(_id))
               return vals[i];
        }
        return POSITIVE_HALF;
    }

    @Override
    public String toString() {
        return label;
    }
}
