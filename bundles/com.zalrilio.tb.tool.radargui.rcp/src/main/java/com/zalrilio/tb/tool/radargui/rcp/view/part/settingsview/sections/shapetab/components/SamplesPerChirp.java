/*
 * Drop-down for samples per chirp, offering powers of two. Picking an entry stores it in
 * UserSettingsManager. loadValue shows the value of the selected shape from the device frame
 * formats and copies those formats into the settings. submitForSending pushes the per-shape array
 * from the settings to the base endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;
import protocol.base.enums.EndpointType;

public class SamplesPerChirp extends DropDownComponent
{
	public SamplesPerChirp(Composite parent)
	{
		super(parent, "Samples/Chirp", "", false);

		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				UserSettingsManager.getInstance().setShapeSamplesPerChirp(getIntValue());
			}
		});
	}

	public void setValueInGui(String[] values, int index, int shape, String ramp, boolean isChanged, boolean isEnabled)
	{
		// The shape and ramp arguments are dropped, and only the generic drop-down update is used.
		setValueInGui(values, index, isChanged, isEnabled);
	}

	@Override
	public void loadValue()
	{
		FrameFormat[] configuration = device.getBaseEndpoint().getFrameFormats();
		if (configuration != null)
		{
			int curSh = UserSettingsManager.getInstance().getSelectedShape();
			// The selected shape is used as an array index, so it must lie within the frame format
			// array.
			int numSamplesPerChirp = configuration[curSh].numSamplesPerChirp;
			selectByContent("" + numSamplesPerChirp);
		}
		try {
			UserSettingsManager.getInstance().setShapesSamplesPerChirp(configuration);
		} catch (Exception e) {
			loadDefaultValue();
		}
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{
		int[] configuration = UserSettingsManager.getInstance().getShapeSamplesPerChirp();
		if (configuration != null)
		{
			device.getBaseEndpoint().setNumSamplesPerChirp(configuration);
		}
	}

	@Override
	protected void initializeComboValues()
	{
		for (int i = 0; i <= 6; i++)
		{
			// i from 0 to 6 gives 2^5 to 2^11, that is 32 up to 2048; for example i = 1 yields
			// "64", and the combo data for each item holds its index i.
			String item = "" + (int) Math.pow(2, i + 5);
			inputCombo.add(item);
			inputCombo.setData(item, i);
		}

		// Default value: 64
		defaultValueIndex = 1;
	}

	@Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
