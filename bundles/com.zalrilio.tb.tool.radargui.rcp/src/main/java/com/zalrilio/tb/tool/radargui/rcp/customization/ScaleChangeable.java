package com.zalrilio.tb.tool.radargui.rcp.customization;

/**
 * Interface determines that class can change scale between linear and logarithmic mode. 
 *
 */
public interface ScaleChangeable
{
    /**
     * Set the scale linear in GUI 
     * @param scaleLinear
     */
    public void setScaleLinearInGui(boolean scaleLinear);
}
