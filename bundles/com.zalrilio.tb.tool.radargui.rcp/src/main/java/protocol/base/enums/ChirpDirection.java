/*
 * Converts integer chirp-direction codes 0 to 3 into constants and produces two text forms for
 * each constant. getValue scans a cached array of the constants and falls back to up-chirp only
 * when no code matches. toString gives a readable label, and getCenum gives an uppercase
 * RADAR_DIR_ name.
 */
package protocol.base.enums;

public enum ChirpDirection {
    EP_RADAR_FMCW_DIR_UPCHIRP_ONLY         (0),
    EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY       (1),
    EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_UP (2),
    EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN(3);

    private final int v;
    /**
     * values() returns a new array on every call, so it is cached once here for getValue's scans.
     */
    private static final ChirpDirection[] vals = values();

    ChirpDirection(int v) {
        this.v = v;
    }

    public static ChirpDirection getValue(int _id) {
        for(int i = 0; i < vals.length; i++)
            if(vals[i].v == _id) return vals[i];
        // Unmatched codes such as 7 or -1 also return up-chirp only, so callers cannot tell bad
        // input from a real code 0.
        return EP_RADAR_FMCW_DIR_UPCHIRP_ONLY;
    }

    public String toString() {
        String strCode = "";

        // Maps the constant's own code back to itself, e.g. v 1 gives DOWNCHIRP_ONLY, then
        // "downchirp only".
        switch(getValue(v)) {
            case EP_RADAR_FMCW_DIR_UPCHIRP_ONLY:
                strCode = "upchirp only";
                break;
            case EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY:
                strCode = "downchirp only";
                break;
            case EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_UP:
                strCode = "alternating first up";
                break;
            case EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN:
                strCode = "alternating first down";
                break;
            default:
                strCode = "EP_RADAR_FMCW_DIR_UNKNOWN";
                break;
        }
        return strCode;
    }
    public static String getCenum(ChirpDirection en) {
        String strCode = "";

        // A null argument makes this enum switch throw NullPointerException.
        switch(en) {
            case EP_RADAR_FMCW_DIR_UPCHIRP_ONLY:
                strCode = "RADAR_DIR_UPCHIRP_ONLY";
                break;
            case EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY:
                strCode = "RADAR_DIR_DOWNCHIRP_ONLY";
                break;
            case EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_UP:
                strCode = "RADAR_DIR_ALTERNATING_FIRST_UP";
                break;
            case EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN:
                strCode = "RADAR_DIR_ALTERNATING_FIRST_DOWN";
                break;
            default:
                strCode = "RADAR_DIR_UPCHIRP_ONLY";
                break;
        }
        return strCode;
    }
}
