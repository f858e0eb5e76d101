/*
 * Starts the firmware flashing flows for the device on a state machine. There are three entry
 * points: an automatic check-and-offer path, a manual flasher dialog for the connected device, and
 * a universal dialog for a board that is not connected. Each picks a branch from the Device type
 * checks and runs the matching version check or dialog. Each stores the outcome in the shared
 * isFlashed field and returns it. The field is never reset, so a call that runs no flow returns
 * whatever an earlier call on the same instance left there.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.FWVersionManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.widgets.Shell;

public class FlashingFwManager {

    protected FWVersionManager fwManager = FWVersionManager.getInstance();
    protected String[] supportedDevices = { "Position2Go", "Distance2Go", "BGT60TRxx", "Distance2GoL / Sense2GoL Pulse"};
    protected boolean isFlashed = false;


    public boolean runFlasherForConnectedDeviceAutoFlash(StateMachine stateMachine, boolean multipleFlashingPerSession)
    {
    	Device device = stateMachine.getCurrentDevice();
    	// A recent flash reported by the state machine blocks flashing, and
    	// multipleFlashingPerSession set to true lifts that block. For example, with a recent
    	// flash and the flag false, no check runs and the field is returned as is.
    	boolean isFlashingAllowed = !stateMachine.isFlashedRecently();
    	
    	if (multipleFlashingPerSession==true)
    	{
    		isFlashingAllowed=true;
    	}
    	
    	
        // check for BGT chip
        if (isFlashingAllowed)
        {
	        // Devices matching isBgt60trxx, or isLt11 without isAurix, share the BGT60TRXX version
	        // check. Every other device falls through to the per-type checks below, and a device
	        // matching none of them is left alone.
	        if (device.isBgt60trxx() || (device.isLt11()&&!device.isAurix())) {
	            // The offer dialog only appears when the version check reports newer firmware, and
	            // its answer becomes the result.
	            if (fwManager.checkForNewFWVersionBGT60TRXX()) {
	                isFlashed = fwManager.offerNewFirmwareForFlashing(stateMachine);
	            }
	        } else {
	            // check for the 24 GHz boards
	            if (device.isPosition2Go()) {
	                if (fwManager.checkForNewFWVersionPOSITION2GO()) {
	                    isFlashed = fwManager.offerNewFirmwareForFlashing(stateMachine);
	                }
	            } else if(device.isTjsf())
	            {
	            	if(fwManager.checkForNewFWVersionSENSE2GOLPULSE_FMCW())
	            	{
	            		isFlashed = fwManager.offerNewFirmwareForFlashing(stateMachine);
	            	}
	            }else if(device.isTjpu())
	            {
	            	if(fwManager.checkForNewFWVersionSENSE2GOLPULSE_DOPPLER())
	            	{
	            		isFlashed = fwManager.offerNewFirmwareForFlashing(stateMachine);
	            	}
	            	
	            } else if (device.isDistance2Go()) {
	                if (fwManager.checkForNewFWVersionDISTANCE2GO()) {
	                    isFlashed = fwManager.offerNewFirmwareForFlashing(stateMachine);
	                }
	            }
	
	        }
        }
        return isFlashed;
    }
    
    
    public boolean runFlasherForConnectedDeviceManualFlash(Shell parent, StateMachine radarStateMachine)
    {
        Device device = radarStateMachine.getCurrentDevice();
        FirmwareFlasherData data = null;
        FlashFirmwareDialogUniversalAutoFlash updateFirmwareDialogUniversal = null;
        // Maps the device type to its FirmwareFlasherData subclass. Unlike the automatic path,
        // this chain tests isSense2Go and accepts any isLt11 device.
        if(device.isPosition2Go())
        {
           data = new FirmwareFlasherDataP2G(device); 
        } else if(device.isDistance2Go())
        {
           data = new FirmwareFlasherDataD2G(device);
        }else if(device.isSense2Go())
        {
        	data = new FirmwareFlasherDataS2GoL(device);
        }
        else if(device.isBgt60trxx()||device.isLt11())
        {
            data = new FirmwareFlasherDataBgt60trxx();
        }
        
        // With no matching data, no dialog opens and isFlashed is returned as it stands.
        if(data!=null)
        {
            updateFirmwareDialogUniversal = new FlashFirmwareDialogUniversalAutoFlash(parent, radarStateMachine, data);
            updateFirmwareDialogUniversal.open();
            isFlashed = updateFirmwareDialogUniversal.isFlashed();
        }
        
        return isFlashed;
    }
    
    public boolean runFlasherForDisconnectedDevice(Shell parent, StateMachine stateMachine)
    {
        // Opens with no device check, since this path serves a board that is not connected.
        FlashFirmwareDialogUniversal updateFirmwareDialog = new FlashFirmwareDialogUniversal(parent, stateMachine);
        updateFirmwareDialog.open();
        isFlashed = updateFirmwareDialog.isFlashed();
        
        return isFlashed;
    }

}
