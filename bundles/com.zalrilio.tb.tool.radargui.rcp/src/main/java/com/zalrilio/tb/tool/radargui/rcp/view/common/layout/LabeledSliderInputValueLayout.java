/*
 * Builds a labelled slider row inside the parent from a SliderCompositionData: an SWT Scale with a
 * text field and unit beside it, minimum and maximum labels under the scale, and further caption
 * labels, all in a four-column grid. Scale positions are integers, and sliderDivideFactor converts
 * between them and the values shown. updateSliderBoundaries multiplies the real limits by the
 * factor before setting the scale and divides back to label the limits. updateSliderSelection
 * moves the thumb within the stored limits, while setValue and the get methods for string, double
 * and int values touch only the text field; nothing here copies values between the slider and the
 * text field.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Text;

public abstract class LabeledSliderInputValueLayout extends LabeledLayout {

    protected Composite parent;
    protected Composite content;
    protected Label titleLabel;
    /**
     * Integer-valued scale whose range is tracked in sliderMin and sliderMax.
     */
    protected Scale slider;
    protected Text inputText;
    protected Label unitLabel;
    protected Label placeholderLabel1;
    protected Label label1;
    protected Label label3;
    protected Label label4;
    protected Label label5;
    protected Label label6;
    protected Label label7;
    protected Label label9;
    protected Label label10;
    protected Label label11;
    protected Label label12;
    protected Label label14;
    protected Label label15;

    protected boolean hasDefaultButton = false;

    /**
     * Current slider limits in scale units, that is, already multiplied by sliderDivideFactor when
     * they are set through updateSliderBoundaries.
     */
    public double sliderMin = 0;
    public double sliderMax = 100;
    public int sliderMultipleFactor;
    /**
     * Multiplier between shown values and scale units; 1 means the limit labels show plain
     * integers.
     */
    public int sliderDivideFactor;

    /**
     * Passes each setting of the data object to createContext, which builds every widget at once.
     */
    public LabeledSliderInputValueLayout(Composite parent, SliderCompositionData sliderCompositionData) {
        this.parent = parent;
        createContext(sliderCompositionData.labelTitle, sliderCompositionData.unitTitle, sliderCompositionData.label1, sliderCompositionData.label3, sliderCompositionData.label4,
                sliderCompositionData.label5, sliderCompositionData.label6, sliderCompositionData.hasDefaultButton, sliderCompositionData.label7, sliderCompositionData.label8,
                sliderCompositionData.label9, sliderCompositionData.label10, sliderCompositionData.label11, sliderCompositionData.label12, sliderCompositionData.label13,
                sliderCompositionData.sliderMin, sliderCompositionData.sliderMax, sliderCompositionData.sliderMultipleFactor, sliderCompositionData.sliderDivideFactor);
    }

    /**
     * Fills the four grid columns row by row. The first row holds title, slider, text field and
     * unit. The second holds a placeholder, the minimum and maximum labels in a small composite
     * under the slider, label4 and an empty label5. The third holds label6 and label7 spanning
     * three columns. A fourth row, built only when label11 is not empty, holds label11, label12
     * and two empty labels. The given sliderMin and sliderMax go onto the scale unscaled, cast to
     * int, so limits 0 and 100 give a 0..100 scale.
     */
    protected void createContext(String labelTitle, String unitTitle, String label1, String label3, String label4, String label5, String label6, boolean hasDefaultButton,
            String label7, String label8, String label9, String label10, String label11, String label12, String label13, double sliderMin, double sliderMax,
            int sliderMultipleFactor, int sliderDivideFactor) {

        this.sliderMin = sliderMin;
        this.sliderMax = sliderMax;
        this.sliderMultipleFactor = sliderMultipleFactor;
        this.sliderDivideFactor = sliderDivideFactor;

        content = new Composite(parent, SWT.NONE);
        int gridSize = 4;
        GridLayout layout = new GridLayout(gridSize, false);
        layout.marginHeight = 5;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        content.setLayoutData(gd);

        // Label with title
        titleLabel = new Label(content, SWT.RIGHT);
        gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        // Label slider
        slider = new Scale(content, SWT.HORIZONTAL);

        // Set scale properties
        slider.setMinimum((int) sliderMin);
        slider.setMaximum((int) sliderMax);
        slider.setIncrement(1);

        gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
        gd.heightHint = (int) (ExpandableComponentUtils.averageCharHeight * 1.5);
        slider.setLayoutData(gd);

        // Remove mouse wheel slider event to prevent slider selection changed, when mouse wheel on this slider while scrolling composite content.
        slider.addListener(SWT.MouseVerticalWheel, new Listener() {
            @Override
            public void handleEvent(Event event) {
                event.doit = false;
            }
        });

        // Input value text field
        inputText = new Text(content, SWT.BORDER);
        gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
        // The text field and unit label take a third and a half of the title width, the same
        // widths as label4 and label5 below them, so both rows line up; the placeholder matches
        // the title width for the same reason.
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength / 3;
        inputText.setLayoutData(gd);

        // Unit label
        unitLabel = new Label(content, SWT.LEFT);
        unitLabel.setText(unitTitle);
        gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength / 2;
        unitLabel.setLayoutData(gd);

        // placeholder
        placeholderLabel1 = new Label(content, SWT.RIGHT);
        gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        placeholderLabel1.setLayoutData(gd);

        // Two-column composite in the cell below the slider: the minimum label is left-aligned and
        // the maximum label right-aligned, and both grab space, so they sit at the two ends of the
        // scale.
        Composite limitsComposite = new Composite(content, SWT.NONE);
        GridLayout limitsCompositeLayout = new GridLayout(2, false);
        limitsComposite.setLayout(limitsCompositeLayout);
        gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
        limitsComposite.setLayoutData(gd);

        this.label1 = new Label(limitsComposite, SWT.LEFT);
        this.label1.setText(label1);
        // limit 1
        gd = new GridData(SWT.LEFT, GridData.CENTER, true, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength / 3;
        this.label1.setLayoutData(gd);

        // limit 2
        this.label3 = new Label(limitsComposite, SWT.RIGHT);
        this.label3.setText(label3);
        gd = new GridData(SWT.RIGHT, GridData.CENTER, true, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength / 3;
        this.label3.setLayoutData(gd);

        this.label4 = new Label(content, SWT.RIGHT);
        this.label4.setText(label4);

        // value 1
        gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength / 3;
        this.label4.setLayoutData(gd);

        this.label5 = new Label(content, SWT.RIGHT);
        this.label5.setText("");

        gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength / 2;
        this.label5.setLayoutData(gd);

        // unit of label
        this.label6 = new Label(content, SWT.RIGHT);
        this.label6.setText(label6);

        gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        this.label6.setLayoutData(gd);

        // set label
        this.label7 = new Label(content, SWT.LEFT);
        this.label7.setText(label7);
        gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        // Spanning three columns fills the rest of the row after label6, so the optional row below
        // starts again in the first column.
        gd.horizontalSpan = 3;
        this.label7.setLayoutData(gd);

        // The optional fourth row is built only for a non-empty label11; otherwise label11,
        // label12, label14 and label15 stay null.
        if (!"".equals(label11)) {
            this.label11 = new Label(content, SWT.RIGHT);
            this.label11.setText(label11);
            gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
            gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
            this.label11.setLayoutData(gd);

            this.label12 = new Label(content, SWT.LEFT);
            this.label12.setText(label12);
            gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
            gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
            this.label12.setLayoutData(gd);

            this.label14 = new Label(content, SWT.RIGHT);
            this.label14.setText("");
            gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
            gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength / 3;
            this.label14.setLayoutData(gd);

            this.label15 = new Label(content, SWT.RIGHT);
            this.label15.setText("");
            gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
            gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength / 2;
            this.label15.setLayoutData(gd);

        }

    }

    /**
     * Scales min and max by sliderDivideFactor and rounds to the nearest whole number, doing
     * nothing when both results equal the stored limits. For example, with factor 10, min 0.5 and
     * max 2.5 give a scale range of 5..25 and the labels "0.5" and "2.5". Once the slider or the
     * minimum label is disposed, the widgets are left alone, but the stored limits still change.
     */
    public void updateSliderBoundaries(double min, double max) {
        if (sliderMin != Math.rint(min * sliderDivideFactor) || sliderMax != Math.rint(max * sliderDivideFactor)) {
            sliderMin = Math.rint(min * sliderDivideFactor);
            sliderMax = Math.rint(max * sliderDivideFactor);
            if (!slider.isDisposed() && !label1.isDisposed()) {
                // Scale ignores a minimum that is not below its current maximum and a maximum that
                // is not above its current minimum, so the order matters. Going from 0..100 to
                // 150..300 must set 300 before 150, while shrinking to a range below the old
                // minimum must set the minimum first.
                if (sliderMin >= slider.getMaximum()) {
                    slider.setMaximum((int) sliderMax);
                    slider.setMinimum((int) sliderMin);
                } else {
                    slider.setMinimum((int) sliderMin);
                    slider.setMaximum((int) sliderMax);
                }
                // Update limit labels
                if (sliderDivideFactor == 1) {
                    label1.setText(Integer.toString((int) sliderMin));
                    label3.setText(Integer.toString((int) sliderMax));
                } else {
                    label1.setText(Double.toString(sliderMin / sliderDivideFactor));
                    label3.setText(Double.toString(sliderMax / sliderDivideFactor));
                }
            }
        }

    }

    /**
     * A value outside the stored limits, compared in scale units, puts the thumb at the minimum
     * instead; for example, 40 with limits 5..25 selects 5.
     */
    public void updateSliderSelection(int value) {
        if (value < sliderMin || value > sliderMax) {
            slider.setSelection((int) sliderMin);
        } else {
            slider.setSelection(value);
        }
    }

    public void updateInputText(int min, int max, int selection) {

    }

    /**
     * Appends a colon to match the title text the constructor sets.
     */
    public void setTitle(String title) {
        if (!titleLabel.isDisposed()) {
            titleLabel.setText(title + ":");
        }
    }

    public String getTitle() {
        if (!titleLabel.isDisposed()) {
            return titleLabel.getText();
        }

        return new String();
    }

    public void setValue(String value) {
        if (!inputText.isDisposed()) {
            inputText.setText(value);
        }
    }

    public String getStringValue() {
        if (!inputText.isDisposed()) {
            return inputText.getText();
        }
        return new String();
    }

    public void setValue(double value) {
        if (!inputText.isDisposed()) {
            // Same five-decimal rounding as the plain input row: 2.000004 becomes 200000.4, rounds
            // to 200000 and prints as 2.0.
            double roundedValue = Math.round(value * 100000d) / 100000d;
            setValue(Double.toString(roundedValue));
        }
    }

    /**
     * Empty or unparsable text throws NumberFormatException; a disposed field returns 0.
     */
    public double getDoubleValue() throws NumberFormatException {
        if (!inputText.isDisposed()) {
            if (!inputText.getText().isEmpty()) {
                return Double.parseDouble(inputText.getText());
            } else {
                throw new NumberFormatException("Empty input field");
            }
        }
        return 0;
    }

    public void setValue(int value) {
        if (!inputText.isDisposed()) {
            setValue(Integer.toString(value));
        }
    }

    public int getIntValue() throws NumberFormatException {
        if (!inputText.isDisposed()) {
            if (!inputText.getText().isEmpty()) {
                // Truncates toward zero, so "7.8" yields 7.
                return (int) Double.parseDouble(inputText.getText());
            } else {
                throw new NumberFormatException("Empty input field");
            }
        }
        return 0;
    }

    public void setUnit(String unit) {
        if (!label6.isDisposed()) {
            label6.setText(unit);
        }
    }

    public String getUnit() {
        if (!label6.isDisposed()) {
            return label6.getText();
        }

        return new String();
    }

    public void clear() {
        if (!inputText.isDisposed()) {
            inputText.setText("");
        }
    }

    /**
     * Only the text field's disposal is checked before the slider is switched as well; the labels
     * stay enabled.
     */
    public void setEnable(boolean enabled) {
        if (!inputText.isDisposed()) {
            inputText.setEnabled(enabled);
            slider.setEnabled(enabled);

        }

    }

    /**
     * Excluding the content from the grid stops the parent from reserving space for it, and
     * layout(false) applies the change without flushing cached sizes.
     */
    public void setVisible(boolean visible) {
        // This takes care of the visibility
        GridData data = (GridData) content.getLayoutData();
        data.exclude = !visible;
        content.setVisible(visible);
        this.parent.layout(false);
    }
}
