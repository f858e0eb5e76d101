/*
 * Captures the JVM's total, free and maximum heap figures at one moment via capture, and renders
 * them as one log line with SI byte units.
 */
package com.zalrilio.tb.launcher.test;

class MemoryUsageSnapshot {
    
    private final long totalMemory;
    private final long freeMemory;
    private final long maxMemory;

    static MemoryUsageSnapshot capture() {
        Runtime rt = Runtime.getRuntime();
        return new MemoryUsageSnapshot(rt.totalMemory(), rt.freeMemory(), rt.maxMemory());
    }
    
    private MemoryUsageSnapshot(long totalMemory, long freeMemory, long maxMemory) {
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;
        this.maxMemory = maxMemory;
    }

    @Override
    public String toString() {
        String total = humanReadableByteCountSI(totalMemory);
        String free = humanReadableByteCountSI(freeMemory);
        String max = humanReadableByteCountSI(maxMemory);
        return String.format("Launcher JVM memory: %s total / %s free / %s max", total, free, max);
    }

    // Formats a byte count with SI (power of 1000) units
    private static String humanReadableByteCountSI(long bytes) {
        String s = bytes < 0 ? "-" : "";
        // Math.abs(Long.MIN_VALUE) stays negative, so that value is clamped to Long.MAX_VALUE; the
        // sign is kept separately in s.
        long b = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        // Each step divides b by 1000 as an integer and prints b/1e3, so b is held one unit below
        // the one shown. The 999,950 threshold moves values that would round to 1000.0 up a unit:
        // 999,960 bytes becomes 999 and prints 1.0 MB. The EB branch uses b/1e6 because it does no
        // further division.
        return b < 1000L ? bytes + " B"
                : b < 999_950L ? String.format("%s%.1f kB", s, b / 1e3)
                : (b /= 1000) < 999_950L ? String.format("%s%.1f MB", s, b / 1e3)
                : (b /= 1000) < 999_950L ? String.format("%s%.1f GB", s, b / 1e3)
                : (b /= 1000) < 999_950L ? String.format("%s%.1f TB", s, b / 1e3)
                : (b /= 1000) < 999_950L ? String.format("%s%.1f PB", s, b / 1e3)
                : String.format("%s%.1f EB", s, b / 1e6);
    }
    
}
