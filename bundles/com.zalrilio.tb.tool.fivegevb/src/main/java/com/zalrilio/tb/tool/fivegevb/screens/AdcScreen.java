/*
 * Builds the ADC tab from two register layouts. The first is a writable control register. The
 * second is a read-only status register that also carries a PLL lock bit. The control register
 * goes through addRegister. The status register goes through addStatusRegister, and the component
 * that call returns is then given the command button this screen was constructed with.
 */
package com.zalrilio.tb.tool.fivegevb.screens;

import com.zalrilio.tb.tool.fivegevb.MainPart;
import com.zalrilio.tb.tool.fivegevb.screens.register.Register;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterElement;
import com.zalrilio.tb.tool.fivegevb.screens.register.StatusRegisterComponent;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TabItem;

public class AdcScreen extends RegisterScreen {

	public AdcScreen(MainPart owner, TabItem tabItem, Button commandButton) {		
		super(owner, tabItem, "ADC", commandButton);
	}

	@Override
	protected void addRegisters(Button commandButton) {
		// Each RegisterElement names a field and either one bit position or a high and a low bit.
		// These seven fields cover bits 15 down to 0 with no gaps. For example, GAIN takes bits 6
		// and 5, two bits, which match the four codes listed in its text.
		addRegister(new Register(
				0x04, "ADC_CTRL", 1, Register.ReadWrite.RW, "ADC Control", 0x0000, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("CFG_ANA", 15, 8, "Analog switch configuration"),
                    new RegisterElement("EN_ADC", 7, "Enable ADC"),
                    new RegisterElement("GAIN", 6, 5, "ADC gain control,\n11b: gain=1.0,\n10b: gain=0.75,\n01b: gain=0.5,\n00b: invalid"),
                    new RegisterElement("SOC", 4, "Start of Conversion"),
                    new RegisterElement("ODD", 3, "Select odd input"),
                    new RegisterElement("SELLDO", 2, 1, "1.5V Ana Regulator voltage control bits"),
                    new RegisterElement("ADCRESN", 0, "ADC reset,\n1: normal operation,\n0: reset state")
				))
		));

		// ADC_OUT spans bits 14 to 3, twelve bits, so bits 2 and 1 belong to no field. EOC at bit
		// 15 tells when those output bits hold a finished conversion.
		StatusRegisterComponent rc = addStatusRegister(new Register(
				0x09, "PLL_ADC_STAT", 1, Register.ReadWrite.R, "PLL/ADC Output", 0x0000, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
					new RegisterElement("EOC", 15, "End of ADC conversion use for valid of OUT bits."),
					new RegisterElement("ADC_OUT", 14, 3, "ADC Output register. This register holds the digital form of the analog signal currently connected to the ADC input. The selection of bits connected to the ADC input is controlled by CAL_BITE[31:0] register."),
                    new RegisterElement("PLL_LOCK", 0, "Lock status bit. 1=locked")
				))
		));
		// Only this status register is handed the command button; the control register added above
		// is not.
		rc.setCommandButton(commandButton);
	}
}
