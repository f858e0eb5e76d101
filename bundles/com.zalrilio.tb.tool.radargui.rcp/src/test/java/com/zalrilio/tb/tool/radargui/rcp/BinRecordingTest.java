/*
 * A device described by inline XML records two frames to .bin and .txt. For each format, a player
 * is then rebuilt from the recording's settings and must return both frames. The recorder writes
 * its files off the calling thread, so a root-logger handler waits for the recorder's finish
 * message before any file is read.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.FileHandler;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.Recorder;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.XmlSettingsLoader;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import protocol.base.EndpointInfo;
import protocol.base.FrameInfo;
import protocol.base.enums.EndpointType;

/** A recording in the .bin format (header, frames) and its .txt conversion play back the recorded frames. */
class BinRecordingTest {

	@Test
	void binRecordingAndItsTxtConversionPlayBack(@TempDir Path dir) throws Exception {
		StateMachine stateMachine = new StateMachine();
		RadarDevice device = new RadarDevice(stateMachine, -1);
		device.addEndpoint(new EndpointInfo(EndpointType.BASE), 1);
		String xml = "<Device><BaseEndpoint><DeviceInfo><description>Position2Go test</description>"
				+ "<numAntennasRx>2</numAntennasRx><rxDataFormat>RADAR_RX_DATA_COMPLEX</rxDataFormat></DeviceInfo>"
				+ "<FrameFormat><numSamplesPerChirp>4</numSamplesPerChirp><numChirpsPerFrame>1</numChirpsPerFrame>"
				+ "<rxMask>3</rxMask><signalPart>RADAR_SIGNAL_I_AND_Q</signalPart></FrameFormat>"
				+ "<DriverVersion><major>1</major><minor>2</minor><revision>0</revision></DriverVersion>"
				+ "<chirpDuration_ns>300000</chirpDuration_ns></BaseEndpoint></Device>";
		device.loadFromXmlNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement());
		SettingsPreferences.setDefaultPath(dir.toString());
		SettingsPreferences.setRAWRecordingOption(true);
		// The .txt output is turned off again in the finally block, because the setting is held by
		// the shared UserSettingsManager.
		UserSettingsManager.getInstance().setRecordToTxtFile(true);
		CountDownLatch finished = new CountDownLatch(1);
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				// Only this exact message counts; every other log record passes through.
				if ("Recording finished writing all files".equals(r.getMessage())) finished.countDown();
			}
			public void flush() {}
			public void close() {}
		};
		Logger.getLogger("").addHandler(handler);
		List<FrameInfo> written = new ArrayList<>();
		try {
			assertTrue(device.getRecorder().start());
			for (int n = 0; n < 2; n++) {
				FrameInfo frame = new FrameInfo();
				frame.frameNumber = 10 + n;
				frame.numSamplesPerChirp = 4;
				frame.rxMask = 3;
				// The first and last values differ per frame, so swapped frames fail. 1.5, −2 and
				// 7.25 check that signs and fractions survive both formats.
				frame.dataBuffer = new float[] { n, 1.5f, -2, 3, 4, 5, 6, 7.25f, 8, 9, 10, 11, 12, 13, 14, 15 + n };
				device.getRecorder().writeData(frame);
				written.add(frame);
			}
			device.getRecorder().stop();
			// Without this wait, the files could be read before they are complete.
			assertTrue(finished.await(10, TimeUnit.SECONDS));
		} finally {
			Logger.getLogger("").removeHandler(handler);
			UserSettingsManager.getInstance().setRecordToTxtFile(false);
		}

		for (String format : new String[] { Recorder.EXTENSION_BIN, Recorder.EXTENSION_TXT }) {
			File file = dir.toFile().listFiles((d, name) -> name.endsWith(format))[0];
			// Cutting off the extension gives the base path that createPlaybackDevice uses to find
			// the recording's settings file.
			String base = file.getPath().substring(0, file.getPath().length() - format.length());
			PlayerDevice player = (PlayerDevice) XmlSettingsLoader.createPlaybackDevice(base, stateMachine);
			assertTrue(player.preparePlayback(file));
			List<FrameInfo> played = new ArrayList<>();
			player.getBaseEndpoint().registerFrameInfoListener(event -> played.add((FrameInfo) event.data));
			// Each read delivers one frame to the listener, so two reads take in both recorded
			// frames.
			player.getBaseEndpoint().readFrameInfoFromDevice(true);
			player.getBaseEndpoint().readFrameInfoFromDevice(true);
			// The files are closed before the next format opens its own recording.
			FileHandler.getInstance().closeFiles();
			for (int n = 0; n < 2; n++) {
				assertEquals(written.get(n).frameNumber, played.get(n).frameNumber, format);
				assertArrayEquals(written.get(n).dataBuffer, played.get(n).dataBuffer, format);
			}
		}
	}
}
