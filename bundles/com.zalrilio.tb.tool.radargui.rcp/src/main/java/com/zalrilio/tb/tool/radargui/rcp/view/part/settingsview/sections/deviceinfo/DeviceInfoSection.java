/*
 * Shows a read-only list of facts about the connected board, read from the base endpoint's
 * DeviceInfo. addComponents builds one DeviceInfoComponent per row, adds them to the inherited
 * children list in display order, and gives each an anonymous loadValue that reads the current
 * device. For a board whose short name is "Belvozo" and that also has a BGT61TRXX endpoint, fixed
 * values replace the reported name and frequency limits. On such boards the RX interleaving row is
 * also hidden.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DeviceInfoComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.DeviceInfo;
import protocol.base.enums.EndpointType;

public class DeviceInfoSection extends ExpandableSection
{
    private static final String TITLE = "Device Info";
    
    /**
     * Row labels; the argument after each label in the component constructors is the unit suffix,
     * left empty for rows without a unit.
     */
    private static final String DEVICE_NAME = "Device Name";
    private static final String MIN_RF_FREQ = "Min RF Freq";
    private static final String MAX_RF_FREQ = "Max RF Freq";
    private static final String TX_ANTENNAE = "# TX Antennas";
    private static final String RX_ANTENNAE = "# RX Antennas";
    
    private static final String DATA_SLICE =  "Data Slice Size";
    private static final String HW_VERSION =  "HW Version";
    private static final String INTERLEAVED =  "Interleaving of RX";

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

    public DeviceInfoSection(SharedScrolledComposite sc,
                             Composite parent,
                             FormToolkit toolkit,
                             Form form,
                             int sectionStyle)
    {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }

    @Override
    public void addComponents()
    {
        // Clearing first makes repeated calls rebuild the row list instead of appending a second
        // copy of every row.
        children.clear();
        deviceNameComponent = new DeviceInfoComponent(sectionClient, DEVICE_NAME, "")
        {
                    // The fixed name and the reported name are mutually exclusive, so exactly one
                    // setValue runs per load.
                    @Override
                    public void loadValue()
                    {
						// A board reporting the short name "Belvozo" that also has a BGT61TRXX
						// endpoint shows a fixed part name instead of the reported one.
						if (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Belvozo") && device.hasEndpoint(EndpointType.BGT61TRXX))
						{
							setValue("BGT 60TR13C");
						}
						else
							setValue(device.getBaseEndpoint().getDeviceInfo().shortName);
                    }
        };
        children.add(deviceNameComponent);
        
        hwVersionComponent = new DeviceInfoComponent(sectionClient, HW_VERSION, "")
        {
            @Override
            public void loadValue()
            {
                // The hardware version is built from two separate fields joined with a dot; for
                // example, major 2 and minor 1 display as "2.1".
                DeviceInfo info = device.getBaseEndpoint().getDeviceInfo();
                setValue(info.majorVersionHW + "." + info.minorVersionHW);
            }
        };
        children.add(hwVersionComponent);

        // The minimum frequency is shown in GHz and follows the same board test as the name row.
        minFRFreqComponent = new DeviceInfoComponent(sectionClient, MIN_RF_FREQ, "[GHz]")
        {
                    @Override
                    public void loadValue()
                    {
						// This is the same two-part test as in the name row; keep all three copies
						// in step so that name and frequency limits switch together.
						if (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Belvozo") 
								&& device.hasEndpoint(EndpointType.BGT61TRXX))
						{
							// hard coded
							setValue(UserSettingsManager.MIN_RF_FREQENCY);
						}
						else
						{
							// For every other board, the value comes from the device-reported
							// minimum, already converted to GHz by the getter.
							setValue(device.getBaseEndpoint().getDeviceInfo().getMinRFFreqGHz());
						}
                    }
        };
        children.add(minFRFreqComponent);

        maxFRFreqComponent = new DeviceInfoComponent(sectionClient, MAX_RF_FREQ, "[GHz]")
        {
            @Override
            public void loadValue()
            {
				// Matching boards take the maximum from UserSettingsManager instead of the device
				// report, mirroring the minimum row.
				if (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Belvozo") 
						&& device.hasEndpoint(EndpointType.BGT61TRXX))
				{
					// hard coded
					setValue(UserSettingsManager.MAX_RF_FREQENCY);
				}
				else
				{
             setValue(device.getBaseEndpoint().getDeviceInfo().getMaxRFFreqGHz());
				}
            }
        };
        children.add(maxFRFreqComponent);

        txAntennaeComponent = new DeviceInfoComponent(sectionClient, TX_ANTENNAE, "")
        {
            @Override
            public void loadValue()
            {
                // The antenna counts are passed unchanged to setValue, without any formatting or
                // unit.
                setValue(device.getBaseEndpoint().getDeviceInfo().numAntennasTx);
            }
        };
        children.add(txAntennaeComponent);

        rxAntennaeComponent = new DeviceInfoComponent(sectionClient, RX_ANTENNAE, "")
        {
            @Override
            public void loadValue()
            {
                setValue(device.getBaseEndpoint().getDeviceInfo().numAntennasRx);
            }
        };
        children.add(rxAntennaeComponent);
        
        interleavedComponent = new DeviceInfoComponent(sectionClient, INTERLEAVED, "")
        {
                    @Override
                    public void loadValue()
                    {
						// Any device with a BGT61TRXX endpoint gets a placeholder value and the
						// row is hidden, whatever its short name is.
						if (device.hasEndpoint(EndpointType.BGT61TRXX))
						{
							setValue("N/A");
							setVisible(false);
						}
						else
						{
							// The boolean is turned into the literal text "true" or "false" for
							// display.
							setValue(device.getBaseEndpoint().getDeviceInfo().interleavedRX ? "true" : "false");
						}
                    }
        };
        children.add(interleavedComponent);
    }

    /**
     * This override only delegates to ExpandableSection and adds no behavior of its own.
     */
    @Override
    public void loadCurrent()
    {
        super.loadCurrent();
    }
}
