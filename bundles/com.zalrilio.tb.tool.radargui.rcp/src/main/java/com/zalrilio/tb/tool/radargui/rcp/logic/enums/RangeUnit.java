package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Units for the range measurements.
 */
public enum RangeUnit
{
    /** Meter */
    METER("[m]"),

    /** Centimeter */
    CENTIMETER("[cm]"),

    /** Millimeter, inch and foot (generation B standard mode; same order as its unit choices) */
    MILIMETER("[mm]"),
    INCH("[inch]"),
    FOOT("[foot]");

    private final String v;

    private RangeUnit(String v)
    {
        this.v = v;
    }

    /**
     * Cached once because values() returns a new array on every call.
     */
    private static final RangeUnit[] vals = values();

    /**
     * Returns the appropriate value from its string.
     *
     * @param _id
     *            String value.
     * @return Enum value.
     */
    public static RangeUnit getValue(final String _id)
    {
        for (int i = 0; i < vals.length; i++)
        {
            // Matches the bracketed label exactly and case-sensitively, not the constant name.
            if (vals[i].v.equals(_id))
            {
                return vals[i];
            }
        }
        // Unknown strings, including null, fall back to centimeters instead of failing.
        return RangeUnit.CENTIMETER;
    }

    @Override
    public String toString()
    {
        return v;
    }
}
