/*
 * Holds the text and numeric settings for one slider composition in public mutable fields: a
 * title, a unit title, twelve numbered labels, a default-button flag, a min/max range and two
 * integer factors. The constructor only copies its arguments, with no checks or derived values.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

public class SliderCompositionData {

    public String labelTitle;
    public String unitTitle;
    public String label1;
    public String label3;
    public String label4;
    public String label5;
    public String label6;
    public String label7;
    public String label8;
    public String label9;
    public String label10;
    public String label11;
    public String label12;
    public String label13;
    public boolean hasDefaultButton;
    /**
     * The range is stored as given, and nothing here checks that sliderMin is below sliderMax.
     */
    public double sliderMin;
    public double sliderMax;
    /**
     * Both factors are kept unchanged, and sliderDivideFactor is not tested for zero here.
     */
    public int sliderMultipleFactor;
    public int sliderDivideFactor;

    /**
     * The parameter order differs from the field order, because hasDefaultButton sits between
     * label4 and label5. Positional callers must put the boolean there. The compiler rejects a
     * boolean swapped with a String but not two swapped label Strings.
     */
    public SliderCompositionData(String labelTitle, String unitTitle, String label1, String label3, String label4,
            boolean hasDefaultButton, String label5, String label6, String label7, String label8, String label9,
            String label10, String label11, String label12, String label13, double sliderMin, double sliderMax,
            int sliderMultipleFactor, int sliderDivideFactor) {

        this.labelTitle = labelTitle;
        this.unitTitle = unitTitle;
        this.label1 = label1;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
        this.label9 = label9;
        this.label10 = label10;
        this.label11 = label11;
        this.label12 = label12;
        this.label13 = label13;
        this.hasDefaultButton = hasDefaultButton;
        this.sliderMin = sliderMin;
        this.sliderMax = sliderMax;
        this.sliderMultipleFactor = sliderMultipleFactor;
        this.sliderDivideFactor = sliderDivideFactor;
    }
}
