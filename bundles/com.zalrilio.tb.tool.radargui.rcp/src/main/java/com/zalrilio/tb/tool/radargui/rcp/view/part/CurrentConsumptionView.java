/*
 * Tab view that shows a current consumption reading. It starts with a padded N/A placeholder and a
 * [mA] unit. setValueInGui then replaces both, rounding the value to at most two decimals.
 * Incoming target lists are ignored.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SenseToGoLPulseInterconnectable;

import java.text.DecimalFormat;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.widgets.Composite;

import protocol.base.TargetList;

public class CurrentConsumptionView extends SimpleTabView implements SenseToGoLPulseInterconnectable
{

    /**
     * Drops trailing zeros and keeps up to two decimals, e.g. 12.346 becomes 12.35 and 3.0 becomes
     * 3.
     */
    protected DecimalFormat decimalFormat2 = new DecimalFormat("#.##");
    
    @Override
    @PostConstruct
    public void postConstruct(Composite parent)
    {
        super.postConstruct(parent);
        
        setValue(String.valueOf(String.valueOf("     N/A     ")));
        displayUnitLabel(true, "[mA]");
    }
    
    @Override
    @PreDestroy
    public void preDestroy()
    {
        super.preDestroy();
    }
    
    public void setValueInGui(double value, String unit)
    {
        // The unit passed here replaces the initial [mA] label.
        setValue(String.valueOf((decimalFormat2.format(value))));
        displayUnitLabel(true, unit);
    }

    @Override
    protected void displayTarget(TargetList targets)
    {

    }

    @Override
    protected boolean isSupported()
    {
        return true;
    }

    @Override
    protected String getPartID()
    {
        return "com.zalrilio.tb.tool.radargui.rcp.part.currentconsumptionview";
    }

}
