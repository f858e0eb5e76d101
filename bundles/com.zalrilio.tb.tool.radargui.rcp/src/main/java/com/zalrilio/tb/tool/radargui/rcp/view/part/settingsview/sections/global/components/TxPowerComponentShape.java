/*
 * Drop-down of TX power levels, from 0 to the device's maximum, for the currently selected shape.
 * Picking a level stores it in UserSettingsManager for the current shape and sends it at once to
 * the FMCW endpoint, so submitForSending has nothing left to do. loadValue shows the selected
 * shape's level from the endpoint's FMCW configurations. loadDefaultValue resets the list and all
 * four shape settings to the maximum.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FmcwConfiguration;
import protocol.base.enums.EndpointType;

//class represents radar common settings drop-down control - TX Power level
public class TxPowerComponentShape extends DropDownComponent {
    private static final String TITLE = "TX Power Level";

    public TxPowerComponentShape(Composite parent) {
        super(parent, TxPowerComponentShape.TITLE, "", true);
        inputCombo.setToolTipText("Default board calibrations are stored for Maximum TX Power. Changing to another TX power level requires re-calibration");
    
        addSelectionListener(
                new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // The selected index equals the power level, because the list starts at
                        // level 0.
                        UserSettingsManager.getInstance().setCurrentShapeTxPower(getSelectedIndex());
                        device.getFmcwEndpoint().setTxPower(getSelectedIndex());
                    }
                });
    }

    @Override
    public void loadDefaultValue() {        
        // Skips the widget once it is disposed, but still resets the stored shape levels.
        if (!inputCombo.isDisposed()) {
            inputCombo.select(defaultValueIndex);
        }
        // write max tx power for each of the four shapes
        int max = device.getBaseEndpoint().getDeviceInfo().maxTxPowerLevel;
        UserSettingsManager.getInstance().setShapeTxPower(0,  max);
        UserSettingsManager.getInstance().setShapeTxPower(1,  max);
        UserSettingsManager.getInstance().setShapeTxPower(2,  max);
        UserSettingsManager.getInstance().setShapeTxPower(3,  max);
        
        updateBackgroundColor();
    }
    
    @Override
    public void loadValue() {
        FmcwConfiguration[] conf = device.getFmcwEndpoint().getFmcwConfigurations();
        int shp = UserSettingsManager.getInstance().getSelectedShape();
        
        if (conf != null) {            
            // Looks up the configuration by the selected shape number, so the shown level follows
            // the shape chosen elsewhere.
            selectByIndex(conf[shp].txPower);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
    }

    @Override
    protected void initializeComboValues() {
        int minValue = 0;        
        int maxValue = device.getBaseEndpoint().getDeviceInfo().maxTxPowerLevel;
        String str;
        // With maxTxPowerLevel 3, the list is MIN, L1, L2, MAX with data 0 to 3 and default index
        // 3; with 0, there is only MIN, since that case is checked first.
        for(int i = minValue; i <= maxValue; i++) {
            if (i == minValue)
                str = "MIN";
            else if (i == maxValue)
                str = "MAX";
            else
                str = "L" + Integer.toString(i);
            
            inputCombo.add(str);
            inputCombo.setData(str, i);
        }

        defaultValueIndex = maxValue;
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
