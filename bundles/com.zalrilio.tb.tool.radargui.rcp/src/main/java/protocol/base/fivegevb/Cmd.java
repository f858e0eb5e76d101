package protocol.base.fivegevb;

/**
 * Commands enum.
 * 
 */
public enum Cmd {
    /** Read data (short message) */
    READ_SHORT, 
    /** Write data (short message) */
    WRITE_SHORT,
    /** Read data (long message) */
    READ_LONG,
    /** Write data (long message) */
    WRITE_LONG;
    
    /**
     * A null argument throws NullPointerException from the switch. The default is reached only by
     * a constant that has no case here.
     */
    public static String getString(Cmd cmd){
        switch(cmd){
            case READ_SHORT:
                return "Read short";
            case WRITE_SHORT:
                return "Write short";
            case READ_LONG:
                return "Read long";
            case WRITE_LONG:
                return "Write long";
            default:
                return "NONE";
        }
    }
}
