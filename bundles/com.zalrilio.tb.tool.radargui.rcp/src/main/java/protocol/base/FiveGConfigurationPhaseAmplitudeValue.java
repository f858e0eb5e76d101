/*
 * Holds sixteen per-beamer integers and moves them between named fields and an ordered list,
 * beamer1 first. FiveGConfigurationPhaseAmplitude reads the static beamer count to size its
 * slices, while setValues and getValuesInArray always handle exactly sixteen entries.
 */
package protocol.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 5GConfigurationPhaseAmplitudeValue
 * contains values for  the beamlines
 * 
 */
public class FiveGConfigurationPhaseAmplitudeValue {
	/*todo: auto resize with change of #Beamer*/
	protected static int NumberOfBeamers = 16;
	
	/**
	 * Returns the static count shared by every instance; FiveGConfigurationPhaseAmplitude sizes
	 * each slice with it.
	 */
	public static int getNumberOfBeamers() {
		return NumberOfBeamers;
	}
	
	
	public int beamer1Value;
	public int beamer2Value;
	public int beamer3Value;
	public int beamer4Value;
	public int beamer5Value;
	public int beamer6Value;
	public int beamer7Value;
	public int beamer8Value;
	public int beamer9Value;
	public int beamer10Value;
	public int beamer11Value;
	public int beamer12Value;
	public int beamer13Value;
	public int beamer14Value;
	public int beamer15Value;
	public int beamer16Value;
	
	/**
	 * Reads indices 0 to 15 of the list in order. A list with fewer than sixteen entries throws
	 * IndexOutOfBoundsException, and null entries throw NullPointerException on unboxing.
	 */
	public void setValues(List<Integer> valueArray) {
		int slideIndex =0;
		beamer1Value  = valueArray.get(slideIndex ++);
		beamer2Value  = valueArray.get(slideIndex ++);
		beamer3Value  = valueArray.get(slideIndex ++);
		beamer4Value  = valueArray.get(slideIndex ++);
		beamer5Value  = valueArray.get(slideIndex ++);
		beamer6Value  = valueArray.get(slideIndex ++);
		beamer7Value  = valueArray.get(slideIndex ++);
		beamer8Value  = valueArray.get(slideIndex ++);
		beamer9Value  = valueArray.get(slideIndex ++);
		beamer10Value  = valueArray.get(slideIndex ++);
		beamer11Value  = valueArray.get(slideIndex ++);
		beamer12Value  = valueArray.get(slideIndex ++);
		beamer13Value  = valueArray.get(slideIndex ++);
		beamer14Value  = valueArray.get(slideIndex ++);
		beamer15Value  = valueArray.get(slideIndex ++);
		beamer16Value  = valueArray.get(slideIndex ++);
	}
	
	/**
	 * Builds a new list on each call, so callers may modify it without touching the fields.
	 */
	public ArrayList<Integer> getValuesInArray() {
		ArrayList<Integer> values = new ArrayList<Integer>();
		values.add(beamer1Value);
		values.add(beamer2Value);
		values.add(beamer3Value);
		values.add(beamer4Value);
		values.add(beamer5Value);
		values.add(beamer6Value);
		values.add(beamer7Value);
		values.add(beamer8Value);
		values.add(beamer9Value);
		values.add(beamer10Value);
		values.add(beamer11Value);
		values.add(beamer12Value);
		values.add(beamer13Value);
		values.add(beamer14Value);
		values.add(beamer15Value);
		values.add(beamer16Value);
		return values;
	}
}
