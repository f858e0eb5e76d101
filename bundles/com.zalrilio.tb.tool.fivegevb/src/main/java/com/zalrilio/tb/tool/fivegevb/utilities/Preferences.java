package com.zalrilio.tb.tool.fivegevb.utilities;

/**
 * Holds one static flag, shared process-wide, that chooses hexadecimal (the default) or decimal
 * display.
 */
public class Preferences
{
    protected static boolean isHexadecimalView = true;

    public static void setHexadecimalView(boolean isHexView)
    {
        isHexadecimalView = isHexView;
    }

    public static boolean isHexadecimalView()
    {
        return isHexadecimalView;
    }
}
