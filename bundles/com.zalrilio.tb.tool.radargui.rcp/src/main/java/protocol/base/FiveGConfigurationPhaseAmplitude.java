/*
 * Groups twelve per-beamer value sets, four phase sets and two rows of four amplitude sets, and
 * converts them to and from one flat integer list. setValues slices the list into consecutive
 * blocks of the beamer count, and getValuesInArray concatenates the blocks in the same order, so
 * each undoes the other. All twelve fields must be assigned before either method is called, or a
 * NullPointerException follows.
 */
package protocol.base;

import java.util.ArrayList;

/**
 * 5GConfigurationPhaseAmplitude
 * 
 */
public class FiveGConfigurationPhaseAmplitude {

	public FiveGConfigurationPhaseAmplitudeValue phas1Value;
	public FiveGConfigurationPhaseAmplitudeValue phas2Value;
	public FiveGConfigurationPhaseAmplitudeValue phas3Value;
	public FiveGConfigurationPhaseAmplitudeValue phas4Value;

	public FiveGConfigurationPhaseAmplitudeValue pga11Value;
	public FiveGConfigurationPhaseAmplitudeValue pga21Value;
	public FiveGConfigurationPhaseAmplitudeValue pga31Value;
	public FiveGConfigurationPhaseAmplitudeValue pga41Value;

	public FiveGConfigurationPhaseAmplitudeValue pga12Value;
	public FiveGConfigurationPhaseAmplitudeValue pga22Value;
	public FiveGConfigurationPhaseAmplitudeValue pga32Value;
	public FiveGConfigurationPhaseAmplitudeValue pga42Value;

	// todo: enumize
	public int rxTxSelection; // # 0 = none, 1 = RX, 2 = TX, 3 = TX+RX # define which PHAS / PGA array should have
								// the values below
	
	public void setValues(ArrayList<Integer>  valueArray) {
		// Needs at least twelve times the beamer count of entries, 192 at 16. A shorter list makes
		// subList throw IndexOutOfBoundsException, and entries past that point are ignored.
		int beamerCount = FiveGConfigurationPhaseAmplitudeValue.getNumberOfBeamers();
		int slideIndex = 0;
		
		// Blocks run from the highest number down. With 16 beamers, phas4 takes indices 0 to 15,
		// phas1 48 to 63, pga41 64 to 79 and pga12 176 to 191.
		phas4Value .setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));
		slideIndex  += beamerCount;
		
		phas3Value .setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));		
		slideIndex  += beamerCount;
		
		phas2Value .setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));	
		slideIndex  += beamerCount;
		
		phas1Value .setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));	
		slideIndex  += beamerCount;
		

		pga41Value.setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));
		slideIndex  += beamerCount;
		
		pga31Value.setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));
		slideIndex  += beamerCount;
		
		pga21Value.setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));
		slideIndex  += beamerCount;
		
		pga11Value.setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));
		slideIndex  += beamerCount;
		
	
	
		pga42Value.setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));
		slideIndex  += beamerCount;
		
		pga32Value.setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));
		slideIndex  += beamerCount;
		
		pga22Value.setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));
		slideIndex  += beamerCount;
		
		pga12Value.setValues(valueArray.subList(slideIndex, slideIndex + beamerCount));
		slideIndex  += beamerCount;
		
	}
	
	/**
	 * Returns a new list in the same descending block order that setValues reads, so changing one
	 * order requires changing the other.
	 */
	public ArrayList<Integer> getValuesInArray() {
		ArrayList<Integer> values = new  ArrayList<Integer>();
		
		values.addAll(phas4Value.getValuesInArray());
		values.addAll(phas3Value.getValuesInArray());
		values.addAll(phas2Value.getValuesInArray());
		values.addAll(phas1Value.getValuesInArray());
		
		values.addAll(pga41Value.getValuesInArray());
		values.addAll(pga31Value.getValuesInArray());
		values.addAll(pga21Value.getValuesInArray());
		values.addAll(pga11Value.getValuesInArray());
		
		values.addAll(pga42Value.getValuesInArray());
		values.addAll(pga32Value.getValuesInArray());
		values.addAll(pga22Value.getValuesInArray());
		values.addAll(pga12Value.getValuesInArray());
		
		return values;
		
	}
}
