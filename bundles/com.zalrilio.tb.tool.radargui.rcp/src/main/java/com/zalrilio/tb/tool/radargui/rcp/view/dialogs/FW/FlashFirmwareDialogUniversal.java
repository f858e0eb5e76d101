/*
 * Lets the user pick a radar device and one of its firmware images, then flashes that image by
 * running an external tool on a background thread. Choosing a device replaces the shared data
 * object with a device-specific FirmwareFlasherData and refills the firmware combo and file field
 * from it. Pressing the flash button stops any running recording, playback or acquisition,
 * disconnects, and then calls one of two procedures based on data.deviceName. Each procedure turns
 * device scanning off, reads the tool's output line by line on its own thread, and posts each line
 * to the UI thread. There the log and progress are updated, and the dialog closes with a result
 * message once isFlashed is set.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import protocol.logger.ApplicationLogger;

/**
 * <h1>Firmware flasher</h1> 
 * 
 * Universal version of {@link FlashFirmwareDialog2} for different radar devices. It contains a combo box for selection of the device and
 * a combo box for selection of a firmware image for this device (see {@link FirmwareFlasherData} ).
 *
 */
public class FlashFirmwareDialogUniversal extends FlashFirmwareDialog2 {


  protected Label labelSelectDevice;

  /**
   * Offers the supportedDevices names; the selected text decides which FirmwareFlasherData
   * subclass is created.
   */
  protected Combo comboSelectDevice;
  protected Label labelSelectFirmware;

  /**
   * Stays disabled until a device is chosen; its items are always taken from data.fwImages.
   */
  protected Combo comboSelectFirmware;
  /**
   * Holds the settings of the current device and is null in this class until a device is chosen.
   * The UI handlers, VerifySelectedFile and both flashing threads read it.
   */
  public FirmwareFlasherData data;

  /**
   * These strings must match the literals compared in comboSelectDeviceSelectionAdapter and in the
   * flash button handler. A name that matches neither creates no data and starts no procedure.
   */
  protected String[] supportedDevices = {"Position2Go", "Distance2Go", "BGT60TRxx", "Distance2GoL / Sense2GoL Pulse"};


