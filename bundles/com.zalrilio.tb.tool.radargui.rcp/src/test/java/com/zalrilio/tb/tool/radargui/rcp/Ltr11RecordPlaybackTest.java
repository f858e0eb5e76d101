package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.LtrProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.FileHandler;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.Recorder;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.XmlSettingsLoader;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.PlaybackState;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.DirectionTrackerView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import protocol.base.FrameFormat;
import protocol.base.BGTLTR11.MotionDirection;
import protocol.ifxRadarSDK;

/**
 * The BGT60LTR11 board recorded while it acquires (StateMachine -> Recorder, its frames through the LTR processor),
 * then played back without it: the player rebuilt from the recording's settings file hands every recorded frame and
 * result to the LTR processor, and the frames to its plots.
 */
class Ltr11RecordPlaybackTest {

	@Test
	void ltr11RecordingPlaysBackIntoTheLtrProcessor(@TempDir Path dir) throws Exception {
		StateMachine stateMachine = new StateMachine();
		Method deviceChanged = StateMachine.class.getDeclaredMethod("deviceChanged", RadarDevice.class);
		deviceChanged.setAccessible(true);
		// the workbench: the announced ready board is marked connected (StateMachine.deviceChanged)
		stateMachine.eventBroker = proxy(IEventBroker.class, a -> {
			try {
				if ("DEVICE_CHANGED".equals(a[0]) && (a[1] == null || a[1] instanceof RadarDevice))
					deviceChanged.invoke(stateMachine, a[1]);
			} catch (InvocationTargetException e) {
				// the workbench logs a failing handler (here the perspective switch) and goes on
			}
		});
		for (Class<?> service : new Class<?>[] { EModelService.class, EPartService.class }) {
			Field f = StateMachine.class.getDeclaredField(service == EModelService.class ? "modelService" : "partService");
			f.setAccessible(true);
			f.set(stateMachine, proxy(service, a -> {}));
		}
		// the frames the LTR processor hands to the radar SDK
		List<float[]> processed = new CopyOnWriteArrayList<>();
		Field sdk = UserSettingsManager.class.getDeclaredField("radarSDK");
		sdk.setAccessible(true);
		sdk.set(null, new ifxRadarSDK() {
			public synchronized int run(float[] frame) {
				processed.add(frame);
				return super.run(frame);
			}
		});
		// the recorder has closed its files (StateMachine.notifyRecordingFinished)
		CountDownLatch finished = new CountDownLatch(1);
		Handler handler = new ConsoleHandler() {
			public void publish(LogRecord r) {
				if ("Recording finished writing all files".equals(r.getMessage())) finished.countDown();
			}
		};
		Logger.getLogger("").addHandler(handler);
		SettingsPreferences.setDefaultPath(dir.toString());
		SettingsPreferences.setRAWRecordingOption(true);
		// the frequency axis of the spectrum (the frequency-domain plot), live and played back
		AtomicReference<double[]> liveAxis = new AtomicReference<>(), playedAxis = new AtomicReference<>();
		try {
			SimulatedBoard board = new SimulatedBoard("SIM-LTR11", stateMachine);
			try {
				assertTrue(stateMachine.isConnected());
				board.device().registerDataUpdateListener(e -> liveAxis.set(axis(e)));
				stateMachine.startAcquisition();
				stateMachine.startRecording();
				assertTrue(stateMachine.isRecording());
				Thread.sleep(1500);
				stateMachine.stopRecording();
				Display display = board.shell.getDisplay();
				for (int i = 0; i < 100 && stateMachine.isRecording(); i++)
					if (!display.readAndDispatch()) Thread.sleep(20);
				assertTrue(finished.await(10, TimeUnit.SECONDS));
			} finally {
				stateMachine.disconnect();
				board.shell.dispose();
			}

			File raw = dir.toFile().listFiles((d, name) -> name.endsWith(Recorder.EXTENSION_RAW))[0];
			String base = raw.getPath().substring(0, raw.getPath().length() - Recorder.EXTENSION_RAW.length());
			PlayerDevice player = (PlayerDevice) XmlSettingsLoader.createPlaybackDevice(base, stateMachine);
			assertTrue(player.preparePlayback(raw));
			stateMachine.notifyDeviceChanged(player);
			assertSame(UserSettingsManager.getLtrProcessor(), UserSettingsManager.getProcessor());
			FrameFormat format = player.getLt11Endpoint().getDeviceFrameFormat();
			long frames = raw.length() / (format.numSamplesPerChirp * 2 * 4 + 32);
			int results = Files.readAllLines(Path.of(base + Recorder.EXTENSION_PS_DATA)).size();
			int played = (int) Math.min(frames, results);
			assertTrue(played >= 5, frames + " frames, " + results + " results");
			UserSettingsManager.getLtrProcessor().resetResults();
			processed.clear();
			player.registerDataUpdateListener(e -> playedAxis.set(axis(e)));
			SimulatedBoard.set(stateMachine, "playbackState", PlaybackState.STARTED);
			for (int i = 0; i < played; i++)
				player.getAcquisition().manualTrigger();
			for (int i = 0; i < 100 && processed.isEmpty(); i++)
				Thread.sleep(20);

			assertEquals(played, UserSettingsManager.getLtrProcessor().getMotionDirectionResults().size());
			// the frames are also offered to the player's plots (its frame listener), as the time-domain plot shows them live
			assertNotNull(player.getBaseEndpoint().getFrameInfo());
			// and reach the spectrum on the live frequency axis (not all bins at 0 Hz)
			assertNotNull(liveAxis.get());
			assertArrayEquals(liveAxis.get(), playedAxis.get());
			assertFalse(processed.isEmpty());
			for (float[] frame : processed) {
				assertEquals(format.numSamplesPerChirp * 2, frame.length);
				// the simulated I and Q samples lie around 0.5; a frame read out of step holds frame headers
				for (float v : frame)
					assertTrue(v > 0.01f && v < 0.99f, "sample " + v);
			}
		} finally {
			Logger.getLogger("").removeHandler(handler);
			FileHandler.getInstance().closeFiles();
			UserSettingsManager.setDevice(null);
			sdk.set(null, null);
		}
	}

