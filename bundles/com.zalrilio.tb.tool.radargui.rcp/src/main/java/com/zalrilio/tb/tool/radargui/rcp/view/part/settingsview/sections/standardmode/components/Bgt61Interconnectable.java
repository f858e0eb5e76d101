package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

/**
 * BGT61 parameters like maximum speed, maximum distance, range resolution and
 * frame rate are linked with each other. These parameters are realised as
 * SliderComposition in GUI.
 * 
 * This interface should be used as a marker to differentiate between general
 * SliderCompositions and BGT61 related SliderCompositions.
 *
 */
public interface Bgt61Interconnectable extends Interconnectable {

}
