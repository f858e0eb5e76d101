/*
 * Presence sensing is driven across two connections of the simulated BGT60 board that share one
 * StateMachine, whose model and part services are dynamic proxies: the model service hands back
 * the frame-interval tool control and a presence part, and the part service records whether each
 * part it is asked to show is that part. A display timer answers dialogs every 200 ms until the
 * finally block cancels it. The first connection applies and starts presence. The second applies
 * again and checks the shown part, the Start/Stop label, acquisition and Tx power. connect builds
 * the BGT60 settings sections before each check so that Apply finds the processor's GUI elements.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import static com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard.nothing;
import static com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60Processor;
import com.zalrilio.tb.tool.radargui.rcp.customization.PresenceSensingProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.ConnectionMonitor;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.SimpleButtonLayout;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.FrameIntervalControl;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.BGT60DeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.StartStopComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.AdcSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.AntennaConfigurationSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.RangeConfigurationSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.SpeedConfigurationSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.UnitsConfigurationSection;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MToolControl;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;
import org.junit.jupiter.api.Test;

/** Presence sensing on the simulated BGT60TRxx board after a disconnect and connect. */
class Bgt60PresenceReconnectTest {

	/**
	 * Presence sensing applied (its 5 Hz frame rate in the toolbar's frame interval) and started, the board
	 * disconnected and connected again: Apply shows presence's view again and its Start reads Stop (it runs),
	 * acquisition starts at that interval and gives presence results, and the Tx power read back for the status bar
	 * follows the level the processor writes.
	 */
	@Test
	void presenceAcquisitionStartsAfterAReconnect() throws Exception {
		Display display = Display.getDefault();
		FrameIntervalControl frameInterval = new FrameIntervalControl();
		StateMachine stateMachine = new StateMachine();
		stateMachine.eventBroker = nothing(IEventBroker.class);
		// Only getObject answers, with the frame interval control, so the state machine reads and
		// sets the interval through the real toolbar widget; every other call on the tool control
		// returns null.
		MToolControl toolControl = (MToolControl) Proxy.newProxyInstance(StateMachine.class.getClassLoader(),
				new Class<?>[] { MToolControl.class }, (p, m, a) -> m.getName().equals("getObject") ? frameInterval : null);
		MPart presenceView = nothing(MPart.class);
		set(stateMachine, "modelService", Proxy.newProxyInstance(StateMachine.class.getClassLoader(),
				new Class<?>[] { EModelService.class }, (p, m, a) -> !m.getName().equals("find") ? null
						: ((String) a[0]).endsWith("frameintervalcontrol") ? toolControl
						: ((String) a[0]).endsWith("presencesensingview") ? presenceView : null));
		// For showPart, shown.add returns true, so the handler returns null; any other method
		// returns false if it is declared boolean and null otherwise, which keeps the unboxing of
		// boolean results from failing.
		List<Boolean> shown = new ArrayList<>();   // whether a part shown is presence's view
		set(stateMachine, "partService", Proxy.newProxyInstance(StateMachine.class.getClassLoader(),
				new Class<?>[] { EPartService.class }, (p, m, a) -> m.getName().equals("showPart") && shown.add(a[0] == presenceView)
						|| m.getReturnType() != boolean.class ? null : false));
		// The monitor is registered on the state machine and is stopped in the finally block.
		ConnectionMonitor connectionMonitor = new ConnectionMonitor(stateMachine);
		set(stateMachine, "connectionMonitor", connectionMonitor);
		// The speed unit is held by the shared UserSettingsManager instance, so it is set here and
		// not left to whatever ran earlier in the JVM.
		UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.METER_PER_SECOND);
		// This shell hosts the frame interval GUI and later the StartStopComponent, and the
		// finally block disposes it.
		Shell toolbar = new Shell(display);
		frameInterval.createGui(new Composite(toolbar, 0));
		// a dialog (e.g. the interval refused) is noted and answered with its default button
		List<String> dialogs = new ArrayList<>();
		// A shell counts as a dialog only if it has data and a default button; its title is kept
		// for the failure message of the acquisition check. The runnable re-arms itself, so it
		// keeps running until it is cancelled.
		Runnable closeDialogs = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (shell.getData() != null && shell.getDefaultButton() != null) {
						dialogs.add(shell.getText());
						shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
					}
				display.timerExec(200, this);
			}
		};
		// timerExec(-1, closeDialogs) in the finally block cancels this chain.
		display.timerExec(200, closeDialogs);
		try {
			// Closing the board at the end of this block is the disconnect that the second connect
			// follows.
			try (SimulatedBoard board = connect(stateMachine)) {
				UserSettingsManager.getSubApplicationsStateMachine().setSelectedSubApplicationIndex(1);
				UserSettingsManager.getInstance().apply();
				// The running flag set here must survive the reconnect, so that the second Apply
				// shows Stop.
				UserSettingsManager.getInstance().setPresenceSensingRunning(true);   // its Start
			}
			// A deadline is used instead of draining the queue, because readAndDispatch returns
			// false as soon as the queue is empty, which can happen before the debounce delay has
			// passed.
			for (long end = System.currentTimeMillis() + 1100; System.currentTimeMillis() < end;)
				display.readAndDispatch();   // past the Apply button's debouncing, the parts it shows shown
			// Only the parts shown by the second Apply are checked.
			shown.clear();
			try (SimulatedBoard board = connect(stateMachine)) {
				UserSettingsManager.getInstance().apply();
				while (display.readAndDispatch()) {
					// the parts the Apply shows
				}
				assertTrue(shown.contains(true), "presence's view not shown again");
				Field button = SimpleButtonLayout.class.getDeclaredField("button");
				button.setAccessible(true);
				// A fresh StartStopComponent takes its label from the running state when it is
				// built, so "Stop" means presence is still marked running after the reconnect.
				assertEquals("Stop", ((Button) button.get(new StartStopComponent(toolbar))).getText());
				PresenceSensingProcessor presence = UserSettingsManager.getInstance().getPresenceSensingProcessor();
				// A change of the last signal time proves that a new presence result arrived after
				// acquisition started.
				String last = presence.getLastSignalTime();
				stateMachine.startAcquisition();
				// The flag is read right after the start, before the stop below clears it.
				boolean started = stateMachine.isAcquisition();
				// This polls for at most 50 × 100 ms = 5 s.
				for (int i = 0; i < 50 && Objects.equals(last, presence.getLastSignalTime()); i++)
					Thread.sleep(100);
				stateMachine.stopAcquisition();
				// The message supplier runs only on failure, and reports the interval in use and
				// the titles of any dialogs that were answered.
				assertTrue(started, () -> "not started at " + frameInterval.getValue() + " ms: " + dialogs);
				assertNotEquals(last, presence.getLastSignalTime(), "no presence result after the reconnect");

				board.device().getBaseEndpoint().readTxPowerFromDevice(0);
				// top is the level on the board before the processor writes a new one.
				double top = board.device().getBaseEndpoint().getTxPower(0);
				// This waits out the same 1.1 s debounce again, so the Apply below is not dropped.
				Thread.sleep(1100);
				UserSettingsManager.getBgt60Processor().setTxPower(UserSettingsManager.TX_POWER_UPPER_LIMIT - 10);
				UserSettingsManager.getInstance().apply();
				// getTxPower is read without another read from the device, so it shows what the
				// Apply left in the endpoint.
				assertTrue(board.device().getBaseEndpoint().getTxPower(0) < top, "Tx power stays " + top);
			}
		} finally {
			display.timerExec(-1, closeDialogs);
			toolbar.dispose();
			connectionMonitor.stopMonitoring();
			// The running flag and the device live in the shared UserSettingsManager, so they are
			// reset here for the tests that follow.
			UserSettingsManager.getInstance().setPresenceSensingRunning(false);
			UserSettingsManager.setDevice(null);
		}
	}

	/**
	 * The board connected and the BGT60 processor's settings (as its settings pane shows them) initialized; their shell
	 * stays, as the processor keeps its GUI elements for later tests
	 */
	private static SimulatedBoard connect(StateMachine stateMachine) {
		SimulatedBoard board = new SimulatedBoard("SIM-BGT60", stateMachine);
		FormToolkit toolkit = new FormToolkit(board.shell.getDisplay());
		// The subclass is anonymous because SharedScrolledComposite is abstract.
		SharedScrolledComposite sc = new SharedScrolledComposite(new Shell(board.shell.getDisplay()), SWT.V_SCROLL) {};
		Form form = toolkit.createForm(sc);
		Bgt60Processor processor = UserSettingsManager.getBgt60Processor();
		// Each section gets onDeviceChange with this connection's device, so the settings shown
		// match the newly connected board.
		for (ExpandableSection section : new ExpandableSection[] {
				new UnitsConfigurationSection(sc, form.getBody(), toolkit, form, Section.TWISTIE),
				new RangeConfigurationSection(sc, form.getBody(), toolkit, form, Section.TWISTIE),
				new SpeedConfigurationSection(sc, form.getBody(), toolkit, form, Section.TWISTIE),
				new AntennaConfigurationSection(sc, form.getBody(), toolkit, form, Section.TWISTIE),
				new AdcSettingsSection(sc, form.getBody(), toolkit, form, Section.TWISTIE, processor),
				new BGT60DeviceInfoSection(sc, form.getBody(), toolkit, form, Section.TWISTIE, processor) })
			section.onDeviceChange(board.device());
		// The processor keeps its GUI elements between connections, so they are created only on
		// the first connect.
		if (!processor.isInitialized())
			processor.initializeGuiElements();
		return board;
	}
}
