package protocol.base.enums;

/* The next part of the protocol return codes are error codes.
 * So they are negative. They are only used to indicate the protocol
 * the success of a protocol command. If an internal error occurs the protocol
 * itself informs the application with this error but it does not allocate any
 * memory.
 */

public enum ProtocolErrorCodes {

    /** invalid unique protocol handle. */
    PROTOCOL_ERROR_INVALID_HANDLE (-1),

    /** System problems or a bad COM port is given. */
    PROTOCOL_ERROR_COULD_NOT_OPEN_COM_PORT (-100),

    /** Some sensor components are not compatible with RDK. */
    PROTOCOL_ERROR_DEVICE_NOT_COMPATIBLE (-101),

    /** Message reception was not successful in error number range. */
    PROTOCOL_ERROR_RECEIVED_NO_MESSAGE (-1000),

    /** Message reception timed out in error number range. */
    PROTOCOL_ERROR_RECEIVED_TIMEOUT (-1001),

    /**
     * Received message has wrong state byte at 2nd position in error number
     * range
     */
    PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_START (-1002),

    /**
     * Received message has wrong state byte at 3rd position in error number
     * range.
     */
    PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_END (-1003),

    /** Endpoint is not available in error number range. */
    PROTOCOL_ERROR_ENDPOINT_DOES_NOT_EXIST (-2000),

    /** Endpoint has wrong type (compare to enumeration) in error number range. */
    PROTOCOL_ERROR_ENDPOINT_WRONG_TYPE (-2001),

    /** Endpoint version is older than the expected one in error number range */
    PROTOCOL_ERROR_ENDPOINT_VERSION_TOO_OLD (-2002),

    /** Endpoint version is newer than the expected one in error number range */
    PROTOCOL_ERROR_ENDPOINT_VERSION_TOO_NEW (-2003),

    /** Unknown error */
    PROTOCOL_ERROR_UNKNOWN(-5000);

    private final int v;
    /**
     * Cached once because values() returns a fresh array copy on every call.
     */
    private static final ProtocolErrorCodes[] vals = values();

    /**
     * Codes are grouped by range: -1 for the handle, -100s for port and device, -1000s for
     * reception, -2000s for endpoint checks, -5000 for unknown.
     */
    ProtocolErrorCodes(int v) {
        this.v = v;
    }

    /**
     * Maps a protocol error code to its constant. Unlisted codes, including 0 and every positive
     * value, return PROTOCOL_ERROR_UNKNOWN, which cannot then be told apart from a received -5000.
     */
    public static ProtocolErrorCodes getValue(int _id) {
        for(int i = 0; i < vals.length; i++)
            if(vals[i].v == _id) return vals[i];
        return PROTOCOL_ERROR_UNKNOWN;
    }

    /**
     * Returns the negative code given at declaration.
     */
    public int getValue() {
        return v;
    }

    /**
     * Returns the same text as name() for every constant, so a renamed constant needs its string
     * changed here too.
     */
    @Override
    public String toString(){
        String strCode = "";

        // The lookup yields this constant because every code is unique; the default branch covers
        // PROTOCOL_ERROR_UNKNOWN itself.
        switch(getValue(v)) {
            case PROTOCOL_ERROR_INVALID_HANDLE:
                strCode = "PROTOCOL_ERROR_INVALID_HANDLE";
                break;
            case PROTOCOL_ERROR_COULD_NOT_OPEN_COM_PORT:
                strCode = "PROTOCOL_ERROR_COULD_NOT_OPEN_COM_PORT";
                break;
            case PROTOCOL_ERROR_DEVICE_NOT_COMPATIBLE:
                strCode = "PROTOCOL_ERROR_DEVICE_NOT_COMPATIBLE";
                break;
            case PROTOCOL_ERROR_RECEIVED_NO_MESSAGE:
                strCode = "PROTOCOL_ERROR_RECEIVED_NO_MESSAGE";
                break;
            case PROTOCOL_ERROR_RECEIVED_TIMEOUT:
                strCode = "PROTOCOL_ERROR_RECEIVED_TIMEOUT";
                break;
            case PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_START:
                strCode = "PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_START";
                break;
            case PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_END:
                strCode = "PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_END";
                break;
            case PROTOCOL_ERROR_ENDPOINT_DOES_NOT_EXIST:
                strCode = "PROTOCOL_ERROR_ENDPOINT_DOES_NOT_EXIST";
                break;
            case PROTOCOL_ERROR_ENDPOINT_WRONG_TYPE:
                strCode = "PROTOCOL_ERROR_ENDPOINT_WRONG_TYPE";
                break;
            case PROTOCOL_ERROR_ENDPOINT_VERSION_TOO_OLD:
                strCode = "PROTOCOL_ERROR_ENDPOINT_VERSION_TOO_OLD";
                break;
            case PROTOCOL_ERROR_ENDPOINT_VERSION_TOO_NEW:
                strCode = "PROTOCOL_ERROR_ENDPOINT_VERSION_TOO_NEW";
                break;
            default:
                strCode = "PROTOCOL_ERROR_UNKNOWN";
                break;
        }
        return strCode;
    }
}
