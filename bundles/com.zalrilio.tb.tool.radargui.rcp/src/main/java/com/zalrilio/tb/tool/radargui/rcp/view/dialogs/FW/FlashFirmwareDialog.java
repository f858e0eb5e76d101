/*
 * Flashes a firmware image onto a radar board by running UpdateFirmware.exe from the FlashTool
 * resource directory and showing its output in the dialog. createContext builds the image chooser,
 * the Flash button, the log and the progress bar, then adds a key listener that needs the chooser
 * and button to exist already. Pressing the button stops any running recording, playback and
 * acquisition, disconnects, checks the image's extension for the device type, and starts a worker
 * thread. The worker reads the tool's output line by line and hands each line to the UI thread,
 * which appends it, moves the progress bar and, once "EXIT" appears, sets isFlashed, shows the
 * result in a message box and closes the shell.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import protocol.base.enums.EndpointType;

public class FlashFirmwareDialog extends FirmwareDialog
{
    /**
     * Expected number of output lines from the flash tool; it is the progress bar maximum, so each
     * line is one step, and the bar is set to it when the run ends.
     */
    private static final int UPDATE_FIRMWARE_EXE_NUM_OF_OUT_LINES = 213;
    
    protected FwTextInputButtonComponent textInputButtonComponent = null;
    protected Button btnFlashFirmware;
    /**
     * Built on shell during field initialisation, after the superclass constructor has run; in
     * manual mode addFlashFirmwareButton points this field at a new combo in the button panel.
     */
    protected Combo dropDownDeviceSelector = new Combo(shell, SWT.DROP_DOWN);
    
    private final static String[] supportedDevices = new String[] { "Position2Go", "Distance2Go", "Sense2GoL Pulse" };
    
    protected SelectionAdapter flashFirmwareBtnSelectionAdapter;
    protected SelectionAdapter selectedDeviceSelectionAdapter;
    
    protected Text flashingLog;
    protected ProgressBar progressBar;
    /**
     * Set on the UI thread once "EXIT" shows up in the log; after that further output lines are
     * ignored. Callers read it through isFlashed().
     */
    private AtomicBoolean isFlashed = new AtomicBoolean(false);
    protected Display display;
    protected StateMachine stateMachine;
    /**
     * Auto mode resolves this name inside the FlashTool directory; in manual mode the button
     * handler replaces it with the path from the chooser.
     */
    protected String firmwareImageName = "RadarBaseboardMCU7_v115.bin";
    /**
     * Decides which extension the button handler accepts: POSITION2GO and TJPU need .hex, every
     * other type needs .bin.
     */
    protected EndpointType selected24GHzDevice = EndpointType.POSITION2GO;

    
    public boolean isFlashed()
    {
        return isFlashed.get();
    }
    
    /**
     * Must be constructed on the UI thread, because Display.getCurrent() returns null on any other
     * thread and the worker posts all its widget updates to this display. Only the two handlers
     * are created here; the widgets come from createContext.
     */
    public FlashFirmwareDialog(Shell parent, StateMachine stateMachine, boolean isAutoFlash)
    {
        super(parent, stateMachine, isAutoFlash);

        this.stateMachine = stateMachine;
        this.isAutoFlash = isAutoFlash;
        this.dialogTitle = "Firmware Flasher for 24 and 60 GHz Devices";
        this.display = Display.getCurrent();

        
        this.flashFirmwareBtnSelectionAdapter = new SelectionAdapter()
                {
                    public void widgetSelected(SelectionEvent event)
                    {
                        // In auto mode firmwareImageName keeps its default and the chooser is not
                        // read.
                        if(!isAutoFlash) 
                        {
                            firmwareImageName = textInputButtonComponent.getUserFile();
                        }
                        
                        // All four states are read before any is changed. Recording, playback and
                        // acquisition are stopped before the disconnect, so the device is released
                        // before the tool runs.
                        boolean acquisitionRunning = radarStateMachine.isAcquisition();
                        boolean isConnected = radarStateMachine.isConnected();
                        boolean isRecording = radarStateMachine.isRecording();
                        boolean isPlayback = radarStateMachine.isPlayback();

                        if(isRecording) 
                        { 
                            radarStateMachine.stopRecording(); 
                        }  
                        
                        if(isPlayback) 
                        { 
                            radarStateMachine.stopPlayback(); 
                        }  
                        
                        if(acquisitionRunning)
                        {                   
                            radarStateMachine.stopAcquisition();
                        }
                        
                        if(isConnected)
                        {                 
                            radarStateMachine.disconnect(); 
                        }
                        
                        // Position2Go and TJPU take .hex images, all other devices .bin images
                        if( (selected24GHzDevice == EndpointType.POSITION2GO) || (selected24GHzDevice == EndpointType.TJPU))
                        {
                            // Example: with POSITION2GO selected, a chosen "fw.hex" passes and
                            // "fw.bin" is logged and rejected.
                            if(!firmwareImageName.endsWith(".hex"))
                            {
                                // Returning here leaves the chooser enabled and the flashing flag
                                // unset, so the user can pick another file.
                                flashingLog.insert("Firmware image has to be in .hex file format.");
                                return;
                            }
                        }
                        else
                        {
                            if(!firmwareImageName.endsWith(".bin"))
                            {
                                flashingLog.insert("Firmware image has to be in .bin file format.");
                                return;
                            }
                        }
                        
                        
                        
                        disableGUIwhileFlashing();

                        // A Thread can be started only once; a second start() on the same
                        // flashingThread60GHz throws IllegalThreadStateException.
                        stateMachine.setFlashingIsStarted(true);
                        flashingLog.setText("Flashing routine is initiated.\n" +  "This can take up to a minute...\n");
                        flashingThread60GHz.start();
                    }
                };
        
        
        
        this.selectedDeviceSelectionAdapter = new SelectionAdapter()
                {
                    public void widgetSelected(SelectionEvent e)
                    {
                        // Only the first entry reacts: choosing Position2Go enables the chooser
                        // and locks the combo, while the other entries change nothing.
                        if(dropDownDeviceSelector.getText().equals(supportedDevices[0]))
                        {
                            System.out.println(supportedDevices[0]);
                            flashingLog.setText("Device Selected : " + supportedDevices[0] + "\n" + "Browse Image File " + "P2G***.hex");
                            textInputButtonComponent.setEnabled(true);
                            dropDownDeviceSelector.setEnabled(false);
                        
                        }
                    }
                };
                
    }

    
    
    /**
     * Created together with the dialog and started by the button handler. The tool's output is
     * read on this thread so the dialog stays responsive, and every widget access goes through
     * display.asyncExec.
     */
    Thread flashingThread60GHz = new Thread(new Runnable() {
        public void run() {
            String line = null;

            try {
                String path = Utils.getResourcePath("/resources/FlashTool").getPath();
                // tweak path to remove leading / which is introduced by getPath()
                path = path.substring(1);
                
                File firmwareFile;
                // Auto mode resolves the bundled image under FlashTool; manual mode uses the
                // user's path as given.
                if(isAutoFlash)
                {
                    firmwareFile = new File(path + firmwareImageName);
                }
                else
                {
                    firmwareFile = new File(firmwareImageName);
                }
                
                // A missing path or a directory skips the tool and only logs "File Does Not
                // Exist.".
                if(firmwareFile.exists() && !firmwareFile.isDirectory())
                {
                    // The process is never waited on; the end of the run is detected only from the
                    // text the tool prints.
                    Process p = Runtime.getRuntime().exec(path + "UpdateFirmware.exe " + "\"" + firmwareFile.getAbsolutePath() + 
                    												"\"");
                    BufferedReader input = new BufferedReader( new InputStreamReader(p.getInputStream()));

                    while ((line = input.readLine()) != null)
                    {
                        // Copied into a final local so the async runnable can use it; "\r\n" keeps
                        // each tool line on its own log line.
                        final String outputLine = line + "\r\n";

                        display.asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                // Queued runnables can run after the dialog has closed, so
                                // disposed widgets are skipped.
                                if(	flashingLog != null   &&  
                                	!flashingLog.isDisposed() &&
                                	!progressBar.isDisposed()
                                )
                                {
                                    if(!isFlashed.get())
                                    {
                                        flashingLog.append(outputLine) ;
                                        // each output line of the flash tool advances the progress bar
                                        progressBar.setSelection(flashingLog.getCaretLineNumber() - 2);
                                        
                                        // The whole log is searched, so this fires as soon as the
                                        // line carrying "EXIT" has been appended.
                                        if(flashingLog.getText().contains("EXIT"))
                                        {
                                            String message = "Unknown Error";
                                            // Takes the text from the first "EXIT" to the end of
                                            // the log. If it contains "successful", a fixed
                                            // success message is shown; otherwise this text itself
                                            // becomes the message.
                                            String lastLine = flashingLog.getText().substring(flashingLog.getText().indexOf("EXIT"));
                                            if(lastLine.contains("successful"))
                                            {
                                                message = "Successfully Flashed";
                                            }
                                            else
                                            {
                                                message = lastLine;
                                            }
                                            
                                            isFlashed.set(true);
                                            // Fills the bar even when the tool printed fewer than
                                            // 213 lines.
                                            progressBar.setSelection(UPDATE_FIRMWARE_EXE_NUM_OF_OUT_LINES);
                                            
                                            // The firmware flashing process is either finished or an error has occurred.
                                            MessageBox box = new MessageBox(shell, SWT.OK);
                                            box.setText("Firmware Flashing Result");
                                            box.setMessage(message);
                                            // open() blocks until OK is pressed, and only then is
                                            // the dialog closed.
                                            box.open();
                                            shell.close();
                                        }
                                    }                                               
                                }                               
                            }
                        });
                    }
                    // Reached when the tool closes its output stream.
                    input.close();
                }
                else
                {
                    display.asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            if(flashingLog != null && !flashingLog.isDisposed())
                            {
                                flashingLog.setText("File Does Not Exist.");
                            }                           
                        }
                    });
                }

            } catch (Exception e) {
                // Any exception, including a failed launch or a failed read, only logs this
                // message; isFlashed stays false.
                display.asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        if(flashingLog != null && !flashingLog.isDisposed())
                        {
                            flashingLog.insert("File I/O error occurred.");
                        }                           
                    }
                });
            }
        }
    });
    
    /**
     * Locks the chooser so the image path cannot change while the worker runs.
     */
    private void disableGUIwhileFlashing()
    {
        textInputButtonComponent.setEnabled(false);
    }

    @Override
    public void createContext() 
    {
        
        // Order matters: addVerifyPathListener uses the chooser and the button built by the first
        // two calls.
        addBrowsingImagePart();
        addFlashFirmwareButton();
        addLogWindow();
        addProgressBar();
        addVerifyPathListener();
        

    }

    /**
     * Typing enables the button and stores the path as the chooser's userFile only when the text
     * ends in ".bin"; any other ending disables the button. For example, "fw.bin" enables it and
     * "fw.bi" disables it.
     */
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
                if ( userEnteredPath.endsWith(".bin"))
                {
                    btnFlashFirmware.setEnabled(true);
                    textInputButtonComponent.userFile = userEnteredPath ;
                }
                else
                {
                    btnFlashFirmware.setEnabled(false);
                }
            }
        });
    }
    
    protected void addBrowsingImagePart()
    {
        textInputButtonComponent = new FwTextInputButtonComponent(shell, "Firmware Image");
        textInputButtonComponent.addParent(this);
        // In auto mode the chooser is prefilled with the default image name; otherwise it starts
        // empty.
        textInputButtonComponent.setFirmwareFile(isAutoFlash ? firmwareImageName : "");
    }
    
    
        
    
    protected void addFlashFirmwareButton()
    {
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(1, true));

        GridData gridData = new GridData(GridData.CENTER, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);
        
        btnFlashFirmware = DialogUtils.addButton(controlButtonComposite, "          Flash Firmware          ", SWT.CENTER, gridData);
        btnFlashFirmware.addSelectionListener(flashFirmwareBtnSelectionAdapter);
        btnFlashFirmware.setToolTipText("Flash Firmware");
        btnFlashFirmware.setEnabled(isAutoFlash); //enabled right away only in auto flash mode
        
        
        // select(0) does not fire the selection listener, so the chooser is enabled only after the
        // user picks an entry.
        if(!isAutoFlash)
        {
            dropDownDeviceSelector = new Combo(controlButtonComposite, SWT.DROP_DOWN);
            dropDownDeviceSelector.setItems(supportedDevices);
            dropDownDeviceSelector.select(0);
            dropDownDeviceSelector.addSelectionListener(selectedDeviceSelectionAdapter);
        }
        
        
        
    }
    

    protected void addLogWindow()
    {
        Group groupLog = makeGroup(shell, "Log", SWT.NONE);

        flashingLog = new Text(groupLog, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        flashingLog.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        
        if(isAutoFlash)
        {
            flashingLog.insert("Press Flash Firmware button to Flash a new image");
        }
        else
        {
            // selected24GHzDevice starts as POSITION2GO, so the else branch runs unless it has
            // been set to null.
            if(selected24GHzDevice == null)
            {
                flashingLog.setText("Selected Device is Position2Go. \n" +  "Please Select Connected Device");
            }
            else
            {
                flashingLog.insert("Press Browse To Select Firmware Image");
            }
        }

        // Pads the log with twenty blank lines; the button handler's setText later discards them.
        for(int i = 0; i < 20; i++)
        {
            flashingLog.append("\n");
        }
    }
    
    
    protected void addProgressBar()
    {
        progressBar = new ProgressBar (shell, SWT.SMOOTH | SWT.HORIZONTAL);
        progressBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        progressBar.setMinimum(0);
        progressBar.setMaximum(UPDATE_FIRMWARE_EXE_NUM_OF_OUT_LINES);
    }

    @Override
    public void onClose() 
    {
        
    }
    
    /**
     * Enables the button without checking the extension; the check runs again when the button is
     * pressed.
     */
    public void enableUpdateFirmwareButton() 
    {
        btnFlashFirmware.setEnabled(true);
    }

}
