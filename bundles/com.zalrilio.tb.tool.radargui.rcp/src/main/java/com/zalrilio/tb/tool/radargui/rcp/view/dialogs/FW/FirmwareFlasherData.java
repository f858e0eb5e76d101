/*
 * Holds one board's list of firmware images and which one is selected. Subclass constructors fill
 * the root path, file names, default index, extension and controller name.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import java.util.ArrayList;

public abstract class FirmwareFlasherData {

	protected Device device;
	protected String imageRootPath;
	protected String deviceName;
	
	protected ArrayList<String> fwImages = new ArrayList<String>();
	
	protected String fwImagePath;
	protected int selectedIndex = 0;
	protected String fwImageExtension;

	protected String controllerName;

	public FirmwareFlasherData() {
		super();
	}

	public void setSelectedIndex(int value) {
		selectedIndex = value;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Built from imageRootPath and the current selectedIndex, not from the fwImagePath field.
	 * setSelectedIndex does no range check, so an index outside fwImages throws
	 * IndexOutOfBoundsException here.
	 */
	public String getFwImagePath() {
		return imageRootPath + fwImages.get(selectedIndex);
	}

	public String getImageExtension() {
		return fwImageExtension;
	}

	/**
	 * @return the controllerName
	 */
	public String getControllerName() {
		return controllerName;
	}
}
