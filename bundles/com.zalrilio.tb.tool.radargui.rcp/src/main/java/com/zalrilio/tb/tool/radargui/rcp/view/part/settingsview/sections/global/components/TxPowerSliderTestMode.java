/*
 * Reuses the standard-mode TX power slider for test mode. It sends both its GUI registration and
 * its value updates to the expert-mode processor's test-mode setters instead of the standard ones.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60ExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.TxPowerSlider;

import org.eclipse.swt.widgets.Composite;

public class TxPowerSliderTestMode extends TxPowerSlider
{
    /**
     * All construction is delegated unchanged to TxPowerSlider, which receives the processor that
     * both overrides below cast.
     */
    public TxPowerSliderTestMode(ExpandableSection aParentGroup, Composite parent, SliderCompositionData compositionData,
    		Bgt60StandardModeExpertModeProcessor processor)
    {   
        super(aParentGroup, parent, compositionData, processor);
    }
    
    /**
     * The cast requires the processor given to the constructor to be a Bgt60ExpertModeProcessor;
     * any other Bgt60StandardModeExpertModeProcessor throws ClassCastException here.
     */
    @Override
    protected void setTxPowerGui(){
    	((Bgt60ExpertModeProcessor)processor).setTestModeTxPowerGui(this);
    }
    
    /**
     * The slider's deviceValue is narrowed to int before it is stored, so any fraction is dropped;
     * 12.7 would be stored as 12.
     */
    @Override
    protected void announceNewInput()
    {
    	((Bgt60ExpertModeProcessor)this.processor).setTestModeTxPower((int)deviceValue);
    	// Processing runs only after the setter, so it works with the newly stored test-mode
    	// power.
    	this.processor.process();
    }
}
