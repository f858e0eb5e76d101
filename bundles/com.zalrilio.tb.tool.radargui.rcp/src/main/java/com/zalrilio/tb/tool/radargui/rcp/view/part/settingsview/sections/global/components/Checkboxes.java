/*
 * Shows and edits, through nine check boxes, which blocks stay enabled in one power-down state:
 * idle or deep sleep, fixed at construction. loadValue reads that state's PowerDownConfiguration
 * from the BGT61TRXX endpoint and ticks each box whose flag is nonzero. submitForSending reads the
 * same configuration again, overwrites all nine flags with 1 or 0 from the boxes, and writes it
 * back through the matching idle or deep-sleep setter.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.PowerDownConfiguration;
import protocol.base.enums.EndpointType;

public class Checkboxes extends InputValueComponent{
    
    /**
     * True selects the idle configuration and false the deep-sleep one, in loadValue and
     * submitForSending alike.
     */
    protected boolean isIdle = false;
    
    /**
     * There is one box per PowerDownConfiguration enable flag. setOnScreen and submitForSending
     * must map each box to the same flag in both directions.
     */
    protected Button buttonPLL;
    protected Button buttonVCO;
    protected Button buttonFDIV;
    protected Button buttonBasebandFilters;
    protected Button buttonRFCircuitry;
    protected Button buttonMADC;
    protected Button buttonBandgapforMADC;
    protected Button buttonSADC;
    protected Button buttonBandgapforSADC;
    
    public Checkboxes(Composite parent, boolean isIdle){
        super(parent, "Keep Enabled", "", false);
        this.isIdle = isIdle;
        
        //First row
        Composite c1 = new Composite(parent, SWT.NONE);
        // The rows are added to the parent composite rather than to this component. Each row is
        // its own Composite that fills and grabs spare space.
        c1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Three equal-width columns hold PLL, VCO and FDIV; each of the other rows uses two.
        GridLayout layout1 = new GridLayout(3, true);
        c1.setLayout(layout1);
        
        buttonPLL = new Button(c1, SWT.CHECK);
        buttonPLL.setText("PLL");
        // Only the first box in each row gets fill layout data; the others are laid out without
        // layout data of their own.
        buttonPLL.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        buttonVCO = new Button(c1, SWT.CHECK);
        buttonVCO.setText("VCO");
        
        buttonFDIV = new Button(c1, SWT.CHECK);
        buttonFDIV.setText("FDIV");
        
        //Second row
        Composite c2 = new Composite(parent, SWT.NONE);
        c2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout2 = new GridLayout(2, true);
        c2.setLayout(layout2);
        
        buttonBasebandFilters = new Button(c2, SWT.CHECK);
        buttonBasebandFilters.setText("Baseband Filters");
        buttonBasebandFilters.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        buttonRFCircuitry = new Button(c2, SWT.CHECK);
        buttonRFCircuitry.setText("RF Circuitry");
        
        //Third row
        Composite c3 = new Composite(parent, SWT.NONE);
        c3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout3 = new GridLayout(2, true);
        c3.setLayout(layout3);
        
        buttonMADC = new Button(c3, SWT.CHECK);
        buttonMADC.setText("MADC");
        buttonMADC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        buttonBandgapforMADC = new Button(c3, SWT.CHECK);
        buttonBandgapforMADC.setText("Bandgap for MADC");
        
        //Fourth row
        Composite c4 = new Composite(parent, SWT.NONE);
        c4.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout4 = new GridLayout(2, true);
        c4.setLayout(layout4);
        
        buttonSADC = new Button(c4, SWT.CHECK);
        buttonSADC.setText("SADC");
        buttonSADC.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        buttonBandgapforSADC = new Button(c4, SWT.CHECK);
        buttonBandgapforSADC.setText("Bandgap for SADC");
    }

	@Override
	public void onDeviceChange(){
            // Shown whatever the device state, even when no device is set.
            setVisible(true);
	}

	@Override
	public void loadValue(){
        // read from device and update components here
        PowerDownConfiguration configuration;
        if (isIdle)
            configuration = device.getBgt61trxxcEndpoint().getIdleConfiguration();
        else
            configuration = device.getBgt61trxxcEndpoint().getDeepSleepConfiguration();
        
        // A null configuration leaves every box as it was.
        if (configuration != null)
            setOnScreen(configuration);
	}
    
    /**
     * Expects a non-null configuration. Any nonzero flag, not only 1, ticks its box.
     */
    public void setOnScreen(PowerDownConfiguration configuration){
        buttonPLL.setSelection((configuration.enable_pll != 0));
        buttonVCO.setSelection((configuration.enable_vco != 0));
        buttonFDIV.setSelection((configuration.enable_fdiv != 0));
        buttonBasebandFilters.setSelection((configuration.enable_baseband != 0));
        buttonRFCircuitry.setSelection((configuration.enable_rf != 0));
        buttonMADC.setSelection((configuration.enable_madc != 0));
        buttonBandgapforMADC.setSelection((configuration.enable_madc_bandgap != 0));
        buttonSADC.setSelection((configuration.enable_sadc != 0));
        buttonBandgapforSADC.setSelection((configuration.enable_sadc_bandgap != 0));
    }

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
        // read data from components and send to device
        PowerDownConfiguration configuration;
        if (isIdle)
            configuration = device.getBgt61trxxcEndpoint().getIdleConfiguration();
        else
            configuration = device.getBgt61trxxcEndpoint().getDeepSleepConfiguration();
        
        // Nothing is written when the endpoint returns no configuration. Any fields other than
        // these nine keep the values just read.
        if (configuration != null) {
            configuration.enable_pll = (buttonPLL.getSelection()) ? 1 : 0;
            configuration.enable_vco = (buttonVCO.getSelection()) ? 1 : 0;
            configuration.enable_fdiv = (buttonFDIV.getSelection()) ? 1 : 0;
            configuration.enable_baseband = (buttonBasebandFilters.getSelection()) ? 1 : 0;
            configuration.enable_rf = (buttonRFCircuitry.getSelection()) ? 1 : 0;
            configuration.enable_madc = (buttonMADC.getSelection()) ? 1 : 0;
            configuration.enable_madc_bandgap = (buttonBandgapforMADC.getSelection()) ? 1 : 0;
            configuration.enable_sadc = (buttonSADC.getSelection()) ? 1 : 0;
            configuration.enable_sadc_bandgap = (buttonBandgapforSADC.getSelection()) ? 1 : 0;
        
            // The write-back goes to the same state the configuration was read from, chosen again
            // by isIdle.
            if (isIdle)
                device.getBgt61trxxcEndpoint().setIdleConfiguration(configuration);
            else
                device.getBgt61trxxcEndpoint().setDeepSleepConfiguration(configuration);
        }
	}

	@Override
	public boolean isSupported(){
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
