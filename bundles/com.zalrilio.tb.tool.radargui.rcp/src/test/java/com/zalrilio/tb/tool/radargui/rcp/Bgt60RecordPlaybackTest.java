package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.FileHandler;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.Recorder;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.XmlSettingsLoader;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.PlaybackState;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import protocol.ifxRadarSDK;

/**
 * The BGT60TRxx board recorded in the expert mode, and in the standard mode with the configuration the BGT60 processor
 * wrote at its start, while it acquires, then played back without it after a restart (processors that have processed
 * nothing): the player rebuilt from the recording's settings file hands every recorded frame, read through its
 * sequencer, to the processor's SDK.
 */
class Bgt60RecordPlaybackTest {

	@ParameterizedTest(name = "standard mode {0}")
	@ValueSource(booleans = { false, true })
	void bgt60RecordingPlaysBackIntoTheBgt60Processor(boolean standardMode, @TempDir Path dir) throws Exception {
		UserSettingsManager.getInstance().setEasyMode(standardMode, new StateMachine());
		StateMachine stateMachine = new StateMachine();
		Method deviceChanged = StateMachine.class.getDeclaredMethod("deviceChanged", RadarDevice.class);
		deviceChanged.setAccessible(true);
		// a workbench that shows nothing; the announced ready board is marked connected (StateMachine.deviceChanged)
		stateMachine.eventBroker = workbench(IEventBroker.class, (m, a) -> {
			if (a[0].equals("DEVICE_CHANGED") && a[1] instanceof RadarDevice)
				deviceChanged.invoke(stateMachine, a[1]);
		});
		SimulatedBoard.withoutWorkbench(stateMachine);
		// the frames the processor hands to the radar SDK
		List<float[]> processed = new CopyOnWriteArrayList<>();
		Field sdk = UserSettingsManager.class.getDeclaredField("radarSDK");
		sdk.setAccessible(true);
		sdk.set(null, new ifxRadarSDK() {
			public synchronized int run(float[] frame) {
				processed.add(frame.clone());
				return super.run(frame);
			}
		});
		SettingsPreferences.setDefaultPath(dir.toString());
		SettingsPreferences.setRAWRecordingOption(true);
		try {
			SimulatedBoard board = new SimulatedBoard("SIM-BGT60", stateMachine);
			try {
				assertSame(processor(standardMode), UserSettingsManager.getProcessor());
				if (standardMode)
					UserSettingsManager.getProcessor().initializeGuiElements();
				stateMachine.startAcquisition();
				stateMachine.startRecording();
				assertTrue(stateMachine.isRecording());
				Thread.sleep(1500);
				stateMachine.stopRecording();
				for (int i = 0; i < 100 && stateMachine.isRecording(); i++)
					if (!board.shell.getDisplay().readAndDispatch()) Thread.sleep(20);
			} finally {
				// no frame is written once the acquisition has stopped
				stateMachine.disconnect();
				board.shell.dispose();
			}
			int frameSize = processed.get(0).length;
			for (String restarted : new String[] { "bgt60Processor", "bgt60ExpertModeProcessor" }) {
				Field f = UserSettingsManager.class.getDeclaredField(restarted);
				f.setAccessible(true);
				f.set(null, null);
			}

			File raw = dir.toFile().listFiles((d, name) -> name.endsWith(Recorder.EXTENSION_RAW))[0];
			String base = raw.getPath().substring(0, raw.getPath().length() - Recorder.EXTENSION_RAW.length());
			PlayerDevice player = (PlayerDevice) XmlSettingsLoader.createPlaybackDevice(base, stateMachine);
			assertTrue(player.preparePlayback(raw));
			stateMachine.notifyDeviceChanged(player);
			assertSame(processor(standardMode), UserSettingsManager.getProcessor());
			// StateMachine.startPlayback once the player is prepared (here one frame is read a trigger)
			SimulatedBoard.set(stateMachine, "playbackState", PlaybackState.STARTED);
			int frames = (int) (raw.length() / (frameSize * 4 + 32));
			assertTrue(frames >= 3, frames + " frames");
			processed.clear();
			for (int i = 0; i < frames; i++) {
				player.getAcquisition().manualTrigger();
				// the SDK thread takes the newest frame only
				for (int j = 0; j < 100 && processed.size() <= i; j++)
					Thread.sleep(20);
			}

			assertEquals(frames, processed.size());
			for (float[] frame : processed) {
				assertEquals(frameSize, frame.length);
				// the simulated samples lie around 0.5; a frame read out of step holds frame headers
				for (float v : frame)
					assertTrue(v > 0.01f && v < 0.99f, "sample " + v);
			}
		} finally {
			FileHandler.getInstance().closeFiles();
			UserSettingsManager.setDevice(null);
			UserSettingsManager.getInstance().setEasyMode(true, new StateMachine());
			sdk.set(null, null);
		}
	}

	private static Object processor(boolean standardMode) {
		return standardMode ? UserSettingsManager.getBgt60Processor() : UserSettingsManager.getBgt60ExpertModeProcessor();
	}

	interface Call {
		void on(Method method, Object[] args) throws Exception;
	}

	/** The workbench service's calls go to call; it answers false or null */
	private static <T> T workbench(Class<T> type, Call call) {
		return type.cast(Proxy.newProxyInstance(StateMachine.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			try {
				call.on(m, a == null ? new Object[0] : a);
			} catch (InvocationTargetException e) {
				// the workbench logs a failing handler (here the perspective switch) and goes on
			}
			return m.getReturnType() == boolean.class ? false : null;
		}));
	}
}
