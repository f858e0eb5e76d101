/*
 * Each setting is written to the simulated BGT61 board and read back, and the value read back must
 * equal the value set (the TX mode, the first chirp end delay, and the wake-up time typed into its
 * field).
 */
package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.WakeUpTime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

import protocol.base.soli.TxMode;
import protocol.endpoint.BGT61TRxxEndpoint;
import protocol.endpoint.BGT6xEndpoint;

/** Settings of the BGT61TRxx board: what is set for sending is what the board takes. */
class Bgt61SettingsWriteTest {

	@Test
	void txModeSetForSendingReachesTheBoard() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
			BGT6xEndpoint endpoint = board.device().getBgt6xEndpoint();
			endpoint.readTxModeFromDevice();
			// The TX-only mode the board does not already use is chosen, so that the write really
			// changes the board; after TX2 comes TX1, after anything else TX2.
			TxMode other = endpoint.getTxMode() == TxMode.EP_RADAR_SOLI_MODE_TX_ONLY_TX2
					? TxMode.EP_RADAR_SOLI_MODE_TX_ONLY_TX1 : TxMode.EP_RADAR_SOLI_MODE_TX_ONLY_TX2;
			endpoint.setTxMode(other);
			endpoint.writeTxModeToDevice();
			endpoint.readTxModeFromDevice();
			assertEquals(other, endpoint.getTxMode());
		}
	}

	@Test
	void chirpEndDelayKeepsItsTenthsOnTheBoard() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
			BGT61TRxxEndpoint endpoint = board.device().getBgt61trxxcEndpoint();
			// The array is cloned so that the endpoint's own array is changed only through
			// setEndDelaysPerChirp.
			double[] delays = endpoint.getEndDelaysPerChirp().clone();
			delays[0] = 25.5;
			endpoint.setEndDelaysPerChirp(delays);
			endpoint.writeEndDelaysPerChirp();
			endpoint.readChirpEndDelay();
			// The delta of 1e-9 makes a delay rounded to whole units (25 or 26) fail.
			assertEquals(25.5, endpoint.getEndDelaysPerChirp()[0], 1e-9);
		}
	}

	@Test
	void wakeUpTimeTheFieldShowsIsTheOneTheBoardTakes() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
			BGT61TRxxEndpoint endpoint = board.device().getBgt61trxxcEndpoint();
			WakeUpTime wakeUpTime = new WakeUpTime(board.shell);
			wakeUpTime.setDevice(board.device());
			wakeUpTime.loadValue();
			// typed as a user does: the field takes the text, the key's release sets it for sending
			wakeUpTime.inputText.setText("500000");
			// The KeyUp listener is what turns the typed text into the value set for sending.
			wakeUpTime.inputText.notifyListeners(SWT.KeyUp, new Event());
			endpoint.writeStartupTiming();
			endpoint.readStartupTiming();
			// 10000 × 100 ps is 1 µs, so the board's value is compared in microseconds with what
			// the field holds.
			assertEquals(wakeUpTime.getDoubleValue(), endpoint.getStartupTiming().wake_up_time_100ps / 10000.0, 1e-4);
		}
	}
}
