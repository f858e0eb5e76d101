/*
 * Serializable record of chart and radar-view style values: colours and sizes as ints, plus a font
 * name and font sizes.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import java.io.Serializable;

public class StyleCustomizationSettings implements Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -3115208395206457766L;
    
    public int[] chartLineColors;
    public int chartLineWidth;
    public String chartFont;
    public int chartTitleFontSize;
    public int chartAxisTitleFontSize;
    public int chartAxisTickFontSize;
    public int chartLegendFontSize;
    public int horizontalMarkerColor;
    public int targetMarkerColor;
    public int targetBarHighlightColor;
    public int targetMarkerType;
    public int doaBeamColor;
    public int micBeamColor;
    public int targetColor;
    public int targetIDColor;
    public int targetSize;
}
