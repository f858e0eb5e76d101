/*
 * Sends log messages either to the shared LoggerUtils instance or straight to standard output and
 * error, each tagged with the class and method that called the public level method. Level
 * threshold, output mode, id and the java.util.logging Logger are static, so every instance shares
 * them. getInstance creates one instance lazily and reads system properties on its first call,
 * while the id constructor binds the Logger and file name. enableLogger and enableLoggerConsole
 * attach handlers to that Logger, and every level method funnels into printLog.
 */
package protocol.logger;

import com.zalrilio.tb.utils.LoggerUtils;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * A class that enable default and util logger as Singleton
 */
public final class ApplicationLogger 
{
	/**
	 * Threshold used only on the direct console path in printLog.
	 */
	private static Level logLevel = Level.FINE;
	private boolean treatWarningsAsErrors = true;
	/**
	 * True sends messages to LoggerUtils; only the "selected.logger" property or
	 * setUsingUtilLogger turns it off.
	 */
	private static boolean usingUtilLogger = true;
	
	private static ApplicationLogger appLogger = null;
	
	protected static String loggerID = "";
	protected static String loggerFileString = "";
	private boolean loggerUsed = false;
	private boolean loggerConsoleUsed = false;
	/**
	 * The file handler reads this on every record, so enableLogger(false) mutes file output
	 * without detaching the handler.
	 */
	private boolean log = false;
	private static Logger logger;
	
	private ApplicationLogger()
	{
	}
	
	/**
	 * Overwrites the static id and Logger for all instances; e.g. id "radar" gives the file base
	 * "radarlog", opened as "radarlog.txt".
	 */
	public ApplicationLogger(String id)
	{
		loggerID = id;
		logger = Logger.getLogger(loggerID);
		loggerFileString = String.valueOf(loggerID) + "log";
	}
	
	public static String getID()
	{
		return loggerID;
	}
	
	public void enableLogger(boolean status) throws IOException
	{
		this.log = status;
		// The file handler is attached at most once per instance.
		if (!loggerUsed && status)
		{
			try
			{
				// File handler that only writes records while logging is enabled
				Handler handler = new FileHandler(loggerFileString + ".txt")
				{
					@Override
					public synchronized void publish(final LogRecord record)
					{
						if (log)
							super.publish(record);
					}
				};
				handler.setFormatter(new SimpleFormatter());
				logger.addHandler(handler);
				loggerUsed = true;
			}
			catch (SecurityException | IOException ex)
			{
				// The cause is not chained, so callers see only this message.
				throw new IOException("Unable to open file handler.");
			}
		}
	}
	
	public void enableLoggerConsole(boolean status)
	{
		if (!loggerConsoleUsed && status)
		{
			Handler handler = new ConsoleHandler();
			handler.setFormatter(new SimpleFormatter());
			logger.addHandler(handler);
			loggerConsoleUsed = true;
		}
	}
	
	public static ApplicationLogger getInstance()
	{
		// Later calls return the same instance and ignore any changed properties.
		if( null == appLogger )
		{
			appLogger = new ApplicationLogger();
			String loggerSelection = System.getProperty( "selected.logger" );
			// Only the exact value "ApplicationLogger" switches to the console path.
			if ( null != loggerSelection && loggerSelection.equals( "ApplicationLogger" ) )
				usingUtilLogger = false;
			String loggerLevel = System.getProperty( "selected.level" );
			if ( null != loggerLevel )
				ApplicationLogger.setLevel( loggerLevel );
		}
		return appLogger;
	}
	
	public void setWarningsAsErrors( boolean warningsAreBad )
	{
		this.treatWarningsAsErrors = warningsAreBad;
	}
	
	public boolean isUsingUtilLogger()
	{
		return usingUtilLogger;
	}
	
	public void setUsingUtilLogger( boolean useUtilLogger )
	{
		ApplicationLogger.usingUtilLogger = useUtilLogger;
	}
	
	public void setLevel( Level level )
	{
		logLevel = level;
	}

	public static void setLevel( String level )
	{
		// Names are case sensitive; an unknown name leaves the current level unchanged and prints
		// a hint to standard error.
		if ( level.equals( "FINEST" ) )
			logLevel = Level.FINEST;
		else if( level.equals( "FINER" ) )
			logLevel = Level.FINER;
		else if( level.equals( "FINE" ) )
			logLevel = Level.FINE;
		else if( level.equals( "INFO" ) )
			logLevel = Level.INFO;
		else if( level.equals( "WARNING" ) )
			logLevel = Level.WARNING;
		else if( level.equals( "SEVERE" ) )
			logLevel = Level.SEVERE;
		else
		{
			System.err.println( "Trying to set undefined log level: " + level );
			System.err.println( "Try one of these: FINEST, FINER, FINE, INFO, WARNING, SEVERE." );
		}
	}

	/**
	 * Stack index 3 skips getStackTrace, printLog and the level wrapper such as info, so the tag
	 * names the wrapper's caller; a call from another depth would tag the wrong frame.
	 */
	private void printLog( Level lvl, String msg )
	{
		/* Get the caller from the stack trace. */
		String callerClassName = Thread.currentThread().getStackTrace()[3].getClassName();
		String callerMethodName = Thread.currentThread().getStackTrace()[3].getMethodName();

		if ( usingUtilLogger )
		{
			LoggerUtils.getInstance().logp( lvl, callerClassName, callerMethodName, msg );
		}
		else
		{
			// Lower intValue is more verbose: with threshold FINE (500), INFO (800) prints and
			// FINER (400) is dropped.
			if ( logLevel.intValue() <= lvl.intValue() )
			{
				msg = "[" + callerClassName + "] " + "(" + callerMethodName + ") " + msg;
	
				// Below WARNING goes to standard output, WARNING follows treatWarningsAsErrors,
				// and anything higher goes to standard error.
				if ( lvl.intValue() < Level.WARNING.intValue() )
					System.out.println( msg );
				else if ( lvl.intValue() == Level.WARNING.intValue() )
				{
					if ( treatWarningsAsErrors )
						System.err.println( msg );
					else
						System.out.println( msg );
				}
				else
					System.err.println( msg );
			}
		}
	}
	
	public void finest( String msg )
	{
		printLog( Level.FINEST, msg );
	}
	
	public void finer( String msg )
	{
		printLog( Level.FINER, msg );
	}
	
	public void fine( String msg )
	{
		printLog( Level.FINE, msg );
	}
	
	public void info( String msg )
	{
		printLog( Level.INFO, msg );
	}
	
	public void warning( String msg )
	{
		printLog( Level.WARNING, msg );
	}
	
	public void error( String msg )
	{
		printLog( Level.SEVERE, msg );
	}
	
	public void severe( String msg )
	{
		printLog( Level.SEVERE, msg );
	}
	
	public void log( Level level, String msg )
	{
		printLog( level, msg );
	}
	
	public void flush()
	{
		System.out.flush();
		System.err.flush();
	}
	
}
