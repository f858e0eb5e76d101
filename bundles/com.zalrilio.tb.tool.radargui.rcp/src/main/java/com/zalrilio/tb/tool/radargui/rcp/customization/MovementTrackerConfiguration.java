package com.zalrilio.tb.tool.radargui.rcp.customization;

/**
 * Movement tracker configuration; reuses the presence sensing processor.
 */
public class MovementTrackerConfiguration extends PresenceSensingProcessor
{

}
