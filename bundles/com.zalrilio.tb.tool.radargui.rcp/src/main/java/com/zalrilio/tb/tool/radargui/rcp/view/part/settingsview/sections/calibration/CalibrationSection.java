/*
 * Builds the calibration settings section: a calibration type selector, range and angle offset
 * components, and a grid of buttons that write, clear or read calibration data in device SRAM or
 * flash. Every button calls performCalibration with the current type selection. That method holds
 * a lock, pauses acquisition, calls the device's calibration endpoint, and reads the data back. It
 * then schedules an UnlockRunnable, which after a short delay re-allows requests on the UI thread
 * and restarts acquisition if it had been running. deviceChanged and isSupported show, hide,
 * enable or disable the section based on the connected device's endpoints and driver version, and
 * the flash save and clear buttons need a passcode and appear only in expert mode.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.calibration;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.logic.FWVersionManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Passcode;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.PasscodeDialog;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.calibration.components.AngleOffsetComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.calibration.components.CalibrationTypeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.calibration.components.RangeOffsetComponent;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import protocol.base.DriverVersion;
import protocol.base.enums.EndpointType;
import protocol.exceptions.ProtocolException;

public class CalibrationSection extends ExpandableSection {

    private final static String TITLE = "Calibration";

    //UI
    protected Composite                     contentComposite;
    protected Composite                     expertButtonsComposite;
    protected ArrayList<Button>             buttonList;
    protected CalibrationTypeComponent      calibrationTypeComponent;
    protected RangeOffsetComponent          rangeOffsetComponent;
    protected AngleOffsetComponent          angleOffsetComponent;
    protected Button                        saveSramBtn;
    protected Button                        clearSramBtn;
    protected Button                        saveFlashBtn;
    protected Button                        clearFlashBtn;
    protected Button                        readFlashBtn;

    /**
     * Single daemon thread used only to run the delayed unlock; being a daemon, it does not keep
     * the JVM alive at shutdown.
     */
    private final ScheduledExecutorService  calibrationButtonDebouncingScheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Guards calibrationReady. performCalibration holds it for the whole operation, and
     * UnlockRunnable takes it again to reset the flag.
     */
    private final Object                    calibrationReadyLock = new Object();
    private final int                       DEBOUNCE_TIME_MS = 100; //Debouncing Time 100ms
    /**
     * True while no calibration operation is pending. performCalibration sets it to false once a
     * device is present, and only UnlockRunnable sets it back to true.
     */
    private boolean                         calibrationReady = true;

    private enum CalibrationOption {SAVE_SRAM, CLEAR_SRAM, SAVE_FLASH, CLEAR_FLASH, READ_FLASH
    };

    /***************************************************************************
     * Construction
     **************************************************************************/
    public CalibrationSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }

    /***************************************************************************
     * UI handling
     **************************************************************************/
    @Override
    public void addComponents() {
        // Cleared so that calling addComponents again does not keep stale components, since
        // enable() iterates over children.
        children.clear();

        //Calibration type components
        calibrationTypeComponent = new CalibrationTypeComponent(sectionClient, new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                // A selection of true is the same value passed to performCalibration as isAdc, so
                // choosing ADC calibration disables the range and angle offsets.
                enableAlgoSettings(!calibrationTypeComponent.getSelection());
            }
        });
        children.add(calibrationTypeComponent);

        //Range Offset Components
        rangeOffsetComponent = new RangeOffsetComponent(sectionClient);
        children.add(rangeOffsetComponent);

        //Angle offset Components
        angleOffsetComponent = new AngleOffsetComponent(sectionClient);
        children.add(angleOffsetComponent);

        // Reused across calls to addComponents and emptied for the same reason as children.
        if (buttonList == null) {
            buttonList = new ArrayList<>();
        } else {
            buttonList.clear();
        }

        //Compute 4 columns equal widths
        contentComposite = new Composite(sectionClient, SWT.NONE);
        GridLayout layout = new GridLayout(4, false);
        layout.marginWidth = 0;
        layout.makeColumnsEqualWidth = true;
        contentComposite.setLayout(layout);
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        gridData.verticalSpan = 2;
        gridData.horizontalSpan = 2;
        contentComposite.setLayoutData(gridData);

        //Sram configuration
        saveSramBtn  = DialogUtils.addButton(contentComposite, "Set (SRAM)", 0, GridDataFactory.copyData(gridData));
        buttonList.add(saveSramBtn);
        clearSramBtn = DialogUtils.addButton(contentComposite, "Clear (SRAM)", 0, GridDataFactory.copyData(gridData));
        buttonList.add(clearSramBtn);

        //Flash configuration (expert mode only)
        expertButtonsComposite = new Composite(contentComposite, SWT.NONE);
        layout = new GridLayout(4, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.makeColumnsEqualWidth = true;
        expertButtonsComposite.setLayout(layout);
        GridData expertGridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        expertGridData.verticalSpan = 2;
        expertGridData.horizontalSpan = 4;
        expertButtonsComposite.setLayoutData(expertGridData);

        saveFlashBtn  = DialogUtils.addButton(expertButtonsComposite, "Save (FLASH)", 0, GridDataFactory.copyData(gridData));
        buttonList.add(saveFlashBtn);
        clearFlashBtn = DialogUtils.addButton(expertButtonsComposite, "Clear (FLASH)", 0, GridDataFactory.copyData(gridData));
        buttonList.add(clearFlashBtn);

        //Padding
        GridData paddingGridData = new GridData(SWT.FILL, GridData.CENTER, false, false);
        paddingGridData.verticalSpan = 2;
        paddingGridData.horizontalSpan = 1;
        Label padding1 = new Label(contentComposite, SWT.NONE);
        padding1.setLayoutData(paddingGridData);
        readFlashBtn = DialogUtils.addButton(contentComposite, "Read (FLASH)", 0, GridDataFactory.copyData(gridData));
        buttonList.add(readFlashBtn);
        Label padding2 = new Label(contentComposite, SWT.NONE);
        padding2.setLayoutData(paddingGridData);

        //Register events
        saveSramBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                performCalibration(CalibrationOption.SAVE_SRAM, calibrationTypeComponent.getSelection());
            }
        });

        clearSramBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                performCalibration(CalibrationOption.CLEAR_SRAM, calibrationTypeComponent.getSelection());
            }
        });

        saveFlashBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                performCalibration(CalibrationOption.SAVE_FLASH, calibrationTypeComponent.getSelection());
            }
        });

        clearFlashBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                performCalibration(CalibrationOption.CLEAR_FLASH, calibrationTypeComponent.getSelection());
            }
        });

        readFlashBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                performCalibration(CalibrationOption.READ_FLASH, calibrationTypeComponent.getSelection());
            }
        });
    }

    /**
     * Enables or disables the algorithm settings
     * @param enable
     */
    protected void enableAlgoSettings(boolean enable) {
        // Null-checked because deviceChanged and onLoadToXML may call this before addComponents
        // has created the components.
        if (rangeOffsetComponent != null && angleOffsetComponent != null) {
            rangeOffsetComponent.setEnable(enable);
            angleOffsetComponent.setEnable(enable);
        }
    }

    /**
     * Performs calibration related operation
     *
     * @param option
     * @param isAdc
     */
    protected void performCalibration(CalibrationOption option, boolean isAdc) {

        // The whole operation, device calls included, runs under the lock on the calling thread.
        // The unlock is posted with asyncExec and runs after this method returns, so it cannot
        // deadlock on this lock.
        synchronized(calibrationReadyLock) {

            //Ignore if not ready
            if (!calibrationReady)
                return;

            //Show passcode dialog box
            if (option == CalibrationOption.SAVE_FLASH || option == CalibrationOption.CLEAR_FLASH) {
                if (!enterPasscode())
                    return;
            }

            //Device is not found
            if (device == null) {
                // The flag stays true and no unlock is scheduled in this branch, so the next click
                // is accepted as normal.
                showErrorDialog("Calibration", "The device is not connected");
            } else {

                //Lock further calibration requests
                calibrationReady = false;

                //Stop acquisition
                boolean acquisitionState = device.getStateMachine().isAcquisition();
                if (acquisitionState) {
                    device.getStateMachine().stopAcquisition();
                }

                //Set calibration
                try {
                    switch (option) {
                        case SAVE_SRAM:
                            if(isAdc){
                                device.getCalibrationEndpoint().writeAdcSramCalibrationDataToDevice();
                            }else{
                                // The algo branches call the inherited submit() before writing;
                                // the ADC branches do not.
                                this.submit();
                                device.getCalibrationEndpoint().writeAlgoSramCalibrationDataToDevice();
                            }
                            break;

                        case CLEAR_SRAM:
                            if(isAdc){
                                device.getCalibrationEndpoint().clearDeviceAdcSramCalibrationData();
                            }else{
                                device.getCalibrationEndpoint().clearDeviceAlgoSramCalibrationData();
                            }

                            break;

                        case SAVE_FLASH:
                            if(isAdc){
                                device.getCalibrationEndpoint().writeAdcCalibrationDataToDevice();
                            }else{
                                this.submit();
                                device.getCalibrationEndpoint().writeAlgoCalibrationDataToDevice();
                            }

                            break;

                        case CLEAR_FLASH:
                            if(isAdc){
                                device.getCalibrationEndpoint().clearAdcDeviceCalibrationData();
                            }else{
                                device.getCalibrationEndpoint().clearAlgoDeviceCalibrationData();
                            }

                            break;

                        // READ_FLASH lands here: nothing is written, and only the flash read-back
                        // below runs.
                        default:
                            break;
                    }
                } catch (ProtocolException e) {
                    // After a protocol error the flow continues: it still tries the read-back and
                    // schedules the delayed unlock.
                    logger.severe(e.getMessage());
                    device.handleException(e);
                } catch (NumberFormatException | OutOfRangeException e) {
                    logger.warning(e.getMessage());
                    // On invalid-value errors, run() is called directly. It still posts the unlock
                    // through asyncExec, but with no debounce delay, and the read-back is skipped.
                    new UnlockRunnable(acquisitionState).run();
                    return;
                }

                //Load new value from device
                try {
                    // Reads back from the store just changed: SRAM for the SRAM options, flash for
                    // the flash options and READ_FLASH, in either the ADC or algo variant.
                    if (option == CalibrationOption.SAVE_SRAM || option == CalibrationOption.CLEAR_SRAM) {
                        if(isAdc){
                            device.getCalibrationEndpoint().readAdcSramCalibrationDataFromDevice();
                        }else{
                            device.getCalibrationEndpoint().readAlgoSramCalibrationDataFromDevice();
                        }
                    } else {
                        if(isAdc){
                            device.getCalibrationEndpoint().readAdcCalibrationDataFromDevice();
                        }else{
                            device.getCalibrationEndpoint().readAlgoCalibrationDataFromDevice();
                        }
                    }
                } catch (ProtocolException e) {
                    // A read-back failure is only logged; the unlock below is still scheduled.
                    logger.severe(e.getMessage());
                }

                // Schedule unlock command
                calibrationButtonDebouncingScheduler.schedule(new UnlockRunnable(acquisitionState), DEBOUNCE_TIME_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Error Dialog
     * @param title
     * @param message
     */
    protected void showErrorDialog(String title, String message) {
        // Error dialog with a single OK button, parented to the section's shell.
        MessageBox errorDialog = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.OK);
        errorDialog.setText(title);
        errorDialog.setMessage(message);
        errorDialog.open();
    }

    @Override
    public void deviceChanged() {
        // Visibility follows isSupported. Everything is enabled first so that the later checks can
        // only narrow it down.
        this.setVisible(this.isSupported());
        this.enable(true);

        //Check device
        if (device != null) {

            if(this.isSupported()) {

                // The driver version check applies only to a RadarDevice.
                if(device instanceof RadarDevice) {

                    // Check FW compatibility
                    final String deviceName = device.getBaseEndpoint().getDeviceInfo().description;
                    final DriverVersion version = device.getBaseEndpoint().getDriverVersion();
                    if (version != null) {
                       // With a known version, the section's enabled state follows
                       // FWVersionManager's verdict for this device name and version. With an
                       // unknown version, it stays enabled.
                       enable(FWVersionManager.getInstance().isDriverVersionSupported(deviceName, version));
                    }

                    // The offsets are re-synced with the calibration type only when the version is
                    // supported or unknown. Otherwise the enable(false) above leaves them
                    // disabled.
                    if (version == null || FWVersionManager.getInstance().isDriverVersionSupported(deviceName, version)) {
                        enableAlgoSettings(!calibrationTypeComponent.getSelection());
                    }

                }
            } else {
                // Disable section
                this.setVisible(this.isSupported());
                // The section is hidden and all its buttons and components are disabled.
                this.enable(false);
            }

            // The flash buttons' visibility is refreshed from the expert-mode preference on every
            // device change while a device is present.
            setExpertButtonsVisibility(SettingsPreferences.isExpertMode());
        } else {
            // With no device, every button and component is disabled.
            enable(false);
        }
    }

    @Override
    public void onLoadToXML(final Node node) {
        // The base class loads first; the loop below then only adjusts which offset components are
        // enabled.
        super.onLoadToXML(node);
        logger.info("CalibrationSection custom onLoadToXML");

        //parse data from XML and update calibration sections
        if (this.isSupported()) {
            final NamedNodeMap attrs = node.getAttributes();
            final int size = attrs.getLength();
            // Scans every attribute for CalibrationType. The value ADC disables the offsets and
            // any other value enables them; if the attribute is absent, nothing changes.
            for (int i = 0; i < size; i++) {
                final Node attribute = attrs.item(i);
                if (attribute.getNodeName().equals("CalibrationType")) {

                    //Enable / disable range and angle offset
                    if (attribute.getNodeValue().equals("ADC")) {
                        this.enableAlgoSettings(false);
                    } else {
                        this.enableAlgoSettings(true);
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the expert (flash) buttons
     * @param visible
     */
    protected void setExpertButtonsVisibility(boolean visible) {
        GridData data = (GridData) expertButtonsComposite.getLayoutData();
        // Setting exclude to true stops the hidden composite from taking up grid space.
        // layout(false) then lays out the composite again without flushing cached sizes.
        data.exclude = !visible;
        expertButtonsComposite.setVisible(visible);
        expertButtonsComposite.layout(false);
    }

    /**
     * Enables or disables all buttons and components of the section
     * @param enable
     */
    protected void enable(boolean enable) {
        // Applies the same state to every button, flash buttons included, and to every component
        // in children.
        for (Button button : buttonList) {
            button.setEnabled(enable);
        }
        for (IComponent iComponent : children) {
            iComponent.setEnable(enable);
        }
    }

    /**
     * Asks for the passcode if it was not accepted yet
     * @return true if the passcode is accepted
     */
    protected boolean enterPasscode() {
        // The dialog opens only when the passcode has not yet been accepted. The result comes from
        // Passcode rather than the dialog, so once accepted, later calls return true without
        // prompting.
        if (!Passcode.isPasscodeAccepted()) {
            new PasscodeDialog(parent).open();
        }
        return Passcode.isPasscodeAccepted();
    }

    /**
     * Checks if section is supported for current device
     * @return
     */
    @Override
    protected boolean isSupported() {
        if (device != null) {
            // Supported only for a device that has a CALIBRATION endpoint and does not have a
            // BGT61TRXX endpoint; with no device it is false.
            return device.hasEndpoint(EndpointType.CALIBRATION) && !device.hasEndpoint(EndpointType.BGT61TRXX);
        } else {
            return false;
        }
    }

    /**
     * Reloads the section's values through the inherited loadCurrent.
     */
    public void updateAlgoCalibrationData(){
        loadCurrent();
    }

    /**
     * Unlock UI, restores acquisition state
     */
    private class UnlockRunnable implements Runnable {
        /**
         * The acquisition state captured before the operation, deciding whether acquisition is
         * restarted.
         */
        private boolean restoreAcquisition;
        public UnlockRunnable(boolean acquisitionState) {
            this.restoreAcquisition = acquisitionState;
        }
        @Override
        public void run() {
            // Posted to the display thread, because the scheduler thread runs this. Both the flag
            // reset and the acquisition restart happen there.
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Re-allows calibration requests before acquisition restarts, under the same
                    // lock that performCalibration uses.
                    synchronized(calibrationReadyLock) {
                        calibrationReady = true;
                    }

                    if (restoreAcquisition) {
                        device.getStateMachine().startAcquisition();
                    }
                }
            });
        }
    }

}
