/*
 * Holds radar processing settings grouped by stage (device and frame, range spectrum,
 * range-Doppler map, presence sensing, segmentation), and toJson() turns every public field into
 * one flat JSON object by reflection. Each member is keyed by the field's exact name, so renaming
 * a field renames the key the SDK receives.
 */
package protocol;

import java.lang.reflect.Field;

/**
 * Configuration of the radar SDK processing chain (range spectrum, range-Doppler map, presence
 * sensing, segmentation). The SDK reads it as JSON with one member per IFX_ field.
 */
public class SdkConfiguration
{
    // Device and frame
    public int IFX_IS_STD_MODE_60GHZ;
    public int IFX_NUMBER_OF_CHIRPS;
    public int IFX_SAMPLES_PER_CHIRP;
    public int IFX_IS_FRAME_COMPLEX;
    public int IFX_TX_MASK;
    public int IFX_RX_MASK;
    public int IFX_RX_INTERLEAVED;
    public int IFX_IS_SPEED_ENABLE;
    public int IFX_BGT_TX_POWER;
    public float IFX_IF_GAIN_DB;
    public float IFX_SAMPLING_FREQ_HZ;
    public float IFX_BANDWIDTH_HZ;
    public float IFX_CENTER_FREQ_HZ;
    public float IFX_CHIRP_TIME_SEC;
    public float IFX_PRT_SEC;
    public double IFX_FRAME_RATE_HZ;
    public double IFX_RANGE_RESOLUTION_M;
    public double IFX_MAX_RANGE_M;
    public double IFX_SPEED_RESOLUTION_M_S;
    public double IFX_MAX_SPEED_M_S;

    // Range spectrum
    public int IFX_ENABLE_RS;
    public int IFX_RS_MODE;
    public int IFX_RS_FFT_SIZE;
    public int IFX_RS_FFT_TYPE;
    public int IFX_RS_WINDOW_TYPE;
    public float IFX_RS_WINDOW_GAIN_dB;
    public int IFX_RS_IS_WINDOW_NORMALIZED;
    public float IFX_RS_SCALE;
    public int IFX_RS_MEAN_REM_FLAG;
    public int IFX_RS_OUTPUT_SCALE_TYPE;
    public int IFX_RS_OUT_FORMAT;

    // Range-Doppler map
    public int IFX_ENABLE_RDM;
    public int IFX_RDM_FFT1_TYPE;
    public int IFX_RDM_FFT1_SIZE;
    public int IFX_RDM_FFT1_WINDOW_TYPE;
    public float IFX_RDM_FFT1_WINDOW_GAIN_dB;
    public int IFX_RDM_FFT1_MEAN_REM_FLAG;
    public int IFX_RDM_FFT2_SIZE;
    public int IFX_RDM_FFT2_WINDOW_TYPE;
    public float IFX_RDM_FFT2_WINDOW_GAIN_dB;
    public int IFX_RDM_FFT2_MEAN_REM_FLAG;

    // Presence sensing
    public int IFX_ENABLE_PRESENCE_DETECTION;
    public double IFX_MAX_DETECTION_RANGE_M;
    public double IFX_MIN_DETECTION_RANGE_M;
    public double IFX_MTI_WEIGHT;
    public double IFX_RANGE_HYSTERESIS;
    public int IFX_PRESENCE_CONFIRM_COUNT;
    public int IFX_ABSENCE_CONFIRM_COUNT;

    // Segmentation
    public int IFX_ENABLE_SEGMENTATION;
    public int IFX_NUM_SEGMENTS;
    /**
     * Appended without quotes, so this must already be a JSON array literal; the default "[]"
     * gives an empty array rather than an empty string.
     */
    public String IFX_SEGMENT_WIDTH_DEGREES = "[]";
    public double IFX_SEGMENT_MAX_RANGE_M;
    public double IFX_MAX_FOV_DEGREES;
    public int IFX_DETECTION_SENSITIVITY;
    public int IFX_HYSTERESIS;
    public int IFX_STATIC_TARGET_CANCELATION;

    /**
     * One JSON member per field; the segment widths are already a JSON array.
     */
    public String toJson()
    {
        StringBuilder json = new StringBuilder("{");
        // getFields() returns only public fields, in no guaranteed order, so member order in the
        // output can vary, and a new private field is left out of the JSON.
        for (Field f : getClass().getFields())
        {
            try
            {
                // The builder holds only "{" (length 1) for the first member, so no separator is
                // added; every later member gets ", ". Values print through String.valueOf, so an
                // int 64 prints as 64 and a String prints unquoted.
                json.append(json.length() > 1 ? ", " : "").append('"').append(f.getName()).append("\": ").append(f.get(this));
            }
            catch (IllegalAccessException e)
            {
                // Wrapped unchecked so toJson() needs no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return json.append('}').toString();
    }
}
