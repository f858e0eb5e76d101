/*
 * Wraps a native library, loaded once when the class initializes, behind one lazily created shared
 * instance.
 */
package protocol;

import java.util.logging.Logger;

import protocol.logger.ApplicationLogger;

public class RadarSdkJni {
    /**
     * Application logger
     */
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    private static volatile RadarSdkJni instance = null;

    static {
        // A missing library is only logged, so the class still loads and any later native call
        // fails instead.
        try {
            System.loadLibrary("radar_sdk_executable");
            logger.info("Load library - success");
        } catch(UnsatisfiedLinkError ex) {
            logger.severe(ex.getMessage());
        }
    }

    public static RadarSdkJni getInstance() {
        RadarSdkJni result = instance;
        // The volatile field lets this unlocked check skip the lock once an instance exists; the
        // recheck inside the lock stops two threads from each creating one.
        if (result == null) {
            synchronized(RadarSdkJni.class) {
                result = instance;
                if (result == null) {
                    instance = result = new RadarSdkJni();
                }
            }
        }
        return instance;
    }

    public native int create(String configPath);

    public native int destroy();

    public native int run(float[] data);

    public native int getResult();

    public native int createResult();

    public native int destroyResult();


}
