/*
 * Holds one SDK output as public fields: flat float arrays with their row, column and slice
 * counts, per-bin distance, speed and frequency scales, a presence flag, and segmentation data.
 * toString lists every declared field by reflection for logging.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import java.lang.reflect.Field;

/**
 * SDK result available to customization scheme to modify demo application
 * behaviour. It is aligned with structure defined in SDK
 *
 */
public class SdkResult
{
	public int txMask;
	public int rxMask;
	public int interleavedRX;
	public int isFrameComplex;
    
	public float[] frameData;
	/**
	 * Dimension counts that go with frameData; the range spectrum and range-Doppler arrays carry
	 * their own counts below.
	 */
	public int frameRows,
		frameColumns,
		frameSlices;
	
	public float[] rangeSpectrumResultData;
	public int rangeSpectrumResultRows,
		rangeSpectrumResultColumns;
	public float rangeSpectrumResultDistancePerBin,
		rangeSpectrumResultSpeedPerBin,
		rangeSpectrumResultFreqPerBin;
	
	public float[] rangeDopplerMapResultData;
	public int rangeDopplerMapResultRows,
	    rangeDopplerMapResultColumns,
	    rangeDopplerMapResultSlices;
	public float rangeDopplerMapResultDistancePerBin,
        rangeDopplerMapResultSpeedPerBin;
	
	public boolean presenceSensingResult;
	
	public float[] segmentationSegmentsData;
	public int segmentationSegmentsLength;
	public float[] segmentationTracksData;
	public int segmentationTracksRows,
	    segmentationTracksColumns;
	
	
	@Override
	public String toString()
	{
	    String ret = this.getClass().getSimpleName() + ":";
	    
	    // Uses getDeclaredFields of the runtime class, so inherited fields are not listed; array
	    // fields print as their type and identity hash, not their elements.
	    for(Field f : this.getClass().getDeclaredFields())
	    {
	        try
	        {
	            // A field that cannot be read is left out silently.
	            ret += "\n   " + f.getName() + ": " + String.valueOf(f.get(this));
	        }
	        catch(IllegalArgumentException | IllegalAccessException e)
	        {
	        }
	    }
	    
	    return ret + "\n";
	}
}
