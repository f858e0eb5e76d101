/*
 * Edits the TX mode of the endpoint returned by getBgt6xEndpoint, using a drop-down whose position
 * equals the TxMode ordinal. The default position comes from DeviceDefaultConfiguration, and the
 * control is supported only when the device has that endpoint type.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.TxMode;

/**
 * The Class TxModeComponent.
 */
public class TxModeComponent extends DropDownComponent {
	
	/** The title. */
	private static final String TITLE = "Tx Mode";
	
	/**
	 * Instantiates a new tx mode component.
	 *
	 * @param parent the parent
	 */
	public TxModeComponent(Composite parent) {
			
		super(parent, TITLE, "", true);
	}
	
	/**
	 * Load value.
	 */
	@Override
	public void loadValue() {
		
		TxMode txMode = device.getBgt6xEndpoint().getTxMode();
		if (txMode != null) {
			// A null TX mode leaves the current selection unchanged.
			selectByIndex(txMode.ordinal());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.SectionComponent#submitForSending()
	 */
	@Override
	public void submitForSending() {

		// The selected position is turned back into the enum by ordinal, the reverse of loadValue.
		device.getBgt6xEndpoint().setTxMode(TxMode.values()[getSelectedIndex()]);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent#initializeComboValues()
	 */
	@Override
	protected void initializeComboValues() {

		// Entries are added in ordinal order, which keeps position and ordinal in step for both
		// loading and submitting.
		for (int i = 0; i < TxMode.values().length; i++) {
			TxMode txMode = TxMode.getValue(i);
			inputCombo.add(txMode.toString());
			inputCombo.setData(txMode.toString(), i);
		}
		// getSoliTxMode supplies a position in this same ordinal order.
		defaultValueIndex = DeviceDefaultConfiguration.getConfiguration()
				.getSoliTxMode();
	}

	@Override
	public boolean isSupported() {
		
		// Support depends only on the endpoint type, so no device short names are checked here.
		return device.hasEndpoint(EndpointType.BGT6X);
	}
	
}
