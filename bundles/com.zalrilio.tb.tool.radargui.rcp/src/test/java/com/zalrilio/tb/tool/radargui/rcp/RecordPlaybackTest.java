/*
 * Records three frames and one target list through a device's Recorder into a temporary directory.
 * It then builds a playback device from the recording's files and reads the same frames and
 * targets back through endpoint listeners. A second test connects a state machine, starts
 * acquisition and recording, disconnects, and drains the display's event queue before checking
 * that recording has stopped. The output path and recording options are static
 * SettingsPreferences, so each test sets them before recording.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.logic.ConnectionMonitor;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.FileHandler;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.Recorder;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.XmlSettingsLoader;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import protocol.base.EndpointInfo;
import protocol.base.FrameInfo;
import protocol.base.TargetInfo;
import protocol.base.TargetList;
import protocol.base.enums.EndpointType;

/** Record, then play back: the Recorder's .raw/.trg/.xml rebuild the device and give back the same frames and targets. */
class RecordPlaybackTest {

	@Test
	void recordingPlaysBackTheSameFramesAndTargets(@TempDir Path dir) throws Exception {
		StateMachine stateMachine = new StateMachine();
		// A device as the board describes it (handle -1: nothing is asked of the board).
		RadarDevice device = new RadarDevice(stateMachine, -1);
		device.addEndpoint(new EndpointInfo(EndpointType.BASE), 1);
		device.addEndpoint(new EndpointInfo(EndpointType.TARGET), 2);
		String xml = "<Device><BaseEndpoint><DeviceInfo><description>Position2Go test</description>"
				+ "<numAntennasRx>2</numAntennasRx><rxDataFormat>RADAR_RX_DATA_COMPLEX</rxDataFormat></DeviceInfo>"
				+ "<FrameFormat><numSamplesPerChirp>4</numSamplesPerChirp><numChirpsPerFrame>2</numChirpsPerFrame>"
				+ "<rxMask>3</rxMask><signalPart>RADAR_SIGNAL_I_AND_Q</signalPart></FrameFormat>"
				+ "<DriverVersion><major>1</major><minor>2</minor><revision>0</revision></DriverVersion>"
				+ "<chirpDuration_ns>300000</chirpDuration_ns></BaseEndpoint><TargetDetectionEndpoint/></Device>";
		// The XML gives 2 antennas (rxMask 3) and 2 chirps of 4 complex samples each; the frames
		// written below use the same shape.
		device.loadFromXmlNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement());

		SettingsPreferences.setDefaultPath(dir.toString());
		SettingsPreferences.setRAWRecordingOption(true);
		SettingsPreferences.setTargetRecordingOption(true);
		Recorder recorder = device.getRecorder();
		assertTrue(recorder.start());
		List<FrameInfo> written = new ArrayList<>();
		for (int n = 0; n < 3; n++) {
			FrameInfo frame = new FrameInfo();
			frame.frameNumber = n;
			frame.numChirps = 2;
			frame.numRxAntennas = 2;
			frame.numSamplesPerChirp = 4;
			frame.rxMask = 3;
			frame.dataBuffer = new float[32];
			for (int i = 0; i < 32; i++) {
				// Each value is unique per frame and index, for example frame 1, index 5 gives
				// 1.05, so a swapped or shifted frame fails the array comparison.
				frame.dataBuffer[i] = n + i / 100f;
			}
			recorder.writeData(frame);
			written.add(frame);
		}
		TargetInfo target = new TargetInfo();
		target.radius = 123.5f;
		recorder.writeData(new TargetInfo[] { target });

		// The Recorder picks the file name, so the test takes the first .raw file in the temporary
		// directory and strips the extension to get the base path that createPlaybackDevice
		// receives.
		File raw = dir.toFile().listFiles((d, name) -> name.endsWith(Recorder.EXTENSION_RAW))[0];
		String base = raw.getPath().substring(0, raw.getPath().length() - Recorder.EXTENSION_RAW.length());
		PlayerDevice player = (PlayerDevice) XmlSettingsLoader.createPlaybackDevice(base, stateMachine);
		assertTrue(player.preparePlayback(raw));
		List<FrameInfo> played = new ArrayList<>();
		// Listeners are registered before the reads because each read hands its frame or target
		// list to them as event data.
		player.getBaseEndpoint().registerFrameInfoListener(event -> played.add((FrameInfo) event.data));
		List<TargetList> targets = new ArrayList<>();
		player.getTargetDetectionEndpoint().registerTargetRecievedListener(event -> targets.add((TargetList) event.data));
		for (int n = 0; n < 3; n++) {
			player.getBaseEndpoint().readFrameInfoFromDevice(true);
		}
		player.getTargetDetectionEndpoint().readTargetsFromDevice();
		// The files are closed through the shared FileHandler before the assertions, so a failed
		// comparison does not leave them open.
		FileHandler.getInstance().closeFiles();

		assertEquals(3, played.size());
		for (int n = 0; n < 3; n++) {
			assertEquals(written.get(n).frameNumber, played.get(n).frameNumber);
			assertArrayEquals(written.get(n).dataBuffer, played.get(n).dataBuffer);
		}
		assertEquals(123.5f, targets.get(0).targetList[0].radius);
	}

	/** A disconnect while recording stops the recording, which the UI thread does after the device is gone. */
	@Test
	void disconnectWhileRecordingStopsTheRecording(@TempDir Path dir) throws Exception {
		StateMachine stateMachine = new StateMachine();
		// The event broker and workbench services do nothing, so connect and disconnect run
		// without a workbench; the connection monitor is real and is set into the private field.
		stateMachine.eventBroker = SimulatedBoard.nothing(IEventBroker.class);
		SimulatedBoard.withoutWorkbench(stateMachine);
		ConnectionMonitor connectionMonitor = new ConnectionMonitor(stateMachine);
		SimulatedBoard.set(stateMachine, "connectionMonitor", connectionMonitor);
		SettingsPreferences.setDefaultPath(dir.toString());
		SettingsPreferences.setRAWRecordingOption(true);
		try {
			assertTrue(stateMachine.connect("SIM-RADAR"));
			stateMachine.startAcquisition();
			stateMachine.startRecording();
			assertTrue(stateMachine.isRecording());
			stateMachine.disconnect();
			// readAndDispatch returns false once the queue is empty, so this loop runs the stop
			// that the disconnect posted to the UI thread.
			while (Display.getDefault().readAndDispatch()) {
				// the recording's stop
			}
			assertFalse(stateMachine.isRecording());
		} finally {
			// The monitor is stopped even when an assertion fails.
			connectionMonitor.stopMonitoring();
		}
	}
}
