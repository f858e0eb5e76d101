/*
 * Declares the two calibration and built-in-test control registers, 22 and 23, as read-write
 * layouts of named fields over bits 15..0. The constructor passes null as the command button, and
 * addRegisters ignores its Button argument, so this screen adds no status register and wires no
 * button.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.screens;

import com.zalrilio.tb.tool.fivegbeam28mpgui.MainPart;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.Register;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.RegisterElement;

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
        // The hex argument 0x4 sets only bit 2, which lies in the Reserved field 2..1, so every
        // named field reads zero in that value.
        addRegister(new Register(22, "CAL_BITE_0", 1, Register.ReadWrite.RW, "Calibration + Bite Control 0", 0x4,
                false, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                new RegisterElement("PHD_SWP", 15, "Phase detector IQ swap"),
                new RegisterElement("PHD_BW", 14, "Phase detector Integration Bandwidth config\n1=ca. 400KHz,\n0=ca. 2MHz"),
                new RegisterElement("Reserved", 13, 10, ""),
                new RegisterElement("EN_INJ", 9, 4, "Enable /2 Injection<5:0> EN_INJ<5>: reserved EN_INJ<4:1>: Rfport<4:1>. EN_INJ<0>: RFIO port"),
                new RegisterElement("EXT_TRS_EN", 3, "External input switching between Tx/Rx is enabled"),
                new RegisterElement("Reserved", 2, 1, ""),
                new RegisterElement("VREFH", 0, "Connect internal anabus to ANABUS balls")))));
        // Fields 15, 14-12, 11-1 and 0 cover the whole word; PD alone passes a fifth argument, 3,
        // to RegisterElement.
        addRegister(new Register(23, "CAL_BITE_1", 1, Register.ReadWrite.RW, "Calibration + Bite Control 1", 0x0,
                false, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                new RegisterElement("TSENS", 15, "Enable Temperature sensor to Anabus"),
                new RegisterElement("PD", 14, 12, "", 3),
                new RegisterElement("Reserved", 11, 1, ""),
                new RegisterElement("LDO", 0, "Connect VDDDIG to anabus")))));
    }
}
