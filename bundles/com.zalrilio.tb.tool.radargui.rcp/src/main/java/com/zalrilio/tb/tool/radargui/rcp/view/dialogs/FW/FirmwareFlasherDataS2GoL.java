/*
 * Sets up the pulsed and stepped images for this board family, plus an EEPROM erase image. It also
 * keeps a separate erase-file path next to the list.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import java.io.IOException;

public class FirmwareFlasherDataS2GoL extends FirmwareFlasherData {

	/**
	 * Starts as a bare file name and becomes a full path in the constructor. Its name differs from
	 * the erase entry at index 2 of fwImages.
	 */
	public String eEpromErasingFile = "RBB_EEPROM_Simple_Programmer_erase_board_id.hex";

	public FirmwareFlasherDataS2GoL(Device device) {
		this.device = device;

		try {
			imageRootPath = Utils.getResourcePath("/resources/FlashTool/xmc/D2GL").getPath().substring(1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		deviceName = "Distance2GoL / Sense2GoL Pulse";

		fwImages.add("S2GL_Pulsed_Doppler.hex");
		fwImages.add("D2GL_Stepped_FMCW.hex");

		fwImages.add("RBB_EEPROM_Erase_board_id.hex");

		// Defaults to the stepped FMCW image at index 1; a device reporting isTjpu() switches to
		// index 0.
		selectedIndex = 1;

		if (device != null) {
			if (device.isTjpu()) {
				selectedIndex = 0;
			}
		}

		fwImagePath = imageRootPath + fwImages.get(selectedIndex);
		fwImageExtension = ".hex";

		// The prefix is applied once per instance, in the constructor.
		eEpromErasingFile = imageRootPath + eEpromErasingFile;

		controllerName = "XMC4700-2048";
	}

}
