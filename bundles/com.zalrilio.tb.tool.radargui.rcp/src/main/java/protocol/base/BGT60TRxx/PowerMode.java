/*
 * Lists the four power modes used as a ShapeGroup's following mode, each carrying an int code
 * equal to its declaration position. Modes convert between three forms: the int code through
 * getValue, a short label used in XML through toString and fromString, and the C enumerator name
 * through toCenum. The fallbacks differ: an unknown code gives STAY_ACTIVE, while an unknown label
 * gives GO_IDLE.
 */
package protocol.base.BGT60TRxx;

/**
 * List power mode
 *
 */
public enum PowerMode {
    EP_RADAR_BGT60TRXX_POW_STAY_ACTIVE(0),
    EP_RADAR_BGT60TRXX_POW_GO_IDLE(1),
    EP_RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP(2),
    EP_RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP_CONTINUE(3);

    private final int v;
    /**
     * Cached once because values() returns a fresh copy of the array on every call.
     */
    private static final PowerMode[] vals = values();

    private PowerMode(int v) {
        this.v = v;
    }

    /**
     * Linear search over the four codes; for example getValue(2) returns GO_DEEP_SLEEP, and any
     * code outside 0..3 falls back to STAY_ACTIVE.
     */
    public static PowerMode getValue(int id) {
        for (int i = 0; i < vals.length; i++) {
            if (vals[i].v == id)
                return vals[i];
        }
        return EP_RADAR_BGT60TRXX_POW_STAY_ACTIVE;
    }
    
    @Override
    public String toString() {
        String strCode = null;
        // getValue(v) maps each constant back to itself, so every constant gets its own label
        // here.
        switch (getValue(v)) {
            case EP_RADAR_BGT60TRXX_POW_STAY_ACTIVE:
                strCode = "Active";
                break;
            case EP_RADAR_BGT60TRXX_POW_GO_IDLE:
                strCode = "Idle";
                break;
            case EP_RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP:
                strCode = "DeepSleep";
                break;
            case EP_RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP_CONTINUE:
                strCode = "DeepSleepContinue";
                break;
            default:
                strCode = "PowerModeDisabled";
                break;
        }

        return strCode;
    }

    /**
     * Convert String into enum value
     *
     * @param value
     * @return
     */
    public static PowerMode fromString(String value) {
        // Matching is exact and case-sensitive on the labels toString produces, so an XML round
        // trip restores the same constant; any other text yields GO_IDLE, and a null value throws
        // NullPointerException from the string switch.
        switch (value) {
            case "Active":
                return EP_RADAR_BGT60TRXX_POW_STAY_ACTIVE;
            case "Idle":
                return EP_RADAR_BGT60TRXX_POW_GO_IDLE;
            case "DeepSleep":
                return EP_RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP;
            case "DeepSleepContinue":
                return EP_RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP_CONTINUE;
            default:
                return EP_RADAR_BGT60TRXX_POW_GO_IDLE;
        }
    }

    /**
     * Convert enum value into its C enum name
     *
     * @return
     */
    public static String toCenum(PowerMode en) {
        String code = null;
        // Each C name is the Java constant name without its EP_ prefix.
        switch (en) {
            case EP_RADAR_BGT60TRXX_POW_STAY_ACTIVE:
                code = "RADAR_BGT60TRXX_POW_STAY_ACTIVE";
                break;
            case EP_RADAR_BGT60TRXX_POW_GO_IDLE:
                code = "RADAR_BGT60TRXX_POW_GO_IDLE";
                break;
            case EP_RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP:
                code = "RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP";
                break;
            case EP_RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP_CONTINUE:
                code = "RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP_CONTINUE";
                break;
            default:
                code = "RADAR_BGT60TRXX_POW_GO_IDLE";
                break;
        }
        return code;
    }
}
