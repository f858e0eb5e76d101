/*
 * Adds two static constants, refresh rate and frame interval, both 200.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

public class Bgt60Defaults extends DeviceDefaults
{
    public static final int REFRESH_RATE_DEFAULT        = 200;
    public static final int FRAME_INTERVAL_DEFAULT      = 200;

}
