/*
 * Drives the real fivegevb main part against the simulated board. Before each test, open makes a
 * shell, starts the main screen and connects to the simulated port; close disconnects afterwards.
 * Board replies arrive as SWT events, so tests pump the display until a condition holds or three
 * seconds pass, then assert on widget state, register values or SRAM fields. The tests cover
 * connect and unplug, register write and read-back on every tab, status clearing, the temperature
 * and power-detector labels, TX/RX pin mode and SRAM beam weights with presets.
 */
package com.zalrilio.tb.tool.fivegevb.screens;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.fivegevb.MainPart;
import com.zalrilio.tb.tool.fivegevb.screens.register.Register;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import protocol.base.fivegevb.SramBeamWeights;
import protocol.base.fivegevb.SramBeamWeightsMode;

/**
 * The fivegevb part against the simulated 5G board (stubs/usbcom, port SIM-EVB). The part is this test
 * object; outside OSGi it has no image registry, so its tool items carry no images.
 */
class SimulatedBoardTest extends MainPart {

	/**
	 * Created fresh for each test in open and disposed in close. It is also assigned to the
	 * inherited parent field.
	 */
	Shell shell;

	/**
	 * Replaces the base tool-item builder so that no image is looked up. The image names and the
	 * enabled flag are ignored, so each item keeps SWT's default enabled state.
	 */
	@Override
	public ToolItem addToolItem(ToolBar toolBar, String imageGray, String image, String tooltipText, int style,
			boolean enabled, SelectionListener listener) {
		ToolItem item = new ToolItem(toolBar, style);
		item.setToolTipText(tooltipText);
		item.addSelectionListener(listener);
		return item;
	}

	@BeforeEach
	void open() {
		shell = new Shell(Display.getDefault());
		// Set before startMainScreen so the inherited parent field points at this test's shell.
		parent = shell;
		startMainScreen(shell);
		connect("SIM-EVB");
		// A condition that is already true still runs one round of readAndDispatch, which flushes
		// the events queued by connect.
		pump(() -> true);
	}

	@AfterEach
	void close() {
		// Disconnect runs while the shell still exists; connectAndDisconnect shows that it updates
		// the power button.
		disconnect();
		shell.dispose();
	}

