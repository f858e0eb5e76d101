/*
 * Holds one raw frame: the float samples plus their counts, mask, resolution and format codes.
 * toString prints only the frame number, chirp, antenna and sample counts, and rx_mask, leaving
 * out the samples and the last three fields.
 */
package protocol.base.S2glpFmcw;

/**
 * One raw data frame of the Distance2GoL board, laid out like protocol.base.FrameInfo.
 */
public class GetRawDataCnf
{
    public float[] sample_data;
    public int frame_number;
    public int num_chirps;
    public int num_rx_antennas;
    public int num_samples_per_chirp;
    public int rx_mask;
    public int adc_resolution;
    public int interleaved_rx;
    public int data_format;

    @Override
    public String toString()
    {
        return "\nframe_number = " + frame_number + "\nnum_chirps = " + num_chirps + "\nnum_rx_antennas = " + num_rx_antennas
                + "\nnum_samples_per_chirp = " + num_samples_per_chirp + "\nrx_mask = " + rx_mask;
    }
}
