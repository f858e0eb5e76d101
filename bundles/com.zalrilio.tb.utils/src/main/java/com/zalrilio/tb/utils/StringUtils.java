package com.zalrilio.tb.utils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Counts how often @param c is contained in @param s
     *
     * @param s {@link String}
     * @param c char
     * @return number of occurrences
     */
    public static int countChars(String s, char c) {
        // An empty string gives 0.
        int r = 0;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) == c)
                r++;
        return r;
    }

    /**
     * Checks if a {@link String} @param s contains a char @param c
     *
     * @param s {@link String}
     * @param c char
     * @return true - contains; false - contains not
     */
    public static boolean contains(String s, char c) {
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) == c)
                return true;
        return false;
    }

    /**
     * Splits String into chunks of @param step characters and parses each as a hexadecimal integer
     *
     * @param input as a String with numericals [0-9a-fA-F]
     * @param step number of characters per chunk
     * @return each chunk as an integer
     */
    public static ArrayList<Integer> splitByNumber(final String input, int step) {
        // The last chunk may be shorter. For example, "ABCDE" with step 2 gives [171, 205, 14].
        // Non-hex characters throw NumberFormatException.
        final ArrayList<Integer> outputStrings = new ArrayList<Integer>();
        for (int index = 0; index < input.length(); index += step) {
            String substring = input.substring(index, Math.min(index + step, input.length()));
            outputStrings.add(Integer.parseInt(substring, 16));
        }
        return outputStrings;
    }

    /**
     * startAddress is parsed as decimal but printed as hex, one address per line. For example,
     * "16" with [a, b] gives "000010:a" and "000011:b".
     */
    public static ArrayList<String> addDataBlockAddress(final String startAddress, final ArrayList<String> inputStrings) {
        final ArrayList<String> outputStrings = new ArrayList<String>();
        int intStartAddress = Integer.parseInt(startAddress);
        for (String s : inputStrings) {
            outputStrings.add(String.format("%06X", intStartAddress) + ":" + s);
            intStartAddress++;
        }
        return outputStrings;
    }

    public static String addressToString(final long address) {
        // At least six upper-case hex digits, zero-padded. Wider values are not cut.
        return String.format("%06X", address);
    }

    /**
     * Compares the firmware version of two {@link String}
     *
     * @param storedVersion  {@link String}
     * @param compareVersion {@link String}
     * @return true if new version is higher
     */
    public static boolean compareVersionHigher(String storedVersion, String compareVersion) {
        boolean higher = false;
        int cmp;
        String s1 = normalisedVersion(storedVersion);
        String s2 = normalisedVersion(compareVersion);
        cmp = s1.compareTo(s2);

        if (cmp < 0)
            higher = true;
        else if (cmp > 0)
            higher = false;

        return higher;
    }

    private static String normalisedVersion(String version) {
        return normalisedVersion(version, ".", 4);
    }

    private static String normalisedVersion(String version, String sep, int maxWidth) {
        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (String s : split) {
            // Each segment is right-aligned to maxWidth so a string comparison orders numerically.
            // For example, "1.9" becomes "   1   9" and "1.10" becomes "   1  10", and the space
            // sorts below "1". Segments longer than maxWidth are not cut.
            sb.append(String.format("%" + maxWidth + 's', s));
        }
        return sb.toString();
    }

}
