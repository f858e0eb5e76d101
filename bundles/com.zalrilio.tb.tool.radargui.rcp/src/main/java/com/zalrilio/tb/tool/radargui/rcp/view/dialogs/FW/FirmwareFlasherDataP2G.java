/*
 * Sets up two .hex images for the Position2Go board. The default is chosen by whether the device
 * reports target mode.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import java.io.IOException;

public class FirmwareFlasherDataP2G extends FirmwareFlasherData {

	public FirmwareFlasherDataP2G(Device device) {
		this.device = device;

		try {
			imageRootPath = Utils.getResourcePath("/resources/FlashTool/xmc/P2G").getPath().substring(1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		deviceName = "Position2Go";

		selectedIndex = 0;

		fwImages.add("P2G_FMCW.hex");
		fwImages.add("P2G_FW.hex");
		

		// A null device or a target device keeps index 0 (P2G_FMCW.hex); a non-target device
		// selects index 1 (P2G_FW.hex).
		if (device != null) {
			if (!device.isTarget()) {
				selectedIndex = 1;
			}
		}
		fwImagePath = imageRootPath + fwImages.get(selectedIndex);

		fwImageExtension = ".hex";
		controllerName = "XMC4700-2048";
	}
}
