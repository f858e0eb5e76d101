/*
 * A plain mutable holder that passes a slider's title, unit, label texts, default-button flag,
 * numeric bounds and two integer factors to slider components as one constructor argument. There
 * is no label2.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode;

public class SliderCompositionData{

	public String labelTitle, unitTitle, label1,
				  label3, label4, label5, label6,
				  label7, label8, label9, label10,label11,label12,label13;
	public boolean hasDefaultButton;
	public double sliderMin, sliderMax;
	/**
	 * The two integer factors are stored as given; sections pass 1 as the multiply factor and
	 * various divide factors.
	 */
	public int sliderMultipleFactor,sliderDivideFactor;

	/**
	 * The parameter order differs from the field order: label3 and label4 come before
	 * hasDefaultButton, then label5 to label13 follow it. Because most arguments are strings, a
	 * shifted argument still compiles and only shows up as wrong text.
	 */
	public SliderCompositionData(String labelTitle, String unitTitle, String label1, String label3,
								String label4, boolean hasDefaultButton, String label5,
								String label6, String label7, String label8, String label9,
								String label10, String label11,String label12,String label13, double sliderMin, double sliderMax,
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
