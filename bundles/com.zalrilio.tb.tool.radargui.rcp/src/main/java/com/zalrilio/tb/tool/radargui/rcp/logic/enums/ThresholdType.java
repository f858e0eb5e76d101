/*
 * Detection threshold kinds with integer codes 0 and 1, each convertible from its code and shown
 * as a capitalised word.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Detection threshold types
 */
public enum ThresholdType
{
    CONSTANT (0),
    ADAPTIVE (1);
    
    private final int v;
    private static final ThresholdType[] vals = values();

    ThresholdType(int v) {
        this.v = v;
    }

    public static ThresholdType getValue(int _id){
        for (int i = 0; i < vals.length; i++){

          if (vals[i].v == _id)
              return vals[i];

        }

        // Codes other than 0 or 1 fall back to CONSTANT.
        return CONSTANT;
    }
    
    public int getValue() {
        return v;
    }
    
    @Override
    public String toString() {
        
        String strCode;
        // Resolves the constant through its own code, so ADAPTIVE with code 1 yields "Adaptive".
        switch(getValue( v )){
            case CONSTANT:
                strCode = "Constant";
                break;
            case ADAPTIVE:
                strCode = "Adaptive";
                break;
            default:
                strCode = "Constant";
                break;
        }

        return strCode;
    }   
}
