package com.zalrilio.tb.tool.radargui.rcp.logic.playback;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Singleton;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

import protocol.base.TargetInfo;

/**
 * Writes target lists to a CSV log file chosen by the user.
 */
@Singleton
@Creatable
public class LogFileHandler {

    /**
     * Is file for logging specified
     */
    private static boolean logFileSpecified = false;

    /**
     * Created lazily by getInstance(). The constructor is private.
     */
    private static LogFileHandler logFileHandler;

    /**
     * Null until the user picks a file, and reset to null when the dialog is cancelled.
     */
    private File logFile = null;

    private CSVPrinter csvFilePrinter = null;

    FileWriter fileWriter;

    private LogFileHandler() {
    }

    public static LogFileHandler getInstance() {
        if (logFileHandler == null) {
            logFileHandler = new LogFileHandler();
        }

        return logFileHandler;
    }

    /**
     * Wanted/expected log file specified
     *
     * @return true if a log file has been selected
     */
    public boolean isLogFileSpecified() {
        // The flag is static, so it is shared by every instance, not held per instance.
        return logFileSpecified;
    }

    /**
     * Specify log file
     */
    private void logFileSpecified() {
        logFileSpecified = true;
    }

    /**
     * Do not specify log file
     */
    private void logFileNotSpecified() {
        logFileSpecified = false;
    }

    /**
     * Select logging to file, it opens a dialog window for user to choose and
     * select file to save data to.
     */
    public void selectLogFile(Shell shell) {

        // Settings are reloaded so the dialog starts in the most recently saved log directory.
        SettingsPreferences.loadSettings();
        String logDirectory = SettingsPreferences.getLastLogPath();

        // Falls back to the user's home directory when no path is saved or the saved directory no
        // longer exists.
        if (logDirectory != null) {
            File logDirectoryFile = new File(logDirectory);

            if (!logDirectoryFile.exists()) {
                logDirectory = System.getProperty("user.home");
            }
        } else {
            logDirectory = System.getProperty("user.home");
        }

        // Dialog to select file for capture, file extension type filtering
        FileDialog dialog = new FileDialog(shell, SWT.SAVE);
        // Only .csv files are listed. The suggested name is "LogMeasurement" plus a yyyyMMddHHmmss
        // timestamp, so names differ from second to second.
        dialog.setFilterExtensions(new String[] { "*.csv" });

        // Set default filename
        dialog.setFileName("LogMeasurement"
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date() /* now */));

        dialog.setFilterPath(logDirectory);

        // With overwrite set, the SWT dialog asks for confirmation before returning an existing
        // file.
        dialog.setOverwrite(true);

        // open dialog
        String fileSelected = dialog.open();

        // A null result means the dialog was cancelled, and logging is turned off.
        if (fileSelected != null) {

            logFile = new File(fileSelected); // log to file selected

            // The parent directory is stored so the next dialog opens there.
            SettingsPreferences.setLastLogPath(logFile.getParentFile().getAbsolutePath());
            SettingsPreferences.saveSettings();

            logFileSpecified(); // set mark flag
            // Creating the file truncates any existing content and writes the header row.
            createEmptyLogFile();
        } else {
            logFile = null; // no log file selected
            logFileNotSpecified();
        }
    }

    /**
     * Makes log file
     */
    private void createEmptyLogFile() {
        try {

            String outputFile = logFile.getAbsolutePath();
            // The column order must match the field order written in writeTargetsToFile.
            CSVFormat csvFileFormat = CSVFormat.EXCEL.withHeader(
                "id",
                "level",
                "radius",
                "azimuth",
                "elevation",
                "radial_speed",
                "elevation_speed");

            // Without the append flag, FileWriter truncates an existing file.
            fileWriter = new FileWriter(outputFile);
            // A CSVPrinter built with a header prints the header row when constructed. The flush
            // below pushes it to disk.
            csvFilePrinter = new CSVPrinter(fileWriter, csvFileFormat);
            fileWriter.flush();

        } catch (IOException e) {
            // After a failure, closeLogFile releases any writer that was opened.
            e.printStackTrace();
            closeLogFile();
        }
    }

    /**
     * Writes one CSV record per target, followed by an empty line
     *
     * @param targets
     */
    public void writeTargetsToFile(TargetInfo[] targets) {
        try {
            // An empty array writes only the blank separator line. A null array, or a null printer
            // when no file was chosen, throws and ends in the error dialog.
            for (TargetInfo target : targets) {
                List<String> targetDataRecord = new ArrayList<>();

                // This field order matches the header columns.
                targetDataRecord.add(Integer.toString(target.targetId));
                targetDataRecord.add(Float.toString(target.level));
                targetDataRecord.add(Float.toString(target.radius));
                targetDataRecord.add(Float.toString(target.azimuth));
                targetDataRecord.add(Float.toString(target.elevation));
                targetDataRecord.add(Float.toString(target.radialSpeed));
                targetDataRecord.add(Float.toString(target.elevationSpeed));

                csvFilePrinter.printRecord(targetDataRecord);
            }

            // A blank line separates one call's targets from the next.
            csvFilePrinter.println();
            // Flushing after each call keeps data on disk even if the file is never closed.
            fileWriter.flush();
        } catch (Exception e) {
            // Any exception lands here. Records printed before the failure stay in the file.
            Utils.showErrorMessageDialog("Log file is not selected or logging is not started, please open log file"
                    + " for measurement.");
        }
    }

    /**
     * Closes log file and sets flag false
     */
    public void closeLogFile() {
        try {
            // If either close throws, the flag below is not cleared. The fields keep their
            // references after closing.
            if (fileWriter != null) {
                fileWriter.close();
            }
            if (csvFilePrinter != null) {
                csvFilePrinter.close();
            }
            logFileNotSpecified();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
