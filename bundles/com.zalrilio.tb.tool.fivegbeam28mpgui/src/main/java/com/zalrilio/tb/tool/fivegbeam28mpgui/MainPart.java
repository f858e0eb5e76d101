/*
 * Builds the main window of a register tool for a USB evaluation board and drives all
 * communication with it. postConstruct lays out a toolbar, five register tabs and a status line,
 * then starts a device scan whose port events fill the COM-port combo and open or close the
 * connection through the StateMachine. Reads are sent per offset, and their answers come back
 * through messageListener. They are counted in readDemands and buffered in registersForRefresh
 * until all have arrived, then pushed to every screen together. Writes, file import and export,
 * temperature and power-detector measurements go through the same current device endpoint.
 * deviceLocked blocks device I/O until the next successful unlock.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui;

import com.zalrilio.tb.tool.fivegbeam28mpgui.fileparser.FileParser;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.AdcScreen;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.CalibrationScreen;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.Configuration1Screen;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.PllControlScreen;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.RegisterScreen;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.RfControlScreen;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.Register;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.RegisterComponent;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Constants;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Messages;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Preferences;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Utils;
import com.zalrilio.tb.tool.fivegevb.Device;
import com.zalrilio.tb.tool.fivegevb.StateMachine;
import com.zalrilio.tb.tool.fivegevb.fileparser.FileParserException;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import protocol.DeviceScan;
import protocol.UsbComProtocol;
import protocol.base.enums.EndpointType;
import protocol.base.enums.RegisterStatus;
import protocol.base.fivegevb.AdcClockSource;
import protocol.base.fivegevb.Cmd;
import protocol.base.fivegevb.LongMessage;
import protocol.base.fivegevb.PowerDetector;
import protocol.base.fivegevb.ShortMessage;
import protocol.endpoint.FiveGEvbEndpoint;
import protocol.exceptions.CommunicationErrorException;
import protocol.exceptions.DeviceConnectionException;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * Owns the GUI state and the connection; screens, listeners and the measurement code all share its
 * fields, and nearly all of its work runs on the SWT UI thread.
 */
public class MainPart {

    /**
     * Shared logger, looked up under the ID that ApplicationLogger supplies.
     */
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    /**
     * Used both as the radio button labels and as the values decHexAdapter compares button text
     * against, so changing them changes both.
     */
    protected static final String DEC = "Dec";
    protected static final String HEX = "Hex";
    /**
     * Pause in connect() between opening the port and sending the UNLOCK command; it blocks the
     * calling thread for this long.
     */
    protected static final int connectWaitTimeMillis = 1000;

    // available RegisterScreens
    protected ArrayList<RegisterScreen> screens;

    // elements created by GUI
    public Composite parent = null;
    /**
     * Read-only combo of detected ports; deviceAdded and deviceRemoved change its items, and its
     * selection listener reconnects.
     */
    protected Combo comPortDropDown;
    protected Combo powerDetectorDropDown;
    protected Combo cmdDropDown;
    /**
     * Created in startMainScreen; showMessage writes to it, so it must exist before any message is
     * logged.
     */
    protected StatusLine bottomStatusLine = null;
    /**
     * One instance serves every push button in the toolbar plus the Dec, Hex and Verbose radio
     * buttons; it tells them apart by event source.
     */
    protected MainMenuListener mainMenuListener;
    protected PowerButtonListener powerButtonListener;

    /**
     * Reads and writes the XML register files for Open and Save.
     */
    protected FileParser fileParser = new FileParser();
    protected static UsbComProtocol protocol = UsbComProtocol.getInstance();
    /**
     * Holds the current connection; getCurrentDevice() is the source of every endpoint used here.
     */
    protected StateMachine stateMachine;
    /**
     * Scanning singleton; deviceTracker is registered with it in postConstruct and removed in
     * preDestroy.
     */
    protected DeviceScan deviceScan;
    /**
     * Built with this instance and registered as the device list listener of deviceScan.
     */
    protected DeviceTracker deviceTracker;
    // the port of the current connection, null while not connected
    protected String connectedComPort;

    /**
     * The injected E4 services and model elements are used only by handleHelp to find, create and
     * show the help part.
     */
    @Inject
    EPartService partService;
    @Inject
    EModelService modelService;
    @Inject
    MApplication mApplication;
    @Inject
    MWindow mWindow;

    // toolbar button
    protected ToolItem btnPower;
    /**
     * Toolbar items are compared by identity against the event source in the two toolbar
     * listeners.
     */
    protected ToolItem btnOpen;
    protected ToolItem btnSave;
    protected ToolItem btnReset;
    protected ToolItem btnRead;
    protected ToolItem btnWrite;
    protected ToolItem btnEnableAll;
    protected ToolItem btnDisableAll;
    protected Button btnDecInput;
    protected Button btnHexInput;
    protected ToolItem btnTemperature;
    protected ToolItem btnPowerDetector;
    protected ToolItem btnCmd;
    protected ToolItem btnHelp;
    /**
     * Holds the offset and value text fields of the custom command row.
     */
    protected Composite cmdBlock;
    protected Text offsetText;
    protected Text valueText;
    /**
     * Remember the offset and value text last used for each command, keyed by Cmd string, so
     * switching the command combo restores them; all four keys are filled in addToolBar.
     */
    protected HashMap<String, String> offsetTextSave;
    protected HashMap<String, String> valueTextSave;
    protected Button btnVerbose;
    /**
     * Starts true, so the message log is shown and the Verbose radio button starts selected.
     */
    protected boolean isVerbose;
    /**
     * Number of read answers still expected before the buffered values are pushed to the screens;
     * it can go to zero or below when answers arrive that were not counted.
     */
    protected int readDemands;
    /**
     * Offset to byte values of answers collected since the last screen refresh; a later answer for
     * the same offset overwrites an earlier one.
     */
    protected HashMap<Integer, int[]> registersForRefresh;
    /**
     * Set when UNLOCK fails and cleared only by the next successful connect(); while set, reads,
     * writes and measurements are refused.
     */
    protected boolean deviceLocked;
    /**
     * Written by messageListener and polled by the wait loop in measurePower; volatile so the loop
     * sees a change made on another thread.
     */
    protected volatile boolean powerDetectionPending;
    /**
     * Start of the current power measurement; both the polling in messageListener and the wait
     * loop in measurePower measure their time limit from it.
     */
    protected long measStartTimeMillis;
    /**
     * Last PLL_ADC_STAT value taken by messageListener during a power measurement; measurePower
     * reads its ADC bits once the flag clears.
     */
    protected int pllAdcStatValue;
    /**
     * Time limit for one power measurement, used both for re-polling and for the wait loop.
     */
    protected static final int maxEocTimeMillis = 3000;

    /**
     * Only creates listeners, helper objects and empty collections; no widget exists until
     * postConstruct runs, so nothing here may touch the UI.
     */
    public MainPart() {
        this.mainMenuListener = new MainMenuListener();
        this.powerButtonListener = new PowerButtonListener();
        this.stateMachine = new StateMachine();
        // communication with the Device
        this.deviceScan = DeviceScan.getInstance();
        this.deviceTracker = new DeviceTracker(this);

        this.offsetTextSave = new HashMap<>();
        this.valueTextSave = new HashMap<>();
        this.isVerbose = true;
        this.readDemands = 0;
        this.registersForRefresh = new HashMap<>();
        this.deviceLocked = false;
        this.powerDetectionPending = false;
        this.screens = new ArrayList<> ();
    }

    /**
     * Handles only the power check item; a click always closes the current connection first, and
     * reconnects only when the click left the item selected.
     */
    protected class PowerButtonListener extends SelectionAdapter {

        @Override
        public void widgetSelected(SelectionEvent e) {
            Object src = e.getSource();

            // The listener is attached only to btnPower, but the source check keeps other sources
            // from triggering a disconnect.
            if (src.equals(btnPower)) {
                disconnect();

                // For an SWT.CHECK item the selection has already toggled when the event arrives,
                // so true means the user just switched power on.
                if (btnPower.getSelection()) {
                    // A selection index of -1 means the combo is empty or nothing is chosen, so
                    // there is no port to connect to.
                    int selectedIndex = comPortDropDown.getSelectionIndex();if (selectedIndex >= 0) {
                        connect(comPortDropDown.getItem(selectedIndex));
                    } else {
                        showErrorMessage("No device detected. Check connection and try again.");
                        // fix the button's state
                        btnPower.setSelection(false);
                    }
                }
            }
        }
    }

    /**
     * Dispatches every toolbar push button and the radio buttons; it logs start and end of the
     * action, refuses device I/O while the device is locked, then runs the matching branch.
     */
    protected class MainMenuListener extends SelectionAdapter {

