/*
 * Dialog that lets the user pick between two flashing routes. The yes button stops any running
 * acquisition, disconnects, and hands the state machine to XMCFlasherExternal. The no button hides
 * this dialog, opens FlashFirmwareDialog and records whether that dialog flashed. createContext
 * builds the prompt label, then the yes/no buttons, and relabels them for the two frequencies.
 * show opens the dialog and returns the recorded flag once open returns.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.logic.XMCFlasherExternal;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FlasherSelectioDialog extends FirmwareSettingsDialog
{
    Label firstLine;
  
    /**
     * Stays false on the 24 GHz path; only onNo sets it, from the 60 GHz dialog's result.
     */
    private boolean isFlashed = false;

    public FlasherSelectioDialog(Shell parent, StateMachine stateMachine)
    {   
        super(parent, stateMachine);
        super.dialogTitle = "Flasher selector";
    }
    
    @Override
    public void createContext()
    {
        addNewFWversionInfo();
        addYesNoButtons();
        // Must follow addYesNoButtons, because btnYes and btnNo are only relabeled here.
        btnYes.setText("24GHz (XMC Flasher)");
        btnYes.setToolTipText("24 GHz - XMC Flasher");
        btnNo.setText("60 GHz");
        btnNo.setToolTipText("60 GHz Flasher");
    }
    
    protected void addNewFWversionInfo()
    {
        Composite content = new Composite(shell, SWT.NONE);
        int gridSize = 1;
        GridLayout layout = new GridLayout(gridSize, false);
        content.setLayout(layout);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        layout.marginHeight = 5;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        GridData gd = new GridData(GridData.END, GridData.CENTER, false, false);
        gd.widthHint = 500;
        firstLine = new Label(content, SWT.NONE);
        firstLine.setText("Please Select Flasher Version: 24 GHz (XMC Flasher) or 60 GHz");
        firstLine.setLayoutData(gd);
    }

    @Override
    public void onYes()
    {
        boolean acquisitionRunning = radarStateMachine.isAcquisition();
        boolean isConnected = radarStateMachine.isConnected();
        
        
        // Acquisition is stopped before disconnecting, so the device is released in that order
        // before the external flasher starts.
        if(acquisitionRunning)
        {
            radarStateMachine.stopAcquisition();
        }
        
        if(isConnected)
        {
            radarStateMachine.disconnect();
        }
        
        // Built only for its effect; the instance is not kept.
        new XMCFlasherExternal(radarStateMachine);
        
        shell.close();
    }

    @Override
    public void onNo()
    {
        FlashFirmwareDialog updateFirmwareDialog = new FlashFirmwareDialog(shell, radarStateMachine, false);
        // Hides this shell while the flash dialog, parented to it, is in use; the shell is then
        // closed rather than shown again.
        shell.setVisible(false);
        updateFirmwareDialog.open();
        // Copied so show can still return the result after this shell closes.
        isFlashed = updateFirmwareDialog.isFlashed();
        shell.close();
    }
    
    public boolean show()
    {
        open();
        return isFlashed;
    }
}
