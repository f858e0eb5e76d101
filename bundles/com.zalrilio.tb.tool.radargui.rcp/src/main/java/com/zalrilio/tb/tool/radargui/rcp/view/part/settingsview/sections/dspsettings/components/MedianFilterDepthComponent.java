/*
 * Binds the median filter length of the target-detection DSP settings to a drop-down list. The
 * list holds one entry per MedianFilterDepth constant in declaration order, so a list index equals
 * that constant's ordinal. loadValue turns the stored length into such an index, and
 * submitForSending turns the selected index back into a length.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.MedianFilterDepth;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

public class MedianFilterDepthComponent extends DropDownComponent {

    private static final String TITLE = "Median Filter Depth";

    public MedianFilterDepthComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void loadValue() {       
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        if (conf != null) {
            // Selects the entry whose MedianFilterDepth matches the stored length, by its ordinal;
            // when the settings object is null the selection is left as it was.
            selectByIndex(MedianFilterDepth.getValue(conf.medianFilterLength).ordinal());
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        
        if (conf != null) {
            conf.medianFilterLength = MedianFilterDepth.values()[getSelectedIndex()].getValue();
        }
    }

    @Override
    protected void initializeComboValues() {
        for (int i = 0; i < MedianFilterDepth.values().length; i++) {
            inputCombo.add(Integer.toString(MedianFilterDepth.values()[i].getValue()));
            // Each item's text is the filter length, and its data is the item's index, stored
            // under that text.
            inputCombo.setData(Integer.toString(MedianFilterDepth.values()[i].getValue()), i);
        }
        
        // The default index is derived the same way as in loadValue, but from the length in the
        // default configuration.
        defaultValueIndex = MedianFilterDepth.getValue(DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().medianFilterLength).ordinal();
    }

    @Override
    public boolean isSupported() {
        if ((device == null) || (device.getBaseEndpoint() == null) || (device.getBaseEndpoint().getDeviceInfo() == null)) {
            return false;
        }

        String deviceShortName = device.getBaseEndpoint().getDeviceInfo().shortName;
        // One device, identified by its short name, is excluded even when it has both a TARGET and
        // an FMCW endpoint.
        if (!deviceShortName.equals("Distance2Go") && (device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.FMCW))) {
            return true;
        }
        return false;
    }
}
