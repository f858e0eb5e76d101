package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

/** Interface for coupled components in SenseToGoLPulse settings
 *
 */
public interface SenseToGoLPulseInterconnectable extends Interconnectable{
}
