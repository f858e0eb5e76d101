/*
 * Two states telling whether the tool is currently disconnected or connected.
 */
package com.zalrilio.tb.tool.radargui.rcp.state.enums;

public enum ConnectionState
{
    DISCONNECTED,
    CONNECTED
}
