/*
 * Formats doubles as text with a chosen maximum number of decimals, for layouts that show numeric
 * values. The factor, a power of ten from 1 to 1000000, picks one of seven shared static
 * DecimalFormat patterns, and the one-argument overload passes 1000.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class LabeledLayout {

    protected static DecimalFormat decimalFormat0 = new DecimalFormat("#");
    /**
     * Locale.ROOT symbols keep the decimal separator a dot whatever the default locale;
     * decimalFormat0 needs none because its pattern has no fraction.
     */
    protected static DecimalFormat decimalFormat1 = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    protected static DecimalFormat decimalFormat2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    protected static DecimalFormat decimalFormat3 = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
    protected static DecimalFormat decimalFormat4 = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT));
    protected static DecimalFormat decimalFormat5 = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.ROOT));
    protected static DecimalFormat decimalFormat6 = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ROOT));

    /**
     * Method to format a double number to string
     * @param number
     * @param factor
     * @return string of the formated the number and factor
     */
    /** Up to three decimals */
    protected String formatDecimals(double number) {
        return formatDecimals(number, 1000);
    }

    protected String formatDecimals(double number, int factor) {
        String returnValue = new String();

        // Only exact powers of ten match; any other factor, such as 50 or 0, falls to the default
        // and yields a whole number. Optional # digits drop trailing zeros and DecimalFormat's
        // default half-even rounding applies, so 2.5 with factor 1 gives "2" and 1.20 with factor
        // 100 gives "1.2".
        switch (factor) {
            case 1:
                returnValue = decimalFormat0.format(number);
                break;
            case 10:
                returnValue = decimalFormat1.format(number);
                break;
            case 100:
                returnValue = decimalFormat2.format(number);
                break;
            case 1000:
                returnValue = decimalFormat3.format(number);
                break;
            case 10000:
                returnValue = decimalFormat4.format(number);
                break;
            case 100000:
                returnValue = decimalFormat5.format(number);
                break;
            case 1000000:
                returnValue = decimalFormat6.format(number);
                break;
            default:
                returnValue = decimalFormat0.format(number);
        }

        return returnValue;
    }
}
