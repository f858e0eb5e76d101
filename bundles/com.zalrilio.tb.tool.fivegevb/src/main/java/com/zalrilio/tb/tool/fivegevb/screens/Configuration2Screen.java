/*
 * Defines the second configuration tab at addresses 0x24 to 0x2B. It covers memory built-in self
 * test, scan test (ATPG), e-fuse selection and control, and the daisy-chain command type. All six
 * registers go through plain addRegister, and the screen passes null as its command button, so
 * none of them is tied to a button.
 */
package com.zalrilio.tb.tool.fivegevb.screens;

import com.zalrilio.tb.tool.fivegevb.MainPart;
import com.zalrilio.tb.tool.fivegevb.screens.register.Register;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterElement;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TabItem;

public class Configuration2Screen extends RegisterScreen {
	
	public Configuration2Screen(MainPart owner, TabItem tabItem) {
		super(owner, tabItem, "Configuration 2", null);
	}

	@Override
	protected void addRegisters(Button commandButton) {
		// PATT spans bits 15 to 5, eleven bits, which is enough to hold the entry pattern 0x5DB
		// named in the texts of both PATT and MBSTART. Per those texts, MBIST mode needs that
		// pattern and MBSTART set together. Bit 2 belongs to no field.
		addRegister(new Register(
				0x24, "MBIST_CTRL", 1, Register.ReadWrite.RW, "MBIST Control", 0x0000, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("PATT", 15, 5, "MBIST entry pattern. MBIST mode will only be entered when MBIST_CTRL.MBSTART is set and this field is equal to 0x5DB"),
                    new RegisterElement("MBRST", 4, "MBIST reset command (High active). This is a self clear bit. It will always read 0"),
                    new RegisterElement("MBIST_PHATTR_FAIL", 3, "MBIST PHATTR pass status\n1: MBIST test has failed\n0: MBIST test has passed"),
                    new RegisterElement("MBDONE", 1, "MBIST completed\n1: MBIST test completed\n0: MBIST test not completed"),
                    new RegisterElement("MBSTART", 0, "Start MBIST. MBIST mode will only be entered when this bit is set and the pattern MBIST_CTRL PATT is equal to 0x5DB")
				))
		));

		// Here PATT spans bits 15 to 4, twelve bits, one more than the MBIST pattern field. That
		// extra bit is what lets the twelve-bit pattern 0xCAD fit. Bits 3 and 2 are unassigned.
		addRegister(new Register(
				0x25, "ATPG_CTRL", 1, Register.ReadWrite.RW, "ATPG control", 0x0000, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("PATT", 15, 4, "Scan Entry pattern, the scan mode will only be entered when ATPG_CTRL.SCAN_MODE is set and this field is equal to 0xCAD"),
                    new RegisterElement("CHAIN", 1, "Chain test mode"),
                    new RegisterElement("SCAN_MODE", 0, "Scan Mode Enable. Scan mode will only be entered when this bit is set and the pattern ATPG_CTRL PATT is equal to 0xCAD")
				))
		));

		// CYNR takes the whole register, bits 15 to 0, so the shift cycle count can range from 0
		// to 65535.
		addRegister(new Register(
                0x26, "ATPG_SHIFT", 1, Register.ReadWrite.RW, "ATPG shift", 0x00CE, false, Register.RegisterType.REGISTER,
                new ArrayList<RegisterElement>(Arrays.asList(
                        new RegisterElement("CYNR", 15, 0, "ATPG number of shift cycles")
                ))
		));

		// The ready bits 10 to 8 and the select bits 2 to 0 pair up by index with ChipID0 to
		// ChipID2. The parity error flag sits alone at bit 15.
		addRegister(new Register(
				0x29, "EFUSE_SEL_STAT", 1, Register.ReadWrite.RW, "E-Fuse select and status", 0x0000, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("EFUSE_PERR", 15, "E-fuse parity error occured"),
                    new RegisterElement("EFUSE_RDY_2", 10, "ChipID2 access finished"),
                    new RegisterElement("EFUSE_RDY_1", 9, "ChipID1 access finished"),
                    new RegisterElement("EFUSE_RDY_0", 8, "ChipID0 access finished"),
                    new RegisterElement("EFUSE_SEL_2", 2, "E-fuses for ChipID2 selected"),
                    new RegisterElement("EFUSE_SEL_1", 1, "E-fuses for ChipID1 selected"),
                    new RegisterElement("EFUSE_SEL_0", 0, "E-fuses for ChipID0 selected")
				))
		));

		// EFUSE_CTRL is the only register on this screen with RWC access and the only one passing
		// true for the flag after its hex value. Its five single-bit fields fill bits 4 to 0, with
		// RDNWR choosing read or write access as its text gives.
		addRegister(new Register(
                0x2A, "EFUSE_CTRL", 1, Register.ReadWrite.RWC, "E-Fuse control", 0x0000, true, Register.RegisterType.REGISTER,
                new ArrayList<RegisterElement>(Arrays.asList(
                        new RegisterElement("TESTMODE", 4, "Testmode (production test)"),
                        new RegisterElement("TSTMRGN", 3, "Readout testmargin (TM only)"),
                        new RegisterElement("RDNWR", 2, "Mode:\n0 \ufffd read access,\n1 \ufffd write access"),
                        new RegisterElement("STARTPRG", 1, "Start eFuse programming"),
                        new RegisterElement("ENPRGV", 0, "Enable fuse-programming voltage")
                ))
		));

		// The Type field spans bits 1 and 0. Per its text, codes 01 and 11 select the same command
		// type, so once bit 0 is set, bit 1 no longer changes the choice.
		addRegister(new Register(
                0x2B, "DAISY_CMD", 1, Register.ReadWrite.RW, "SPI command type in daisy chain configuration", 0x0000, false, Register.RegisterType.REGISTER,
                new ArrayList<RegisterElement>(Arrays.asList(
                        new RegisterElement("Type", 1, 0, "00 \ufffd SHORT command type is used in next SCI access\n10 \ufffd LONG command type is used in next SCI access\n01/11 - ESHORT command type is used in next SCI access")
                ))
		));
	}
}
