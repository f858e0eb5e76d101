package protocol.base.enums;

/**
 * The protocol return codes
 */

public enum ProtocolStatusCodes {

    /**
     * The message was successfully sent, and successfully received a response
     * without any error
     */
    PROTOCOL_STATUS_OK (0),

    /** The device does not response within timeout (function return) */
    PROTOCOL_STATUS_DEVICE_TIMEOUT (1),

    /**
     * The device has received message with wrong start state
     */
    PROTOCOL_STATUS_DEVICE_BAD_MESSAGE_START (2),

    /**
     * The device has received message with wrong Endpoint ID
     */
    PROTOCOL_STATUS_DEVICE_BAD_ENDPOINT_ID (3),

    /**
     * The device is unable to handle the command because the message had no payload
     */
    PROTOCOL_STATUS_DEVICE_NO_PAYLOAD (5),

    /**
     * The device is unable to handle the command because of lack of memory
     */
    PROTOCOL_STATUS_DEVICE_OUT_OF_MEMORY (6),

    /**
     * The device is unable to handle the command because the message had no payload or bad payload
     */
    PROTOCOL_STATUS_DEVICE_BAD_PAYLOAD_END (7),

    /**
     * The device is unable to handle the command because it does not support it
     */
    PROTOCOL_STATUS_DEVICE_BAD_COMMAND (0xFFFF),

    /** SDK unknown error code */
    PROTOCOL_STATUS_UNKNOWN (-1);


    private final int v;
    /**
     * Cached once because values() returns a fresh array copy on every call.
     */
    private static final ProtocolStatusCodes[] vals = values();

    ProtocolStatusCodes(int v) {
        this.v = v;
    }

    /**
     * Maps a status code to its constant. Code 4 has no constant and returns
     * PROTOCOL_STATUS_UNKNOWN, as does every other unlisted value. 0xFFFF is the int 65535, so a
     * 16-bit all-ones status must be passed unsigned; passed as -1 it matches
     * PROTOCOL_STATUS_UNKNOWN instead.
     */
    public static ProtocolStatusCodes getValue(int _id) {
        for(int i = 0; i < vals.length; i++)
            if(vals[i].v == _id) return vals[i];
        return PROTOCOL_STATUS_UNKNOWN;
    }

    /**
     * Returns the code given at declaration; only 0 means OK.
     */
    public int getValue() {
        return v;
    }

    @Override
    public String toString(){
        String strCode = "";

        // The lookup yields this constant because codes are unique; each string equals the
        // constant name.
        switch(getValue(v)) {
            case PROTOCOL_STATUS_OK:
                strCode = "PROTOCOL_STATUS_OK";
                break;
            case PROTOCOL_STATUS_DEVICE_TIMEOUT:
                strCode = "PROTOCOL_STATUS_DEVICE_TIMEOUT";
                break;
            case PROTOCOL_STATUS_DEVICE_BAD_MESSAGE_START:
                strCode = "PROTOCOL_STATUS_DEVICE_BAD_MESSAGE_START";
                break;
            case PROTOCOL_STATUS_DEVICE_BAD_ENDPOINT_ID:
                strCode = "PROTOCOL_STATUS_DEVICE_BAD_ENDPOINT_ID";
                break;
            case PROTOCOL_STATUS_DEVICE_NO_PAYLOAD:
                strCode = "PROTOCOL_STATUS_DEVICE_NO_PAYLOAD";
                break;
            case PROTOCOL_STATUS_DEVICE_OUT_OF_MEMORY:
                strCode = "PROTOCOL_STATUS_DEVICE_OUT_OF_MEMORY";
                break;
            case PROTOCOL_STATUS_DEVICE_BAD_PAYLOAD_END:
                strCode = "PROTOCOL_STATUS_DEVICE_BAD_PAYLOAD_END";
                break;
            case PROTOCOL_STATUS_DEVICE_BAD_COMMAND:
                strCode = "PROTOCOL_STATUS_DEVICE_BAD_COMMAND";
                break;
            default:
                strCode = "PROTOCOL_STATUS_UNKNOWN";
                break;
        }
        return strCode;
    }
}
