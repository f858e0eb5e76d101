package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;

import java.util.Arrays;
import java.util.logging.Logger;

import protocol.logger.ApplicationLogger;

public class Signal {

    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());
    private static final String[] timeDomainSignalNames = new String[]{"I Signal", "Q Signal"};
    private String name = "";
    private int antennaIndex;
    private double[] xData;
    private double[] yData;

    /**
     * Time domain signal
     *
     * @param name signal name
     * @param antennaIndex
     * @param x ranges array
     * @param y values array
     * @throws IllegalArgumentException
     */
    public Signal(String name, int antennaIndex, double[] x, double[] y) throws IllegalArgumentException {

        // A null name leaves the empty default in place.
        if (name != null)
            this.name = name;

        this.antennaIndex = antennaIndex;

        // Both arrays are required, and they must be non-empty and of equal length. For example, x
        // of length 4 with y of length 3 is logged and rejected.
        if (x == null || y == null) {
            logger.severe("Error creating signal - null parameter");
            throw new IllegalArgumentException("Error creating signal - null parameter");
        } else if (x.length <= 0 || x.length != y.length) {
            logger.severe(PopupMessages.getMessage(
                    "Error creating signal - xData sample size {0} and yData size {1}", x.length, y.length));
            throw new IllegalArgumentException(PopupMessages.getMessage(
                    "Error creating signal - xData sample size {0} and yData size {1}", x.length, y.length));
        }

        this.xData = x;
        this.yData = y;
    }

    /**
     * Creates zero-filled x and y arrays of signalLength; any length below 1 is rejected.
     */
    public Signal(String name, int antennaIndex, int signalLength) throws IllegalArgumentException {

        if (name != null)
            this.name = name;

        this.antennaIndex = antennaIndex;

        if (signalLength < 1) {
            throw new IllegalArgumentException(PopupMessages.getMessage(
                    "Invalid signal length limit", signalLength));
        }

        this.xData = new double[signalLength];
        this.yData = new double[signalLength];
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return antennaIndex;
    }

    public double[] getXData() {
        return xData;
    }

    public double[] getYData() {
        return yData;
    }

    public void setXData(double[] data) {
        xData = data;
    }

    /** Takes length values of data from offset on (one antenna's part of an SDK result) */
    public void setYData(float[] data, int offset, int length) {
        // Widens length floats, starting at offset, into a new double array. offset + length must
        // not exceed data.length.
        double[] y = new double[length];
        for (int i = 0; i < length; i++) {
            y[i] = data[offset + i];
        }
        setYData(y);
    }

    /**
     * No length check is made against xData, and getSignalLength reports only the xData length.
     */
    public void setYData(double[] data) {
        yData = data;
    }

    public int getSignalLength() {
        return xData.length;
    }

    /**
     * Copies both arrays to the new length, truncating or padding with zeros. For example, length
     * 3 on {1,2,3,4,5} gives {1,2,3}.
     */
    public void applyLength(int length) throws IllegalArgumentException {
        if (length <= 0) {
            throw new IllegalArgumentException("Invalid signal length limit");
        }
        xData = Arrays.copyOf(xData, length);
        yData = Arrays.copyOf(yData, length);
    }

    /**
     * For example, (2, 1) gives "Antenna 2, Q Signal".
     */
    public static String generateTimeDomainSignalName(int antennaIndex, int signalIndex) {
        return "Antenna " + antennaIndex + ", " + timeDomainSignalNames[signalIndex];
    }

    public static String generateFreqSignalName(int antennaIndex) {
        return "Antenna " + antennaIndex;
    }
}
