package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

/**
 * In some cases different devices are linked through some parameters.
 * BGT61 device parameters are linked. These parameters are realized in
 * slider compositions.<br>
 * 
 * This interface should be used as a marker to differentiate between general
 * SliderComposition components and the one which are related to BGT61 device.
 * 
 * 
 */
public interface Interconnectable {

}
