/*
 * Holds one frame of raw radar samples together with its layout: chirps, receive antennas, samples
 * per chirp, receive mask, ADC resolution, interleaving, and a data format. The format is kept
 * both as an int code and as an RxDataFormat that convertToDataFormat derives from it. The copy
 * constructor derives that value again, and so does every toString call. The XML methods produce
 * an empty class-named element and load nothing.
 */
package protocol.base.TJFR.TJPU;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import protocol.base.enums.RxDataFormat;
import protocol.endpoint.IXmlable;

public class TJPURawData implements IXmlable, Cloneable {

	public float[] sample_data;
	
	public int frame_number;
	
	public int num_chirps;
	public int num_rx_antennas;
	public int num_samples_per_chirp;
	public int rx_mask;
	public int adc_resolution;
	
	public int interleaved_rx;
	
	int data_formatInt;
	
	RxDataFormat data_format;
	
	  
	  
	public TJPURawData()
	{
		
	}

	/**
	 * Sizes sample_data but leaves num_samples_per_chirp at 0, so print_sample_dataF2 prints no
	 * rows until that field is set.
	 */
	public TJPURawData(int num_samples_per_chirp)
	{
		this.sample_data = new float[num_samples_per_chirp];
	}

	public TJPURawData(TJPURawData definition)
	{
		// The array reference is shared, so writing a sample through either object shows in both.
		this.sample_data = definition.sample_data;
		this.frame_number = definition.frame_number;
		this.num_chirps = definition.num_chirps;
		this.num_rx_antennas = definition.num_rx_antennas;
		this.num_samples_per_chirp = definition.num_samples_per_chirp;
		this.rx_mask = definition.rx_mask;
		this.adc_resolution = definition.adc_resolution;
		this.interleaved_rx = definition.interleaved_rx;
		this.data_formatInt = definition.data_formatInt;
		// The enum is rebuilt from the copied int code rather than copied directly.
		this.data_format = this.convertToDataFormat( this.data_formatInt );
	}

	/**
	 * The value will be converted to RxDataFormat.
	 */
	public RxDataFormat convertToDataFormat(int val) 
	{
		return RxDataFormat.getValue(val);
	}
	
	
	@Override
	public Node toXmlNode(Document doc) 
	{
		return doc.createElement(this.getClass().getSimpleName() );
	}

	@Override
	public void loadFromXmlNode(Node node) 
	{
	}
	
	
	@Override
	public String toString() 
	{
		
		// Rebuilds the enum from the current int code, so the printed format reflects
		// data_formatInt, and every call overwrites data_format.
		this.data_format = this.convertToDataFormat( this.data_formatInt );
		
		// The sample_data label is printed without any sample values after it.
		return 
				  "\nsample_data = "
				+ "\nframe_number = " + this.frame_number
				+ "\nnum_chirps = " + this.num_chirps
				+ "\nnum_rx_antennas = " + this.num_rx_antennas
				+ "\nnum_samples_per_chirp = " + this.num_samples_per_chirp
				+ "\nrx_mask = " + this.rx_mask
				+ "\nadc_resolution = " + this.adc_resolution
				+ "\ninterleaved_rx = " + this.interleaved_rx
				+ "\ndata_format = " + this.data_format;
	}
	
	
	public void print_sample_dataF2()
	{
		System.out.println( "\nindex | sample_data | sample_dataF | ample_dataF2" );
		
		// The bound is num_samples_per_chirp, not sample_data.length, so with a 4-element array
		// and the field set to 5 the loop throws ArrayIndexOutOfBoundsException at i = 4.
		for(int i = 0; i < this.num_samples_per_chirp; i++)
		{
			System.out.println( "\n[" + i + "] " + this.sample_data[i]);
		}
	}

}
