/*
 * Sets up the BGT60TRxx case with a single .bin image under its resource folder, so index 0 is the
 * only valid selection.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;

import java.io.IOException;

public class FirmwareFlasherDataBgt60trxx extends FirmwareFlasherData {

	public FirmwareFlasherDataBgt60trxx() {
		try {
			// substring(1) drops the first character of the resolved path. On IOException,
			// imageRootPath stays null, so later concatenations begin with "null".
			imageRootPath = Utils.getResourcePath("/resources/FlashTool/bgt60").getPath().substring(1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		deviceName = "BGT60TRxx";

		fwImages.add("RadarBaseboardMCU7_v115.bin");

		selectedIndex = 0;

		fwImagePath = imageRootPath + fwImages.get(selectedIndex);

		fwImageExtension = ".bin";
	}
}
