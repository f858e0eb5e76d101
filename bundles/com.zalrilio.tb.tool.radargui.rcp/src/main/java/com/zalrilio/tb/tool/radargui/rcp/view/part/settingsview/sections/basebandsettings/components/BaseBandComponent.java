/*
 * Shows baseband settings as a table of drop-downs with the columns HP Gain, HP Cutoff and VGA
 * Gain, bound to the baseband configuration of the device's Bgt6x endpoint. setDevice stores the
 * device and fills the table from that configuration at once, and submitForSending copies the
 * selected combo indices back into the same object. Both steps run only when isSupported finds a
 * BGT6X or BGT61TRXX endpoint and the configuration is not null, so any other device leaves the
 * table and the configuration unchanged.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownTableComponent;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.BasebandConfiguration;

public class BaseBandComponent extends DropDownTableComponent {

    private static final String HP_GAIN     = "HP Gain";
    private static final String HP_CUTOFF   = "HP Cutoff";
    private static final String VGA_GAIN    = "VGA Gain";
    /**
     * Null until setDevice is called; while it is null isSupported returns false, which keeps
     * loadValue and submitForSending from dereferencing it.
     */
    protected Device device;
    
    public BaseBandComponent(Composite parent, int tableRows, int tableColumns, boolean haveButton) {
        super(parent, new String[]{ HP_GAIN, HP_CUTOFF, VGA_GAIN}, tableRows, tableColumns, haveButton);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
        // Loading here is the only automatic refresh, because onDeviceChange does nothing.
        loadValue();
    }

    @Override
    public void onDeviceChange() {
        // do nothing
    }

    @Override
    public void loadValue() {
        if (isSupported()) {
            BasebandConfiguration conf = device.getBgt6xEndpoint().getBasebandConfiguration();
            if (conf != null) {                
                // Ten values in row order: gain, cutoff and VGA gain for set 1, then for sets 2
                // and 3, and last the reset timer period in units of 0.1 ns.
                ArrayList<Integer> inputs = new ArrayList<>();
                inputs.add(conf.hpGain1);
                inputs.add(conf.hpCutoff1);
                inputs.add(conf.vgaGain1);
                inputs.add(conf.hpGain2);
                inputs.add(conf.hpCutoff2);
                inputs.add(conf.vgaGain2);
                inputs.add(conf.hpGain3);
                inputs.add(conf.hpCutoff3);
                inputs.add(conf.vgaGain3);
                inputs.add(conf.resetTimerPeriod_01ns);
                this.setDeviceCurrentValues(inputs);
                
            }
        }
    }

    @Override
    public void loadDefaultValue() {
        // do nothing
    }

    @Override
    public void validate() {
        // do nothing
    }

    @Override
    public void submitForSending() {
        if (isSupported()) {
            BasebandConfiguration conf = device.getBgt6xEndpoint().getBasebandConfiguration();
            if (conf != null) {
                // Combo i gets list position i from loadValue, so combos 0 to 8 map back to the
                // same nine fields; the selection index itself is stored as the value, and the
                // reset timer period is not written from this table.
                conf.hpGain1 = combos.get(0).getSelectionIndex();
                conf.hpCutoff1 = combos.get(1).getSelectionIndex();
                conf.vgaGain1 = combos.get(2).getSelectionIndex();
                conf.hpGain2 = combos.get(3).getSelectionIndex();
                conf.hpCutoff2 = combos.get(4).getSelectionIndex();
                conf.vgaGain2 = combos.get(5).getSelectionIndex();
                conf.hpGain3 = combos.get(6).getSelectionIndex();
                conf.hpCutoff3 = combos.get(7).getSelectionIndex();
                conf.vgaGain3 =  combos.get(8).getSelectionIndex();
            }
        }
    }

    @Override
    public boolean isSupported() {
        if (device != null) {
            if (device.hasEndpoint(EndpointType.BGT6X) || device.hasEndpoint(EndpointType.BGT61TRXX)) { 
                return true;
            }
        }        
        return false;
    }
}
