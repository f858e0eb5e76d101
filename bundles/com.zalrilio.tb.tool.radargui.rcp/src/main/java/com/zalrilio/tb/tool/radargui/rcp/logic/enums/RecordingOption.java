package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Data options which can be recorded.
 */
public enum RecordingOption
{
    /** raw data */
    RAW("RAW"),

    /** time domain data */
    TIME_DOMAIN("TimeDomain"),

    /** frequency domain data */
    FREQ_DOMAIN("FreqDomain"),

    /** target data */
    TARGETS("Target");

    private final String v;

    private RecordingOption(String v)
    {
        this.v = v;
    }

    /**
     * Cached once because values() returns a new array on every call.
     */
    private static final RecordingOption[] vals = values();

    /**
     * Returns the appropriate value from its string.
     *
     * @param _id
     *            String value.
     * @return Enum value.
     */
    public static RecordingOption getValue(final String _id)
    {
        for (int i = 0; i < vals.length; i++)
        {
            // Matches the label such as "TimeDomain" exactly and case-sensitively, not the
            // constant name.
            if (vals[i].v.equals(_id))
            {
                return vals[i];
            }
        }
        // Unknown strings, including null, fall back to RAW instead of failing.
        return RecordingOption.RAW;
    }

    @Override
    public String toString()
    {
        return v;
    }
}
