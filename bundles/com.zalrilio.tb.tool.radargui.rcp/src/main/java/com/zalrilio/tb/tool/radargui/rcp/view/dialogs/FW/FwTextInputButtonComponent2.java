/*
 * A firmware-image input row whose Browse button lets the owning FlashFirmwareDialog2 decide which
 * files are valid. loadDefaultValue reads the image extension from the dialog's
 * FirmwareFlasherData and filters the chooser to it. It then asks the dialog to verify the pick,
 * and on success stores it, enables the dialog's update button and shows the path. addParent must
 * therefore be called before the button is used.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class FwTextInputButtonComponent2 extends InputValueComponent
{
	
    public String userFile = null;

    protected FlashFirmwareDialog2 flashFirmwareDialog = null;
    
    public FwTextInputButtonComponent2(Composite parent, String title) {
        super(parent, title, "", true);

        // The spaces pad the label so the button is wider.
        loadDefaultButton.setText("         Browse         ");
        loadDefaultButton.setToolTipText("Browse For Image .bin File");
    }

    @Override
    public void loadValue() {
    }

    @Override
    public void loadDefaultValue()
    {
    	// Needs addParent to have set flashFirmwareDialog. The data's extension forms the filter;
    	// for example, ".bin" gives "*.bin".
    	FirmwareFlasherData data =flashFirmwareDialog.getGetFirmwareFlasherData();
    	
    	String imgExtension = data.getImageExtension();
    	
        String selectedFile = UserSettingsManager.selectFile(new String [] {"*" + imgExtension}, SWT.OPEN, "");

        if (selectedFile != null) 
        {
        	// The dialog owns verification. A rejected file leaves userFile and the shown path
        	// unchanged and reports an error.
        	boolean isValidFile=flashFirmwareDialog.VerifySelectedFile(selectedFile);
        	
        	if (isValidFile==true) 
        	{
                userFile = selectedFile;
                Path path = Paths.get(userFile);
                
                // The update button is enabled only once a verified file is stored.
                flashFirmwareDialog.enableUpdateFirmwareButton();
                
                inputText.setText(path.toString());
                inputText.setToolTipText(path.toString());
                titleLabel.setToolTipText(path.toString());
        	} else 
        	{
                Utils.showErrorMessageDialog("File '" + selectedFile + "' cannot be used to flash Firmware.");
        	}
        }
    }

    @Override
    public boolean isSupported() {
        return device.isBase();
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
    }

    public void addParent(FlashFirmwareDialog2 flashFirmwareDialog)
    {
    	this.flashFirmwareDialog = flashFirmwareDialog;
    }

    @Override
    public void onDeviceChange() {
    }
    
    public void setEnabled(boolean enabled)
    {
        // Unlike FwTextInputButtonComponent, the text field is toggled together with the button.
        loadDefaultButton.setEnabled(enabled);
        inputText.setEnabled(enabled);
    }
    
    public void setFirmwareFile(String newFWfile)
    {
    	// Bypasses VerifySelectedFile and does not touch the dialog's update button.
    	this.userFile=newFWfile;
        inputText.setText(newFWfile);
        inputText.setToolTipText(newFWfile);
        titleLabel.setToolTipText(newFWfile);
    }
    
    public String getUserFile()
    {
    	return userFile;
    }
    
}
