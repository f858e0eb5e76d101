/*
 * Times a code section with System.nanoTime and prints the label with the elapsed nanoseconds to
 * standard output. A single static start value holds the state, so startMeasuring must come before
 * each stopMeasuring, and overlapping measurements share that value.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import java.util.logging.Logger;

import protocol.logger.ApplicationLogger;

public class MeasurementUtil {
    
    protected static final Logger logger = Logger
            .getLogger(ApplicationLogger.getID());    
    
    private static long start = 0;
    
    public static boolean enabled = true;
    
    public static void startMeasuring() {
        if (enabled) {
            start = System.nanoTime();
        }
    }
    
    public static void stopMeasuring(final String text) {
        if (enabled) { 
            // The field now holds the elapsed time rather than a start time.
            start = System.nanoTime() - start;
        
            System.out.println(text + " " + start);
        }
    }
}
