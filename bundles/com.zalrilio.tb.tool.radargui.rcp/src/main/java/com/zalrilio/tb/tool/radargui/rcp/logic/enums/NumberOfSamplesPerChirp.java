/*
 * Allowed sample counts per chirp, powers of two from 16 to 256, each mapped to and from its
 * integer count.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Number of measured samples per chirp
 */
public enum NumberOfSamplesPerChirp
{
    SAMPLE_16 (16),
    SAMPLE_32 (32),
    SAMPLE_64 (64),
    SAMPLE_128 (128),
    SAMPLE_256 (256);
        
    private final int v;
    private static final NumberOfSamplesPerChirp[] vals = values();

    NumberOfSamplesPerChirp(int v) {
        this.v = v;
    }

    public static NumberOfSamplesPerChirp getValue(int _id){
        for (int i = 0; i < vals.length; i++){

          if (vals[i].v == _id)
              return vals[i];

        }

        // Any other count, such as 100 or 512, falls back to 128.
        return SAMPLE_128;
    }    
    
    public int getValue() {
        return v;
    }
}
