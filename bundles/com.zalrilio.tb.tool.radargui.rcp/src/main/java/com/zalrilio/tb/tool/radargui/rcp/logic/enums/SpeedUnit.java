package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Units for the speed measurements.
 */
public enum SpeedUnit
{
    /** Meter per second */
    METER_PER_SECOND("[m/s]"),

    /** Kilometer per hour */
    KILOMETER_PER_HOUR("[km/h]"),

    /** Mile per hour (generation B standard mode; same order as its unit choices) */
    MILE_PER_HOUR("[mph]");

    private final String v;

    private SpeedUnit(String v)
    {
        this.v = v;
    }

    /**
     * Cached once because values() returns a new array on every call.
     */
    private static final SpeedUnit[] vals = values();

    /**
     * Returns the appropriate value from its string.
     *
     * @param _id
     *            String value.
     * @return Enum value.
     */
    public static SpeedUnit getValue(final String _id)
    {
        for (int i = 0; i < vals.length; i++)
        {
            // Matches the bracketed label exactly and case-sensitively, not the constant name.
            if (vals[i].v.equals(_id))
            {
                return vals[i];
            }
        }
        // Unknown strings, including null, fall back to km/h instead of failing.
        return SpeedUnit.KILOMETER_PER_HOUR;
    }

    @Override
    public String toString()
    {
        return v;
    }
}
