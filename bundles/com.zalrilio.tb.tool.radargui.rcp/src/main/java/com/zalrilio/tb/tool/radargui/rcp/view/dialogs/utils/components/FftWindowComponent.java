/*
 * Offers a dropdown of four FFT window types. loadValue selects the configured type by its text,
 * and a selection listener enables the linked AttenuationComponent only when Chebyshev is chosen.
 * The combo position of each item stands for the enum's index, both in that listener and for the
 * default item.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class FftWindowComponent extends DropDownComponent
{
    private static String TITLE = "FFT Window";
    /**
     * This must be set through setAttenuationComponent before the user changes the selection,
     * because the listener dereferences it.
     */
    protected AttenuationComponent attenuationComponent;

    public FftWindowComponent(Composite parent, Device device)
    {
        super(parent, TITLE, "", false, false, 160);

        setDevice(device);

        addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The combo position is compared with CHEBYSHEV's index, so the item order in
                // initializeComboValues must match the enum's indexes.
                attenuationComponent.setEnable(((CCombo)e.getSource()).getSelectionIndex() == FftWindow.CHEBYSHEV.getIndex());
            }
        });
    }

    @Override
    public void loadValue()
    {
        // Matching is done by the enum's string form, the same text used for the items.
        selectByContent(DeviceDefaultConfiguration.getConfiguration().getFftWindowType()+"");
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {

    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @Override
    protected void initializeComboValues()
    {
        if(!inputCombo.isDisposed())
        {
            inputCombo.removeAll();
        }

        // This order fixes the positions from 0 to 3 that the listener and defaultValueIndex
        // compare with enum indexes.
        final FftWindow[] values = new FftWindow[] {FftWindow.BLACKMANN_HARRIS, FftWindow.HAMMING, FftWindow.HANNING, FftWindow.CHEBYSHEV};

        for(int i = 0; i < values.length; i++)
        {
            String item = values[i] + "";
            inputCombo.add(item);
            // Maps each item's text to its combo position.
            inputCombo.setData(item, i);
        }

        // The default item is located by the default window's enum index and relies on the same
        // position-to-index match.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getDefaultFftWindow().getIndex();
    }

    public FftWindow getEnumValue()
    {
        // Converts the displayed text back to its enum through FftWindow.getValue.
        return FftWindow.getValue(inputCombo.getText());
    }

    public void setAttenuationComponent(AttenuationComponent attenuationComponent)
    {
        this.attenuationComponent = attenuationComponent;
    }
}
