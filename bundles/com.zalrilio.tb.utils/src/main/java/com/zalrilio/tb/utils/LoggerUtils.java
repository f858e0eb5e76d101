/*
 * Sets up the global java.util.logging logger to write JSON lines to rotating files under the
 * install's logs folder. getInstance first writes a default Logger.properties if none exists, then
 * initialize reads settings from it and attaches a FileHandler named after the stored UUID.
 * updateUUID replaces that handler.
 */
package com.zalrilio.tb.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerUtils {

	private static String logFolderName = "logs";
	/**
	 * Strips file:/ from eclipse.home.location, keeping a leading slash except on Windows, and
	 * appends logs with no separator; e.g. file:/opt/app/ gives /opt/app/logs, and file:/C:/app/
	 * gives C:/app/logs.
	 */
	private static String relativeLogPath
			= System.getProperty("eclipse.home.location").replaceAll("file:/", File.separatorChar == '\\' ? "" : "/") + logFolderName;
	/** The logger file**/
	private static String loggerPropertyFile = "Logger.properties";
	private static InputStream input = null;
	private static FileHandler fileTxt = null;

	public static void main(String[] args) {
		createDefaultLoggerFile(relativeLogPath);
		initialize();
	}

	private final static Logger logger = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
	/**
	 * Only marks that setup has run, since getInstance always returns the global logger. If setup
	 * throws, the marker stays null and the next call retries.
	 */
	private static LoggerUtils LOGGER = null;

	public static Logger getInstance() {
		if (LOGGER == null) {
			try {
				createDefaultLoggerFile(relativeLogPath);
				initialize();
				LOGGER = new LoggerUtils();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return logger;
	}

	public static void updateUUID(String uuid) {
		if (logger != null) {
			// To remove obsolete lock file of an old handler
			if (fileTxt != null) {
				logger.removeHandler(fileTxt);
				fileTxt.close();
			}
		}
		// The uuid argument is not read here, because initialize fetches the UUID through
		// PrivacyPolicyUtils.getUUID again.
		initialize();
		if (LOGGER == null) {
			try {
				LOGGER = new LoggerUtils();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void initialize() {

		Properties prop = new Properties();
		Logger rootLogger = Logger.getLogger("");
		rootLogger.getHandlers();

		try {
			String uuid = PrivacyPolicyUtils.getUUID();
			if (uuid.equalsIgnoreCase("")) {
				uuid = "BelvozoToolbox";
			}
			String pathOfLogFile = relativeLogPath + File.separator + uuid;
			input = new FileInputStream(relativeLogPath + File.separator + loggerPropertyFile);
			prop.load(input);
			logger.setLevel(getLevel(prop.getProperty("LOG_LEVEL")));
			// %g is the rotation generation, so with the defaults the files run from _0.log to
			// _4.log, each capped at 5242880 bytes and appended to across restarts.
			fileTxt = new FileHandler(pathOfLogFile + "_%g.log", Integer.parseInt(prop.getProperty("MAX_LOG_FILE_SIZE")),
					Integer.parseInt(prop.getProperty("NO_OF_LOG_FILES")), true);
			System.out.println("-#-#-#-#-# Logpath: >" + pathOfLogFile + "<");

			JSONFormatter formatterTxt = new JSONFormatter();
			fileTxt.setFormatter(formatterTxt);
			logger.addHandler(fileTxt);

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private static Level getLevel(String levelStr) {

		switch (levelStr) {
		case "ERROR":
			return Level.SEVERE;
		case "WARNING":
			return Level.WARNING;
		case "DEBUG":
			return Level.FINE;
		case "INFO":
			return Level.INFO;
		case "ALL":
			return Level.ALL;
		default:
			return Level.ALL;
		}
	}

	public static void createDefaultLoggerFile(String path) {
		List<String> lines = Arrays.asList("#Size of each log file 5MB default", "MAX_LOG_FILE_SIZE=5242880",
				"#No of files need to be kept,default 5, use 1 for removing cyclic.", "NO_OF_LOG_FILES=5",
				"#Log file modes, option value :ERROR,WARNING,DEBUG,INFO and ALL", "LOG_LEVEL=INFO");
		try {
			Files.createDirectories(Paths.get(path));
			// Writes the defaults only when the file is absent, so edited settings survive
			// restarts.
			if (!Files.exists(Paths.get(path + File.separator + loggerPropertyFile)))
				Files.write(Paths.get(path + File.separator + loggerPropertyFile), lines, StandardOpenOption.CREATE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
