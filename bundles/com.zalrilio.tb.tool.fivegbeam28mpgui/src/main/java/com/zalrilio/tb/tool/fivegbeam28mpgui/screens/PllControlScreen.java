/*
 * Declares the two PLL control registers, 5 and 6, as read-write layouts of named fields, mostly
 * single bits. The constructor passes null as the command button and addRegisters does not use its
 * argument, so no status component is created. Both registers carry a field named TUND: bits
 * 15..14 in PLL_CTRL_0 and bits 1..0 in PLL_CTRL_1.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.screens;

import com.zalrilio.tb.tool.fivegbeam28mpgui.MainPart;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.Register;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.RegisterElement;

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
        // Fields cover bits 15..0 without gaps; 0x2008 sets bit 13 (Reserved) and bit 3, the low
        // bit of DIVMOD, so DIVMOD reads 01b in that value.
        addRegister(new Register(5, "PLL_CTRL_0", 1, Register.ReadWrite.RW, "PLL Control 0", 0x2008,
                 false, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                 new RegisterElement("TUND", 15, 14, ""),
                 new RegisterElement("Reserved", 13, ""),
                 new RegisterElement("DIVMULT23", 12, ""),
                 new RegisterElement("DIVMULT12", 11, ""),
                 new RegisterElement("DIVANA", 10, 9, ""),
                 new RegisterElement("EN_AMP", 8, ""),
                 new RegisterElement("EN_DOUB", 7, ""),
                 new RegisterElement("Reserved", 6, ""),
                 new RegisterElement("LOGAIN", 5, ""),
                 new RegisterElement("DIVMOD", 4, 3, ""),
                 new RegisterElement("Reserved", 2, ""),
                 new RegisterElement("EN_RFB2", 1, ""),
                 new RegisterElement("EN_RFB1", 0, "")))));
        // 0x1a2 is 256+128+32+2: bits 8 and 7 fill Reserved 8..7, bit 5 is BAND_SEL, and bits 1..0
        // give TUND=10b.
        addRegister(new Register(6, "PLL_CTRL_1", 1, Register.ReadWrite.RW, "PLL Control 1", 0x1a2,
                 false, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                 new RegisterElement("TUNA", 15, ""),
                 new RegisterElement("Reserved", 14, ""),
                 new RegisterElement("EN_RFB3", 13, ""),
                 new RegisterElement("EN_IBEMFLW2", 12, ""),
                 new RegisterElement("EN_IBDIFFP", 11, ""),
                 new RegisterElement("Reserved", 10, ""),
                 new RegisterElement("EN_IBEMFLW1", 9, ""),
                 new RegisterElement("Reserved", 8, 7, ""),
                 new RegisterElement("EN_IBCASC", 6, ""),
                 new RegisterElement("BAND_SEL", 5, ""),
                 new RegisterElement("EN_VCO", 4, ""),
                 new RegisterElement("EN_DIVMULT", 3, ""),
                 new RegisterElement("EN_DIVANA", 2, ""),
                 new RegisterElement("TUND", 1, 0, "")))));
    }

    
}
