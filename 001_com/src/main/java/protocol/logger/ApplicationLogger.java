package protocol.logger;

import com.zalrilio.tb.utils.LoggerUtils;

import java.util.logging.Level;

/**
 * A class that enable default and util logger as Singleton
 */
public final class ApplicationLogger 
{
	private static Level logLevel = Level.FINE;
	private boolean treatWarningsAsErrors = true;
	/**
	 * Static: console output is used only when selected.logger is "ApplicationLogger" or this is
	 * set to false.
	 */
	private static boolean usingUtilLogger = true;
	
	private static ApplicationLogger appLogger = null;
	
	public static ApplicationLogger getInstance()
	{
		if( null == appLogger )
		{
			appLogger = new ApplicationLogger();
			// Properties are read only on first creation; later changes have no effect.
			String loggerSelection = System.getProperty( "selected.logger" );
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
		// Unknown names keep the previous level and only print a hint to stderr; level must not be
		// null.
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
			// logLevel filters only this console path; LoggerUtils gets every message.
			if ( logLevel.intValue() <= lvl.intValue() )
			{
				msg = "[" + callerClassName + "] " + "(" + callerMethodName + ") " + msg;
	
				// WARNING goes to stderr unless warnings-as-errors is turned off.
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
