/*
 * Marker interface that adds no members to Interconnectable.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

public interface Bgt60Interconnectable extends Interconnectable {
}
