/*
 * Drives the tracking variant of segmentation, narrowing the inherited segmentation processor to
 * one field-of-view segment that is never highlighted. It pushes its state to the settings widgets
 * and the segmentation views, and it saves or loads a configuration file keyed by IFX_ names.
 * Saving reads the device's radar, transmit, antenna and baseband settings plus this processor's
 * segment values into JSON-style text. Loading parses that file with org.json, writes each value
 * to the device endpoints and mirrors it into the shared BGT61 processor. It then reprocesses and
 * applies the user settings, so later calls depend on the load order.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.SegmentationView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

import protocol.base.soli.BasebandConfiguration;
import protocol.logger.ApplicationLogger;
import protocol.base.FrameInfo;

public class TrackingProcessor extends SegmentationProcessor implements SubApplicationProcessor
{
    public TrackingProcessor()
    {
        // These are two separate arrays holding the same single tracking value, so changing the
        // used values does not alter the available ones.
        fieldOfViewValues = new double[] { UserSettingsManager.TRACKING_FIELD_OF_VIEW };
        currentlyUsedFieldOfViewValues = new double[] { UserSettingsManager.TRACKING_FIELD_OF_VIEW };
    }

    @Override
    public void process() 
    {
        // The three settings widgets are guarded together: if any one is null, none is updated,
        // but the segmentation views below are still refreshed.
        if(maximumRangeSegmentationGui != null && 
                segmentationStaticTargetRemovalGui != null && 
                segmentationSegmentHysteresisGui != null)
        {
            maximumRangeSegmentationGui.setValueInGui(maximumRange, 
                    maxRangeLowerLimit, maxRangeUpperLimit, UserSettingsManager.DEFAULT_SEGMENTATION_MAXIMUM_RANGE, false);

            segmentationStaticTargetRemovalGui.setValueInGui(staticTargetRemoval);

            segmentationSegmentHysteresisGui.setValueInGui(segmentHysteresisEnabled);
        }

        if(!segmentationViewGuis.isEmpty())
        {
            for(SegmentationView gui : segmentationViewGuis)
            {
                // The range is rounded up before the int cast, so 2.3 m becomes 3, while 3.0 stays
                // 3.
                gui.setValueInGui((int) Math.ceil(currentlyUsedMaximumRange), currentlyUsedFieldOfViewValues, 
                        fieldOfViewValues, highlightedSegments, targets);
            }
        }
    }
    
    @Override
    public void processSdkResult(SdkResult sdkResult) 
    {
        // The superclass runs first so that the reset below overrides whatever it set for index 0.
        // This needs highlightedSegments to have at least one entry, which
        // loadDefaultConfigurationValues allocates.
        super.processSdkResult(sdkResult);
        
        highlightedSegments[0] = false;  // Tracking uses a single segment, which is never highlighted.
    }
    
    @Override
    public void loadDefaultConfigurationValues() 
    {
        // The superclass defaults load first and the tracking-specific values below then replace
        // them; in the other order the superclass values would win.
        super.loadDefaultConfigurationValues();

        fieldOfViewValues = new double[] { UserSettingsManager.TRACKING_FIELD_OF_VIEW };
        highlightedSegments = new boolean[1];

        highlightSegmentsWithTarget = false;
    }
    
    @Override
    public void saveConfigurationString(Device device, String filename) 
    {
        String saveString = "";
        
        try
        {
            // Only the first FMCW configuration and the first frame format are read.
            // getFirstSelectedAntenna turns the rx mask into an antenna number.
            final int ifx_bgt_tx_power = device.getFmcwEndpoint().getDeviceFmcwConfigurations()[0].txPower;
            final int ifx_rx_antenna_number = getFirstSelectedAntenna(device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask);
            final BasebandConfiguration configuration = device.getBgt6xEndpoint().getDeviceBasebandConfiguration();
            // Gain formula: 30 dB as the base when hpGain1 is set, else 18 dB, plus 5 dB per VGA
            // step, so hp 0 with vga 3 gives 33. Only channel 1 is read.
            final int ifx_if_gain_db = (configuration.hpGain1 != 0? 30 : 18) + 5 * configuration.vgaGain1;
            String width = "[";
            // Joins the used field-of-view values with commas, so {45.0, 90.0} gives "[45.0,90.0]"
            // and an empty array gives "[]".
            for (int i = 0; i < getCurrentlyUsedFieldOfViewValues().length; i++)
            {
                width += getCurrentlyUsedFieldOfViewValues()[i];
                if (i < getCurrentlyUsedFieldOfViewValues().length - 1)
                {
                    width += ",";
                }
            }
            width += "]";
            
            saveString += "{\n";
            saveString += "\t\"IFX_RANGE_RESOLUTION_M\": " + device.getBgt61trxxcEndpoint().getRangeResolution() + ",\n";
            saveString += "\t\"IFX_MAX_RANGE_M\": " + device.getBgt61trxxcEndpoint().getMaxRange() + ",\n";
            saveString += "\t\"IFX_SPEED_RESOLUTION_M_S\": " + device.getBgt61trxxcEndpoint().getSpeedResolution() + ",\n";
            saveString += "\t\"IFX_MAX_SPEED_M_S\": " + device.getBgt61trxxcEndpoint().getMaxSpeed() + ",\n";
            saveString += "\t\"IFX_FRAME_RATE_HZ\": " + device.getBgt61trxxcEndpoint().getFrameRate() + ",\n";
            saveString += "\t\"IFX_BGT_TX_POWER\": " + ifx_bgt_tx_power + ",\n";
            saveString += "\t\"IFX_RX_ANTENNA_NUMBER\": " + ifx_rx_antenna_number + ",\n";
            saveString += "\t\"IFX_IF_GAIN_DB\": " + ifx_if_gain_db + ",\n";
            saveString += "\n";
            saveString += "\t\"IFX_SEGMENT_MAX_RANGE_M\": " + getCurrentlyUsedMaximumRange() + ",\n";
            saveString += "\t\"IFX_MAX_FOV_DEGREES\": " + MAXIMUM_FIELD_OF_VIEW + ",\n";
            saveString += "\t\"IFX_NUM_SEGMENTS\": " + getCurrentlyUsedNumberOfSegments() + ",\n";
            // The width list is written as a quoted string, and the load path does not read back
            // this key, IFX_MAX_FOV_DEGREES, IFX_NUM_SEGMENTS or IFX_DETECTION_SENSITIVITY.
            saveString += "\t\"IFX_SEGMENT_WIDTH_DEGREES\": " + "\"" + width + "\"" + ",\n";
            saveString += "\t\"IFX_DETECTION_SENSITIVITY\": " + getCurrentlyUsedSensitivity() + ",\n";
            saveString += "\t\"IFX_HYSTERESIS\": " + getCurrentlyUsedSegmentHysteresisEnabled() + ",\n";
            saveString += "}";
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
        
        try
        {
            // This runs even when the block above stopped early, writing whatever text was built
            // by then. getBytes uses the platform default charset, and Files.write replaces an
            // existing file.
            Files.write(Paths.get(filename), saveString.getBytes());
        }
        catch (IOException | JSONException ex)
        {
            ex.printStackTrace();
            ApplicationLogger.getInstance().error("Configuration file could not be written: " + ex.getMessage());
            Utils.showErrorMessageDialog("Configuration not saved", "Configuration file could not be written: " + filename);
        }
    }
    
    @Override
    public void loadConfigurationString(Device device, String filename) 
    {
        try
        {
            // A malformed file makes the JSONObject constructor throw, and a missing or
            // non-numeric key makes getDouble or getInt throw; both are caught below. Values
            // already written to the device before a failing key stay applied.
            String content = new String(Files.readAllBytes(Paths.get(filename)));
            JSONObject segConfig = new JSONObject(content);
            
            // Only range resolution, IF gain, segment maximum range and hysteresis go through
            // checkLimits; the other values are passed on as read.
            double rangeResolution = checkLimits(segConfig.getDouble("IFX_RANGE_RESOLUTION_M"), MIN_IFX_RANGE_RESOLUTION_M, 
                                    MAX_IFX_RANGE_RESOLUTION_M, DEFAULT_IFX_RANGE_RESOLUTION_M, "IFX_RANGE_RESOLUTION_M");
            
            // Each value is set on the endpoint and then read back from it, so the BGT61 processor
            // mirrors what the endpoint holds rather than the parsed number.
            device.getBgt61trxxcEndpoint().setRangeResolution(rangeResolution);
            UserSettingsManager.getBgt61Processor().setRangeResolution(device.getBgt61trxxcEndpoint().getRangeResolution());
            
            // Range resolution is set first because this call passes it along; in the same way,
            // max speed comes before speed resolution.
            device.getBgt61trxxcEndpoint().setMaxRange(segConfig.getDouble("IFX_MAX_RANGE_M"));
            UserSettingsManager.getBgt61Processor().setMaxRangeAndSelectedIndex(device.getBgt61trxxcEndpoint().getRangeResolution(), device.getBgt61trxxcEndpoint().getMaxRange());
            
            device.getBgt61trxxcEndpoint().setMaxSpeed(segConfig.getDouble("IFX_MAX_SPEED_M_S"));
            UserSettingsManager.getBgt61Processor().setMaximumSpeed(device.getBgt61trxxcEndpoint().getMaxSpeed());
            
            device.getBgt61trxxcEndpoint().setSpeedResolution(segConfig.getDouble("IFX_SPEED_RESOLUTION_M_S"));
            UserSettingsManager.getBgt61Processor().setSpeedResolutionAndSelectedIndex(device.getBgt61trxxcEndpoint().getMaxSpeed(), device.getBgt61trxxcEndpoint().getSpeedResolution());
            
            device.getBgt61trxxcEndpoint().setFrameRate(segConfig.getDouble("IFX_FRAME_RATE_HZ"));
            UserSettingsManager.getBgt61Processor().setFrameRate(device.getBgt61trxxcEndpoint().getFrameRate());
            
            device.getFmcwEndpoint().getFmcwConfigurations()[0].txPower = segConfig.getInt("IFX_BGT_TX_POWER");
            UserSettingsManager.getBgt61Processor().setTxPower(segConfig.getInt("IFX_BGT_TX_POWER"));
            
            final int antennaNum = segConfig.getInt("IFX_RX_ANTENNA_NUMBER");
            // The mask is rewritten only when the file names a different antenna. Antenna n maps
            // to bit n-1, so antenna 3 gives mask 4 (binary 100).
            if(getFirstSelectedAntenna(device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask) != antennaNum)
            {
                if(antennaNum == 3)
                    device.getBaseEndpoint().getFrameFormats()[0].rxMask = 4; 
                else if(antennaNum == 2)
                    device.getBaseEndpoint().getFrameFormats()[0].rxMask = 2; 
                else     // any other antenna number selects RX1
                    device.getBaseEndpoint().getFrameFormats()[0].rxMask = 1; 
            }
            
            final BasebandConfiguration configuration = device.getBgt6xEndpoint().getBasebandConfiguration();
            final int ifx_if_gain_db = checkLimits(segConfig.getInt("IFX_IF_GAIN_DB"), 18, 60, UserSettingsManager.getInstance().getDefaultIfGain(), "IFX_IF_GAIN_DB");
            // Inverts the gain formula used when saving. A multiple of 5 from 30 on means base 30
            // with hpGain on; 18 + 5k is never a multiple of 5, so the two bases cannot be
            // confused. For example, 40 gives hp 1 and vga 2, and 23 gives hp 0 and vga 1. Integer
            // division drops remainders, so 21 gives vga 0.
            configuration.hpGain1 = (ifx_if_gain_db % 5 == 0 && ifx_if_gain_db >= 30)? 1 : 0;
            // Channels 2 to 4 copy channel 1, so all four receive paths share one gain.
            configuration.hpGain2 = configuration.hpGain1;
            configuration.hpGain3 = configuration.hpGain1;
            configuration.hpGain4 = configuration.hpGain1;
            configuration.vgaGain1 = (configuration.hpGain1 != 0)? (ifx_if_gain_db - 30) / 5 : (ifx_if_gain_db - 18) / 5;
            configuration.vgaGain2 = configuration.vgaGain1;
            configuration.vgaGain3 = configuration.vgaGain1;
            configuration.vgaGain4 = configuration.vgaGain1;
            // This stores the gain rebuilt from the register values, not the parsed number, so a
            // file value of 21 is kept as 18.
            UserSettingsManager.getInstance().setIfGain((configuration.hpGain1 != 0? 30 : 18) + 5 * configuration.vgaGain1);
            
            // The limits are this processor's own max-range bounds, not the radar's.
            double maxDetectionRange = checkLimits(segConfig.getDouble("IFX_SEGMENT_MAX_RANGE_M"), maxRangeLowerLimit, maxRangeUpperLimit, 
                                    UserSettingsManager.DEFAULT_SEGMENTATION_MAXIMUM_RANGE, "IFX_SEGMENT_MAX_RANGE_M");
            setMaximumRange(maxDetectionRange);
            
            int hysteresis = checkLimits(segConfig.getInt("IFX_HYSTERESIS"), 0, 2, 
                    UserSettingsManager.DEFAULT_SEGMENT_HYSTERESIS_ENABLED, "IFX_HYSTERESIS");
            setSegmentHysteresisEnabled(hysteresis);
            
            // These calls run last, so the BGT61 processor, the frame-interval notification and
            // apply all see every value loaded above.
            UserSettingsManager.getBgt61Processor().process(device);
            UserSettingsManager.getInstance().notifyFrameIntervalForBgt();
            UserSettingsManager.getInstance().apply();
        }
        catch(IOException | JSONException ex)
        {
            ex.printStackTrace();
            ApplicationLogger.getInstance().error("Configuration file could not be read: " + ex.getMessage());
            Utils.showErrorMessageDialog("Configuration not loaded", "Configuration file could not be read: " + filename);
        }
    }

    @Override
    public String getName() {
        return "Tracking";
    }

    @Override
    public String getDefaultPolarPlotTitleText() {
        return "Tracking";
    }

    @Override
    public String getGuiId() {
        return "com.zalrilio.tb.tool.radargui.rcp.part.trackingview";
    }
}
