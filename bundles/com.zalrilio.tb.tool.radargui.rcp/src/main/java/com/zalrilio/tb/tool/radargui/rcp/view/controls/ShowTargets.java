/*
 * A labelled single checkbox that shows and edits whether the segmentation processor displays
 * targets and their history. loadValue copies the processor's flag into the checkbox,
 * loadDefaultValue checks it, and validate writes the checkbox state back; the other IComponent
 * methods do nothing or return null. createContextforSingleCheckbox replaces the inherited layout
 * with a fixed-width, right-aligned title label beside the checkbox.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Show targets check box control.
 */
public class ShowTargets extends LabeledMultiCheckboxLayout implements IComponent {

    public ShowTargets(Composite parent, SelectionListener selectionAdapter)
    {
        super(parent, "Show Targets");
        // Relies on a checkbox already being stored under key 0 when the superclass constructor
        // returns; the caller's listener is then notified on each toggle.
        buttons.get(0).addSelectionListener(selectionAdapter);
    }

    @Override
    public boolean isSupported() { return true; }

    @Override
    public void loadValue()
    {
        setSelectionForSingleCheckbox(UserSettingsManager.getSegmentationProcessor().areTargetsAndHistoryVisible());
    }

    @Override
    public void loadDefaultValue()
    {
        setSelectionForSingleCheckbox(true);
    }

    /**
     * Uses two columns: first the title label, which gets the shared titleLabelPixelLength as both
     * its width hint and its minimum width, then the checkbox, stored under key 0 where the
     * constructor looks for it.
     */
    protected void createContextforSingleCheckbox(String labelTitle)
    {
        content = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);

        content.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));

        Label titleLabel = new Label(content,  SWT.RIGHT);
        GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength;
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        Button button = new Button(content, SWT.CHECK);
        buttons.put(0, button);
    }

    @Override
    public void setDevice(Device device)
    {
        // Nothing to do here.
    }

    @Override
    public void onDeviceChange()
    {
        // Nothing to do here.
    }

    @Override
    public void clear()
    {
        // Nothing to do here.
    }

    @Override
    public void revert()
    {
        // Nothing to do here.
    }

    @Override
    public void validate()
    {
        // Writes the current checkbox state to the segmentation processor; loadValue reads the
        // same flag back.
        UserSettingsManager.getSegmentationProcessor().setTargetsAndHistoryVisible(getSelectionForSingleCheckbox());
    }
    
    @Override
    public void submitForSending()
    {
        // Nothing to do here.
    }

    @Override
    public String getStringValue()
    {
        // Returns null because this control has no string value, and setValueFromXmlString ignores
        // its input.
        return null;
    }

    @Override
    public void setValueFromXmlString(String value)
    {
        // do nothing
    }

    @Override
    public String getInvalidText()
    {
        return null;
    }

    @Override
    public String getChangedText()
    {
        return null;
    }

}
