/*
 * A prompt that tells the user newer firmware exists for the connected device and asks whether to
 * flash it now. The device is read from the state machine once, at construction, and drives both
 * the version text and the flasher data chosen on Yes. createContext stacks a version label, a
 * startup-update checkbox and the Yes/No buttons on the shell. Yes hides this dialog, runs
 * FlashFirmwareDialogUniversalAutoFlash with the matching FirmwareFlasherData and records whether
 * it flashed; No only closes. show opens the dialog and returns the flashed flag, which stays
 * false unless Yes ran a flasher that reported success.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NewFirmwareAvailableDialog extends FirmwareSettingsDialog {

    protected Label firstLine;

    protected boolean isFlashed = false;
    
    protected Device device = null;
    
    protected Button checkForUpdates;


    public NewFirmwareAvailableDialog(Shell parent, StateMachine stateMachine) { 
        super(parent, stateMachine);
        
       // Captured once, so a later device change on the state machine does not reach this dialog.
       device = stateMachine.getCurrentDevice();

    }

    @Override
    public void createContext() {

        // Each call adds a separate composite to the shell, with the buttons added last.
        addNewFwVersionInfo();

        addCheckForUpdates();
        
        addYesNoButtons();
    }

    protected void addNewFwVersionInfo() {
        // layout and composite parameters
        Composite content = new Composite(shell, SWT.NONE);
        int gridSize = 1;
        GridLayout layout = new GridLayout(gridSize, false);
        content.setLayout(layout);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        layout.marginHeight = 5;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;

        // No width hint here, so the label takes the width its text needs.
        GridData gd = new GridData(GridData.END, GridData.CENTER, false, false);

        firstLine = new Label(content, SWT.NONE);
        // The version shown comes from the UserSettingsManager entry for the device type. The Tjpu
        // check runs before the Tjsf check, and any device matching none of the named checks is
        // shown the 60 GHz entry.
        if (device.isPosition2Go()) {
            firstLine.setText(
                    PopupMessages.getMessage("Firmware update is available, version {0} Do you want to update now?",
                            UserSettingsManager.latestFirmwareInfoPOSITION2GO.toString()));
        } else if (device.isDistance2Go()) {
            firstLine.setText(
                    PopupMessages.getMessage("Firmware update is available, version {0} Do you want to update now?",
                            UserSettingsManager.latestFirmwareInfoDISTANCE2GO.toString()));
        } else if(device.isTjpu()) {
        	
        	firstLine.setText(
                    PopupMessages.getMessage("Firmware update is available, version {0} Do you want to update now?",
                            UserSettingsManager.latestFirmwareInfoTJPU.toString()));
        } else if(device.isTjsf())
        {
        	
            firstLine.setText(
                    PopupMessages.getMessage("Firmware update is available, version {0} Do you want to update now?",
                            UserSettingsManager.latestFirmwareInfoTJSF.toString()));
                    	
        }else {
            firstLine.setText(PopupMessages.getMessage("Firmware update is available, version {0} Do you want to update now?",
                    UserSettingsManager.latestFirmwareInfo60GHz.toString()));
        }

        firstLine.setLayoutData(gd);
    }
    
    protected void addCheckForUpdates() {
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        // Two columns, although only the checkbox is added.
        controlButtonComposite.setLayout(new GridLayout( 2, false ));

        checkForUpdates = new Button(controlButtonComposite, SWT.CHECK);
        checkForUpdates.setText("Check for updates on startup");
        // The box starts from the saved setting, and each toggle writes the new state straight
        // back to the settings saver, so it is kept even when the user answers No.
        checkForUpdates.setSelection(UserSettingsManager.getInstance().getSettingsSaver().getCheckForUpdates());
        checkForUpdates.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                Button btn = (Button) event.getSource();
                UserSettingsManager.getInstance().getSettingsSaver().setCheckForUpdates(btn.getSelection());
            }
        });
    }

    
    
    @Override
    public void onYes() {
        FirmwareFlasherData data = null;
        FlashFirmwareDialogUniversalAutoFlash flashFirmwareDialogUniversal = null;
        // Same device-to-data mapping as the manual path in FlashingFwManager; an isLt11 device
        // gets the BGT60TRXX data.
        if(device.isPosition2Go())
        {
           data = new FirmwareFlasherDataP2G(device); 
        } else if(device.isDistance2Go())
        {
           data = new FirmwareFlasherDataD2G(device);
        } else if(device.isSense2Go())
        {
           data = new FirmwareFlasherDataS2GoL(device);
        }
        else if(device.isBgt60trxx()||device.isLt11())
        {
            data = new FirmwareFlasherDataBgt60trxx();
        }

        // When no data matches, no flasher runs and this dialog stays open and visible.
        if(data!=null)
        {
        	// This shell is the flasher dialog's parent, so it is hidden rather than closed while
        	// the flasher runs and is closed only after open returns.
        	flashFirmwareDialogUniversal = new FlashFirmwareDialogUniversalAutoFlash(shell, radarStateMachine, data);
        	
        //Hide the NewFirmwareAvailable window
		shell.setVisible(false);
		
        flashFirmwareDialogUniversal.open();
        // The only place isFlashed is set, taken from the flasher's own result.
        isFlashed = flashFirmwareDialogUniversal.isFlashed();
        
        //The NewFirmwareAvailable is already hidden
        shell.close();
        }
    }

    @Override
    public void onNo() {
         // Closing here leaves isFlashed false.
         shell.close();
    }

    // ============================================================================
    // PUBLIC METHODS
    // ============================================================================

    public boolean show() {
        open();
        // The value set in onYes, or false if it never ran a flasher.
        return isFlashed;
    }


}
