package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DeviceInfoComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

/**
 * Device information section for LTR boards. The LTR processor fills it through updateValueInGui.
 */
public class LtrDeviceInfoSection extends ExpandableSection {

    /**
     * Title text for this Tile.
     */
    private static final String TITLE = "Device Info";

    /**
     * Controller Board.
     */
    private static final String CONTROLLER_BOARD = "Controller Board";

    /**
     * RF Board.
     */
    private static final String RF_BOARD = "RF Board";

    /**
     * Modulation Text.
     */
    private static final String MODULATION = "Modulation";

    /**
     * Rx.
     */
    private static final String RX = "No. of RX";

    /**
     * Tx.
     */
    private static final String TX = "No. of TX";

    /**
     * Width in pixels to be applied on display text labels. This will override general width in pixels for labels and
     * should only be applied occasionally to insure all controls drawn on a line are evenly left aligned.
     */
    protected int widthOfText = 300;

    protected DeviceInfoComponent controllerBoardComponent;
    protected DeviceInfoComponent rfBoardComponent;

    protected DeviceInfoComponent modulationComponent;
    protected DeviceInfoComponent rxComponent;
    protected DeviceInfoComponent txComponent;

    /**
     * Class constructor.
     *
     * @param sc Reference to Shared Scrolled Composite object.
     * @param parent Parent reference for this section.
     * @param toolkit Reference for the toolkit of this section.
     * @param form Reference to Form object.
     * @param sectionStyle Section style for title text.
     */
    public LtrDeviceInfoSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
        // Registering with the LTR processor makes this instance the target of its later device
        // updates.
        super(sc, parent, toolkit, form, sectionStyle, TITLE);

        // Assign this section to the processor so that processor can update this section with new data from
        // the device.
        UserSettingsManager.getLtrProcessor().setDeviceInfoSectionGui(LtrDeviceInfoSection.this);
    }

    @Override
    public void addComponents() {
        children.clear();
        // Only the two board rows get the wider widthOfText label width (300 px), so that long
        // board names fit.
        controllerBoardComponent = new DeviceInfoComponent(sectionClient, CONTROLLER_BOARD, "", widthOfText);
        children.add(controllerBoardComponent);

        // Accompanied String value with a function capable of expanding the width of section.
        rfBoardComponent = new DeviceInfoComponent(sectionClient, RF_BOARD, "", widthOfText);
        children.add(rfBoardComponent);

        modulationComponent = new DeviceInfoComponent(sectionClient, MODULATION, "");
        children.add(modulationComponent);

        txComponent = new DeviceInfoComponent(sectionClient, TX, "");
        children.add(txComponent);

        rxComponent = new DeviceInfoComponent(sectionClient, RX, "");
        children.add(rxComponent);
    }

    /**
     * Updates values in gui controls.
     *
     * @param numAntennasTx Number of TX antennas for connected device.
     * @param description Name of connected device.
     */
    public void updateValueInGui(int numAntennasTx, String description) {
        // The update is skipped silently unless all five row components exist.
        if ((controllerBoardComponent != null) && (modulationComponent != null) && (rxComponent != null)
                && (txComponent != null) && (rfBoardComponent != null)) {
            // Controller board, modulation and RX count are fixed values. Only the TX count and
            // the RF board name come from the caller.
            controllerBoardComponent.setValue("Radar Baseboard MCU7");
            modulationComponent.setValue("Doppler");
            rxComponent.setValue(1);
            txComponent.setValue(numAntennasTx);
            // Show the full board name for the shortened device description
            if (description.equals("BGT60LTR11 Shield")) {
                description = "BGT60LTR11AIP Shield";
            }
            rfBoardComponent.setValue(description);
        }
    }

}
