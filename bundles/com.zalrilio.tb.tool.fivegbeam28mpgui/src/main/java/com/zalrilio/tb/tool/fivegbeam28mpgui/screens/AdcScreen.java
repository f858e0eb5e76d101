/*
 * Declares the register layout of the ADC tab as one read-write control register, 4, and one
 * read-only status register, 9, each split into named bit fields. The status register is added
 * through addStatusRegister, and the component it returns is given the command button passed to
 * addRegisters.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.screens;

import com.zalrilio.tb.tool.fivegbeam28mpgui.MainPart;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.Register;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.RegisterElement;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.StatusRegisterComponent;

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
        // Fields cover bits 15..0 with no gap (15-8, 7, 6-5, 4, 3, 2-1, 0); single-bit fields use
        // the three-argument form of RegisterElement.
        addRegister(new Register(4, "ADC_CTRL", 1, Register.ReadWrite.RW, "ADC Control", 0x0,
                false, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                new RegisterElement("CFG_ANA", 15, 8, "Analog switch configuration"),
                new RegisterElement("EN_ADC", 7, "Enable ADC"),
                new RegisterElement("GAIN", 6, 5, "ADC gain control,\n11b: gain=1.0,\n10b: gain=0.75,\n01b: gain=0.5,\n00b: invalid"),
                new RegisterElement("SOC", 4, "Start of Conversion"),
                new RegisterElement("ODD", 3, "Select odd input"),
                new RegisterElement("SELLDO", 2, 1, "1.5V Ana Regulator voltage control bits"),
                new RegisterElement("ADCRESN", 0, "ADC reset,\n1: normal operation,\n0: reset state")))));
        // ADC_OUT spans bits 14..3, twelve bits, so it reads 0..4095; a raw word of 0x8008 gives
        // EOC=1 and ADC_OUT=(0x8008>>3)&0xFFF=1.
        StatusRegisterComponent rc = addStatusRegister(new Register(9, "PLL_ADC_STAT", 1, Register.ReadWrite.R, "PLL/ADC Output", 0x0,
                false, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                new RegisterElement("EOC", 15, "End of ADC conversion use for valid of OUT bits."),
                new RegisterElement("ADC_OUT", 14, 3, "ADC Output register. This register holds the digital form of the analog signal currently connected to the ADC input. The selection of bits connected to the ADC input is controlled by CAL_BITE[31:0] register."),
                new RegisterElement("Reserved", 2, 1, ""),
                new RegisterElement("PLL_LOCK", 0, "Lock status bit. 1=locked")))));
        // commandButton is the one the constructor received; in this class only the status
        // component is given it.
        rc.setCommandButton(commandButton);
    }
}
