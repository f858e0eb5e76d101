/*
 * Row of radio buttons with a right-aligned title label, serving as the base for unit selectors.
 * It builds its own two-column layout, keys each button by its position in the titles array and
 * lets callers attach one listener to every button. Loading defaults and device changes rerun the
 * shared Bgt60 processor instead of reading a value from the device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.MultiRadioButtonComponent;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Radio buttons for selecting a unit.
 * 
 * 
 */
public class UnitRadioButtonComponent extends MultiRadioButtonComponent
{
    /**
     * 
     * @param parent
     * @param labelTitle
     * @param titles
     */
    public UnitRadioButtonComponent(Composite parent, String labelTitle, String[] titles)
    {
        super(parent, labelTitle, titles);
    }

    @Override
    public void loadValue()
    {
    }

    @Override
    protected void createContext(String labelTitle, String[] titles)
    {

        content = new Composite(parent, SWT.NONE);

        content.setLayout(new GridLayout(2, false));
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Label titleLabel = new Label(content, SWT.RIGHT);

        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        // The title column is fixed to half of ExpandableComponentUtils.titleLabelPixelLength.
        gd.widthHint = gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength / 2;
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        Composite radioButtonsHolder = new Composite(content, SWT.NONE);
        // One equal-width column per title keeps all the buttons on a single row.
        GridLayout layout = new GridLayout(titles.length, true);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;

        radioButtonsHolder.setLayout(layout);
        radioButtonsHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // A single GridData, fixed at 88 pixels wide, is shared by every button.
        GridData gd1 = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        gd1.minimumWidth = 88;
        gd1.widthHint = 88;
        for (int i = 0; i < titles.length; ++i)
        {
            Button button = new Button(radioButtonsHolder, SWT.RADIO);
            button.setText(titles[i]);
            button.setLayoutData(gd1);

            // The map key is the title's index, from 0 to titles.length minus 1.
            buttons.put(i, button);
        }
    }

    @Override
    public void revert()
    {
    }

    /**
     * Reprocesses the settings, also called on device change.
     */
    @Override
    public void loadDefaultValue()
    {

        UserSettingsManager.getBgt60Processor().process();
    }

    @Override
    public void submitForSending()
    {
    }

    /**
     * Sets GUI radio button value to the provided index.
     * 
     * @param index - the selected unit
     */
    public void setValueInGui(int index)
    {
        // Selection is skipped once the content has been disposed.
        if (!content.isDisposed())
        {
            setSelection(index);
        }
    }

    /**
     * Adds a listener to be called upon any/all selection change.
     * 
     * @param selectionAdapter - the selection adapter
     */
    public void addSelectionListener(SelectionListener selectionAdapter)
    {
        // The same listener is added to each button. In SWT a radio change fires on both the
        // button turned off and the one turned on, so it can run twice per click.
        for (Map.Entry<Integer, Button> button : buttons.entrySet())
        {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }

    /**
     * Sets the state of this section on the device and GUI upon a device change.
     */
    @Override
    public void onDeviceChange()
    {
        // With no device the row stays visible. With a device, visibility follows isSupported and
        // the processor is rerun through loadDefaultValue.
        if (device == null)
        {
            this.setVisible(true);
        } else
        {
            this.setVisible(isSupported());
            loadDefaultValue();
        }
    }
}
