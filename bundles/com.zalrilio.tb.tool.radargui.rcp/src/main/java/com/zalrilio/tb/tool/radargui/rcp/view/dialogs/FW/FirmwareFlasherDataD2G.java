/*
 * Sets up four .hex images for the Distance2Go board and picks a default from the connected
 * device's mode flags. A null device keeps index 0.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import java.io.IOException;

public class FirmwareFlasherDataD2G extends FirmwareFlasherData {

	public FirmwareFlasherDataD2G(Device device) {
		this.device = device;

		try {
			imageRootPath = Utils.getResourcePath("/resources/FlashTool/xmc/D2G").getPath().substring(1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		deviceName = "Distance2Go";

		selectedIndex = 0;

		fwImages.add("D2G_Doppler_FMCW.hex");
		fwImages.add("D2G_Doppler.hex");
		fwImages.add("D2G_FMCW.hex");
		fwImages.add("D2G_FW.hex");
		// If FMCW is off and Doppler is on, the choice is 1. If Doppler is off with target set, it
		// is 2 (D2G_FMCW.hex). If Doppler is off without target, it is 3. Doppler and FMCW both on
		// stays 0.
		if (device != null) {
			if (!device.isFmcw() && device.isDoppler()) {
				selectedIndex = 1;
			}
			else if (!device.isDoppler() && device.isTarget()) {
				selectedIndex = 2;
			}
			else if (!device.isDoppler() && !device.isTarget()) {
				selectedIndex = 3;
			}
		}
		fwImagePath = imageRootPath + fwImages.get(selectedIndex);

		fwImageExtension = ".hex";
		controllerName = "XMC4200-256";
	}
}
