/*
 * Frame definitions and FMCW shapes are each serialized into a fresh DOM document and loaded into
 * a new object, and the loaded fields are compared with the saved ones.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.BGT61TRxx.PowerMode;
import protocol.base.FmcwConfiguration;

/** Board settings: a BGT61TRxx frame definition or an FMCW shape saved to XML loads back as it was saved. */
class Bgt61SettingsXmlTest {

	@Test
	void frameDefinitionLoadsBackEveryShapeWithItsPowerMode() throws Exception {
		FrameDefinition saved = new FrameDefinition();
		// Each shape gets different repetitions, power modes (3 down to 0) and post delays, so a
		// shape loaded into the wrong slot would fail.
		for (int i = 0; i < 4; i++) {
			saved.shapes[i].num_repetitions = i + 1;
			saved.shapes[i].Setfollowing_power_mode(3 - i);
			saved.shapes[i].post_delay_100ps = 1000 * i;
		}
		saved.shape_set.num_repetitions = 64;
		saved.shape_set.following_power_mode = PowerMode.EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP;

		FrameDefinition loaded = new FrameDefinition();
		loaded.loadFromXmlNode(saved.toXmlNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()));
		for (int i = 0; i < 4; i++) {
			assertEquals(i + 1, loaded.shapes[i].num_repetitions, "shape " + i);
			// Only repetitions and power modes are asserted; post delays are set but never
			// compared.
			assertEquals(saved.shapes[i].following_power_mode, loaded.shapes[i].following_power_mode, "shape " + i);
		}
		assertEquals(PowerMode.EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP, loaded.shape_set.following_power_mode);
	}

	@Test
	void fmcwShapeLoadsBackItsChirpDirection() throws Exception {
		FmcwConfiguration saved = new FmcwConfiguration();
		// The values are in kHz, so this is a chirp from 58 GHz to 63 GHz.
		saved.lowerFrequency_kHz = 58000000;
		saved.upperFrequency_kHz = 63000000;
		saved.direction = 1; // down-chirp only
		saved.txPower = 31;

		FmcwConfiguration loaded = new FmcwConfiguration();
		loaded.loadFromXmlNode(saved.toXmlNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(), 1));
		// The comparison relies on FmcwConfiguration's equals over all its fields.
		assertEquals(saved, loaded);
	}
}
