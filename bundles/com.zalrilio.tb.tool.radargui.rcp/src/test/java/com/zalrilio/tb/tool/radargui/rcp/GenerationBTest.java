package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt61Processor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.FileHandler;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.Recorder;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.io.EOFException;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import protocol.base.TJFR.TJPU.TJPUPulseResult;
import protocol.base.TJFR.TJPU.TJPUShieldInfo;
import protocol.base.BGTLTR11.Config;
import protocol.endpoint.BGT60LTR11Endpoint;
import protocol.endpoint.BaseEndpoint;
import protocol.endpoint.BGT60TRxxEndpoint;
import protocol.ifxRadarSDK;

/** Generation B: the boards' processors, the BGT61TRxx standard mode processor and the application output of a recording. */
class GenerationBTest {

	/** The BGT60TRxx board gets the BGT60 processor; what is written to its sequencer is what it reads back. */
	@Test
	void bgt60BoardRunsItsProcessorAndKeepsItsSequencerSettings() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60", watched(new CopyOnWriteArrayList<>()))) {
			Device device = board.device();
			assertSame(UserSettingsManager.getBgt60Processor(), UserSettingsManager.getProcessor());

			BGT60TRxxEndpoint sequencer = device.getBgt60trxxcEndpoint();
			sequencer.readFrameDefinitionFromDevice();
			sequencer.readDataSliceSize();
			short chirps = (short) (sequencer.getDeviceFrameDefinition().shape_set.num_repetitions == 32 ? 16 : 32);
			sequencer.getFrameDefinition().shape_set.num_repetitions = chirps;
			sequencer.writeFrameDefinition();
			int slice = sequencer.getDeviceDataSliceSize() / 2;
			sequencer.setDataSliceSize(slice);
			sequencer.writeDataSliceSize();

