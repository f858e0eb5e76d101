/*
 * Declares the global registers of the first configuration tab in address order 0, 1, 2, 3, 19.
 * STAT_REG is added as a status register whose component receives the command button, and CMD_ADDR
 * is added together with a warning text. CHIP_ID is built with a different Register constructor
 * that takes no element list.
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

public class Configuration1Screen extends RegisterScreen {

    public Configuration1Screen(MainPart owner, TabItem tabItem, Button commandButton) {
        super(owner, tabItem, "Configuration 1", commandButton);
    }

    @Override
    protected void addRegisters(Button commandButton) {
        // CONFIG is the only register in this class marked RWC; its sole named bit is SOFTRES at
        // 7, with Reserved fields on both sides.
        addRegister(new Register(0, "CONFIG", 1, Register.ReadWrite.RWC, "Global Configuration", 0x0,
                 false, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                new RegisterElement("Reserved", 15, 8, ""),
                new RegisterElement("SOFTRES", 7, "Soft Reset\n0: no reset;\n1: soft reset"),
                new RegisterElement("Reserved", 6, 0, "")))));
        // Unlike the others, STAT_REG passes true for the boolean after the hex value, and its
        // elements name only bits 14, 7, 3, 2..1 and 0; 0xa0 sets bits 7 (LOCK) and 5.
        StatusRegisterComponent rc = addStatusRegister(new Register(1, "STAT_REG", 1, Register.ReadWrite.R,  "Global Status", 0xa0,
                 true, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                new RegisterElement("PON", 14, "Power on reset has been detected"),
                new RegisterElement("LOCK", 7, "Lock Out bit. Used to report Lock status. This bit is set on initial power up and in case of an error has been detected"),
                new RegisterElement("SPI_CCNT_ERR", 3, "SPI cycle count error. This bit is set in case an amount of clock cycles during SPI communication is not equal to message length."),
                new RegisterElement("Reserved", 2, 1, ""),
                new RegisterElement("ADDR_ERR", 0, 0,"Address range Error. This bit is set in case of an access to a reserved address location.", 1)))));
        rc.setCommandButton(commandButton);
        // DAISY_SIZE stores chain length minus one in bits 15..13, so 8 instances is 0x7<<13 =
        // 0xE000 in the full word; the hex value 0x1 sets only bit 0, inside Reserved.
        addRegister(new Register(2, "CMD_CFG", 1, Register.ReadWrite.RW, "Command Configuration", 0x1,
                 false, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                new RegisterElement("DAISY_SIZE", 15, 13, "Number of instances in the daisy chain (max. 8)\nEncoding:\n0x0 = 1 instance (no daisy chain configured)\n0x1 = 2 instances in the chain\n0x2 = 3 instances in the chain\n\ufffd\n0x7 = 8 instances in the chain"),
                new RegisterElement("Reserved", 12, 5, ""),
                new RegisterElement("EN_TXRXO", 4, ""),
                new RegisterElement("Reserved", 3, 0, "")))));
        // ADDR fills bits 9..0, so addresses run 0..1023; the last argument is the warning string
        // attached to this register.
        addRegisterWithWarning(new Register(3, "CMD_ADDR", 1, Register.ReadWrite.RW, "SPRAM  address configuration register", 0x0,
                 false, Register.RegisterType.REGISTER, new ArrayList<>(Arrays.asList(
                new RegisterElement("Reserved", 15, 10, ""),
                new RegisterElement("ADDR", 9, 0, "Next SPRAM address. This bit field defines the PHATT configuration")))),
                 "Check if SRAM is configured correctly before writing into the Register");
        // The size argument is 3 here instead of 1, and null replaces the element list, so no bit
        // fields are declared for CHIP_ID.
        addRegister(new Register(19, "CHIP_ID", 3, Register.ReadWrite.R, "Chip ID (Unique Chip identifier)", 0x0,
                false, true, Register.RegisterType.REGISTER, null));
        
    }

}
