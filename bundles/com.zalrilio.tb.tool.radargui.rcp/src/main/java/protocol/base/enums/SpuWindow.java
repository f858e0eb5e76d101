/*
 * Maps codes 0 to 2 to FFT windowing choices: none, Hann or Hamming. getValue resolves a received
 * code and falls back to no windowing, and toString gives the display text.
 */
package protocol.base.enums;

public enum SpuWindow {
	SPU_NO_WINDOWING(0),
    SPU_WINDOW_HANN(1),
    SPU_WINDOW_HAMMING(2);
	
	private final int v;
	
   private SpuWindow(int _id) {
        this.v = _id;
    }
   
    private final static SpuWindow[] vals = values();

    public static SpuWindow getValue(int _id)
    {
        for (int i=0; i<vals.length; i++) {
            if (vals[i].v == _id) {
                return vals[i];
            }
        }
        return SPU_NO_WINDOWING;
    }

    public String toString() {
    	String strCode;
        switch (getValue(v)) {
        case SPU_NO_WINDOWING:
            // This text differs from the constant name, so SpuWindow.valueOf(toString()) fails for
            // this constant, while name() still gives SPU_NO_WINDOWING.
            strCode =  "No_WINDOWING";
            break;
        case SPU_WINDOW_HANN:
            strCode =  "SPU_WINDOW_HANN";
            break;
        case SPU_WINDOW_HAMMING:
            strCode =  "SPU_WINDOW_HAMMING";
            break;
        default:
            strCode = "SPU_WINDOW_UNKNOWN";
        }
        
        return strCode;
    }

}
