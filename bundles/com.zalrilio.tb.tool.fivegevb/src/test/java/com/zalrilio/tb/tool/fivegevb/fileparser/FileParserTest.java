/*
 * Round-trips register values and SRAM beam-weight lines through FileParser. Each test writes into
 * a JUnit temporary folder, reads the same file back and compares the result. The register test
 * builds live RegisterComponent widgets on an SWT shell, so it needs a display. The beam-weight
 * test needs none.
 */
package com.zalrilio.tb.tool.fivegevb.fileparser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.fivegevb.screens.register.Register;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterComponent;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterElement;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileParserTest {

	@Test
	void registerFileSaveAndOpen(@TempDir Path dir) throws Exception {
		// RegisterComponent needs a parent composite, so a shell on the default display is created
		// here and disposed at the end.
		Shell shell = new Shell(Display.getDefault());
		RegisterComponent rw = new RegisterComponent(shell, new Register(0x05, "PLL_CTRL_0", 1, Register.ReadWrite.RW, "",
				0, false, Register.RegisterType.REGISTER,
				new ArrayList<>(Arrays.asList(new RegisterElement("DIV", 15, 0, "")))));
		RegisterComponent ro = new RegisterComponent(shell, new Register(0x13, "CHIP_ID", 3, Register.ReadWrite.R, "", 0,
				false, true, Register.RegisterType.REGISTER, null));
		// updateRegister sets the values that saveRegisterFile writes out. The register built with
		// 1 gets one value, and the one built with 3 gets three.
		rw.updateRegister(new int[] { 0x1234 });
		ro.updateRegister(new int[] { 1, 0xBEEF, 3 });
		HashMap<String, RegisterComponent> screen = new HashMap<>();
		screen.put("PLL_CTRL_0", rw);
		screen.put("CHIP_ID", ro);
		// The outer key names the screen. parseRegisterFile returns the same two-level shape,
		// keyed first by that screen name and then by register name.
		HashMap<String, HashMap<String, RegisterComponent>> all = new HashMap<>();
		all.put("PLL Control", screen);

		File file = dir.resolve("registers.xml").toFile();
		FileParser parser = new FileParser();
		parser.saveRegisterFile(file, all);
		HashMap<String, Register> read = parser.parseRegisterFile(file).get("PLL Control");

		assertEquals(0x05, read.get("PLL_CTRL_0").getAddressOffset());
		assertArrayEquals(new int[] { 0x1234 }, read.get("PLL_CTRL_0").getValues());
		assertArrayEquals(new int[] { 1, 0xBEEF, 3 }, read.get("CHIP_ID").getValues());
		shell.dispose();
	}

	@Test
	void sramBeamWeightsFileSaveAndLoad(@TempDir Path dir) throws Exception {
		File file = dir.resolve("sram.xml").toFile();
		FileParser parser = new FileParser();
		parser.saveSramBeamWeightsFile(file, new ArrayList<>(List.of("Phase4: 1, Pga11: 2", "Phase4: 3, Pga11: 4")),
				new ArrayList<>(List.of("Phase4: 5, Pga11: 6", "Phase4: 7, Pga11: 8")));

		// Both saved lists come back as one list, with the first list's lines before the second's,
		// so these four lines appear in this order.
		assertEquals(List.of("Phase4: 1, Pga11: 2", "Phase4: 3, Pga11: 4", "Phase4: 5, Pga11: 6", "Phase4: 7, Pga11: 8"),
				parser.parseSramBeamWeightsFile(file));
	}
}
