/*
 * A labelled single checkbox titled "Application Output" that shows the stored S2GL application
 * output option. RecordingSettings builds it for Sense2Go and Lt11 devices. loadValue reads the
 * option from SettingsPreferences, and the value is written back by RecordingSettings.apply rather
 * than by this class, whose validate is empty. createContextforSingleCheckbox sets up a
 * right-aligned title label of fixed width next to the checkbox.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Application output control.
 */
public class TjpuApplicationOutput extends LabeledMultiCheckboxLayout implements IComponent {

    public TjpuApplicationOutput(Composite parent) {
        super(parent, "Application Output");
    }

    @Override
    public boolean isSupported() { return true; }

    @Override
    public void loadValue()
    {
        setSelectionForSingleCheckbox(SettingsPreferences.getS2GLApplicationOutputOption());
    }

    @Override
    public void loadDefaultValue()
    {
        setSelectionForSingleCheckbox(true);
    }

    protected void createContextforSingleCheckbox(String labelTitle)
    {
        content = new Composite(parent, SWT.NONE);

        // Two columns with no horizontal margin and a 3-pixel vertical margin: the label goes in
        // the first and the checkbox in the second.
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);

        content.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));

        Label titleLabel = new Label(content,  SWT.RIGHT);
        GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        // The width hint and the minimum width both take titleLabelPixelLength, so the label keeps
        // that width even when the row is narrow.
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength;
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        Button button = new Button(content, SWT.CHECK);
        // Stored under key 0, the single entry this control uses.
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
