/*
 * Builds the Sequence Trigger section: a row of Trigger and Stop/Reset buttons, a one-column
 * composite, a row of calibration buttons and an AverageOverFrames component, all created under
 * sectionClient in that order. The Trigger and Stop/Reset buttons send commands through the
 * endpoint returned by getBgt61trxxcEndpoint at click time, so the device must be set when they
 * are pressed, and protocol failures are reported through showError. Buttons are tracked in
 * buttonList, while only the averaging component joins children. deviceChanged then syncs
 * separator visibility with the device and support state.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.AverageOverFrames;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.DataSliceSizeComponent;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;
import protocol.exceptions.ProtocolException;

public class SequenceTrigger extends ExpandableSection{
	private final static String TITLE = "Sequence Trigger";

    protected Composite contentComposite;
    protected Composite expertButtonsComposite;
    
    protected ArrayList<Button> buttonList;
    protected Button triggerBtn, stopResetBtn;
    protected DataSliceSizeComponent dataSliceSizeComponent;
    protected Button setCalibration, clearCalibration;
    protected AverageOverFrames avgOverComponent;


    public SequenceTrigger( SharedScrolledComposite sc,
                            Composite parent,
                            FormToolkit toolkit,
                            Form form,
                            int sectionStyle) {

        super(sc, parent, toolkit, form, sectionStyle, TITLE);
        
        registerModeChangeListener(new Listener()
        {
            public void handleEvent(Event event)
            {
                setVisible(!(Boolean)event.data);
            }
        });
    }

    @Override
    public void addComponents() {
        children.clear();
        separators.clear();

        //add buttons
        if(buttonList == null)
            buttonList = new ArrayList<>();
        else
            buttonList.clear();
        
        Composite contentComposite = new Composite(sectionClient, SWT.NONE);
        // Two equal-width columns put Trigger and Stop/Reset side by side at half the row each.
        GridLayout layout = new GridLayout(2, true);
        contentComposite.setLayout(layout);
        // Fills horizontally and grabs extra width but not extra height.
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        contentComposite.setLayoutData(gridData); 
        
        triggerBtn = DialogUtils.addButton(contentComposite, "Trigger", SWT.NONE, new GridData(SWT.FILL, GridData.CENTER, true, false));
        buttonList.add(triggerBtn);
        
        stopResetBtn = DialogUtils.addButton(contentComposite, "Stop/Reset", SWT.NONE, new GridData(SWT.FILL, GridData.CENTER, true, false));
        buttonList.add(stopResetBtn);
		
		Composite contentComposite2 = new Composite(sectionClient, SWT.NONE);
		GridLayout layout2 = new GridLayout(1, false);
		contentComposite2.setLayout(layout2);
		// Unlike the button rows, this composite also grabs extra vertical space.
		GridData gridData2 = new GridData(SWT.FILL, GridData.CENTER, true, true);
		contentComposite2.setLayoutData(gridData2); 

		Composite contentComposite3 = new Composite(sectionClient, SWT.NONE);
        GridLayout layout3 = new GridLayout(2, true);
        contentComposite3.setLayout(layout3);
        GridData gridData3 = new GridData(SWT.FILL, GridData.CENTER, true, false);
        contentComposite3.setLayoutData(gridData3); 
        
        setCalibration = DialogUtils.addButton(contentComposite3, "Set Calibration", SWT.NONE, new GridData(SWT.FILL, GridData.CENTER, true, false));
        buttonList.add(setCalibration);
        
        clearCalibration = DialogUtils.addButton(contentComposite3, "Clear Calibration", SWT.NONE, new GridData(SWT.FILL, GridData.CENTER, true, false));
        buttonList.add(clearCalibration);
        
        avgOverComponent = new AverageOverFrames(sectionClient);
        // Only this component goes into children; the four buttons are reachable only through
        // buttonList and their own fields.
        children.add(avgOverComponent);

        // Each click sends the trigger command. A ProtocolException is printed and shown to the
        // user but not passed on, so the button stays usable.
        triggerBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    // Only ProtocolException is caught; any other runtime exception, such as a
                    // NullPointerException when no device is set, propagates out of the listener.
                    device.getBgt61trxxcEndpoint().writeTriggerSequence();
                } catch (ProtocolException protocolException) {
                    protocolException.printStackTrace();
                    showError("Trigger command could not be sent.", protocolException);
                }
            }
        });

        // Each click sends the stop-and-reset command. A ProtocolException is printed and shown
        // to the user but not passed on.
        stopResetBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    device.getBgt61trxxcEndpoint().writeStopAndResetSequence();
                } catch (ProtocolException protocolException) {
                    protocolException.printStackTrace();
                    showError("Stop/Reset command could not be sent.", protocolException);
                }
            }
        });

        setCalibration.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                //TODO: Implement
            }
        });

        clearCalibration.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                //TODO: Implement
            }
        });
    }
    

    @Override
    public void deviceChanged()
    {
        // The superclass handler runs before the separator checks below read device.
        super.deviceChanged();
        // Example: with no device all separators are shown; with a device in easy mode isSupported
        // is false, so separators keep whatever visibility they had; with a BGT61TRXX device
        // outside easy mode each separator follows its own isSupported.
        if(device == null)
        {
            for(SeparatorComponent s: separators)
                s.setVisible(true);
            return;
        }

        if(isSupported())
        {
            for(SeparatorComponent s: separators)
                s.setVisible(s.isSupported());
        }
        else
        {
            return;
        }
    }

    public boolean validateValues()
    {
    	// Always returns true, whatever the superclass or isSupported report.
    	super.validateValues();
    	isSupported();
    	return true;
    }

    private void showError(String text, ProtocolException exception) {
        // The dialog is parented to the Trigger button's shell, so addComponents must have run
        // first; open blocks until the user dismisses it.
        MessageBox box = new MessageBox(triggerBtn.getShell(), SWT.ICON_ERROR | SWT.OK);
        box.setText(TITLE);
        // String.valueOf turns a null exception message into the text null, so a failed trigger
        // with no message shows the trigger error line followed by null on the next line.
        box.setMessage(text + "\n" + String.valueOf(exception.getMessage()));
        box.open();
    }

    @Override
    protected boolean isSupported() {
    	// Support needs a device, easy mode off and the BGT61TRXX endpoint; deviceChanged leaves
    	// separators untouched when this is false.
    	if(device != null && !UserSettingsManager.getInstance().isEasyMode())
			return device.hasEndpoint(EndpointType.BGT61TRXX);
    	return false;
    }
}