  /**
   * @param parent parent GUI shell
   * @param stateMachine device state machine
   */
  public FlashFirmwareDialogUniversal(Shell parent, StateMachine stateMachine) {
    super(parent, stateMachine);
    dialogTitle = "Firmware Flasher";

    // Replaces the handler inherited from FlashFirmwareDialog2 with one that picks the flashing
    // procedure for each device.
    flashFirmwareBtnSelectionAdapter = new SelectionAdapter() {


      public void widgetSelected(SelectionEvent event) {

        // The button is disabled first, so further clicks cannot start a second flashing thread.
        btnFlashFirmware.setEnabled(false);
        // The path in the text field, whether typed or browsed, overrides the default image path
        // set at the end of the constructor.
        FlashFirmwareDialogUniversal.this.firmwareImageName = textInputButtonComponent.getUserFile();

        // All four states are read before anything is stopped. The stops then run in the order
        // recording, playback, acquisition, with the disconnect last.
        boolean acquisitionRunning = radarStateMachine.isAcquisition();
        boolean isConnected = radarStateMachine.isConnected();
        boolean isRecording = radarStateMachine.isRecording();
        boolean isPlayback = radarStateMachine.isPlayback();

        if (isRecording) {
          radarStateMachine.stopRecording();
        }

        if (isPlayback) {
          radarStateMachine.stopPlayback();
        }


        if (acquisitionRunning) {
          radarStateMachine.stopAcquisition();
        }

        if (isConnected) {
          radarStateMachine.disconnect();
        }

        disableGUIwhileFlashing();
        stateMachine.setFlashingIsStarted(true);
        flashingLog.setText("Flashing routine is initiated.\nThis can take up to a minute...\n");

        // A device name outside these four starts no procedure.
        if (data.deviceName == "BGT60TRxx") {
          startFlashingProcedureForBGT60TRXX();
        } else if (data.deviceName == "Position2Go" || data.deviceName == "Distance2Go" || data.deviceName == "Distance2GoL / Sense2GoL Pulse") {
          startFlashingProcedureFor24GhzDevice();
        }
      }
    };

    // Sets a default image path under the FlashTool resources. If the resource lookup throws
    // IOException, only the stack trace is printed and firmwareImageName keeps its earlier value.
    try {
      String path = Utils.getResourcePath("/resources/FlashTool").getPath();
      // tweak path to remove leading / which is introduced by getPath()
      path = path.substring(1);
      firmwareImageName = path + "firmware/" + "RadarBaseboardMCU7_v115.bin";
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Flashing procedure for BGT60TRxx devices using the UpdateFirmware utility
   */
  private synchronized void startFlashingProcedureForBGT60TRXX() {
    // Scanning is turned off before the thread starts. It is turned back on by the UI callbacks
    // that end the job or find the dialog disposed.
    UserSettingsManager.setDeviceScanningAllowed(false);

    try {
      Thread flashingThreadBGT60TRXX = new Thread(new Runnable() {

        @Override
        public void run() {

          String line = null;

          try {
            String path = Utils.getResourcePath("/resources/FlashTool/bgt60").getPath();
            // tweak path to remove leading / which is introduced by getPath()
            path = path.substring(1);
            File firmwareFile = new File(firmwareImageName);

            // Only an existing regular file is passed to the tool; otherwise the log shows "File
            // Does Not Exist".
            if ((firmwareFile.exists()) && !(firmwareFile.isDirectory())) {
              Process p = Runtime.getRuntime().exec(path + "UpdateFirmware.exe " + "\"" + firmwareFile.getAbsolutePath() + "\"");

              BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

              // Lines are read on this worker thread, but every widget access is posted with
              // asyncExec because SWT widgets may only be touched on the UI thread.
              while ((line = input.readLine()) != null) {
                String outputLine = line + "\r\n";

                display.asyncExec(new Runnable() {

                  @Override
                  public void run() {
                    // Once the dialog is closed, the line is dropped and scanning is turned back
                    // on.
                    if ((flashingLog == null) || flashingLog.isDisposed() || (progressBar).isDisposed()) {
                      UserSettingsManager.setDeviceScanningAllowed(true);
                      return;
                    }
                    // After the result has been shown, output that arrives later is ignored.
                    if ((isFlashed.get())) {
                      return;
                    }
                    // process the output
                    flashingLog.append(outputLine);

                    // All digits in the line are joined into one number, and the text after the
                    // last digit becomes the phase. For example, "Progress 45 Writing" gives 45
                    // and " Writing". "Step 2 of 3" gives 23. A line without digits (or with
                    // more than an int holds) gives no number.
                    char[] chars = outputLine.toCharArray();
                    StringBuilder sb = new StringBuilder();
                    int phaseWordPosition = 0;
                    for (int i = 0; i < chars.length; i++) {
                      char c = chars[i];
                      if (Character.isDigit(c)) {
                        sb.append(c);
                        phaseWordPosition = i + 1;
                      }
                    }
                    int progressBarValue;
                    try {
                      progressBarValue = Integer.parseInt(sb.toString());
                    } catch (NumberFormatException e) {
                      progressBarValue = Integer.MAX_VALUE;
                    }
                    // Numbers above 100, and lines without a number, leave the bar and the phase
                    // unchanged.
                    if (progressBarValue <= 100) {
                      progressBar.setSelection(progressBarValue);
                      progressPhase.setText(outputLine.substring(phaseWordPosition));
                    }

                    ApplicationLogger.getInstance().info(outputLine);


                    // an EXIT line marks the end of the flashing job
                    if (flashingLog.getText().contains("EXIT")) {
                      String message = "Unknown Error";
                      // Takes the text from the first EXIT to the end of the log. For example,
                      // "EXIT flashing successful" gives "Successfully Flashed", while any other
                      // EXIT text is shown to the user as it is.
                      String lastLine = flashingLog.getText().substring(flashingLog.getText().indexOf("EXIT"));
                      if (lastLine.contains("successful")) {
                        message = "Successfully Flashed";
                      } else {
                        message = lastLine;
                      }

                      // isFlashed is set before the dialog closes, so callbacks still queued after
                      // this one stop at the isFlashed check.
                      isFlashed.set(true);
                      progressBar.setSelection(100);
                      ApplicationLogger.getInstance().info(message);
                      Utils.showInfoMessageDialog("Firmware Flashing Result", message);
                      shell.close();

                      UserSettingsManager.setDeviceScanningAllowed(true);

                    }

                  }
                });
              }

              input.close();

            } else {
              display.asyncExec(new Runnable() {

                @Override
                public void run() {
                  if ((flashingLog == null) || flashingLog.isDisposed()) {
                    UserSettingsManager.setDeviceScanningAllowed(true);
                    return;
                  }
                  flashingLog.setText("File Does Not Exist");
                  UserSettingsManager.setDeviceScanningAllowed(true);
                }
              });
            }


          } catch (Exception e1) {
            display.asyncExec(new Runnable() {

              @Override
              public void run() {
                if ((flashingLog == null) || flashingLog.isDisposed()) {
                  UserSettingsManager.setDeviceScanningAllowed(true);
                  return;
                }
                flashingLog.insert("File I/O error occurred.");

                UserSettingsManager.setDeviceScanningAllowed(true);
              }
            });
          }

          ApplicationLogger.getInstance().info("Flashing is done.");

        }
      });
      flashingThreadBGT60TRXX.start();
    } catch (IllegalThreadStateException e) {
      ApplicationLogger.getInstance().info("IllegalThreadStateException caught: " + e.getMessage());
    }

  }

  /**
   * Runs the 24GHz flashing thread so that the UI is not locked
   */
  private synchronized void startFlashingProcedureFor24GhzDevice() {

    runflashingThread24GHz();

  }

  /**
   * Flashing procedure for 24GHz devices using the XMCFlasher3 batch script
   */
  private synchronized void runflashingThread24GHz() {
    // Device scanning is turned off while the tool runs; the UI callbacks below turn it back on.
    UserSettingsManager.setDeviceScanningAllowed(false);
    Thread flashingThread24GHz = new Thread(new Runnable() {
      @Override
      public void run() {
        boolean isErrorOccured = false;
        String line = null;

        // Unlike the BGT60TRxx path, the image file is not checked for existence here; it is
        // passed to the script as given.
        File firmwareFile = new File(firmwareImageName);
        String batchFileName = "XMCFlasher3.bat";
        // The value passed as -device comes from the device data chosen in the combo.
        String controllerName = data.getControllerName();

        Process p;
        try {
          String path = Utils.getResourcePath("/resources/FlashTool/xmc").getPath();
          // tweak path to remove leading / which is introduced by getPath()
          path = path.substring(1);
          isErrorOccured = false;
          // The command has the form "<path>XMCFlasher3.bat -p "<image>" -device <controller>".
          String executionLine = path + batchFileName + " -p \"" + firmwareFile + "\" -device " + controllerName;

          p = Runtime.getRuntime().exec(executionLine);

          BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

          while ((line = input.readLine()) != null) {
            String outputLine = line + "\r\n";
            // A line containing "DebuggerExceptions:" counts as failure: it is shown in a result
            // dialog, and isErrorOccured stops the success message after the loop.
            if (outputLine.contains("DebuggerExceptions:")) {
              ApplicationLogger.getInstance().info(outputLine);
              isErrorOccured = true;
              display.asyncExec(new Runnable() {

                @Override
                public void run() {

                  if ((flashingLog == null) || flashingLog.isDisposed()) {
                    UserSettingsManager.setDeviceScanningAllowed(true);
                    return;
                  }
                  // Only the first error line is reported. Setting isFlashed makes later callbacks
                  // skip their output.
                  if (!isFlashed.get()) {

                    String msg = outputLine;
                    // When the error mentions JLink, an install hint is added to the message.
                    if (outputLine.contains("JLink")) {
                      msg += "\n\nInstall the latest Segger JLink software. It can be downloaded from https://www.segger.com/jlink-software.html";
                    }
                    flashingLog.append(msg);

                    isFlashed.set(true);
                    ApplicationLogger.getInstance().info(msg);
                    Utils.showInfoMessageDialog("Firmware Flashing Result", msg);
                    shell.close();
                    UserSettingsManager.setDeviceScanningAllowed(true);

                  }



                }
              });
            } else {
              ApplicationLogger.getInstance().info(outputLine);
              display.asyncExec(new Runnable() {

                @Override
                public void run() {

                  if ((flashingLog == null) || flashingLog.isDisposed()) {
                    UserSettingsManager.setDeviceScanningAllowed(true);
                    return;
                  }
                  if (!isFlashed.get()) {
                    // process the output
                    flashingLog.append(outputLine);
                  }

                }
              });
            }
          }
          // Success is declared only when the output ended without an error line. isFlashed is set
          // here on the worker thread, so line callbacks still waiting in the UI queue skip their
          // append.
          if (!isErrorOccured) {
            isFlashed.set(true);

            ApplicationLogger.getInstance().info("Flashing is done.");

            display.asyncExec(new Runnable() {

              @Override
              public void run() {

                if ((flashingLog == null) || flashingLog.isDisposed()) {
                  UserSettingsManager.setDeviceScanningAllowed(true);
                  return;
                }
                if (isFlashed.get()) {
                  flashingLog.append("Flashing is finished \n");
                  isFlashed.set(true);
                  ApplicationLogger.getInstance().info("Successfully Flashed");

                  Utils.showInfoMessageDialog("Firmware Flashing Result", "Successfully Flashed");
                  shell.close();

                  UserSettingsManager.setDeviceScanningAllowed(true);
                }

              }
            });
          }

          input.close();

        } catch (Exception e) {
          display.asyncExec(new Runnable() {

            @Override
            public void run() {
              if ((flashingLog == null) || flashingLog.isDisposed()) {
                UserSettingsManager.setDeviceScanningAllowed(true);
                return;
              }
              flashingLog.insert("File I/O error occurred.");

              UserSettingsManager.setDeviceScanningAllowed(true);
            }
          });
        }
      }
    });
    flashingThread24GHz.start();
  }


  @Override
  public void createContext() {
    // addComboPart must run before addBrowsingImagePart, which reads comboSelectDevice's selection
    // index.
    addComboPart();
    addBrowsingImagePart();
    addFlashFirmwareButton();
    addLogWindow();
    addProgressBar();
    addVerifyPathListener();
  }



  protected void addComboPart() {
    // Four equal columns hold the device label and combo, then the firmware label and combo, in
    // one row.
    GridLayout gl2 = new GridLayout(4, true);
    gl2.marginWidth = 0;
    Composite composite = new Composite(shell, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    composite.setLayout(gl2);

    labelSelectDevice = new Label(composite, SWT.RIGHT);
    labelSelectDevice.setText("Select Device");
    GridData gData = new GridData(SWT.FILL, SWT.CENTER, false, false, 0, 1);
    labelSelectDevice.setLayoutData(gData);

    comboSelectDevice = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
    comboSelectDevice.setItems(supportedDevices);
    comboSelectDevice.setText("No Device is Selected");
    gData = new GridData(GridData.FILL_HORIZONTAL);
    comboSelectDevice.setLayoutData(gData);
    comboSelectDevice.addSelectionListener(comboSelectDeviceSelectionAdapter);

    labelSelectFirmware = new Label(composite, SWT.RIGHT);
    labelSelectFirmware.setText("Select Firmware");
    gData = new GridData(GridData.FILL_HORIZONTAL);
    labelSelectFirmware.setLayoutData(gData);

    comboSelectFirmware = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
    comboSelectFirmware.setText("No Firmware is Selected");
    gData = new GridData(GridData.FILL_HORIZONTAL);
    comboSelectFirmware.setLayoutData(gData);
    comboSelectFirmware.addSelectionListener(comboSelectFirmwareSelectionAdapter);
    comboSelectFirmware.setEnabled(false);
  }

  /**
   * Each pick creates fresh data, so an earlier firmware choice is dropped. Only BGT60TRxx shows
   * the progress bar, because only its output is parsed into percentages.
   */
  protected SelectionAdapter comboSelectDeviceSelectionAdapter = new SelectionAdapter() {

    public void widgetSelected(SelectionEvent e) {

      if (comboSelectDevice.getText().equals("BGT60TRxx")) {

        ApplicationLogger.getInstance().info("BGT60TRxx");
        data = new FirmwareFlasherDataBgt60trxx();
        fillDialogWithData(data);

        comboSelectFirmware.setEnabled(true);

        showProgressBar();
      } else if (comboSelectDevice.getText().equals("Position2Go")) {
        ApplicationLogger.getInstance().info("Position2Go");
        data = new FirmwareFlasherDataP2G(null);
        fillDialogWithData(data);

        comboSelectFirmware.setEnabled(true);
        hideProgressBar();

      } else if (comboSelectDevice.getText().equals("Distance2Go")) {

        ApplicationLogger.getInstance().info("Distance2Go");
        data = new FirmwareFlasherDataD2G(null);
        fillDialogWithData(data);

        comboSelectFirmware.setEnabled(true);
        hideProgressBar();

      } else if (comboSelectDevice.getText().equals("Distance2GoL / Sense2GoL Pulse")) {
        ApplicationLogger.getInstance().info("Distance2GoL / Sense2GoL Pulse");
        data = new FirmwareFlasherDataS2GoL(null);
        fillDialogWithData(data);

        comboSelectFirmware.setEnabled(true);
        hideProgressBar();

      }

    }
  };

  /**
   * Stores the chosen index in data and refills the dialog, so the file field shows that image's
   * path.
   */
  protected SelectionAdapter comboSelectFirmwareSelectionAdapter = new SelectionAdapter() {

    public void widgetSelected(SelectionEvent e) {
      int index = comboSelectFirmware.getSelectionIndex();
      data.setSelectedIndex(index);
      fillDialogWithData(data);
    }
  };


  /**
   * @param data filling Universal firmware flashing dialog with content based on {@link FirmwareFlasherData} of currently selected device
   */
  protected void fillDialogWithData(FirmwareFlasherData data) {
    // Replaces the firmware items and reselects data's index. A programmatic select does not fire
    // SWT selection listeners, so this cannot call comboSelectFirmwareSelectionAdapter again.
    String[] array = data.fwImages.toArray(new String[0]);
    comboSelectFirmware.setItems(array);
    comboSelectFirmware.select(data.getSelectedIndex());
    textInputButtonComponent.setFirmwareFile(data.getFwImagePath());
    enableUpdateFirmwareButton();
    textInputButtonComponent.setEnable(true);
  }

  @Override
  protected void addBrowsingImagePart() {
    textInputButtonComponent = new FwTextInputButtonComponent2(
            shell, "Firmware Image");
    textInputButtonComponent.addParent(this);
    // With no device chosen yet, the file field starts disabled; fillDialogWithData enables it
    // later.
    if (comboSelectDevice.getSelectionIndex() == -1) {
      textInputButtonComponent.setEnabled(false);
    }

  }

  @Override
  protected void addVerifyPathListener() {
    // The listener has empty bodies, so typing in the path field triggers no check here.
    textInputButtonComponent.inputText
            .addKeyListener(new KeyListener() {
              public void keyPressed(KeyEvent e) {
              }

              public void keyReleased(KeyEvent e) {

              }
            });

  }

  /**
   * Returns true only for an existing path ending in data.getImageExtension(). On false the flash
   * button is disabled; on true its state is left as it was.
   */
  @Override
  public boolean VerifySelectedFile(String userFile) {
    Boolean isFileExist = Files.exists(Paths.get(userFile));
    if (userFile == null) {
      btnFlashFirmware.setEnabled(false);
      return false;
    }

    if (isFileExist && userFile.endsWith(data.getImageExtension())) {

      return true;
    }
    btnFlashFirmware.setEnabled(false);
    return false;
  }

  @Override
  public FirmwareFlasherData getGetFirmwareFlasherData() {
    return data;
  }

}
