/*
 * A two-choice dialog, built on FirmwareSettingsDialog's shell and Yes/No buttons, that lets the
 * user pick which flasher to use. createContext lays out one prompt label and relabels the Yes and
 * No buttons as the two frequency choices. Yes stops any running acquisition, disconnects the
 * device and closes, leaving the flashed flag false. No hides this dialog, runs a
 * FlashFirmwareDialog on the same state machine and copies its result. show opens the dialog and
 * returns that flag once open returns.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class FlasherSelectionDialog extends FirmwareSettingsDialog{

	Label firstLine;

	private boolean isFlashed=false;

	//============================================================================
    //                                           PUBLIC METHODS
    //============================================================================
    
    
	public FlasherSelectionDialog (Shell parent, StateMachine stateMachine) {
		super(parent, stateMachine);
		// The title is written into the base class field after its constructor has run.
		super.dialogTitle="Flasher selector";
	}
	
	@Override
	public void createContext() {


        addNewFWversionInfo();
        
        addYesNoButtons();
        
        // Relabelling comes after addYesNoButtons so the Yes/No controls carry the two flasher
        // choices instead of plain answers.
        btnYes.setText("24GHz (XMC Flasher)");  
        btnYes.setToolTipText("24 GHz - XMC Flasher");
        
        btnNo.setText("60 GHz");
        btnNo.setToolTipText("60 GHz Flasher");

	}

    protected void addNewFWversionInfo() 
    {
        // layout and composite parameters
        Composite content = new Composite(shell, SWT.NONE);
        int gridSize = 1;
        GridLayout layout = new GridLayout(gridSize, false);
        content.setLayout(layout);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        layout.marginHeight = 5;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;

        // Right-aligned in the single column, with a 500 pixel width hint so the prompt has room.
        GridData gd= new GridData(GridData.END,GridData.CENTER,false,false);
        gd.widthHint = 500;
        
        firstLine = new Label(content, SWT.NONE);
        firstLine.setText("Please Select Flasher Version: 24 GHz (XMC Flasher) or 60 GHz");
        firstLine.setLayoutData(gd);
    }	
    
	@Override
	public void onYes() {
	    
		//check for acquisition
		boolean acquisitionRunning = radarStateMachine.isAcquisition(); 
		boolean isConnected = radarStateMachine.isConnected();
		
		// Acquisition is stopped before the disconnect, and each step runs only when its state is
		// active.
		if(acquisitionRunning)
		{
			radarStateMachine.stopAcquisition();
		}
		if (isConnected) 
		{
		  radarStateMachine.disconnect();
		}
		
		shell.close();
	}

	@Override
	public void onNo() {

		//Open the 60 GHz flasher dialog
		FlashFirmwareDialog  updateFirmwareDialog = new FlashFirmwareDialog(shell, radarStateMachine, false);
		// This shell is the flasher dialog's parent, so it is hidden rather than closed while that
		// dialog runs.
		shell.setVisible(false);
		updateFirmwareDialog.open();
		isFlashed = updateFirmwareDialog.isFlashed();
		shell.close();
	}

	//============================================================================
    //                                           PUBLIC METHODS
    //============================================================================
	
    public boolean show(){

		open();

		// False unless onNo ran and the flasher dialog reported success.
		return isFlashed;
	}		
	
}
