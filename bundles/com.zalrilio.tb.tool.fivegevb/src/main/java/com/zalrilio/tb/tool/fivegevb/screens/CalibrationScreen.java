/*
 * Defines the Calibration tab as two writable calibration and built-in-test control registers at
 * consecutive addresses 0x16 and 0x17. It has no status register, so it passes null to the base
 * class as its command button and never uses the button parameter of addRegisters.
 */
package com.zalrilio.tb.tool.fivegevb.screens;

import com.zalrilio.tb.tool.fivegevb.MainPart;
import com.zalrilio.tb.tool.fivegevb.screens.register.Register;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterElement;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TabItem;

public class CalibrationScreen extends RegisterScreen {

	public CalibrationScreen(MainPart owner, TabItem tabItem) {		
		super(owner, tabItem, "Calibration", null);
	}
	
	@Override
	protected void addRegisters(Button commandButton) {
		// Bits 13 to 10 belong to no field here. EN_INJ's range of 9 to 4 is six bits wide,
		// matching the <5:0> index range spelled out in its text. PHASE_ATT_MUX chooses between
		// two data sources for the phase attenuation bits, as its text states.
		addRegister(new Register(
				0x16, "CAL_BITE_0", 1, Register.ReadWrite.RW, "Calibration + Bite Control 0", 0x0004, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("PHD_SWP", 15, "Phase detector IQ swap"),
                    new RegisterElement("PHD_BW", 14, "Phase detector Integration Bandwidth config\n1=ca. 400KHz,\n0=ca. 2MHz"),
                    new RegisterElement("EN_INJ", 9, 4,
                    "Enable /2 Injection<5:0> EN_INJ<5>: reserved EN_INJ<4:1>: Rfport<4:1>. EN_INJ<0>: RFIO port"),
                    new RegisterElement("EXT_TRS_EN", 3, "External input switching between Tx/Rx is enabled"),
                    new RegisterElement("PHASE_ATT_MUX", 2, "PHASE_ATT_MUX control\n0: Data source from Phase attenuation SRAM, PHATTR [95:0]\n 1: Data Source from register RF_CTRL[95:0]."),
                    new RegisterElement("VREFL", 1, "0: ADC clock from PLL refclk,\n1: ADC clock from DCLK pin"),
                    new RegisterElement("VREFH", 0, "Connect internal anabus to ANABUS balls")
				))
		));

		// Bits 6 and 1 belong to no field. PHDSEL's range of 4 to 2 gives three bits, enough for
		// the codes 0x0 to 0x5 its text lists: one for no connection and five for PHD0 to PHD4.
		// Those five detectors match the five EN_PHD enable bits, 11 down to 7.
		addRegister(new Register(
				0x17, "CAL_BITE_1", 1, Register.ReadWrite.RW, "Calibration + Bite Control 1", 0x0000, false, Register.RegisterType.REGISTER,
				 new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("TSENS", 15, "Enable Temperature sensor to Anabus"),
                    new RegisterElement("PD", 14, 12, "Enable and select power detector<4:0> to Anabus"),
                    new RegisterElement("EN_PHD0", 11, "Enable phase detector PHD0"),
                    new RegisterElement("EN_PHD1", 10, "Enable phase detector PHD1"),
                    new RegisterElement("EN_PHD2", 9, "Enable phase detector PHD2"),
                    new RegisterElement("EN_PHD3", 8, "Enable phase detector PHD3"),
                    new RegisterElement("EN_PHD4", 7, "Enable phase detector PHD4"),
                    new RegisterElement("PHD_SELIQ", 5, "Connect phase detector<i> I or Q output to anabus 0:I, 1:Q"),
                    new RegisterElement("PHDSEL", 4, 2, "Connect phase detector<i> output to anabus.\n0x0: no connection\n0x1: PHD0\n\ufffd\n0x5:PHD4"),
                    new RegisterElement("LDO", 0, "Connect VDDDIG to anabus")
				))
		));
	}
}
