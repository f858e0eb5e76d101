/*
 * Holds one pulse result as public fields: counts, velocity, level, Doppler frequency and three
 * int flags. The copy constructor, equals, hashCode and toString all cover the same eight fields
 * in the same order, so equal objects always hash alike. toXmlNode returns an element named after
 * the class with no content, and loadFromXmlNode reads nothing.
 */
package protocol.base.TJFR.TJPU;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import protocol.endpoint.IXmlable;

public class TJPUPulseResult implements IXmlable, Cloneable{

	public int result_cnt;
	public int frame_count;
	public float velocity_mps;
	public float level_nu;
	public int target_departing_bool;
	public int target_approaching_bool;
	public int motion_detected_bool;
	public float doppler_frequency_hz;
	
	
	public TJPUPulseResult()
	{
		
	}
	
	/**
	 * Copies all eight fields, and since every one is a primitive the new object shares no state
	 * with the source.
	 */
	public TJPUPulseResult(final TJPUPulseResult definition)
	{
		this.result_cnt = definition.result_cnt;
		this.frame_count = definition.frame_count;
		this.velocity_mps = definition.velocity_mps;
		this.level_nu = definition.level_nu;
		this.target_departing_bool = definition.target_departing_bool;
		this.target_approaching_bool = definition.target_approaching_bool;
		this.motion_detected_bool = definition.motion_detected_bool;
		this.doppler_frequency_hz = definition.doppler_frequency_hz;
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
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		
		if (!(obj instanceof TJPUPulseResult))
			return false;
		TJPUPulseResult conf = (TJPUPulseResult) obj;
		// Objects are equal only when all eight fields match, and the float fields are compared
		// with == rather than by bit pattern.
		if (this.result_cnt == conf.result_cnt &&
				this.frame_count == conf.frame_count &&
				this.velocity_mps == conf.velocity_mps &&
				this.level_nu == conf.level_nu &&
				this.target_departing_bool == conf.target_departing_bool &&
				this.target_approaching_bool == conf.target_approaching_bool &&
				this.motion_detected_bool == conf.motion_detected_bool &&
				this.doppler_frequency_hz == conf.doppler_frequency_hz
			) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Seeds with result_cnt and then folds in each later field as h = 31 * h + value, in
		// declaration order; for example, result_cnt 1 and frame_count 2 give 31 * 1 + 2 = 33
		// before the floats are added, and any int overflow simply wraps.
		int h = this.result_cnt;
		h = 31 * h + this.frame_count;
		h = 31 * h + floatHash(this.velocity_mps);
		h = 31 * h + floatHash(this.level_nu);
		h = 31 * h + this.target_departing_bool;
		h = 31 * h + this.target_approaching_bool;
		h = 31 * h + this.motion_detected_bool;
		h = 31 * h + floatHash(this.doppler_frequency_hz);
		return h;
	}

	// 0.0f and -0.0f are equal under ==, so both must hash alike.
	private static int floatHash(float f) {
		// Any nonzero value hashes to its raw IEEE 754 bits, so 1.0f gives 0x3F800000.
		return f == 0.0f ? 0 : Float.floatToIntBits(f);
	}


	@Override
	public String toString() 
	{
		// Each field goes on its own line after a leading newline, so the text starts with a line
		// break.
		return 
				"\nresult_cnt = " + this.result_cnt
				+ "\nframe_count = " + this.frame_count
				+ "\nvelocity_mps = " + this.velocity_mps 
				+ "\nlevel_nu = " + this.level_nu 
				+ "\ntarget_departing_bool = " + this.target_departing_bool 
				+ "\ntarget_approaching_bool = " + this.target_approaching_bool
				+ "\nmotion_detected_bool = " + this.motion_detected_bool
				+ "\ndoppler_frequency_hz = " + this.doppler_frequency_hz
			;
	}

}
