/*
 * Lists FFT window types, each with a numeric index and a display label; lookup goes by label, not
 * by index.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * FFT algorithm window types
 */
public enum FftWindow
{
    BLACKMANN_HARRIS (0,"Blackmann Harris"),
    HAMMING (1,"Hamming"),
    HANNING (2,"Hanning"),
    CHEBYSHEV (3,"Chebyshev");    
    
    private final int index;
    private final String v;
    private static final FftWindow[] vals = values();

    FftWindow(int index, String v) {
        this.index = index;
        this.v = v;        
    }

    public static FftWindow getValue(String _id){
        for (int i = 0; i < vals.length; i++){

          if (vals[i].v.equals(_id))
              return vals[i];

        }

        // A label with no exact match, such as "hamming" in lower case or null, yields this
        // default.
        return BLACKMANN_HARRIS;
    }
    
    public int getIndex() {
        return index;
    }    

    public String toString() {
        return v;
    }
};
