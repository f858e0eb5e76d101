/*
 * Builds a firmware flasher dialog. createContext adds an image chooser, a Flash button that
 * starts disabled, and a log, then passes every key release in the chooser's text field to
 * VerifySelectedFile. The progress label and bar exist only after addProgressBar has been called,
 * which createContext does not do, and then showProgressBar and hideProgressBar toggle them
 * together. The button's selection handler is attached only by enableUpdateFirmwareButton, using
 * the protected flashFirmwareBtnSelectionAdapter field.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FlashFirmwareDialog2 extends FirmwareDialog2
{
    /**
     * Not used by the progress bar here, whose range is 0 to 100.
     */
    protected static final int UPDATE_FIRMWARE_EXE_NUM_OF_OUT_LINES = 213;

    protected FwTextInputButtonComponent2 textInputButtonComponent = null;
    protected Button btnFlashFirmware;
    protected Text flashingLog;
    protected ProgressBar progressBar;
    protected Label progressPhase;

    protected AtomicBoolean isFlashed = new AtomicBoolean(false);
    
    protected Display display;
    protected StateMachine stateMachine;
    protected Device device;
    protected SelectionAdapter flashFirmwareBtnSelectionAdapter;
    protected String firmwareImageName = "";

    public boolean isFlashed()
    {
        return isFlashed.get();
    }
    
    public FlashFirmwareDialog2(Shell parent, StateMachine stateMachine)
    {
        super(parent, stateMachine);

        this.stateMachine = stateMachine;
        this.dialogTitle = "Firmware Flasher";
        // Display.getCurrent() returns null unless the constructor runs on the UI thread.
        this.display = Display.getCurrent();

    }

    public void disableGUIwhileFlashing()
    {
        textInputButtonComponent.setEnabled(false);
    }

    @Override
    public void createContext() 
    {
        
        addBrowsingImagePart();
        addFlashFirmwareButton();
        addLogWindow();
        // Runs last because it uses the inputText of the chooser created by addBrowsingImagePart.
        addVerifyPathListener();
    }

    protected void addVerifyPathListener()
    {
        textInputButtonComponent.inputText.addKeyListener(new org.eclipse.swt.events.KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
                String userEnteredPath = textInputButtonComponent.inputText.getText();
                // Runs on each key release with the full current text; the boolean result is
                // ignored here.
                VerifySelectedFile(userEnteredPath);
            }
        });
    }
    
    protected void addBrowsingImagePart()
    {
        textInputButtonComponent = new FwTextInputButtonComponent2(shell, "Firmware Image");
        textInputButtonComponent.addParent(this);
    }
    
 
    
    protected void addFlashFirmwareButton()
    {
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(1, true));

        GridData gridData = new GridData(GridData.CENTER, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);
        
        btnFlashFirmware = DialogUtils.addButton(controlButtonComposite, "          Flash Firmware          ", SWT.CENTER, gridData);
        btnFlashFirmware.setToolTipText("Flash Firmware");
        btnFlashFirmware.setEnabled(false); //enabled later through enableUpdateFirmwareButton()
    }
    

    protected void addLogWindow()
    {
        Group groupLog = makeGroup(shell, "Log", SWT.NONE);

        flashingLog = new Text(groupLog, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        flashingLog.setLayoutData(new GridData(GridData.FILL_BOTH));
  
        // Pads the log with twenty blank lines.
        for(int i = 0; i < 20; i++)
        {
            flashingLog.append("\n");
        }
    }
    
    
    protected void addProgressBar()
    {
        progressPhase = new Label(shell, SWT.NONE);
        progressPhase.setText("Flashing Progress                                                                            ");
        
        progressBar = new ProgressBar (shell, SWT.SMOOTH | SWT.HORIZONTAL);
        progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        progressBar.setMinimum(0);
        // With range 0 to 100, a selection of 50 fills half the bar.
        progressBar.setMaximum(100);
    }
    
    /**
     * Both the label and the bar are touched, so addProgressBar must have run first or this throws
     * a NullPointerException.
     */
    protected void hideProgressBar()
    {
        progressPhase.setVisible(false);
        progressBar.setVisible(false);
    }
    protected void showProgressBar()
    {
        progressPhase.setVisible(true);
        progressBar.setVisible(true);
    }
    
    
    @Override
    public void onClose() 
    {
        
    }

    public void enableUpdateFirmwareButton() 
    {
        // Nothing happens if the button is already enabled. Removing the adapter before adding it
        // keeps exactly one registration: after enable, disable and enable again, the adapter is
        // attached once, not twice.
        if(!btnFlashFirmware.getEnabled()) 
        {
            btnFlashFirmware.setEnabled(true);btnFlashFirmware.removeSelectionListener(flashFirmwareBtnSelectionAdapter);
            btnFlashFirmware.addSelectionListener(flashFirmwareBtnSelectionAdapter);
        }
    }

    public void disableUpdateFirmwareButton() 
    {
        // The selection listener stays attached; only the enabled state changes.
        btnFlashFirmware.setEnabled(false);
    }

    public boolean VerifySelectedFile(String userFile)
    {
        return true;
    }
    public  FirmwareFlasherData getGetFirmwareFlasherData()
    {
        return null;
    }
}