        @Override
        public void widgetSelected(SelectionEvent e) {
            Object src = e.getSource();
            String text;
            String tooltip;

            // figure out who has fired the event
            if (src instanceof Button) {
                // Radio buttons carry text, while toolbar items are created with only an image and
                // a tooltip, so the tooltip becomes their action name.
                Button btn = (Button) src;

                text = btn.getText();
                tooltip = btn.getToolTipText();
            } else if (src instanceof ToolItem) {
                ToolItem toolItem = (ToolItem) src;

                text = toolItem.getText();
                tooltip = toolItem.getToolTipText();
            } else {
                // Placeholder name for a source of any other widget type.
                text = "???";
                tooltip = "???";
            }

            // pick non-empty string from name or tooltip
            String actionName = text.isEmpty() ? tooltip : text;
            // The custom command button gets an empty name, which suppresses both its "Performing"
            // and "done" log lines.
            if (src.equals(btnCmd)) {actionName = "";}
            if (!actionName.isEmpty()) {
                showMessage(String.format("Performing action \"%s\"", actionName));
            }

            // Only these five actions talk to the device directly; Reset, Open, Save, Enable or
            // Disable All and Help still run while the device is locked.
            if ((src.equals(btnRead) || src.equals(btnWrite) || src.equals(btnCmd) ||
                    src.equals(btnTemperature) || src.equals(btnPowerDetector)) && deviceLocked) {
                showErrorMessage(Messages.COMMUNICATION_PROBLEM, Messages.DEVICE_LOCKED_PLEASE_REPLACE);
                showMessage(String.format("\"%s\" failed", actionName));
                return;
            }

            // The screens are marked deprecated even when the reset fails, since resetDevice only
            // shows a dialog and does not throw.
            if (src.equals(btnReset)) {
                resetDevice();
                setAllRegistersToDeprecated();
            } else if (src.equals(btnOpen)) {
                handleOpen();
            } else if (src.equals(btnSave)) {
                handleSave();
            } else if (src.equals(btnRead)) {
                try {
                    // Clearing the counter before sending means any answers still outstanding from
                    // an earlier read are no longer waited for.
                    readDemands = 0;
                    demandReadAllScreens();
                    // getEndpoint() is called per screen; if it throws, the remaining screens are
                    // skipped and one error dialog is shown.
                    for (RegisterScreen registerScreen : screens) {
                        readRegisterValuesFromDevice(getEndpoint(),
                                registerScreen.getShortEnabledRegisterOffsets(),
                                registerScreen.getLongEnabledRegisterOffsets());
                    }
                } catch (DeviceConnectionException exc) {
                    showErrorMessage(exc.getMessage());
                }

            } else if (src.equals(btnWrite)) {
                try {
                    // Each screen's enabled register values are sent as one map; the first failure
                    // stops the remaining screens.
                    for (RegisterScreen registerScreen : screens) {
                        writeRegisterValuesToDevice(registerScreen.getEnabledRegisterValuesFromScreen());
                    }
                } catch (DeviceConnectionException exc) {
                    showErrorMessage(exc.getMessage());
                }

            } else if (src.equals(btnEnableAll)) {
                enableAllScreens(true);
            } else if (src.equals(btnDisableAll)) {
                enableAllScreens(false);
            } else if (src.equals(btnHelp)) {
                handleHelp();
            } else if (src.equals(btnCmd)) {
                // Takes the command name and the raw hex text straight from the widgets; parsing
                // and checks happen in handleCmdAction.
                String cmdName = cmdDropDown.getText();
                String offsetStr = offsetText.getText();
                String valueStr = valueText.getText();
                handleCmdAction(cmdName, offsetStr, valueStr);
            } else if (src.equals(btnTemperature)||
                       src.equals(btnPowerDetector)) {
                handleMisc(src);
            }

            if (!actionName.isEmpty()) {
                showMessage(String.format("\"%s\" done", actionName));
            }
        }

        /**
         * The inner catch reports parse errors; the outer one catches anything else, including a
         * RegisterException from updating the screens, under the same title.
         */
        protected void handleOpen() {
            try {
                File selectedFile = Utils.showFileDialog(parent.getShell(), new String[] { "*.xml" }, SWT.OPEN);
                if (selectedFile != null) {
                    try {
                        // The parsed map is keyed by screen name and passed on as a whole; each
                        // screen takes its own entry.
                        updateValuesOnScreens(fileParser.parseRegisterFile(selectedFile));

                    } catch (FileParserException ex) {
                        showErrorMessage(Messages.OPEN_ERROR, ex.getMessage());
                    }
                }
            } catch (Exception ex) {
                // A cancelled dialog returns null, and then nothing happens and no error is shown.
                showErrorMessage(Messages.OPEN_ERROR, ex.getMessage());
            }
        }

        /**
         * Saves only the writable registers of all screens; a cancelled dialog leaves nothing
         * written.
         */
        protected void handleSave() {
            File targetFile = Utils.showFileDialog(parent.getShell(), new String[] { "*.xml" }, SWT.SAVE);
            if (targetFile != null) {
                try {
                    // Only FileParserException is caught here; any other exception propagates to
                    // the SWT event loop.
                    fileParser.saveRegisterFile(targetFile, getAllWritableRegisters());
                } catch (FileParserException ex) {
                    showErrorMessage(Messages.SAVE_ERROR, ex.getMessage());
                }
            }
        }

        /**
         * Executes the custom read or write from the command row and stores the entered texts for
         * that command when it got past the offset check.
         */
        protected void handleCmdAction(String cmdName, String offsetStr, String valueStr) {
                try {
                    // At most 2 bytes are accepted for the offset; a null result means the text
                    // was rejected and the helper has already reported it.
                    int[] offset = Utils.HexString2Values(offsetStr, 2);
                    if (offset == null) {
                        return; // invalid input, already reported
                    }
                    // Rejected short commands skip the text saving below, so the bad offset is not
                    // remembered for that command.
                    if ((cmdName.equals(Cmd.getString(Cmd.READ_SHORT)) ||
                         cmdName.equals(Cmd.getString(Cmd.WRITE_SHORT))) &&
                         ((offset[0] >= 0xA) && (offset[0] <= 0x10))) {
                        // short reads/writes from/to 0xA ... 0x10 are not possible
                        showErrorMessage(String.format("%s: Bad offset", offsetStr),
                        "Offsets from 0xA to 0x10 are unaccessible to short");
                    } else if (cmdName.equals(Cmd.getString(Cmd.READ_SHORT)) ||
                        cmdName.equals(Cmd.getString(Cmd.READ_LONG))) {
                        // ask all screens to prepare for reading
                        ArrayList<Integer> shortOffsets = new ArrayList<Integer>();
                        // Exactly one of the two lists gets the offset, so one read is sent and
                        // readDemands ends at 1.
                        ArrayList<Integer> longOffsets = new ArrayList<Integer>();

                        if (cmdName.equals(Cmd.getString(Cmd.READ_SHORT))) {
                            shortOffsets.add(Integer.valueOf(offset[0]));
                        } else {
                            longOffsets.add(Integer.valueOf(offset[0]));
                        }

                        // Screens are told to expect data before the read goes out, so they take
                        // the answer when it is pushed in refreshRegistersOnScreen.
                        demandReadAllScreens();
                        readSelectedRegisterValuesFromDevice(shortOffsets, longOffsets);
                        // replace() only changes keys that already exist; all four command keys
                        // are filled in addToolBar, so the texts are always stored.
                        offsetTextSave.replace(cmdName, offsetStr);
                        valueTextSave.replace(cmdName, valueStr);
                    } else if (cmdName.equals(Cmd.getString(Cmd.WRITE_SHORT)) ||
                        cmdName.equals(Cmd.getString(Cmd.WRITE_LONG))) {
                        // format data
                        HashMap<Integer, int[]> msg = new HashMap<Integer, int[]>();
                        // Limits the parsed value to 2 bytes for a short write and 13 for a long
                        // one; whether a short or long message is sent is decided later by the
                        // array length, not by the command name.
                        int maxNofBytes = (cmdName.equals(Cmd.getString(Cmd.WRITE_SHORT))) ? 2 : 13;
                        int[] values = Utils.HexString2Values(valueStr, maxNofBytes);
                        // An unparsable value sends nothing, yet the texts are still saved below.
                        if (values != null) {
                            // send data to Device
                            msg.put(offset[0], values);
                            writeRegisterValuesToDevice(msg);
                        }
                        offsetTextSave.replace(cmdName, offsetStr);
                        valueTextSave.replace(cmdName, valueStr);
                    } else {
                        // Reached only for a combo text that matches none of the four commands.
                        showErrorMessage(Messages.INTERNAL_ERROR, String.format("%s: Unhandled cmdName", cmdName));
                    }
                } catch (DeviceConnectionException exc) {
                    showErrorMessage(exc.getMessage());
                }
            }
    }

