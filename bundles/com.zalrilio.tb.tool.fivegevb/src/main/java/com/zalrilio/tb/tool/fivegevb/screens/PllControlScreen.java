/*
 * Builds the PLL Control tab from four writable control registers at consecutive addresses 0x05 to
 * 0x08, each described as named fields by bit position. It passes null as its command button and
 * adds every register through plain addRegister, so this tab has no status register and no
 * warning.
 */
package com.zalrilio.tb.tool.fivegevb.screens;

import com.zalrilio.tb.tool.fivegevb.MainPart;
import com.zalrilio.tb.tool.fivegevb.screens.register.Register;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterElement;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TabItem;

public class PllControlScreen extends RegisterScreen {

	public PllControlScreen(MainPart owner, TabItem tabItem) {		
		super(owner, tabItem, "PLL Control", null);
	}

	@Override
	protected void addRegisters(Button commandButton) {
		// Bit 6 is the only position left out of this register's fields. SEL_VREF, SEL_AMUX,
		// SEL_VCO and SEL_VAREG are each two bits wide, giving four settings apiece. Read field by
		// field, the hex value 0x2008 passed with this register gives SEL_VREF 01b and SEL_VAREG
		// 10b, with every other field 0.
		addRegister(new Register(
				0x05, "PLL_CTRL_0", 1, Register.ReadWrite.RW, "PLL Control 0", 0x2008, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("EN_DIV", 15, "Enable VCO and Feedback Divider"),
                    new RegisterElement("SEL_VREF", 14, 13, "Select reference voltage for chargepump and loopfilter (500mV nominal)"),
                    new RegisterElement("EN_LF", 12, "Enable Loopfilter"),
                    new RegisterElement("SEL_AMUX", 11, 10, "Select Analog DfT Multiplexer (Current/Voltage Monitors)"),
                    new RegisterElement("EN_AMUX", 9, "Enable Analog DfT Multiplexer"),
                    new RegisterElement("SEL_VCO", 8, 7, "Select VCO"),
                    new RegisterElement("EN_BGP", 5, "Enable Bandgap for PLL bias generation"),
                    new RegisterElement("EN_U2I", 4, "Enable U2I for PLL bias current generation"),
                    new RegisterElement("SEL_VAREG", 3, 2, "Select Bias Current for 1.5V Regulator"),
                    new RegisterElement("EN_REGANA1", 1, "Enable 1.5V regulator for local analog supply domain of PLL"),
                    new RegisterElement("EN_REGDIG0", 0, "Enable 1.5V regulator for local digital supply domain of PLL")
				))));


		// All sixteen bits are assigned. SEL_ICP and LOCKCTRL take three bits each, at bits 9 to 7
		// and 6 to 4, and SEL_VDREG takes bits 1 and 0. Read field by field, the hex value 0x01A2
		// passed with this register gives SEL_ICP 011b, LOCKCTRL 010b and SEL_VDREG 10b, with all
		// single-bit fields 0.
		addRegister(new Register(
				0x06, "PLL_CTRL_1", 1, Register.ReadWrite.RW, "PLL Control 1", 0x01A2, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("SEL_DT", 15, "Select amount of dead time delay for phase frequency detector in PLL"),
                    new RegisterElement("FDN_2HI", 14, "Force charge pump DOWN output to static HI"),
                    new RegisterElement("FUP_2HI", 13, "Force charge pump UP output to static HI"),
                    new RegisterElement("FDN_2LO", 12, "Force charge pump DOWN output to static LO"),
                    new RegisterElement("FUP_2LO", 11, "Force charge pump UP output to static LO"),
                    new RegisterElement("FFIX_BIA", 10, "Disable charge pump current matching control"),
                    new RegisterElement("SEL_ICP", 9, 7, "Select PLL charge pump current (200uA nominal)"),
                    new RegisterElement("LOCKCTRL", 6, 4, "Lock detection timing error control"),
                    new RegisterElement("SEL_CHN", 3, "Feedback divider static modulus control"),
                    new RegisterElement("SEL_RLF", 2, "Select Loop filter Resistor (2.5kOhm <\ufffd> 5k Ohm)"),
                    new RegisterElement("SEL_VDREG", 1, 0, "1.5V Regulator output voltage control bits")
				))));

		// All sixteen bits are assigned. SET_DIV, bits 13 to 9, holds five bits, so the integer
		// divider part ranges from 0 to 31. SWALLOW, bits 8 to 5, holds four bits for 0 to 15.
		// RESN_PLL at bit 2 is active low per its text, so a 0 in that bit holds the PLL
		// flip-flops in reset.
		addRegister(new Register(
				0x07, "PLL_CTRL_2", 1, Register.ReadWrite.RW, "PLL Control 2", 0x0000, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("FLOCK", 15, "Force Lock-Bit to HI"),
                    new RegisterElement("EN_BOOST", 14, "Boost chargepump current for faster startup"),
                    new RegisterElement("SET_DIV", 13, 9, "Integer part of the feedback divider"),
                    new RegisterElement("SWALLOW", 8, 5, "Amount of swallows"),
                    new RegisterElement("SEL_DMUX", 4, 3, "Select Digital DfT Multiplexer (fref/fdiv monitoring)"),
                    new RegisterElement("RESN_PLL", 2, "Reset all FFs in PLL (Lockdetection, FB-Counter, ...) \ufffd> Low Active!"),
                    new RegisterElement("EN_CP", 1, "Enable Chargepump"),
                    new RegisterElement("EN_DMUX", 0, "Enable Digital DfT Multiplexer")
				))));

		// Only bits 4, 3, 2 and 0 are named, leaving bit 1 and bits 15 to 5 without a field. The
		// RF bus enables run from bus 1 at bit 2 to bus 3 at bit 4.
		addRegister(new Register(
				0x08, "PLL_CTRL_3", 1, Register.ReadWrite.RW, "PLL Control 3", 0x0000, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("EN_RFB3", 4, "Enable PLL RF output Bus 3"),
                    new RegisterElement("EN_RFB2", 3, "Enable PLL RF output Bus 2"),
                    new RegisterElement("EN_RFB1", 2, "Enable PLL RF output Bus 1"),
                    new RegisterElement("EN_NFILT", 0, "Enable analog noise filters")
				))));
	}
}
