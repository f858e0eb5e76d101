/*
 * Sets up a static java.util.logging Logger named by an id and attaches a file handler and a
 * console handler to it, each at most once. The constructor must run before either enable method,
 * because both add handlers to the logger it assigns. The file handler checks the log flag on each
 * record, so file output can be paused and resumed.
 */
package protocol.logger;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class ApplicationLogger {
    
    protected static String loggerID = ""; 
    protected static String loggerFileString = ""; 
    private boolean loggerUsed  = false; 
    private boolean loggerConsoleUsed  = false; 
    private boolean log = false; 
    private static Logger logger;  
    
    /**
     * Overwrites the static id and logger, so every instance uses the most recently constructed
     * id; id "app" gives the file prefix "applog".
     */
    public ApplicationLogger(String id) { 
        loggerID = id;
        logger = Logger.getLogger(loggerID);
        loggerFileString = String.valueOf(loggerID)+"log";
    }  
        
    public static String getID(){ return loggerID; }
    
    /**
     * Always updates the flag. The handler is created only on the first call with true, and later
     * calls just switch its writing on or off.
     */
    public void enableLogger(boolean status) throws IOException { 
        this.log = status;
        if (!loggerUsed){ 
            if (status){
                try{
                    final String timeStamp = "";
                    // File handler that only writes records while logging is enabled
                    class MyHandler extends FileHandler{
                        public MyHandler(String fileName) throws SecurityException, IOException{
                            super(fileName);
                        }
                        @Override
                        public synchronized void publish(final LogRecord record){
                            // Reads the enclosing instance's current flag on each record, not its
                            // value when the handler was made.
                            if(log){ super.publish(record); }
                        } 
                    } 
                    Handler handler = new MyHandler(String.valueOf(loggerFileString)+timeStamp+".txt");
                    handler.setFormatter(new BestFormatter());  
                    logger.addHandler(handler);
                    loggerUsed  = true;
                } catch(SecurityException | IOException ex){ throw new IOException("Unable to open file handler."); }
            }
        }
    }

    /**
     * Once added, the console handler stays, and a later call with false does not remove it.
     */
    public void enableLoggerConsole(boolean status) {
        if (!loggerConsoleUsed){ 
            if (status){
                Handler handler = new ConsoleHandler();
                handler.setFormatter(new SimpleFormatter());
                logger.addHandler(handler);
                loggerConsoleUsed = true;
            }
        }
    }
}
