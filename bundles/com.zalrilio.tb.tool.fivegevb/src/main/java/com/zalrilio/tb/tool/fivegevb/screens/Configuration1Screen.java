/*
 * Builds the first configuration tab from five register definitions: global configuration, global
 * status, daisy-chain command setup, the SPRAM address pointer and the chip identifier. Registers
 * are added in address order, 0x00 to 0x03 and then 0x13. The status register goes through
 * addStatusRegister so its component can be given the command button. The SPRAM address register
 * goes through addRegisterWithWarning so a caution text travels with it.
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

public class Configuration1Screen extends RegisterScreen {
	
	public Configuration1Screen(MainPart owner, TabItem tabItem, Button commandButton) {		
		super(owner, tabItem, "Configuration 1", commandButton);
	}
	
	@Override
	protected void addRegisters(Button commandButton) {
		// CONFIG uses the RWC access mode rather than RW. It defines only two single-bit fields,
		// bit 13 and bit 7, leaving the other fourteen bits unnamed.
		addRegister(new Register(
				0x00, "CONFIG", 1, Register.ReadWrite.RWC, "Global Configuration", 0x0000, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
                    new RegisterElement("SPRAM", 13, "SPRAM Memory Access. This bit is set by user when SRAM address range is accessed."),
                    new RegisterElement("SOFTRES", 7, "Soft Reset\n0: no reset;\n1: soft reset")
				))
		));

		// The global status register is the only one on this screen that passes true for the flag
		// after its hex value. Its six fields are the single bits 14, 7 and 3 down to 0. The low
		// four bits each report a distinct error: SPI cycle count, SRAM parity, SPRAM address and
		// reserved address.
		StatusRegisterComponent rc = addStatusRegister(new Register(
				0x01, "STAT_REG", 1, Register.ReadWrite.R, "Global Status", 0x00A0, true, Register.RegisterType.REGISTER,
                new ArrayList<RegisterElement>(Arrays.asList(
                        new RegisterElement("PON", 14, "Power on reset has been detected"),
                        new RegisterElement("LOCK", 7, "Lock Out bit. Used to report Lock status. This bit is set on initial power up and in case of an error has been detected"),
                        new RegisterElement("SPI_CCNT_ERR", 3, "SPI cycle count error. This bit is set in case an amount of clock cycles during SPI communication is not equal to message length."),
                        new RegisterElement("PHATTR_PERR", 2, "Phase Attenuation SRAM parity error. This bit is set in case Phase Attenuation SRAM controller detects a parity error."),
                        new RegisterElement("SPRAM_AERR", 1, "Address Error while accessing SPRAM. This bit is set in case of access to SRAM (CONFIG.SPRAM=1) but address is out of SRAM address space or address is in range but CONFIG.SPRAM is not set."),
                        new RegisterElement("ADDR_ERR", 0, "Address range Error. This bit is set in case of an access to a reserved address location.")
				))
		));
        // Only the status component receives the command button; the other registers on this
        // screen are added without it.
        rc.setCommandButton(commandButton);

		// DAISY_SIZE occupies bits 15 to 13, three bits, and stores the chain length minus one.
		// For example, 0x0 means a single device and 0x7 means the maximum of eight, so writing
		// the instance count directly would be off by one.
		addRegister(new Register(
				0x02, "CMD_CFG", 1, Register.ReadWrite.RW, "Command Configuration", 0x0001, false, Register.RegisterType.REGISTER,
				new ArrayList<RegisterElement>(Arrays.asList(
					new RegisterElement("DAISY_SIZE", 15, 13, "Number of instances in the daisy chain (max. 8)\nEncoding:\n0x0 = 1 instance (no daisy chain configured)\n0x1 = 2 instances in the chain\n0x2 = 3 instances in the chain\n\ufffd\n0x7 = 8 instances in the chain"),
                    new RegisterElement("EN_CLKO", 0, "Enable clock output and clock propagation through the daisy chain")
				))
		));

		// The warning string is the second argument to addRegisterWithWarning, not part of the
		// Register itself. ADDR spans bits 9 to 0, ten bits, so it can hold 1024 distinct SPRAM
		// addresses.
		addRegisterWithWarning(new Register(
				0x03, "CMD_ADDR", 1, Register.ReadWrite.RW, "SPRAM  address configuration register", 0x0000, false, Register.RegisterType.REGISTER,
                new ArrayList<RegisterElement>(Arrays.asList(
                        new RegisterElement("ADDR", 9, 0, "Next SPRAM address. This bit field defines the PHATT configuration")
				))
		), "Check if SRAM is configured correctly before writing into the Register");

        // CHIP_ID uses a longer constructor that adds a boolean before the type. It passes 3 where
        // every other register here passes 1, and it gives null instead of a field list, so no bit
        // fields are defined for it.
        addRegister(new Register(
                0x13, "CHIP_ID", 3, Register.ReadWrite.R, "Chip ID (Unique Chip identifier)", 0x00, false, true, Register.RegisterType.REGISTER, null
        ));
	}
}