	@Test
	void everyDirectionTrackerShowsTheSameDirections() {
		Display.getDefault();
		LtrProcessor ltr = UserSettingsManager.getLtrProcessor();
		List<List<Double>> shown = new ArrayList<>();
		// two Direction Tracker views (a part and its NewPlot copy), each drawing what it is given
		DirectionTrackerView[] views = new DirectionTrackerView[2];
		for (int i = 0; i < views.length; i++) {
			views[i] = new DirectionTrackerView() {
				public void setValuesInGui(ArrayList<Double> directions, ArrayList<Double> times) {
					shown.add(new ArrayList<>(directions));
				}
			};
			ltr.addDirectionTrackerViewGui(views[i]);
		}
		try {
			// a motion with its direction set is level -1 in every tracker
			ltr.drawResults(new ArrayList<>(List.of(new MotionDirection(true, true))), new ArrayList<>(List.of(0.0)));
			assertEquals(List.of(List.of(-1.0), List.of(-1.0)), shown);
		} finally {
			for (DirectionTrackerView view : views)
				ltr.removeDirectionTrackerViewGui(view);
		}
	}

	/** The frequency axis of the spectrum a data listener is given */
	private static double[] axis(Event e) {
		return ((ResultSet) ((Object[]) e.data)[0]).getFreqDomainData()[0].getXData();
	}

	interface Call {
		void on(Object[] args) throws Exception;
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Call call) {
		return (T) Proxy.newProxyInstance(StateMachine.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			call.on(a == null ? new Object[0] : a);
			return m.getReturnType() == boolean.class ? false : null;
		});
	}
}
