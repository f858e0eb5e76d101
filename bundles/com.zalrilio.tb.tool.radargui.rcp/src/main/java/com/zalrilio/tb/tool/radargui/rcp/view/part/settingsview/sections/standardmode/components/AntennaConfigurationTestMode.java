/*
 * Test-mode antenna panel: it registers with the processor as the test-mode GUI, passes each edit
 * to the test-mode mask setter and then runs processing, and draws Tx1 and Tx2 as radio buttons so
 * a single Tx is chosen.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60ExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;

import org.eclipse.swt.widgets.Composite;

public class AntennaConfigurationTestMode extends AntennaConfiguration {

	public AntennaConfigurationTestMode(Composite parent, Bgt60StandardModeExpertModeProcessor processor) {
		super(parent, processor);
		// Set after super returns, so the label placement done during construction ran with it
		// false.
		isTestMode = true;
	}

	@Override
	protected void setAntennaConfigurationGui() {
		((Bgt60ExpertModeProcessor) processor).setTestModeAntennaConfigurationGui(this);
	}

	@Override
	protected void announceNewInput() {
		((Bgt60ExpertModeProcessor) processor).setTestModeTxRxMask(getTxMaskFromCheckboxes(),
				getRxMaskFromCheckboxes());
		// Processing runs straight after every user edit.
		processor.process();
	}

	@Override
	protected boolean areTxRadioButtons() {
		return true;
	}
}
