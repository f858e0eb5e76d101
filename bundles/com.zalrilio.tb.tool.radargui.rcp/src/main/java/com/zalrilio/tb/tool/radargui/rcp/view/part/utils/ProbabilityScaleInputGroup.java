/*
 * Integer input for a probability-scale exponent from 1 to 30, built without an Apply button.
 * actionPerformed does nothing, so applying pushes the value nowhere. displayValueToValue returns
 * the last value set through setValue, not the typed text.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.utils;

import com.zalrilio.tb.tool.radargui.rcp.view.part.PolarView;

import org.eclipse.swt.widgets.Composite;

public class ProbabilityScaleInputGroup extends InputGroup {

    protected PolarView domainView;

    public ProbabilityScaleInputGroup(Composite parent, PolarView domainView) {
        this.parent = parent;
        this.domainView = domainView;
        this.TITLE = "Probability Scale Configuration";
        this.INPUT_LABEL_TEXT = "Exponent value [1 ... 30] ";
        this.MIN_INPUT_RANGE = 1;
        this.MAX_INPUT_RANGE = 30;
        isDouble = false;
        showApply = false;

        createGroup();
    }

    @Override
    public void actionPerformed(double newValue)
    {
    }

    @Override
    public double valueToDisplayValue(double input) {
        return input;
    }

    @Override
    public double displayValueToValue() {
        return deviceValue;
    }
}
