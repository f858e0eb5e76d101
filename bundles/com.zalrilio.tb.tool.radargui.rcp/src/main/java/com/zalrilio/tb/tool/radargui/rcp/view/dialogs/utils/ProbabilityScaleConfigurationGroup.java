/*
 * Builds a ProbabilityScaleInputGroup in the given parent that starts from the exponent stored
 * statically in PolarPlotUtils and is enabled only while the view is in PROBABILITY_MAP mode.
 * applyValue writes the entered value back to that shared exponent, so every plot that reads it
 * sees the change.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils;

import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.PolarPlotUtils;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PolarPlotMode;
import com.zalrilio.tb.tool.radargui.rcp.view.part.PolarView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.utils.ProbabilityScaleInputGroup;

import org.eclipse.swt.widgets.Composite;

public class ProbabilityScaleConfigurationGroup
{
    private Composite parent;
    protected PolarView domainView;

    protected ProbabilityScaleInputGroup probabilityScaleInput;

    public ProbabilityScaleConfigurationGroup(Composite parent, PolarView view)
    {
        this.parent = parent;
        this.domainView = view;

        createGroup();
    }

    private void createGroup()
    {
        probabilityScaleInput = new ProbabilityScaleInputGroup(parent, domainView);
        probabilityScaleInput.setValue(PolarPlotUtils.probabilityPlotMaxValueExponent);
        probabilityScaleInput.setVisible(true);
        probabilityScaleInput.setEnable(domainView.getMode() == PolarPlotMode.PROBABILITY_MAP);
    }

    public void setEnable(boolean enable)
    {
        probabilityScaleInput.setEnable(enable);
    }

    public void applyValue()
    {
        // The int cast drops any fractional part the input reports, so a value of 3.8 is stored as
        // 3.
        setValue((int)probabilityScaleInput.getValue());
    }

    public void setValue(int value)
    {
        // Zero and negative values are ignored, which leaves the current exponent unchanged.
        if(value > 0)
        {
            PolarPlotUtils.setProbabilityScaleExponent(value);
        }
    }
}
