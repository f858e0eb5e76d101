/*
 * An input row that holds the firmware image path for a flashing dialog. The base component's
 * load-default button becomes a Browse button that opens a file chooser limited to hex and bin
 * files. An accepted file's path is shown in the text field and as the tooltip on the field and
 * the title. setFirmwareFile sets the same state from code, and the other InputValueComponent
 * hooks are empty.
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

public class FwTextInputButtonComponent extends InputValueComponent
{
    public String userFile = null;
    protected FlashFirmwareDialog flashFirmwareDialog = null;


    public FwTextInputButtonComponent(Composite parent, String title) {
        super(parent, title, "", true);

        loadDefaultButton.setText("Browse");
        loadDefaultButton.setToolTipText("Browse For Image .bin File");
    }

    @Override
    public void loadValue() {
    }

    @Override
    public void loadDefaultValue()
    {
        // A null result means the chooser was cancelled and nothing changes. userFile takes the
        // chosen name before the extension check below, so it holds that name even when the check
        // rejects it and the text field keeps its old value.
        userFile = UserSettingsManager.selectFile(new String[]{"*.hex","*.bin"}, SWT.OPEN, "");

        if (userFile != null) 
        {
        	if (userFile.endsWith(".bin")||userFile.endsWith(".hex")) 
        	{
                Path path = Paths.get(userFile);
                inputText.setText(path.toString());
                inputText.setToolTipText(path.toString());
                titleLabel.setToolTipText(path.toString());
        	} else 
        	{
                Utils.showErrorMessageDialog("File '" + userFile + "' cannot be used to flash Firmware.");
        	}
        }
        
    

    }

    @Override
    public boolean isSupported() {
        // Supported only for a device that reports isBase.
        return device.isBase();
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
    }

    public void addParent(FlashFirmwareDialog updateFirmwareDialog)
    {
    	flashFirmwareDialog = updateFirmwareDialog;
    }

    @Override
    public void onDeviceChange() {

    }
    
    public void setEnabled(boolean enabled)
    {
        // Only the Browse button is toggled; the text field keeps its state.
        loadDefaultButton.setEnabled(enabled);
    }
    
    
    public void setFirmwareFile(String newFWfile)
    {
    	// Sets the path with no extension check, unlike the browse path.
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
