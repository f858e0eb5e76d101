package protocol.base.enums;

/**
 * Possible data formats beeing sent to the application
 */
public enum RxDataFormat {

    /**
     * Data is provided in real format, Imag set to 0
     */
    RADAR_RX_DATA_REAL(0),

    /**
     * Data is provided as complex data
     */
    RADAR_RX_DATA_COMPLEX(1),

    /**
     * Data is provided as complex data and the data is sent as an interleaved
     * data vector for each channel (complex interleaved)
     */
    RADAR_RX_DATA_COMPLEX_INTERLEAVED(2);

    private final int v;
    /**
     * Cached once because values() returns a fresh array copy on every call.
     */
    private static final RxDataFormat[] vals = values();

    RxDataFormat(int v) {
        this.v = v;
    }

    /**
     * Maps a format code to its constant; any code other than 1 or 2 falls back to real data.
     */
    public static RxDataFormat getValue(int _id) {
        for(int i = 0; i < vals.length; i++)
            if(vals[i].v == _id) return vals[i];
        return RADAR_RX_DATA_REAL;
    }

    /**
     * Gives a display label, not the constant name; the lookup yields this constant because codes
     * 0 to 2 are unique.
     */
    public String toString() {
        String strCode = "";
        switch(getValue(v)) {
            case RADAR_RX_DATA_REAL:
                strCode = "Real";
                break;
            case RADAR_RX_DATA_COMPLEX:
                strCode = "Complex";
                break;
            case RADAR_RX_DATA_COMPLEX_INTERLEAVED:
                strCode = "Complex Interleaved";
                break;
            default:
                strCode = "RADAR_RX_DATA_UNKNOWN";
                break;
        }
        return strCode;
    }
}
