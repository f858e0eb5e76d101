package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
			double[] delays = endpoint.getEndDelaysPerChirp().clone();
			delays[0] = 25.5;
			endpoint.setEndDelaysPerChirp(delays);
			endpoint.writeEndDelaysPerChirp();
			endpoint.readChirpEndDelay();
			assertEquals(25.5, endpoint.getEndDelaysPerChirp()[0], 1e-9);
		}
	}
}
