/*
 * Edits the FIFO size of the BGT61TRXX endpoint as an integer field. It reads the size on
 * loadValue and writes it on submitForSending, unlike the sibling components that apply edits on
 * key release.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

/**
 * GUI Component which allows configuration of Data Slice Size.
 */
public class DataSliceSizeComponent extends InputValueComponent {
    private static final String TITLE = "FIFO Size";

	/**
	 * Constructor.
	 * 
	 * @param parent parent composite
	 */
	public DataSliceSizeComponent(Composite parent) {
		super(parent, TITLE, "", false);
		isDouble = false;
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// Re-initialized with 4, 16384 and 4096 each time a device is set.
			initialize(4, 16384, 4096);
		}
	}

	@Override
	public void loadValue() {
		setDeviceValue((double) device.getBgt61trxxcEndpoint().getDataSliceSize());
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
		// The parsed value is cast to int, dropping any fraction, so 4096.9 becomes 4096.
		device.getBgt61trxxcEndpoint().setDataSliceSize((int) getDoubleValue());
	}

    @Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
