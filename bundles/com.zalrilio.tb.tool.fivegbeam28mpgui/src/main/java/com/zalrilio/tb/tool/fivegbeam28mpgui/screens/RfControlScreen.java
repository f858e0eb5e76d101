/*
 * Defines the "RF Control" tab by declaring five read-write registers at distinct offsets, each
 * broken into named bit fields. There is no command button, so null is passed through to the
 * superclass. Because RegisterScreen keys its maps by name and its write map by offset, keeping
 * names and offsets unique stops one register from silently replacing another.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.screens;

import com.zalrilio.tb.tool.fivegbeam28mpgui.MainPart;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.Register;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.RegisterElement;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TabItem;

/**
 * Screen with the RF path control, RF configuration and GPIO control registers.
 */
public class RfControlScreen extends RegisterScreen {
	
	/**
	 * addRegisters runs inside the superclass constructor, before this class's fields would be
	 * initialized, so it must not rely on instance state of its own.
	 */
	public RfControlScreen(MainPart owner, TabItem tabItem) {
		super(owner, tabItem, "RF Control", null);
	}
	
	/**
	 * The commandButton argument is unused here; it is always null for this screen.
	 */
	@Override
	protected void addRegisters(final Button commandButton) {
		// RF_CTRL is the only register here whose fields run above bit 15, reaching bit 111. If
		// its component is not split and holds more than two values, Read requests it through the
		// long offset list.
		addRegister(new Register(0x0A, "RF_CTRL", 7, Register.ReadWrite.RW, "RF path Phase and attenuation", 0, false,
		                         Register.RegisterType.REGISTER,
		                         new ArrayList<RegisterElement>(Arrays.asList(
		                             new RegisterElement("Reserved", 111, 97, ""),
		                             new RegisterElement("TXMODE", 96, 96, "", 3),
		                             new RegisterElement("Reserved", 95, 43, ""),
		                             new RegisterElement("PGA32", 42, 40, "Channel 3 attenuation and phase inversion control 2"),
		                             new RegisterElement("PGA31", 39, 32, "Channel 3 attenuation and phase inversion control 1"),
		                             new RegisterElement("PGA22", 31, 24, "Channel 2 attenuation and phase inversion control 2"),
		                             new RegisterElement("PGA21", 23, 16, "Channel 2 attenuation and phase inversion control 1"),
		                             new RegisterElement("PGA12", 15, 8, "Channel 1 attenuation and phase inversion control 2"),
		                             new RegisterElement("PGA11", 7, 0, "Channel 1 attenuation and phase inversion control 1")))));
		
        // The fields are listed from bit 15 down to bit 0 and cover all 16 bits without a gap.
        // They mix single-bit and multi-bit elements.
        addRegister(new Register(0x11, "RF_CONFIG_0", 1, Register.ReadWrite.RW, "RF path configuration 0", 0, false,
                Register.RegisterType.REGISTER,
                new ArrayList<RegisterElement>(Arrays.asList(
                        new RegisterElement("Debug Enable", 15, ""),
                        new RegisterElement("DBG En TXmix", 14, ""),
                        new RegisterElement("DBG En TXPA", 13, ""),
                        new RegisterElement("DBG En RXout", 12, ""),
                        new RegisterElement("DBG En RXamp", 11, ""),
                        new RegisterElement("DBG En RXmix", 10, ""),
                        new RegisterElement("DBG En RXlna", 9, ""),
                        new RegisterElement("DBG En Centr Bias", 8, ""),
                        new RegisterElement("DBG En LO", 7, ""),
                        new RegisterElement("TX Mix Bias", 6, 5, ""),
                        new RegisterElement("PA Bias", 4, 4, "", 2),
                        new RegisterElement("PA Cascade", 3, 2, ""),
                        new RegisterElement("Reserved", 1, ""),
                        new RegisterElement("RX LNAPGA", 0, "")))));
        
        // Only bit 0 is a named control; bits 15 to 1 are reserved.
        addRegister(new Register(0x18, "GPIO_CTRL_0", 1, Register.ReadWrite.RW, "GPIO control bits 0", 0, false,
                Register.RegisterType.REGISTER,
                new ArrayList<RegisterElement>(Arrays.asList(
                        new RegisterElement("Reserved", 15, 1, ""),
                        new RegisterElement("EN_BGP", 0, "Enable central bandgap buffer")))));
        
        // The whole 16-bit word is a single reserved field, so it has no named controls.
        addRegister(new Register(0x27, "BW_CONFIG_Rx", 1, Register.ReadWrite.RW, "RF cneter frequency config rx", 0, false,
                Register.RegisterType.REGISTER,
                new ArrayList<RegisterElement>(Arrays.asList(
                        new RegisterElement("Reserved", 15, 0, "")))));
        
        // Three 2-bit fields occupy bits 5 to 0, and bits 15 to 6 are reserved.
        addRegister(new Register(0x28, "BW_CONFIG_Tx", 1, Register.ReadWrite.RW, "RF cneter frequency config tx", 0, false,
                Register.RegisterType.REGISTER,
                new ArrayList<RegisterElement>(Arrays.asList(
                        new RegisterElement("Reserved", 15, 6, ""),
                        new RegisterElement("PGA1rx", 5, 4, ""),
                        new RegisterElement("PGA1tx", 3, 2, ""),
                        new RegisterElement("RFIO", 1, 0, "")))));
        
	}  
}
