/*
 * Exposes one function of a separate native library: it takes a float frame with its row and
 * column counts and returns a float array.
 */
package protocol;

import java.util.logging.Logger;

import protocol.logger.ApplicationLogger;

public class RangeDopplerProtocol {
    /**
     * Application logger
     */
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    private static volatile RangeDopplerProtocol instance = null;

    static {
        // Load failure is only logged, so process throws when first called rather than here.
        try {
            System.loadLibrary("RangeDopplerProtocol");
            logger.info("Load library - success");
        } catch(UnsatisfiedLinkError ex) {
            logger.severe(ex.getMessage());
        }
    }

    public static RangeDopplerProtocol getInstance() {
        RangeDopplerProtocol result = instance;
        // Same double-checked locking on a volatile field as RadarSdkJni.getInstance.
        if (result == null) {
            synchronized(RangeDopplerProtocol.class) {
                result = instance;
                if (result == null) {
                    instance = result = new RangeDopplerProtocol();
                }
            }
        }
        return instance;
    }

    public native float[] process(float[] frame, int rows, int columns, float snrDb, int fltColIdx);
}
