/*
 * Two states telling whether acquisition is currently stopped or started.
 */
package com.zalrilio.tb.tool.radargui.rcp.state.enums;

public enum AcquisitionState
{
    STOPPED,
    STARTED
}
