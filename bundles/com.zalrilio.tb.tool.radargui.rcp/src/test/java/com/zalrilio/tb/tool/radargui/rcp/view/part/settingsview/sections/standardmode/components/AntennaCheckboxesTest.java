package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.junit.jupiter.api.Test;

/** Standard mode's antenna checkboxes: Apply writes the Rx antennas ticked into the frame format's Rx mask (bit 0 = Rx1). */
class AntennaCheckboxesTest {

	@Test
	void atr24LayoutWritesOnlyItsRxAntennas() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60")) {
			AntennaConfiguration antennas = new AntennaConfiguration(board.shell, UserSettingsManager.getBgt60Processor());
			antennas.setDevice(board.device());
			// as the processor shows an ATR24 board's masks: Tx1, and Rx1 with Rx3
			antennas.setValueInGui(true, 0b01, 0b0101, 0b01, "0", "0", -1, "", true);
			antennas.submitForSending();
			assertEquals(0b0101, board.device().getBaseEndpoint().getFrameFormats()[0].rxMask);
		} finally {
			UserSettingsManager.getBgt60Processor().setAntennaConfigurationGui(null);
		}
	}

	@Test
	void disabledBgt60CheckboxesStillGiveTheirMasks() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60")) {
			RxAntennaCheckboxes antennas = new RxAntennaCheckboxes(board.shell);
			antennas.setDevice(board.device());
			// Rx1 and Rx3 ticked, then the controls disabled, as a section's enableChildren(false) does
			antennas.setValueInGui(false, 0b01, 0b101);
			antennas.setEnable(false);
			antennas.submitForSending();
			assertEquals(0b101, board.device().getBaseEndpoint().getFrameFormats()[0].rxMask);
		} finally {
			UserSettingsManager.getBgt61Processor().setRxAntennaCheckboxesGui(null);
		}
	}
}