	/**
	 * Dispatches all pending UI events, then checks done, and repeats until done is true or 3000
	 * ms after the call have passed. It never fails on its own, so each caller follows it with an
	 * assertion.
	 */
	void pump(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 3000;
		do {
			while (shell.getDisplay().readAndDispatch()) {
			}
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
	}

	void readAll() {
		handleRead();
		// Waits until the inherited readDemands counter has fallen to zero or below, or until the
		// time limit passes.
		pump(() -> readDemands <= 0);
	}

	/**
	 * Searches the widget tree depth-first for the first Label whose text starts with prefix, and
	 * returns null when none matches.
	 */
	String label(Composite c, String prefix) {
		for (Control child : c.getChildren()) {
			String text = child instanceof Label ? ((Label) child).getText() : child instanceof Composite ? label((Composite) child, prefix) : null;
			if (text != null && text.startsWith(prefix))
				return text;
		}
		return null;
	}

	@Test
	void connectAndDisconnect() {
		assertTrue(stateMachine.isConnected());
		assertTrue(btnPower.getSelection());
		disconnect();
		assertFalse(stateMachine.isConnected());
		assertFalse(btnPower.getSelection());
	}

	@Test
	void unpluggingTheConnectedBoardDisconnects() {
		// The drop-down holds both simulated ports before the connected one is reported removed.
		comPortDropDown.add("SIM-EVB");
		comPortDropDown.add("SIM-RADAR");
		deviceRemoved("SIM-EVB");
		pump(() -> !stateMachine.isConnected());
		assertFalse(stateMachine.isConnected());
	}

	@Test
	void writeAndReadEveryRegisterTab() throws Exception {
		handleEnableAll();
		HashMap<RegisterComponent, int[]> written = new HashMap<>();
		for (RegisterScreen screen : screens) {
			for (RegisterComponent rc : screen.getWritableRegisters().values()) {
				if (rc.getReadWriteType() == Register.ReadWrite.RW) {
					int[] pattern = new int[rc.getValues().length];
					for (int i = 0; i < pattern.length; i++)
						pattern[i] = 0xA5A5 ^ (rc.getOffset() + i);
					rc.updateRegister(pattern);
					// Recorded from the component after the update rather than from pattern, so
					// the expectation is whatever the component kept.
					written.put(rc, rc.getValues().clone());
				}
			}
		}
		handleWrite();
		for (RegisterComponent rc : written.keySet())
			rc.updateRegister(new int[rc.getValues().length]);
		readAll();
		for (RegisterComponent rc : written.keySet())
			assertArrayEquals(written.get(rc), rc.getValues(), "offset " + rc.getOffset());
		// CHIP_ID is read-only, so after the write pass it must still hold the simulator's fixed
		// values.
		assertArrayEquals(new int[] { 0x5A28, 0x0017, 0x03C1 }, screens.get(0).getRegisterComponent("CHIP_ID").getValues());
	}

	@Test
	void clearStatusRegister() throws Exception {
		// After a reset, the simulated status register reads 0x00A0. Pressing the clear button and
		// reading again must give 0.
		resetDevice();
		readAll();
		assertEquals(0x00A0, screens.get(0).getRegisterComponent("STAT_REG").getValues()[0]);
		getStatRegClearButton().notifyListeners(SWT.Selection, new Event());
		readAll();
		assertEquals(0, screens.get(0).getRegisterComponent("STAT_REG").getValues()[0]);
		// No assertion follows; this only checks that the handler runs without throwing.
		getPllAdcStatClearButton().notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void temperatureAndPowerDetector() {
		handleTemperature();
		// The label text changes once the device answers. The pattern needs digits followed by the
		// degree sign and C.
		pump(() -> label(shell, "Temperature: ").matches("Temperature: \\d+\u00B0C.*"));
		assertTrue(label(shell, "Temperature: ").matches("Temperature: \\d+\u00B0C.*"), label(shell, "Temperature: "));
		handlePowerDetector();
		pump(() -> label(shell, "Power Detector: ").contains("@ RFIO"));
		assertTrue(label(shell, "Power Detector: ").matches("Power Detector: \\d+ @ RFIO.*"), label(shell, "Power Detector: "));
	}

	@Test
	void txRxPinMode() throws Exception {
		for (boolean tx : new boolean[] { true, false }) {
			// Selects TX on the first pass and RX on the second, then fires the handler so the
			// mode is written to the device. The buttons are then set to the opposite state, so
			// only the read-back can restore them.
			btnTxMode.setSelection(tx);
			btnTxMode.notifyListeners(SWT.Selection, new Event());
			btnTxMode.setSelection(!tx);
			btnRxMode.setSelection(tx);
			getEndpoint().readTxRxModeFromDevice();
			pump(() -> btnTxMode.getSelection() == tx);
			assertEquals(tx, btnTxMode.getSelection());
			assertEquals(!tx, btnRxMode.getSelection());
		}
	}

	@Test
	void sramBeamWeightsWriteReadBackAndPreset() throws Exception {
		SramBeamWeightsScreen sram = sramBeamWeightsScreen;
		ArrayList<String> lines = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			SramBeamWeights w = new SramBeamWeights();
			w.Pga11 = 10 + i;
			w.Pga5 = 200 - i;
			w.Phase4 = 60 - i;
			lines.add(sram.sramBeamWeightsToSaveableString(w));
		}
		// The true and false variants pick the lines sent to PHATTR1 and PHATTR2. Read back,
		// sram1Weights followed by sram2Weights must give all four lines in their original order.
		getEndpoint().writeSramBeamWeightsToDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR1, sram.stringWeightsToArray(true, lines));
		getEndpoint().writeSramBeamWeightsToDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR2, sram.stringWeightsToArray(false, lines));
		getEndpoint().readSramBeamWeightsFromDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR1);
		getEndpoint().readSramBeamWeightsFromDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR2);
		// sram2Weights reaching two entries means the second read has returned. With four lines in
		// total, sram1Weights must then also hold two.
		pump(() -> sram.sram2Weights.size() == 2);
		ArrayList<String> saved = sram.allSramBeamWeightsToString(sram.sram1Weights);
		saved.addAll(sram.allSramBeamWeightsToString(sram.sram2Weights));
		assertEquals(lines, saved);

		// Simulates choosing the PHATTR2 radio and the third preset entry. The device read-back
		// must then report preset value 1 and PHATTR2 as the active type.
		sram.radioPhattr2.setSelection(true);
		sram.radioNoPreset.setSelection(false);
		sram.radioPhattr2.notifyListeners(SWT.Selection, new Event());
		sram.presetSelector.select(2);
		sram.presetSelector.notifyListeners(SWT.Selection, new Event());
		getEndpoint().readSramPresetFromDevice();
		pump(() -> sram.sramPresetValue == 1);
		assertEquals(1, sram.sramPresetValue);
		assertEquals(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR2.ordinal(), sram.activePresetType);
	}

	@Test
	void sramBeamWeightsWithAFieldThatIsNoIntegerAreRefused() {
		ArrayList<String> lines = new ArrayList<>();
		// Relies on a fresh SramBeamWeights writing its Pga5 field as 0. That field is turned into
		// hex text, which stringWeightsToArray must reject with IllegalArgumentException.
		lines.add(sramBeamWeightsScreen.sramBeamWeightsToSaveableString(new SramBeamWeights()).replace("Pga5: 0", "Pga5: 0x1F"));
		lines.add(lines.get(0));
		assertThrows(IllegalArgumentException.class, () -> sramBeamWeightsScreen.stringWeightsToArray(true, lines));
	}
}