    /**
     * Called before every read so each screen is prepared for the values pushed in
     * refreshRegistersOnScreen.
     */
    protected void demandReadAllScreens() {
        // demand read first
        for (RegisterScreen registerScreen : screens) {
            registerScreen.demandRead();
        }
    }

    /**
     * Sets or clears the enabled mark of every register on every tab; only enabled registers are
     * read or written by the Read and Write buttons.
     */
    protected void enableAllScreens(boolean enable) {
        for (RegisterScreen registerScreen : screens) {
            registerScreen.enableAllRegistersOnScreen(enable);
        }
    }

    /**
     * The preference stores hex mode, hence the negation; each screen then redraws its values in
     * the new format.
     */
    protected void setDecimalView(boolean isDecimal) {
        Preferences.setHexadecimalView(!isDecimal);
        for (RegisterScreen registerScreen : screens) {
            registerScreen.refreshView();
        }
    }

    /**
     * Puts every tab into its disconnected display; used at startup and on disconnect.
     */
    protected void setAllRegistersToDisconnected() {
        for (RegisterScreen registerScreen : screens) {
            registerScreen.setDisconnectedState();
        }
    }

    /**
     * Marks every shown value as stale; called on connect and after a reset, until fresh values
     * are read.
     */
    public void setAllRegistersToDeprecated() {
        for (RegisterScreen registerScreen : screens) {
            registerScreen.setAllValuesToDeprecated();
        }
    }

    /**
     * Stores parent first because the clear buttons and error dialogs use it, builds the UI, and
     * only then starts the device scan.
     */
    @PostConstruct
    public void postConstruct(Composite parent) {
        this.parent = parent;

        // A single full-width column so the toolbar row, the tab folder and the status line stack
        // vertically.
        GridLayout shellLayout = new GridLayout(1, true);
        shellLayout.makeColumnsEqualWidth = true;
        shellLayout.marginWidth = 0;
        shellLayout.marginHeight = 0;
        GridData shellGridData = new GridData(SWT.FILL, SWT.FILL, true, true);

        parent.setLayout(shellLayout);
        parent.setLayoutData(shellGridData);

        // The status line must exist before scanning starts, since device events log through
        // showMessage.
        startMainScreen(parent);

        // communication with the Device
        deviceScan.registerDeviceListEventListener(deviceTracker);
        // Started after the listener is registered so the first detected devices are not missed.
        deviceScan.start();
    }

    /**
     * Stops scanning before closing the connection through the state machine directly; unlike
     * disconnect(), this does not update any widget.
     */
    @PreDestroy
    public void preDestroy() {
        // communication with the Device
        deviceScan.deregisterDeviceListEventListener(deviceTracker);
        deviceScan.stop();
        // Closes the state machine connection without deregistering the endpoint listeners or
        // touching widgets.
        stateMachine.disconnect();
    }

    /**
     * Builds layout data that fills the width at a fixed height hint and aligns to the top.
     */
    public GridData getGridDataWithHeight(int height) {
        GridData gd = new GridData();
        gd.horizontalAlignment = SWT.FILL;
        gd.grabExcessHorizontalSpace = true;
        gd.heightHint = height;
        gd.verticalAlignment = SWT.TOP;
        return gd;
    }

    /**
     * Order matters: addToolBar creates the combos and text fields the screens and listeners use,
     * and bottomStatusLine is created last but before setAllRegistersToDisconnected.
     */
    protected void startMainScreen(Composite parent) {
        addToolBar(parent);

        // Each screen gets its own new TabItem, so tab order equals the order of screens.add
        // below.
        TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The order of screens also fixes the order of reads, writes and updates, and which screen
        // wins in getRegisterComponent.
        screens.add(new Configuration1Screen(this, new TabItem(tabFolder, SWT.NONE), getStatRegClearButton()));
        screens.add(new RfControlScreen(this, new TabItem(tabFolder, SWT.NONE)));
        screens.add(new CalibrationScreen(this, new TabItem(tabFolder, SWT.NONE)));
        screens.add(new PllControlScreen(this, new TabItem(tabFolder, SWT.NONE)));
        screens.add(new AdcScreen(this, new TabItem(tabFolder, SWT.NONE), getPllAdcStatClearButton()));
        // Verbose mode starts on, so the message log is visible from the start.
        bottomStatusLine = new StatusLine(parent);
        bottomStatusLine.showMsgLog(isVerbose);

        // No device is connected yet, so all tabs start in the disconnected state.
        setAllRegistersToDisconnected();
    }

