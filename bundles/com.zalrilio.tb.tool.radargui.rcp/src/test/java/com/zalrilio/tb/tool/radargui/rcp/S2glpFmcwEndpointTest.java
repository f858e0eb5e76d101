package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import protocol.endpoint.S2glpFmcwEndpoint;
import protocol.exceptions.CommunicationErrorException;

/** Distance2GoL (S2glpFmcw) result request: it ends when no result can come. */
class S2glpFmcwEndpointTest {

	/** A board whose result request goes out but whose result never comes: every poll finds nothing of it */
	private static class SilentBoard extends S2glpFmcwEndpoint {
		SilentBoard() {
			super(new PlayerDevice(null), 1);
		}

		@Override
		protected int resultReq(int protocolHandle, int endpointNumber, int repeatCount) {
			return 0;
		}

		@Override
		protected int pollRequest(int protocolHandle, int endpointNumber) {
			return 0;
		}
	}

	@Test
	void resultRequestEndsWithoutAResult() {
		// the USB stand-in's board has no such endpoint: the request fails, and so does every poll
		S2glpFmcwEndpoint absent = new S2glpFmcwEndpoint(new PlayerDevice(null), 1);
		SilentBoard silent = new SilentBoard();
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			assertThrows(CommunicationErrorException.class, () -> absent.requestResult(1));
			assertEquals(0, silent.requestResult(1));
		});
	}
}
