package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DeviceInfoComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

/**
 * Device information section for pulse Doppler boards. The same instance is shared by two
 * processors.
 */
public class PulseDopplerDeviceInfoSection extends ExpandableSection {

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

    protected DeviceInfoComponent modulationComponent;
    protected DeviceInfoComponent rxComponent;
    protected DeviceInfoComponent txComponent;
    protected DeviceInfoComponent rfBoardComponent;

    /**
     * Class constructor.
     *
     * @param sc Reference to Shared Scrolled Composite object.
     * @param parent Parent reference for this section.
     * @param toolkit Reference for the toolkit of this section.
     * @param form Reference to Form object.
     * @param sectionStyle Section style for title text.
     */
    public PulseDopplerDeviceInfoSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form,
            int sectionStyle) {
        // Both the SenseToGoL pulse processor and the DistanceToGoL processor can write into this
        // section. Whichever updates last sets the rows shown.
        super(sc, parent, toolkit, form, sectionStyle, TITLE);

        // Assign this section to the processor so that processor can update this section with new data from
        // the device.
        UserSettingsManager.getSenseToGoLPulseProcessor().setPulseDopplerDeviceInfoSectionGui(PulseDopplerDeviceInfoSection.this);
        // Also assign this section to the Distance To GoL processor so that processor can update this section with new data from
        // the device.
        UserSettingsManager.getDistanceToGoLProcessor().setPulseDopplerDeviceInfoSectionGui(PulseDopplerDeviceInfoSection.this);
    }

    @Override
    public void addComponents() {
        children.clear();
        // Only the controller and RF board rows use the wider widthOfText label width (300 px),
        // for long board names.
        controllerBoardComponent = new DeviceInfoComponent(sectionClient, CONTROLLER_BOARD, "", widthOfText);
        children.add(controllerBoardComponent);

        // Accompanied String value with a function capable of expanding the width of section.
        rfBoardComponent = new DeviceInfoComponent(sectionClient, RF_BOARD, "", widthOfText);
        children.add(rfBoardComponent);

        modulationComponent = new DeviceInfoComponent(sectionClient, MODULATION, "");
        children.add(modulationComponent);

        // TX is created before RX, so it appears above RX in the section.
        txComponent = new DeviceInfoComponent(sectionClient, TX, "");
        children.add(txComponent);

        rxComponent = new DeviceInfoComponent(sectionClient, RX, "");
        children.add(rxComponent);
    }

    /**
     * Updates values in gui controls.
     *
     * @param modulation Type of processor / algorithm used.
     * @param rfBoard Name of RF Board connected.
     * @param controllerBoard Name of Controller Board connected.
     */
    public void updateValueInGui(String modulation, String rfBoard, String controllerBoard) {
        // The update is skipped silently unless all five row components exist.
        if ((controllerBoardComponent != null) && (modulationComponent != null) && (rxComponent != null)
                && (txComponent != null) && (rfBoardComponent != null)) {
            controllerBoardComponent.setValue(controllerBoard);
            modulationComponent.setValue(modulation);
            // RX and TX counts are always shown as 1. Only modulation and the two board names come
            // from the caller.
            rxComponent.setValue(1);
            txComponent.setValue(1);
            rfBoardComponent.setValue(rfBoard);
        }
    }
}
