/*
 * Names the two recording states, stopped and started, with no other data.
 */
package com.zalrilio.tb.tool.radargui.rcp.state.enums;

public enum RecordingState
{
  STOPPED,
  STARTED
}
