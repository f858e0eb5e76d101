package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import org.eclipse.swt.graphics.Color;

/**
 * A legend element of a polar plot consisting of a label, a color and a visibility flag.
 * 
 */
public class LegendSeries {
    // legend label text
    private String legendLabel;
    // legend color
    private Color legendColor;
    // visibility flag
    private boolean isVisible;

    /**
     * Instantiates a new Legend series.
     * 
     * @param legendLabel
     *            the legend label
     * @param legendColor
     *            the legend color
     */
    public LegendSeries(String legendLabel, Color legendColor) {
        // A new element starts visible.
        super();
        this.legendLabel = legendLabel;
        this.legendColor = legendColor;
        this.isVisible = true;
    }

    /**
     * Gets the label.
     * 
     * @return the label
     */
    String getLabel() {
        return legendLabel;
    }

    /**
     * Sets the label.
     * 
     * @param label
     *            the label
     */
    void setLabel(String label) {
        // Legend stores cell bounds by label, so after a rename getBounds finds the new label only
        // after the next layout.
        this.legendLabel = label;
    }

    /**
     * Gets the color of the legend element.
     * 
     * @return the legend color
     */
    Color getLegendColor() {
        return legendColor;
    }

    /**
     * Sets the legend color.
     * 
     * @param color
     *            the color
     */
    void setLegendColor(Color color) {
        this.legendColor = color;
    }

    /**
     * Sets the visibility flag.
     * 
     * @param visible
     *            the visible flag
     */
    void setVisible(boolean visible) {
        // Hidden elements are skipped by both layout and drawing in Legend.
        this.isVisible = visible;
    }

    /**
     * Gets the visibility flag.
     * 
     * @return the visible flag
     */
    boolean isVisible() {
        return isVisible;
    }
}
