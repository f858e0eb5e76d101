package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60Processor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.lang.reflect.Proxy;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.junit.jupiter.api.Test;

import protocol.endpoint.BGT60TRxxEndpoint;

/** The standard mode of the BGT60 processor on the simulated BGT60TRxx board. */
class Bgt60StandardModeTest {

	/** Initializing the processor's GUI writes its initial sequencer configuration to the board, which reads it back. */
	@Test
	void bgt60ProcessorWritesItsInitialConfigurationToTheSequencer() throws Exception {
		StateMachine stateMachine = new StateMachine();
		stateMachine.eventBroker = (IEventBroker) Proxy.newProxyInstance(StateMachine.class.getClassLoader(),
				new Class<?>[] { IEventBroker.class }, (proxy, method, args) -> false);
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60", stateMachine)) {
			Bgt60Processor processor = UserSettingsManager.getBgt60Processor();
			assertSame(processor, UserSettingsManager.getProcessor());
			processor.initializeGuiElements();

			BGT60TRxxEndpoint sequencer = board.device().getBgt60trxxcEndpoint();
			sequencer.readFrameDefinitionFromDevice();
			sequencer.readChirpTiming();
			sequencer.readAllChirpEndDelays();
			assertEquals(processor.getInitialFrameDefinition().shape_set.num_repetitions,
					sequencer.getDeviceFrameDefinition().shape_set.num_repetitions);
			assertEquals(processor.getInitialChirpTiming().pa_delay_100ps, sequencer.getChirpTiming().pa_delay_100ps);
			assertArrayEquals(processor.getInitialEndDelaysPerChirp(), sequencer.getDeviceEndDelaysPerChirp());
		} finally {
			UserSettingsManager.setDevice(null);
		}
	}
}