    /**
     * The button is created on parent and handed to AdcScreen; clicking it sends the clear command
     * for PLL_ADC_STAT.
     */
    protected Button getPllAdcStatClearButton() {
        final Button commandButton = new Button(parent, SWT.PUSH);
        commandButton.setText("PLL_ADC_STAT Clear");
        commandButton.setToolTipText("Send PLL_ADC_STAT Clear command to the device");
        commandButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                resetStatusRegister(RegisterStatus.STATUS_REGISTER_PLL_ADC_STAT);
            }
        });
        return commandButton;
    }

    /**
     * Same as the PLL_ADC_STAT button, but clears STAT_REG and is handed to Configuration1Screen.
     */
    protected Button getStatRegClearButton() {
        final Button commandButton = new Button(parent, SWT.PUSH);
        commandButton.setText("STAT_REG Clear");
        commandButton.setToolTipText("Send STAT_REG Clear command to the device");
        commandButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                resetStatusRegister(RegisterStatus.STATUS_REGISTER_STAT_REG);
            }
        });
        return commandButton;
    }

    /**
     * Only the power item uses this, so its clicks go to powerButtonListener instead of
     * mainMenuListener.
     */
    private ToolItem addMainMenuCheckButton(ToolBar toolBar, String imageGray, String image, String tooltipText, boolean enabled) {
        return addToolItem(toolBar, imageGray, image, tooltipText, SWT.CHECK, enabled, powerButtonListener);
    }

    /**
     * All push items share mainMenuListener, which tells them apart by identity.
     */
    private ToolItem addMainMenuPushButton(ToolBar toolBar, String imageGray, String image, String tooltipText, boolean enabled) {
        return addToolItem(toolBar, imageGray, image, tooltipText, SWT.PUSH, enabled, mainMenuListener);
    }

    /**
     * Builds an image-only tool item: the gray image is the normal look, the colored one the hover
     * look, and the tooltip is its only text.
     */
    public ToolItem addToolItem(ToolBar toolBar, String imageGray, String image, String tooltipText, int style, boolean enabled,
            SelectionListener listener) {

        ImageRegistry registry = Activator.getDefault().getImageRegistry();
        // A 5-pixel separator item is added before every tool item to space them apart.
        new ToolItem(toolBar, SWT.SEPARATOR).setWidth(5);

        ToolItem item = new ToolItem(toolBar, style);
        item.setImage(registry.get(imageGray));
        item.setHotImage(registry.get(image));
        item.setToolTipText(tooltipText);
        item.addSelectionListener(listener);
        item.setEnabled(enabled);
        return item;
    }

    /**
     * Builds a text push button with the given tooltip, listener and enabled state.
     */
    public Button addToolItem(Composite toolBar, String text, String tooltipText, int style, boolean enabled,
            SelectionListener listener) {
        Button button = new Button(toolBar, SWT.PUSH);
        button.setText(text);
        button.setToolTipText(tooltipText);
        button.addSelectionListener(listener);
        button.setEnabled(enabled);
        return button;
    }

    /**
     * The radio buttons report to mainMenuListener as well as to the given adapter, so each click
     * is also logged as an action.
     */
    protected Button addRadioButton(Composite toolBar, String text, String tooltipText, boolean enabled, boolean selected,
            SelectionAdapter adapter) {
        Button button = new Button(toolBar, SWT.RADIO);
        button.setText(text);
        button.setToolTipText(tooltipText);
        button.addSelectionListener(mainMenuListener);
        button.setEnabled(enabled);
        button.setSelection(selected);
        button.addSelectionListener(adapter);
        return button;
    }

    /**
     * Builds the whole header row: file, COM port, read and write, view mode, temperature and
     * power, custom command, verbose and help.
     */
    protected void addToolBar(Composite parent) {
        Composite headComposite = new Composite(parent, SWT.NONE);
        // The head composite gets 15 children, so all of them fit in a single row of this
        // 17-column grid.
        headComposite.setLayout(new GridLayout(17, false));
        headComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // This one layout object is shared by every toolbar in the row.
        GridLayout toolBarGridLayout = new GridLayout();
        toolBarGridLayout.numColumns = 1;
        toolBarGridLayout.verticalSpacing = 5;
        toolBarGridLayout.marginWidth = 0;

        // IO section
        ToolBar fileToolBar = new ToolBar(headComposite, SWT.HORIZONTAL | SWT.RIGHT);
        fileToolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        fileToolBar.setLayout(toolBarGridLayout);
        // The only CHECK-style item; its selection shows whether the device is connected.
        btnPower = addMainMenuCheckButton(fileToolBar, Constants.IMAGE_GRAY_POWER, Constants.IMAGE_POWER, Messages.CONNECT_DEVICE, true);
        btnOpen = addMainMenuPushButton(fileToolBar, Constants.IMAGE_GRAY_OPEN, Constants.IMAGE_OPEN, Messages.OPEN, true);
        btnSave = addMainMenuPushButton(fileToolBar, Constants.IMAGE_GRAY_SAVE, Constants.IMAGE_SAVE, Messages.SAVE, true);
        btnReset = addMainMenuPushButton(fileToolBar, Constants.IMAGE_GRAY_RESET, Constants.IMAGE_RESET, Messages.RESET_COMMUNICATION, true);

        // COM port combo box
        Composite comPortGroup = new Composite(headComposite, SWT.NONE);
        comPortGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        GridLayout comPortGridLayout = new GridLayout();
        comPortGridLayout.marginHeight = 5;
        comPortGridLayout.marginWidth = 0;
        comPortGroup.setLayout(comPortGridLayout);

        // READ_ONLY keeps the user from typing a port name, so every selection is an item that
        // deviceAdded put there.
        comPortDropDown = new Combo(comPortGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        // when ComPortDropDownBox selection is changed
        comPortDropDown.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // disconnect previously opened COM port
                disconnect();

                // The previous connection is always closed first, so reselecting the same port
                // reconnects it.
                int selectedIndex = comPortDropDown.getSelectionIndex();
                String selectedComPort = comPortDropDown.getItem(selectedIndex);
                // connect to the new COM port
                connect(selectedComPort);
            }
        });

        // Read Write group
        ToolBar communicationToolBar = new ToolBar(headComposite, SWT.HORIZONTAL | SWT.DROP_DOWN);
        communicationToolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        communicationToolBar.setLayout(toolBarGridLayout);
        btnRead = addMainMenuPushButton(communicationToolBar, Constants.IMAGE_GRAY_READ_ALL, Constants.IMAGE_READ_ALL, Messages.READ_ALL_SELECTED_REGISTERS_ON_ALL_TABS, true);
        btnWrite = addMainMenuPushButton(communicationToolBar, Constants.IMAGE_GRAY_WRITE_ALL, Constants.IMAGE_WRITE_ALL, Messages.WRITE_ALL_SELECTED_REGISTERS_ON_ALL_TABS, true);
        btnEnableAll = addMainMenuPushButton(communicationToolBar, Constants.IMAGE_GRAY_SELECT_ALL, Constants.IMAGE_SELECT_ALL, Messages.ENABLE_ALL_REGISTERS_ON_ALL_TABS, true);
        btnDisableAll = addMainMenuPushButton(communicationToolBar, Constants.IMAGE_GRAY_DESELECT_ALL, Constants.IMAGE_DESELECT_ALL, Messages.DISABLE_ALL_REGISTERS_ON_ALL_TABS, true);

        addVerticalSeparator(headComposite);

        // The label spans two rows, one per option.
        Composite decHexGroup = getRadioButtonsGroup(headComposite, Messages.VIEW, 2);
        btnDecInput = addRadioButton(decHexGroup, DEC, Messages.DECIMAL_VIEW, true, false, decHexAdapter);
        btnHexInput = addRadioButton(decHexGroup, HEX, Messages.HEXADECIMAL_VIEW, true, true, decHexAdapter);

        addVerticalSeparator(headComposite);

        // Temperature and power measurement
        ToolBar temperatureAndPowerToolBar = new ToolBar(headComposite, SWT.HORIZONTAL | SWT.DROP_DOWN);
        temperatureAndPowerToolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        temperatureAndPowerToolBar.setLayout(toolBarGridLayout);
        btnTemperature = addMainMenuPushButton(temperatureAndPowerToolBar, Constants.IMAGE_GRAY_TEMPERATURE, Constants.IMAGE_TEMPERATURE, Messages.READ_TEMPERATURE, true);
        btnPowerDetector = addMainMenuPushButton(temperatureAndPowerToolBar, Constants.IMAGE_GRAY_ANTENNA, Constants.IMAGE_ANTENNA, Messages.READ_POWER_DETECTOR, true);

        Composite powerDetectorGroup = new Composite(headComposite, SWT.NONE);
        powerDetectorGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        GridLayout powerDetectorGridLayout = new GridLayout();
        powerDetectorGridLayout.marginHeight = 5;
        powerDetectorGridLayout.marginWidth = 0;
        powerDetectorGridLayout.marginRight = 10;
        powerDetectorGroup.setLayout(powerDetectorGridLayout);

        // Each entry stores its PowerDetector under its text via setData; measurePower matches the
        // text to choose the detector bits.
        powerDetectorDropDown = new Combo(powerDetectorGroup, SWT.DROP_DOWN|SWT.READ_ONLY);
        addPowerDetectorDropDownItem(PowerDetector.POWER_DETECTOR_RFIO);
        addPowerDetectorDropDownItem(PowerDetector.POWER_DETECTOR_IFIO);
        addPowerDetectorDropDownItem(PowerDetector.POWER_DETECTOR_TXMIX);
        addPowerDetectorDropDownItem(PowerDetector.POWER_DETECTOR_MPIN);
        // Preselects the first detector (RFIO), so getText() is never empty when measuring.
        powerDetectorDropDown.select(0);
        // The selection is read only when a measurement starts, so the listener does nothing.
        powerDetectorDropDown.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
            }
        });

        addVerticalSeparator(headComposite);

        // Read Write group
        ToolBar readWriteBar = new ToolBar(headComposite, SWT.HORIZONTAL | SWT.DROP_DOWN);
        readWriteBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        readWriteBar.setLayout(toolBarGridLayout);
        // Starts with the read icons; handleCmdSelection swaps them to write icons for write
        // commands.
        btnCmd = addMainMenuPushButton(readWriteBar, Constants.IMAGE_GRAY_READ_ALL, Constants.IMAGE_READ_ALL, Messages.CUSTOMIZED_IO, true);

        // commands drop down menu
        Composite cmdGroup = new Composite(headComposite, SWT.NONE);
        cmdGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        cmdGroup.setLayout(powerDetectorGridLayout);

        // Items are the four Cmd strings; their text is the key into offsetTextSave and
        // valueTextSave.
        cmdDropDown = new Combo(cmdGroup, SWT.DROP_DOWN|SWT.READ_ONLY);
        addCmdDropDownItem(Cmd.READ_SHORT);
        addCmdDropDownItem(Cmd.WRITE_SHORT);
        addCmdDropDownItem(Cmd.READ_LONG);
        addCmdDropDownItem(Cmd.WRITE_LONG);
        cmdDropDown.select(0);
        cmdDropDown.setToolTipText("Command type");
        cmdDropDown.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String cmdString = ((Combo) e.getSource()).getText();
                handleCmdSelection(cmdString);
            }
        });
        // Short commands start at offset 0x0 with a short value, and long commands start at 0xA
        // with a 13-byte zero value.
        offsetTextSave.put(Cmd.getString(Cmd.READ_SHORT), "0x0");
        valueTextSave.put(Cmd.getString(Cmd.READ_SHORT), "0x0");
        offsetTextSave.put(Cmd.getString(Cmd.WRITE_SHORT), "0x0");
        valueTextSave.put(Cmd.getString(Cmd.WRITE_SHORT), "0x0");
        offsetTextSave.put(Cmd.getString(Cmd.READ_LONG), "0xA");
        valueTextSave.put(Cmd.getString(Cmd.READ_LONG), "0x00000000000000000000000000");
        offsetTextSave.put(Cmd.getString(Cmd.WRITE_LONG), "0xA");
        valueTextSave.put(Cmd.getString(Cmd.WRITE_LONG), "0x00000000000000000000000000");

        // Four columns hold label, offset, label and value in one row.
        cmdBlock = new Composite(headComposite, SWT.NONE);
        GridLayout cmdBlockGridLayout = new GridLayout(4, false);
        cmdBlockGridLayout.verticalSpacing = 1;
        cmdBlockGridLayout.horizontalSpacing = 5;
        cmdBlock.setLayout(cmdBlockGridLayout);
        cmdBlock.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

        Label lab = new Label(cmdBlock, SWT.NONE);
        lab.setText(Messages.OFFSET);
        offsetText = new Text(cmdBlock, SWT.BORDER);
        offsetText.setToolTipText("Only HEX view here");
        GridData offsetGriddata = new GridData(SWT.FILL, SWT.CENTER, false, false);
        offsetGriddata.widthHint = 30;
        offsetText.setLayoutData(offsetGriddata);
        // These starting texts are replaced at once by handleCmdSelection below with the stored
        // READ_SHORT texts.
        offsetText.setText("0x00");

        lab = new Label(cmdBlock, SWT.NONE);
        lab.setText(Messages.VALUE);
        valueText = new Text(cmdBlock, SWT.BORDER);
        valueText.setToolTipText("Only HEX view here");
        GridData valueGriddata = new GridData(SWT.FILL, SWT.CENTER, false, false);
        valueGriddata.widthHint = 180;
        valueText.setLayoutData(valueGriddata);
        valueText.setText("0x0");

        // Must run after both text fields, btnCmd and the stored texts exist, since it reads and
        // changes all of them.
        handleCmdSelection(Cmd.getString(Cmd.READ_SHORT));

        addVerticalSeparator(headComposite);

        Composite radGroup = new Composite(headComposite, SWT.NONE);
        radGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        radGroup.setLayout(powerDetectorGridLayout);
        // A lone radio button; verboseAdapter sets its selection from isVerbose so it behaves as
        // an on and off toggle.
        btnVerbose = addRadioButton(radGroup, "Verbose", Messages.VERBOSE_HELP, true, isVerbose, verboseAdapter);

        ToolBar documentationToolbar = new ToolBar(headComposite, SWT.HORIZONTAL | SWT.RIGHT);
        documentationToolbar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        documentationToolbar.setLayout(toolBarGridLayout);
        btnHelp = addMainMenuPushButton(documentationToolbar, Constants.IMAGE_GRAY_HELP, Constants.IMAGE_HELP, Messages.HELP, true);
    }

    private void addVerticalSeparator(Composite parent) {
        Label lblSprt = new Label(parent, SWT.VERTICAL | SWT.SEPARATOR);
        GridData lblSprtGridData = new GridData();
        lblSprtGridData.heightHint = 30;
        lblSprt.setLayoutData(lblSprtGridData);
    }

    /**
     * The display text doubles as the setData key, so each detector text must be unique.
     */
    private void addPowerDetectorDropDownItem(PowerDetector powerDetector) {
        powerDetectorDropDown.add(PowerDetector.getString(powerDetector));
        powerDetectorDropDown.setData(PowerDetector.getString(powerDetector), powerDetector);
    }

    /**
     * The display text doubles as the setData key and as the key of the saved texts.
     */
    private void addCmdDropDownItem(Cmd cmd) {
        cmdDropDown.add(Cmd.getString(cmd));
        cmdDropDown.setData(Cmd.getString(cmd), cmd);
    }

    /**
     * Creates a two-column group whose title label spans numberOfOptions rows; the caller adds the
     * option buttons.
     */
    protected Composite getRadioButtonsGroup(Composite parent, String title, int numberOfOptions) {
        Composite group = new Composite(parent, SWT.NONE);
        group.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        gl.verticalSpacing = 1;
        gl.marginHeight = 0;
        group.setLayout(gl);

        Label titleLabel = new Label(group, SWT.NONE);
        titleLabel.setText(title);
        titleLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, numberOfOptions));
        return group;
    }

    // receives Events from buttonDecInput and buttonHexInput
    protected SelectionAdapter decHexAdapter = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent event) {
            Button b = (Button) event.getSource();

            // Acts only when the button's text names the view that is not active now, so an event
            // for the view already in effect changes nothing.
            if (Preferences.isHexadecimalView() && b.getText().equals(DEC)
                    ||
               (!Preferences.isHexadecimalView() && b.getText().equals(HEX))) {
                setDecimalView(b.getText().equals(DEC));
            }
        }
    };

    // receives Events from btnVerbose
    protected SelectionAdapter verboseAdapter = new SelectionAdapter() {

        @Override
        public void widgetSelected(SelectionEvent event) {
            Button b = (Button) event.getSource();
            // Toggles instead of reading getSelection(), then forces the button to match, since
            // the radio button alone would always end up selected.
            isVerbose = !isVerbose;
            b.setSelection(isVerbose);
            bottomStatusLine.showMsgLog(isVerbose);
        }
    };

    /**
     * Read commands get read icons and a disabled value field, write commands write icons and an
     * editable value; only short commands allow editing the offset, so long commands keep their
     * stored offset of 0xA.
     */
    public void handleCmdSelection(String cmdName) {
        ImageRegistry registry = Activator.getDefault().getImageRegistry();
        if (    cmdName.equals(Cmd.getString(Cmd.READ_SHORT)) ||
                cmdName.equals(Cmd.getString(Cmd.READ_LONG))) {
            btnCmd.setImage(registry.get(Constants.IMAGE_GRAY_READ_ALL));
            btnCmd.setHotImage(registry.get(Constants.IMAGE_READ_ALL));
            valueText.setEnabled(false);
        } else {
            btnCmd.setImage(registry.get(Constants.IMAGE_GRAY_WRITE_ALL));
            btnCmd.setHotImage(registry.get(Constants.IMAGE_WRITE_ALL));
            valueText.setEnabled(true);
        }
        offsetText.setEnabled(cmdName.equals(Cmd.getString(Cmd.READ_SHORT)) ||
                                cmdName.equals(Cmd.getString(Cmd.WRITE_SHORT)));

        // Restores what was last entered for this command; the keys come from the four Cmd strings
        // filled in addToolBar.
        offsetText.setText(offsetTextSave.get(cmdName));
        valueText.setText(valueTextSave.get(cmdName));
    }

    /**
     * Nothing changes unless the state machine reports a successful connection; after it,
     * listeners are attached, the lock is cleared and the board is unlocked before its info is
     * read.
     */
    public void connect(String comPort) {
        if (stateMachine.connect(comPort)) {
            connectedComPort = comPort;
            bottomStatusLine.updateConnected(comPort);

            // Both status fields are reset to the same fixed values that disconnect() uses.
            bottomStatusLine.updateTemperature(-0x8001, AdcClockSource.NONE);
            bottomStatusLine.updatePowerDetector(PowerDetector.getString(PowerDetector.POWER_DETECTOR_OFF), 0x1FFF);

            // An empty port name leaves the power item unselected even after a successful connect.
            btnPower.setSelection(!comPort.isEmpty());
            btnPower.setToolTipText(Messages.DISCONNECT_DEVICE);

            // Attaches the listeners and marks all values stale before any request is sent, so no
            // early answer is lost.
            registerEventListeners();

            // Cleared before the UNLOCK attempt so a new device starts unlocked; a failed UNLOCK
            // sets it again.
            deviceLocked = false;

            // get G5EvbEndpoint from device to send/read data to device
            Device device = stateMachine.getCurrentDevice();
            // Without the FIVEGEVB endpoint no UNLOCK or info read is sent, yet the connection
            // stays open.
            if (device.hasEndpoint(EndpointType.FIVEGEVB)) {
                // send UNLOCK command to device to prepare it for communication
                try {
                    System.out.println(String.format(
                            "For safety reasons: Waiting for %d ms before sending the UNLOCK command ...",
                            connectWaitTimeMillis));

                    try {
                        // The sleep runs on the caller's thread, so a connect from the UI blocks
                        // it for connectWaitTimeMillis.
                        Thread.sleep(connectWaitTimeMillis);
                    } catch (InterruptedException e) {
                    }

                    device.getG5EvbEndpoint().sendUnlockCommandToDevice();
                } catch (ProtocolException e) {
                    // A failed UNLOCK marks the device locked and skips the info read; the
                    // connection itself stays open.
                    deviceIsLocked();
                    return;
                }

                try {
                    // A failure here only shows a dialog; the device is not marked locked.
                    device.getG5EvbEndpoint().readInfoFromDevice();
                } catch (ProtocolException e1) {
                    e1.printStackTrace();
                    showErrorMessage(Messages.DEVICE_OR_COMMUNICATION_ERROR, e1.getMessage());
                }
            }
        }
    }

    /**
     * Does nothing unless connected; otherwise it removes the listeners, closes the connection and
     * resets the power item, tabs and status line.
     */
    public void disconnect() {
        if (stateMachine.isConnected()) {
            // The listeners are looked up through stateMachine.getCurrentDevice(), so this runs
            // before stateMachine.disconnect().
            deregisterEventListeners();
            stateMachine.disconnect();
            connectedComPort = null;
            bottomStatusLine.updateConnected("");
            btnPower.setSelection(false);
            btnPower.setToolTipText(Messages.CONNECT_DEVICE);

            // Shows the tabs in their disconnected state, no longer as stale values.
            setAllRegistersToDisconnected();

            bottomStatusLine.updateTemperature(-0x8001, AdcClockSource.NONE);
            bottomStatusLine.updatePowerDetector(PowerDetector.getString(PowerDetector.POWER_DETECTOR_OFF), 0x1FFF);
        }
    }

    // callback function used by DeviceTracker for adding of a Device (G5EVB USB device)
    public void deviceAdded(String comPort) {
        // Logged on the calling thread; only the combo changes are handed to the UI thread.
        showMessage(Messages.ADDING_PORT + comPort);

        // Combo changes must run on the SWT UI thread, so they are queued with asyncExec.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                comPortDropDown.add(comPort);

                // if nothing connected, connect to this newly just added DUT
                if (comPortDropDown.getSelectionIndex() == -1) {
                    // With nothing selected, the first item is selected, even when several items
                    // are already listed.
                    comPortDropDown.select(0);

                    // connect only when there is exactly ONE device in the list; several adds arriving
                    // one after another must not trigger connect()
                    if (comPortDropDown.getItemCount() == 1) {
                        // Example: the first board plugged in gives a list of one, so it connects;
                        // a second board added while the first is selected is only appended.
                        connect(comPort);
                    }
                }

                comPortDropDown.update();
                comPortDropDown.redraw();
            }
        });
    }

    // callback function used by DeviceTracker for removing of a Device (G5EVB USB device)
    public void deviceRemoved(String comPort) {
        // Logged on the calling thread; the combo work below is queued to the UI thread.
        showMessage(Messages.REMOVING_PORT + comPort);

        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // if the last listed or the connected USB device is unplugged, disconnect (disconnect from StateMachine)
                if (comPortDropDown.getItemCount() == 1 || comPort.equals(connectedComPort)) {
                    disconnect();
                }

                // Removed only after a possible disconnect, so the connected port is closed first.
                comPortDropDown.remove(comPort);

                // if there are items in the drop down list, select the last one
                if (comPortDropDown.getItemCount() > 0) {
                    // select() does not fire the combo's selection listener, so choosing the last
                    // remaining port here does not connect to it.
                    comPortDropDown.select(comPortDropDown.getItemCount()-1);
                }

                comPortDropDown.update();
                comPortDropDown.redraw();
            }
        });
    }

    /**
     * Starts a temperature read or a power measurement on the current device; a communication
     * error ends in a deferred disconnect and other protocol errors in a dialog.
     */
    protected void handleMisc(Object src) {
        // When no device is current, the resulting exception is caught by the outer catch and
        // shown as not connected.
        Device device = stateMachine.getCurrentDevice();
        try {
            try {
                if (device.hasEndpoint(EndpointType.FIVEGEVB)) {
                    if (src.equals(btnTemperature)) {
                        int returnCode = device.getG5EvbEndpoint().readTemperatureFromDevice();
                        // The temperature value itself arrives later through temperatureListener;
                        // a return code other than 65536 is only printed to the console.
                        if (returnCode != 65536) {
                            System.out.println(String.format("readTemperatureFromDevice failure (return code 0x%04x)", returnCode));
                        }
                    } else if (src.equals(btnPowerDetector)) {
                        measurePower();
                    }
                }
            } catch (CommunicationErrorException e1) {
                // The disconnect is queued instead of run here, so it happens after this handler
                // has returned.
                showMessage("handleMisc exception: Disconnecting ...");
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {disconnect();}
                });
            } catch (ProtocolException e1) {
                e1.printStackTrace();
                showErrorMessage(Messages.DEVICE_OR_COMMUNICATION_ERROR, e1.getMessage());
            }
        } catch (Exception e1) {
            // Catches everything the inner catches miss, such as a missing device, and always
            // shows the not-connected dialog.
            Utils.showErrorMessageDialog(Messages.DEVICE_IS_NOT_CONNECTED);
        }
    }

    /**
     * Finds the help part in the application model or creates it, places it in the launcher part
     * stack and activates it.
     */
    protected void handleHelp() {
        MPartStack mainPartStack = (MPartStack) modelService.find(Constants.LAUNCHER_PARTSTACK_ID, mWindow);
        Object helpPart = modelService.find(Constants.HELP_ELEMENT_ID, mApplication);

        // First tries a part descriptor with this ID; if none exists, the model snippet of the
        // same ID is cloned.
        if (helpPart == null) {helpPart = partService.createPart(Constants.HELP_ELEMENT_ID);} //create mPart

        if (helpPart == null) {
            helpPart = modelService.cloneSnippet(mApplication, Constants.HELP_ELEMENT_ID, null);
        }

        // Only an MStackElement can go into the part stack, and only an MPart can be shown through
        // the part service.
        if (helpPart instanceof MStackElement) {mainPartStack.getChildren().add((MStackElement) helpPart);}

        if (helpPart instanceof MPart) {partService.showPart((MPart) helpPart, EPartService.PartState.ACTIVATE);}
    }

    /**
     * Any failure, including no connected device, shows one fixed dialog and is not thrown on.
     */
    protected void resetDevice() {
        try {
            getEndpoint().resetDevice();
        } catch (ProtocolException |DeviceConnectionException e) {
            showErrorMessage(Messages.FAILED_TO_RESET_DEVICE);
        }
    }

    /**
     * Logs the register's offset, then sends the clear command; a return code other than 65536 is
     * only printed to the console.
     */
    protected void resetStatusRegister(RegisterStatus statReg) {
        try {
            showMessage(String.format("writeClearStatusRegisterToDevice to 0x%X",
                getRegisterComponent(RegisterStatus.getString(statReg)).getOffset()));
            // The endpoint call takes the RegisterStatus value itself; the component lookup above
            // only serves the log line.
            int returnCode = getEndpoint().writeClearStatusRegisterToDevice(statReg);
            if (returnCode != 65536) {
                System.out.println(String.format("writeClearStatusRegisterToDevice failure (return code 0x%04x)", returnCode));
            }
        } catch (ProtocolException|DeviceConnectionException e) {
            showErrorMessage(e.getMessage());
        }
    }

    // first matching register component over all screens, or null
    protected RegisterComponent getRegisterComponent(String name) {
        // Searches screens in list order and returns the first hit, so a name found on an earlier
        // tab wins; null when no screen has it.
        RegisterComponent rc = null;
        for (RegisterScreen registerScreen : screens) {
            rc = registerScreen.getRegisterComponent(name);
            if (rc != null) {
                break;
            }
        }
        return rc;
    }

    /**
     * Update registers on the tab screens by combining all the registers under
     * one hash map.
     *
     * @param registerValues
     *            registers to update
     * @throws RegisterException
     */
    public void updateValuesOnScreens(HashMap<String, HashMap<String, Register>> registerValues) throws RegisterException {
        // Each screen takes the entry under its own name; a screen with no entry in the map gets
        // null.
        for (RegisterScreen registerScreen : screens) {
            registerScreen.updateRegisters(registerValues.get(registerScreen.getName()));
        }
    }

    /**
     * Get all writable registers from all the screens.
     *
     * @return HashMap with key of screen names and value with another HashMap
     *         containing register name and register component element
     */
    public HashMap<String, HashMap<String, RegisterComponent>> getAllWritableRegisters() {
        // Keyed by screen name, so a later screen with the same name would replace an earlier one.
        HashMap<String, HashMap<String, RegisterComponent>> ret = new HashMap<String, HashMap<String, RegisterComponent>>();
        for (RegisterScreen registerScreen : screens) {
            ret.put(registerScreen.getName(), registerScreen.getWritableRegisters());
        }
        return ret;
    }

    // readDemands keeps track of simultaneously sent read messages to the Device
    // (more precisely to firmware running in 28mp)
    protected void refreshRegistersOnScreen(HashMap<Integer, int[]> registers) {
        // Each answer counts down one outstanding read and adds its values to the buffer.
        this.readDemands--;
        this.registersForRefresh.putAll(registers);
        // Example: Read with two screens asking for 3 and 2 offsets sets readDemands to 5; the
        // first four answers are only buffered and the fifth pushes all five values to every
        // screen.
        if (this.readDemands <= 0) {
            try {
                for (RegisterScreen registerScreen : screens) {
                    registerScreen.updateRegistersOnScreen(registersForRefresh);
                }
            }
            catch (RegisterException e) {
                MessageDialog.openError(parent.getShell(), Messages.UPDATING_REGISTERS_PROBLEM, Messages.INVALID_DATA_LENGTH);
            }

            // Resetting to 0 and clearing the buffer starts the next read batch from scratch, even
            // when the counter had gone negative.
            this.readDemands = 0;
            this.registersForRefresh.clear();
        }
    }

    /**
     * Method that writes long and short messages to device
     *
     * @param totalMap
     *            containing map of register value and data. Data are bytes put
     *            in ints.
     * @throws DeviceConnectionException if the device is locked, not connected or the communication fails
     */
    public void writeRegisterValuesToDevice(HashMap<Integer, int[]> totalMap) throws DeviceConnectionException {
        // An empty map returns before the lock check, so nothing is reported.
        if (totalMap.size() == 0) {return;}

        // Shows the locked dialog and also throws, so a caller that shows the exception message
        // produces a second dialog.
        if (deviceLocked) {
            showErrorMessage(Messages.COMMUNICATION_PROBLEM, Messages.DEVICE_LOCKED_PLEASE_REPLACE);
            throw new DeviceConnectionException(Messages.DEVICE_IS_NOT_CONNECTED);
        }

        // The device is checked once for all entries, not again per entry.
        Device device = stateMachine.getCurrentDevice();
        if ((device == null) || !device.hasEndpoint(EndpointType.FIVEGEVB)) {
            throw new DeviceConnectionException(Messages.DEVICE_IS_NOT_CONNECTED);
        }

        // HashMap order is not insertion order, so if a write fails, which entries were already
        // sent is not fixed.
        for (Map.Entry<Integer, int[]> entry : totalMap.entrySet()) {
            int returnCode;
            try {
                // Arrays longer than 2 values go as a long message, all others as short ones; a 1-
                // or 2-value array meant for a long register is therefore sent short.
                if (entry.getValue().length > 2) {
                    // Long Message
                    LongMessage msg = new LongMessage(entry);
                    showMessage(String.format("Long 0x%s to 0x%X", msg.toString(), msg.getOffsetAdress()));
                    returnCode = device.getG5EvbEndpoint().writeLongMessageToDevice(msg);
                    if (returnCode != 65536) {
                        System.out.println(String.format("writeLongMessageToDevice failure (return code 0x%04x)", returnCode));
                    }
                } else {
                    // Short Message
                    ShortMessage msg = new ShortMessage(entry);
                    showMessage(String.format("Short 0x%s to 0x%X", msg.toString(), msg.getOffsetAdress()));
                    returnCode = device.getG5EvbEndpoint().writeShortMessageToDevice(msg);
                    if (returnCode != 65536) {
                        System.out.println(String.format("writeShortMessageToDevice failure (return code 0x%04x)", returnCode));
                    }
                }
            } catch (ProtocolException e) {
                // The first protocol failure aborts the remaining entries and is rethrown with a
                // fixed message.
                e.printStackTrace();
                throw new DeviceConnectionException(Messages.DEVICE_OR_COMMUNICATION_ERROR);
            }
        }
    }

    /**
     * Reads only the given offsets; while locked it shows a dialog and sends nothing.
     */
    public void readSelectedRegisterValuesFromDevice(ArrayList<Integer> shortOffsets, ArrayList<Integer> longOffsets) {
        if (deviceLocked) {
            showErrorMessage(Messages.COMMUNICATION_PROBLEM, Messages.DEVICE_LOCKED_PLEASE_REPLACE);
            return;
        }
        // Drops any count still outstanding from an earlier read, so refreshing waits only for
        // these offsets.
        readDemands = 0;
        try {
            readRegisterValuesFromDevice(getEndpoint(), shortOffsets, longOffsets);
        } catch (DeviceConnectionException e) {
            showErrorMessage(e.getMessage());
        }
    }

    /**
     * Distinguishes no device at all from a device without the FIVEGEVB endpoint by its two
     * messages.
     */
    public FiveGEvbEndpoint getEndpoint() throws DeviceConnectionException {
        Device device = stateMachine.getCurrentDevice();
        if (device == null) {throw new DeviceConnectionException(Messages.DEVICE_IS_NOT_CONNECTED);}
        if (!device.hasEndpoint(EndpointType.FIVEGEVB)) {throw new DeviceConnectionException(Messages.DEVICE_HAS_NO_ENDPOINT);}
        return device.getG5EvbEndpoint();
    }

    // the answers arrive asynchronously through messageListener
    protected void readRegisterValuesFromDevice(FiveGEvbEndpoint endpoint,
            ArrayList<Integer> shortOffsets, ArrayList<Integer> longOffsets) {
        // Sends one request per offset, short offsets first, then long ones.
        try {
            for (int offs : shortOffsets) {
                endpoint.readShortMessageFromDevice(offs, 1);
            }

            for (int offs : longOffsets) {
                endpoint.readLongMessageFromDevice(offs, 1);
            }

            // The counter is raised only after every request went out; if one throws, it is not
            // raised, so answers to the requests already sent are pushed to the screens as soon as
            // each arrives.
            this.readDemands += shortOffsets.size() + longOffsets.size();
        } catch (ProtocolException e) {
            e.printStackTrace();
            showErrorMessage(Messages.DEVICE_OR_COMMUNICATION_ERROR, e.getMessage());
        }
    }

    /**
     * The flag blocks further device I/O until connect() succeeds with a new UNLOCK.
     */
    protected void deviceIsLocked() {
        deviceLocked = true;
        showErrorMessage(Messages.COMMUNICATION_PROBLEM, Messages.DEVICE_LOCKED_PLEASE_REPLACE);
    }

    /**
     * Marks all values stale, then attaches one listener for short and long answers and one for
     * temperature to the current endpoint.
     */
    protected void registerEventListeners() {
        Device device = stateMachine.getCurrentDevice();
        if ((device != null) && (device.hasEndpoint(EndpointType.FIVEGEVB))) {
            setAllRegistersToDeprecated();
            // Short and long answers share messageListener, which tells them apart by the type of
            // event.data.
            device.getG5EvbEndpoint().registerShortMessageListener(messageListener);
            device.getG5EvbEndpoint().registerLongMessageListener(messageListener);
            device.getG5EvbEndpoint().registerTemperatureListener(temperatureListener);
        }
    }

    /**
     * Must run while the device is still current, since the endpoint is looked up through the
     * state machine.
     */
    protected void deregisterEventListeners() {
        Device device = stateMachine.getCurrentDevice();
        if ((device != null) && (device.hasEndpoint(EndpointType.FIVEGEVB))) {
            device.getG5EvbEndpoint().deregisterShortMessageListener(messageListener);
            device.getG5EvbEndpoint().deregisterLongMessageListener(messageListener);
            device.getG5EvbEndpoint().deregisterTemperatureListener(temperatureListener);
        }
    }

    // use Listener instead of callback functions
    public Listener messageListener = new Listener() {

        @Override
        public void handleEvent(Event event) {
            // Each answer makes its own one-entry map of offset to bytes, so the queued refresh
            // below captures only this answer.
            HashMap<Integer, int[]> map = new HashMap<>();
            if (event.data instanceof ShortMessage) {
                ShortMessage sm = (ShortMessage) event.data;
                map.put(sm.getOffsetAdress(), sm.toByteArray());
                showMessage(String.format("Short 0x%s from 0x%X", sm.toString(), sm.getOffsetAdress()));

                // During a power measurement, PLL_ADC_STAT answers are polled until bit 15 is set
                // or maxEocTimeMillis has passed.
                if (powerDetectionPending) {
                    // Throws if no screen has a PLL_ADC_STAT register; measurePower checks for
                    // that register before it sets the flag.
                    if (sm.getOffsetAdress() == getRegisterComponent("PLL_ADC_STAT").getOffset()) {
                        // Only the first value of the answer is kept; measurePower reads its ADC
                        // bits from it.
                        pllAdcStatValue = sm.toByteArray()[0];
                        // Example: a value of 0x8008 has bit 15 set, so polling ends, and
                        // measurePower takes (0x8008 >> 3) & 0xFFF = 0x001.
                        if (((pllAdcStatValue >> 15) & 0b1) == 1) {
                            powerDetectionPending = false;
                            // Counting exactly one demand makes the refresh below push this answer
                            // to the screens at once.
                            readDemands = 1;
                            demandReadAllScreens();
                            refreshRegistersOnScreen(map);
                        } else {
                            // Past the time limit the answer is handled like any other, and the
                            // wait loop in measurePower reports the timeout.
                            if (System.currentTimeMillis() - measStartTimeMillis < maxEocTimeMillis) {
                                // wait little and continue polling
                                try {Thread.sleep(100);} catch (InterruptedException e) {}
                                // readSelectedRegisterValuesFromDevice resets readDemands to 0 and
                                // counts this one request.
                                readSelectedRegisterValuesFromDevice(
                                    new ArrayList<Integer> (Arrays.asList(getRegisterComponent("PLL_ADC_STAT").getOffset())),
                                    new ArrayList<Integer>());
                                // A poll answer without bit 15 is not shown, queued or copied into
                                // the readback field.
                                return;
                            }
                        }
                    }
                }

                // update readback value if the matching command is selected
                if (Utils.HexStringEquals(offsetText.getText(), sm.getOffsetAdress()) &&
                        cmdDropDown.getText().equals(Cmd.getString(Cmd.READ_SHORT))) {
                    // Copies the answer into the value field only when the offset field holds this
                    // offset and Read Short is the selected command.
                    valueText.setText(String.format("0x%s", sm.toString()));
                }
            } else if (event.data instanceof LongMessage) {
                // Long answers are never part of power detection, so they only go to the log, the
                // readback field and the screen refresh.
                LongMessage lm = (LongMessage) event.data;
                map.put(lm.getOffsetAdress(), lm.toByteArray());
                showMessage(String.format("Long 0x%s from 0x%X", lm.toString(), lm.getOffsetAdress()));

                // update readback value if the matching command is selected
                if (Utils.HexStringEquals(offsetText.getText(), lm.getOffsetAdress()) &&
                        cmdDropDown.getText().equals(Cmd.getString(Cmd.READ_LONG))) {
                    valueText.setText(String.format("0x%s", lm.toString()));
                }
            } else {
                showErrorMessage(Messages.INTERNAL_ERROR, Messages.UNEXPECTED_MESSAGE);
            }

            // screen updates have to run on the UI thread
            Display display = Display.getDefault();
            // The screen refresh runs on the UI thread; answers also counted by readDemands are
            // pushed in batches there.
            if (display != null){
                display.asyncExec(new Runnable() {
                    public void run() {
                        // online refresh register value on the user interface (UI) screen
                        // this function is used for both short and long messages as
                        // the sent messages from Device(firmware) to the user interface (software) are serialized
                        refreshRegistersOnScreen(map);
                    }
                });
            }
        }
    };

    /**
     * Expects event.data to be an Object array of the temperature as an Integer and the ordinal of
     * an AdcClockSource, and shows both in the status line on the UI thread.
     */
    public Listener temperatureListener = new Listener() {

        @Override
        public void handleEvent(Event event) {
            Display display = Display.getDefault();
            if (display != null){
                display.asyncExec(new Runnable() {
                    public void run() {
                        // The second element is used as an index into AdcClockSource.values(), so
                        // it must be a valid ordinal.
                        bottomStatusLine.updateTemperature(
                            (Integer) ((Object[])event.data)[0],
                            AdcClockSource.values()[((Integer) ((Object[])event.data)[1]).intValue()]
                            );
                    }
                });
            }
        }
    };

    /**
     * Opens a modal error dialog on the part's shell, titled with the generic error title.
     */
    protected void showErrorMessage(String errorMessage) {
        MessageDialog.openError(parent.getShell(), Messages.ERROR, errorMessage);
    }

    protected void showErrorMessage(String errorTitle, String errorMessage) {
        MessageDialog.openError(parent.getShell(), errorTitle, errorMessage);
    }

    /**
     * Goes both to the status line log and to standard output.
     */
    protected void showMessage(String text) {
        bottomStatusLine.writeMsgLog(text);
        System.out.println(text);
    }

    /**
     * Runs one measurement of the selected power detector: it writes ADC_CTRL, clears
     * PLL_ADC_STAT, selects the detector, polls PLL_ADC_STAT through messageListener, shows the
     * ADC value and writes ADC_CTRL again.
     */
    protected void measurePower() {
        try {
            // Shows 0x2FFF for the selected detector while the measurement runs; the end of the
            // method replaces it with the result, 0x3FFF or 0x4FFF.
            bottomStatusLine.updatePowerDetector(powerDetectorDropDown.getText(), 0x2FFF);

            // All three offsets are looked up by name first, so nothing is sent unless every
            // register exists on some screen.
            RegisterComponent rc = getRegisterComponent("ADC_CTRL");
            if (rc == null) {
                showMessage("readPowerFromDevice ignored (can't find register ADC_CTRL");
                return;
            }
            int adcCtrlOffset = rc.getOffset();

            rc = getRegisterComponent("CAL_BITE_1");
            if (rc == null) {
                showMessage("readPowerFromDevice ignored (can't find register CAL_BITE_1");
                return;
            }
            int calBite1Offset = rc.getOffset();

            rc = getRegisterComponent("PLL_ADC_STAT");
            if (rc == null) {
                showMessage("readPowerFromDevice ignored (can't find register PLL_ADC_STAT");
                return;
            }
            int adcStatOffset = rc.getOffset();

            HashMap<Integer, int[]> msg = new HashMap<>();
            // 1. front end switches off
            int payload = Integer.parseInt("0000000011101111", 2);
            // The payload is 0xEF (239), sent as a one-value short write.
            msg.put(adcCtrlOffset, new int[] {payload});
            writeRegisterValuesToDevice(msg);

            // Clears PLL_ADC_STAT before the new conversion so that a bit 15 left from an earlier
            // conversion is not taken as the result.
            resetStatusRegister(RegisterStatus.STATUS_REGISTER_PLL_ADC_STAT);

            // 2. control PD_ENB* for all detectors off, adc_src for selected detector, PLL_ADC_STAT mux off
            String suffix = powerDetectorDropDown.getText().substring(powerDetectorDropDown.getText().lastIndexOf('@'));
            // The text from the last '@' of the combo entry onward is compared with each
            // detector's string; no match stops the measurement after step 1.
            if (suffix.equals(PowerDetector.getString(PowerDetector.POWER_DETECTOR_RFIO))) {
                payload = Integer.parseInt("00100000", 2);
            } else if (suffix.equals(PowerDetector.getString(PowerDetector.POWER_DETECTOR_IFIO))) {
                payload = Integer.parseInt("00010000", 2);
            } else if (suffix.equals(PowerDetector.getString(PowerDetector.POWER_DETECTOR_TXMIX))) {
                payload = Integer.parseInt("01000000", 2);
            } else if (suffix.equals(PowerDetector.getString(PowerDetector.POWER_DETECTOR_MPIN))) {
                payload = Integer.parseInt("00000100", 2);
            } else {
                showMessage("readPowerFromDevice ignored (bad PowerDetector string)");
                return;
            }

            msg = new HashMap<>();
            // The detector bit moves into the upper byte, e.g. RFIO 0x20 becomes 0x2000, IFIO
            // 0x1000, TXMIX 0x4000 and MPIN 0x0400.
            payload = payload << 8;
            msg.put(calBite1Offset, new int[] {payload});
            payload = Integer.parseInt("0000000011111111", 2);
            // PLL_ADC_STAT gets 0xFF in the same map; both go out in one call, in HashMap order.
            msg.put(adcStatOffset, new int[] {payload});
            writeRegisterValuesToDevice(msg);

            // Set just before the poll read so messageListener treats the PLL_ADC_STAT answer as a
            // poll.
            powerDetectionPending = true;
            measStartTimeMillis = System.currentTimeMillis();
            // The first poll; messageListener sends the next ones itself until bit 15 is set or
            // the time limit is over.
            readSelectedRegisterValuesFromDevice(
                new ArrayList<Integer> (Arrays.asList(adcStatOffset)), new ArrayList<Integer>());

            // Shown when the measurement times out.
            int pllAdcStatAdcOut = 0x3FFF;
            // The answer arrives later through messageListener, so the UI events are handled
            // until it has cleared powerDetectionPending or maxEocTimeMillis has passed. The
            // measured value is used only if its answer has cleared powerDetectionPending.
            // Otherwise the flag is cleared here, which also stops further polling in
            // messageListener.
            while (powerDetectionPending && System.currentTimeMillis() - measStartTimeMillis < maxEocTimeMillis) {
                // readAndDispatch runs queued UI work, including the refreshes messageListener
                // queues, while this handler waits; with nothing to dispatch it sleeps 10 ms.
                if (!Display.getDefault().readAndDispatch()) {
                    try {Thread.sleep(10);} catch (InterruptedException e) {}
                }
            }
            // A flag still set means no answer with bit 15 came in time; clearing it makes
            // messageListener stop polling.
            if (powerDetectionPending) {
                powerDetectionPending = false;
                showMessage("readPowerFromDevice timeout");
            } else {
                // Takes the 12 bits from bit 3 to bit 14 of the last PLL_ADC_STAT value.
                pllAdcStatAdcOut = (pllAdcStatValue >> 3) & 0xFFF;
            }
            // Shows the result, or 0x3FFF after a timeout.
            bottomStatusLine.updatePowerDetector(powerDetectorDropDown.getText(), pllAdcStatAdcOut);

            // write ADC_CTRL once more
            msg = new HashMap<>();
            // Writes the same 0xEF value as step 1 again, after the result has been shown.
            payload = Integer.parseInt("0000000011101111", 2);
            msg.put(adcCtrlOffset, new int[] {payload});
            writeRegisterValuesToDevice(msg);
        } catch (DeviceConnectionException exc) {
            showErrorMessage(exc.getMessage());
            // Any write failure ends the measurement with 0x4FFF shown for the detector.
            bottomStatusLine.updatePowerDetector(powerDetectorDropDown.getText(), 0x4FFF);
        }
    }
}
