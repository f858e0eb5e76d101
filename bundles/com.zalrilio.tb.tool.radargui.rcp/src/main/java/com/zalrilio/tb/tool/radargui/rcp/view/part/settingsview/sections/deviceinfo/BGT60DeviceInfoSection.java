package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DeviceInfoComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

/**
 * Read-only device information for BGT60 devices. The processor fills it through updateValueInGui
 * once device data arrives.
 */
public class BGT60DeviceInfoSection extends ExpandableSection {

    /**
     * Title text for this Tile.
     */
    private static final String TITLE = "Device Info";

    /**
     * Device Name text.
     */
    private static final String DEVICE_NAME = "Device Name";

    /**
     * Minimum RF Frequency text.
     */
    private static final String MIN_RF_FREQ = "Min RF Freq";

    /**
     * Maximum RF Frequency text.
     */
    private static final String MAX_RF_FREQ = "Max RF Freq";

    /**
     * No. of antennae used for transmission.
     */
    private static final String TX_ANTENNAE = "# TX Antennas";

    /**
     * No. of antennae used for reception.
     */
    private static final String RX_ANTENNAE = "# RX Antennas";

    /**
     * HW Version of the device.
     */
    private static final String HW_VERSION = "HW Version";

    /**
     * If RX antennas interleaved with TX antennas.
     */
    private static final String INTERLEAVED = "Interleaving of RX";

    /**
     * Min Frame Interval information.
     */
    private static final String MIN_FRAME_INTERVAL = "Min Frame Interval";

    /**
     * Width in pixels to be applied on display text labels. This will override general width in pixels for labels and
     * should only be applied occasionally to insure all controls drawn on a line are evenly left aligned.
     */
    protected int widthOfText = 300;

    protected DeviceInfoComponent deviceNameComponent;

    protected DeviceInfoComponent minFRFreqComponent;
    protected DeviceInfoComponent maxFRFreqComponent;
    protected DeviceInfoComponent txAntennaeComponent;
    protected DeviceInfoComponent rxAntennaeComponent;
    protected DeviceInfoComponent dataSliceSize;
    protected DeviceInfoComponent frameSize;
    protected DeviceInfoComponent hwVersionComponent;
    protected DeviceInfoComponent minFrameFormatComponent;
    protected DeviceInfoComponent interleavedComponent;

    /**
     * Class constructor.
     *
     * @param sc Reference to Shared Scrolled Composite object.
     * @param parent Parent reference for this section.
     * @param toolkit Reference for the toolkit of this section.
     * @param form Reference to Form object.
     * @param sectionStyle Section style for title text.
     * @param processor reference to the settings processor
     */
    public BGT60DeviceInfoSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form,
            int sectionStyle, Bgt60StandardModeExpertModeProcessor processor) {
        // This constructor passes the processor to the base class. The processor is also told
        // about this section so it can push device data into it.
        super(sc, parent, toolkit, form, sectionStyle, TITLE, processor);

        // Assign this section to the processor so that processor can update this section with new data from
        // the device.
        processor.setDeviceInfoSectionGui(BGT60DeviceInfoSection.this);
    }

    /**
     * Creation order sets display order: name, HW version, RF range, antenna counts, interleaving,
     * frame interval.
     */
    @Override
    public void addComponents() {
        children.clear();
        deviceNameComponent = new DeviceInfoComponent(sectionClient, DEVICE_NAME, "");
        children.add(deviceNameComponent);

        hwVersionComponent = new DeviceInfoComponent(sectionClient, HW_VERSION, "");
        children.add(hwVersionComponent);

        minFRFreqComponent = new DeviceInfoComponent(sectionClient, MIN_RF_FREQ, "");
        children.add(minFRFreqComponent);

        maxFRFreqComponent = new DeviceInfoComponent(sectionClient, MAX_RF_FREQ, "");
        children.add(maxFRFreqComponent);

        txAntennaeComponent = new DeviceInfoComponent(sectionClient, TX_ANTENNAE, "");
        children.add(txAntennaeComponent);

        rxAntennaeComponent = new DeviceInfoComponent(sectionClient, RX_ANTENNAE, "");
        children.add(rxAntennaeComponent);

        interleavedComponent = new DeviceInfoComponent(sectionClient, INTERLEAVED, "");
        children.add(interleavedComponent);

        // The "Min Frame Interval" row is held in minFrameFormatComponent.
        minFrameFormatComponent = new DeviceInfoComponent(sectionClient, MIN_FRAME_INTERVAL, "");
        children.add(minFrameFormatComponent);
    }

    /**
     * Updates values in gui controls.
     *
     * @param deviceName Name of connected device.
     * @param hwVersion Hardware version microcontroller.
     * @param numAntennasTx Number of TX antennas for connected device.
     * @param numAntennasRx Number of RX antennas for connected device.
     */
    public void updateValueInGui(String deviceName, String hwVersion, int numAntennasTx, int numAntennasRx) {
        // The update is silently dropped unless all eight row components exist, for example when
        // it is called before addComponents().
        if ((deviceNameComponent != null) && (hwVersionComponent != null) && (minFRFreqComponent != null)
                && (maxFRFreqComponent != null) && (txAntennaeComponent != null) && (rxAntennaeComponent != null)
                && (interleavedComponent != null) && (minFrameFormatComponent != null)) {
            deviceNameComponent.setValue(deviceName);
            hwVersionComponent.setValue(hwVersion);

            // The RF limits are the constants from UserSettingsManager, not values read from the
            // device, each shown with a "[GHz]" suffix. For example, a minimum of 58 is shown as
            // "58 [GHz]".
            minFRFreqComponent.setValue(UserSettingsManager.MIN_RF_FREQENCY + " " + "[GHz]");
            maxFRFreqComponent.setValue(UserSettingsManager.MAX_RF_FREQENCY + " " + "[GHz]");
            txAntennaeComponent.setValue(numAntennasTx);
            rxAntennaeComponent.setValue(numAntennasRx);
            // The interleaving and frame interval rows exist but are hidden on every update.
            // Interleaving only gets a placeholder value.
            interleavedComponent.setValue("N/A");
            interleavedComponent.setVisible(false);
            minFrameFormatComponent.setVisible(false);
        }
    }

}
