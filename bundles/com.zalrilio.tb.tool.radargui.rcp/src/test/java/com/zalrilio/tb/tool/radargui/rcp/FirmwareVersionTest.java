/*
 * Checks the firmware gate on both sides of two families' minimums.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.logic.FWVersionManager;

import org.junit.jupiter.api.Test;

import protocol.base.DriverVersion;

/** Connect: the board's firmware is checked against the minimum of its family (first word of the description). */
class FirmwareVersionTest {

	@Test
	void firmwareBelowTheFamilyMinimumIsRejected() {
		FWVersionManager manager = FWVersionManager.getInstance();
		// Position2Go rejects 1.0.0 but accepts 1.0.1, so its minimum is 1.0.1.
		assertFalse(manager.isDriverVersionSupported("Position2Go board", new DriverVersion(1, 0, 0)));
		assertTrue(manager.isDriverVersionSupported("Position2Go board", new DriverVersion(1, 0, 1)));
		// Distance2Go rejects 1.9.9 and accepts 2.1.0, so its minimum lies in that range.
		assertFalse(manager.isDriverVersionSupported("Distance2Go board", new DriverVersion(1, 9, 9)));
		assertTrue(manager.isDriverVersionSupported("Distance2Go board", new DriverVersion(2, 1, 0)));
	}
}