			sequencer.readFrameDefinitionFromDevice();
			sequencer.readDataSliceSize();
			assertEquals(chirps, sequencer.getDeviceFrameDefinition().shape_set.num_repetitions);
			assertEquals(slice, sequencer.getDeviceDataSliceSize());
		} finally {
			UserSettingsManager.setDevice(null);
		}
	}

	/**
	 * Once the BGT60 board is ready, its processor brings up the default perspective (the one holding the processors'
	 * parts) and shows its settings part there.
	 */
	@Test
	void bgt60ProcessorShowsItsSettingsPartInTheDefaultPerspective() throws Exception {
		List<String> workbench = new CopyOnWriteArrayList<>();
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60", watched(workbench))) {
			while (board.shell.getDisplay().readAndDispatch()) {
				// the parts are shown from the display thread
			}
			assertSame(UserSettingsManager.getBgt60Processor(), UserSettingsManager.getProcessor());
			int perspective = workbench.indexOf("PERSPECTIVE " + Constants.PERSPECTIVE_DEFAULT);
			assertTrue(perspective >= 0, workbench.toString());
			assertTrue(workbench.indexOf("show com.zalrilio.tb.tool.radargui.rcp.part.bgtgeneralsettings true") > perspective, workbench.toString());
		} finally {
			UserSettingsManager.setDevice(null);
		}
	}

	/** Frame formats per shape go to the BGT60 board and back with each shape selected on its own sequencer */
	@Test
	void bgt60FrameFormatsPerShapeSelectTheShapeOnItsSequencer() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60")) {
			BaseEndpoint base = board.device().getBaseEndpoint();
			base.readAllFrameFormatsFromDevice();
			int samples = base.getDeviceFrameFormats()[2].numSamplesPerChirp == 64 || base.getDeviceFrameFormats()[0].numSamplesPerChirp == 64 ? 256 : 64;
			base.getFrameFormats()[2].numSamplesPerChirp = samples;
			base.writeFrameFormatsToDevice();
			base.readAllFrameFormatsFromDevice();
			assertEquals(samples, base.getDeviceFrameFormats()[2].numSamplesPerChirp);
			assertTrue(base.getDeviceFrameFormats()[0].numSamplesPerChirp != samples);
		}
	}

	/**
	 * The BGT60LTR11 board gets the LTR processor; its configuration reads back and its raw data streams to the processor,
	 * whose radar SDK (sized from the configuration read after the board became ready) takes the frames.
	 */
	@Test
	void ltr11BoardRunsItsProcessorAndStreamsRawData() throws Exception {
		List<Integer> sdkReturns = new CopyOnWriteArrayList<>();
		Field sdk = UserSettingsManager.class.getDeclaredField("radarSDK");
		sdk.setAccessible(true);
		sdk.set(null, new ifxRadarSDK() {
			public synchronized int run(float[] frame) {
				int r = super.run(frame);
				sdkReturns.add(r);
				return r;
			}
		});
		try (SimulatedBoard board = new SimulatedBoard("SIM-LTR11", watched(new CopyOnWriteArrayList<>()))) {
			Device device = board.device();
			assertSame(UserSettingsManager.getLtrProcessor(), UserSettingsManager.getProcessor());

			BGT60LTR11Endpoint sensor = device.getLt11Endpoint();
			Config config = new Config();
			config.loadValues(sensor.getDeviceConfiguration());
			int threshold = config.detection_threshold == 12 ? 15 : 12;
			int txPower = config.tx_power_level == 7 ? 5 : 7;
			config.detection_threshold = threshold;
			config.tx_power_level = txPower;
			sensor.setSubmitParamValues(config);
			sensor.writeParameterValues();
			sensor.getConfigurationData();
			assertEquals(threshold, sensor.getDeviceConfiguration().detection_threshold);
			assertEquals(txPower, sensor.getDeviceConfiguration().tx_power_level);

			// Started with the endpoint: 100 ms of samples at the sampling frequency per raw data frame
			int samples = sensor.getDeviceConfiguration().sampling_frequency / 10;
			for (int i = 0; i < 40 && sensor.getDeviceFrameFormat().numSamplesPerChirp != samples; i++) {
				Thread.sleep(50);
			}
			assertEquals(samples, sensor.getDeviceFrameFormat().numSamplesPerChirp);
			for (int i = 0; i < 40 && !sdkReturns.contains(0); i++) {
				Thread.sleep(50);
			}
			assertTrue(sdkReturns.contains(0), "SDK returns " + sdkReturns);
		} finally {
			UserSettingsManager.setDevice(null);
			sdk.set(null, null);
		}
	}

	/** A state machine recording the perspectives it asks for and the parts it shows or hides ("show id true") */
	private static StateMachine watched(List<String> calls) throws Exception {
		StateMachine stateMachine = new StateMachine();
		stateMachine.eventBroker = proxy(IEventBroker.class, (m, a) -> calls.add(a[0] + " " + a[1]));
		EModelService models = proxy(EModelService.class, (m, a) -> m.getName().equals("find") ? proxy(MPart.class, (pm, pa) -> {
			if (pm.getName().equals("setToBeRendered"))
				calls.add("show " + a[0] + " " + pa[0]);
			return null;
		}) : null);
		for (String field : new String[] { "modelService", "partService" }) {
			Field f = StateMachine.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(stateMachine, field.equals("modelService") ? models : proxy(EPartService.class, (m, a) -> null));
		}
		return stateMachine;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(StateMachine.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object r = answer.apply(m, a == null ? new Object[0] : a);
			return r == null && m.getReturnType() == boolean.class ? false : r;
		});
	}

	/**
	 * The standard mode's speed resolution slider offers 2 * maximum speed / chirps for 512 ... 4 chirps, without the
	 * ones below the lower limit (0.01 m/s); a value the device reports selects the closest of them (revert).
	 */
	@Test
	void speedResolutionSnapsToTheChoicesOfTheMaximumSpeed() {
		Bgt61Processor processor = new Bgt61Processor();
		// 2 m/s: 0.0078125 is below the limit, so the choices are 0.015625, 0.03125, 0.0625, ... 1.0
		processor.setSpeedResolutionAndSelectedIndex(2.0, 0.07);
		assertEquals(0.0625, processor.getSpeedResolution(), 1e-12);
		assertEquals(2, processor.getSelectedSpeedResolutionIndex());
		processor.setSpeedResolutionAndSelectedIndex(2.0, 5.0);
		assertEquals(1.0, processor.getSpeedResolution(), 1e-12);
		assertEquals(6, processor.getSelectedSpeedResolutionIndex());

		// The refresh rate control shows the frame interval in ms, kept to three decimals
		processor.setDynamicFrameInterval(1000.0 / 3);
		assertEquals(333.333, processor.getDynamicFrameInterval(), 1e-9);
	}

	/** A Sense2GoL Pulse result recorded to the .psdata beside the .raw plays back unchanged, then the file ends. */
	@Test
	void recordedPulseResultsPlayBack(@TempDir Path dir) throws Exception {
		FileHandler files = FileHandler.getInstance();
		String base = dir.resolve("rec").toString();
		files.createApplicationOutputRecordFile(base + Recorder.EXTENSION_PS_DATA);
		TJPUPulseResult result = new TJPUPulseResult();
		result.result_cnt = 7;
		result.frame_count = 42;
		result.velocity_mps = -1.25f;
		result.level_nu = 300.5f;
		result.target_approaching_bool = 1;
		result.motion_detected_bool = 1;
		result.doppler_frequency_hz = 80.0f;
		new Recorder(null, null).writeTjpuApplicationData(result);
		files.closeFiles();

		File raw = new File(base + Recorder.EXTENSION_RAW);
		Files.write(raw.toPath(), new byte[0]);
		try {
			assertEquals(true, files.openPlaybackRawFile(raw));
			assertNotNull(files.s2glAppDataReader);
			TJPUPulseResult back = files.readTjpuAppData();
			assertEquals(7, back.result_cnt);
			assertEquals(42, back.frame_count);
			assertEquals(-1.25f, back.velocity_mps);
			assertEquals(300.5f, back.level_nu);
			assertEquals(0, back.target_departing_bool);
			assertEquals(1, back.target_approaching_bool);
			assertEquals(1, back.motion_detected_bool);
			assertEquals(80.0f, back.doppler_frequency_hz);
			assertThrows(EOFException.class, files::readTjpuAppData);
		} finally {
			files.closeFiles();
		}
	}

	/** A Sense2GoL Pulse shield info saved with a recording's settings loads back with all its fields. */
	@Test
	void shieldInfoKeepsItsTemperatureSensorsInTheSettings() throws Exception {
		TJPUShieldInfo info = new TJPUShieldInfo();
		info.rf_frequency_khz = 24125000;
		info.num_tx_antenna = 1;
		info.num_rx_antenna = 1;
		info.num_temperatur_sensors = 1;
		info.rf_shield_type_id = "TJPU";
		info.description = "Sense2GoL Pulse";
		info.modulation = "pulsed";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		TJPUShieldInfo back = new TJPUShieldInfo();
		back.loadFromXmlNode(info.toXmlNode(doc));
		assertEquals(info, back);
	}
}
