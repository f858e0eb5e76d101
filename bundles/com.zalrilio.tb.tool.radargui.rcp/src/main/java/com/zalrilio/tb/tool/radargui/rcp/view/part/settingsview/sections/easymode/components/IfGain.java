/*
 * A drop-down of fourteen IF gain values in dB for BGT61TRXX devices. Choosing a value splits it
 * into an hp gain flag and a vga step, then copies both to all three channels of the device
 * baseband configuration. The resulting gain is reported to UserSettingsManager and to presence
 * sensing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.BasebandConfiguration;

public class IfGain extends DropDownComponent
{
	private static final String IF_GAIN = "IF Gain";
	/**
	 * Lets loadValue fill the list only on its first call.
	 */
	protected boolean isInitialized = false;
	
	public IfGain(Composite parent)
	{
		super(parent, IF_GAIN, "[dB]", false, true);
		
		addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				BasebandConfiguration basebandConfig = device.getBgt6xEndpoint().getBasebandConfiguration();
				
				// Multiples of 5 use hp gain 1 on a 30 dB base, and other values use hp gain 0 on
				// an 18 dB base; vga counts the remaining 5 dB steps. For example, 45 gives hp 1
				// and vga 3 (30 + 15), and 38 gives hp 0 and vga 4 (18 + 20).
				basebandConfig.hpGain1 = (getIntValue() % 5 == 0) ? 1 : 0;
				
				basebandConfig.hpGain2 = basebandConfig.hpGain1;
				basebandConfig.hpGain3 = basebandConfig.hpGain1;
				
				basebandConfig.vgaGain1 = (getIntValue() % 5 == 0) ? ((getIntValue() - 30)/5) : ((getIntValue() - 18)/5);
				basebandConfig.vgaGain2 = basebandConfig.vgaGain1;
				basebandConfig.vgaGain3 = basebandConfig.vgaGain1;

				// The reported gain is rebuilt from the stored fields, so it matches what is
				// written to the device.
				UserSettingsManager.getInstance().setIfGain((basebandConfig.hpGain1 != 0 ? 30 : 18) + 5*basebandConfig.vgaGain1);
				UserSettingsManager.getInstance().getPresenceSensing().setIfGain((basebandConfig.hpGain1 != 0 ? 30 : 18) + 5*basebandConfig.vgaGain1);

				device.getBgt6xEndpoint().setBasebandConfiguration(basebandConfig);
			}
		});
	}
	
	@Override
	public void loadValue()
	{
		if (!isInitialized)
		{
			initializeComboValues();
			defaultValueIndex = 4;
			
			isInitialized = true;
		}
		
		int ifGain = device.getBgt61trxxcEndpoint().getIfGain();
		
		// The device gain is matched against the list entries by its text.
		selectByContent(Integer.toString(ifGain));	
		
		UserSettingsManager.getInstance().getPresenceSensing().setIfGain(ifGain);
	}
	
	@Override
	public void loadDefaultValue()
	{
		if (!inputCombo.isDisposed())
		{
			defaultValueIndex = 4;
			currentValueIndex = defaultValueIndex;
			updateBackgroundColor();
			inputCombo.select(defaultValueIndex);
		}
		
		BasebandConfiguration basebandConfig = device.getBgt6xEndpoint().getBasebandConfiguration();
		
		// hp 0 with vga 3 gives 18 + 15 = 33 dB, which is the entry at index 4 selected above.
		basebandConfig.hpGain1 = 0;
		basebandConfig.hpGain2 = basebandConfig.hpGain1;
		basebandConfig.hpGain3 = basebandConfig.hpGain1;
		
		basebandConfig.vgaGain1 = 3;
		basebandConfig.vgaGain2 = basebandConfig.vgaGain1;
		basebandConfig.vgaGain3 = basebandConfig.vgaGain1;

		UserSettingsManager.getInstance().getPresenceSensing().setIfGain((basebandConfig.hpGain1 != 0 ? 30 : 18) + 5*basebandConfig.vgaGain1);
		UserSettingsManager.getInstance().setIfGain((basebandConfig.hpGain1 != 0 ? 30 : 18) + 5*basebandConfig.vgaGain1);
	}
	
	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{
	}
	
	@Override
	public boolean isSupported()
	{
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
	
	@Override
	protected void initializeComboValues()
	{
		if (!inputCombo.isDisposed())
		{
			// Clearing first keeps repeated calls from duplicating entries.
			inputCombo.removeAll();
		}
		
		int ifGainValues[] = {18, 23, 28, 30, 33, 35, 38, 40, 43, 45, 48, 50, 55, 60};
		
		for (int i = 0; i < ifGainValues.length; i++)
		{
			String item = "" + ifGainValues[i];
			
			inputCombo.add(item);
			inputCombo.setData(item, i);
		}

		defaultValueIndex = 4;
	}
}
