package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.DebugView;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class LogProcessor
{

    protected DebugView           logViewGui      = null;
    protected StringBuffer        logBuffer;
    protected StringBuffer        completeLogBuffer;
    /**
     * Cap in characters for both buffers; once it is exceeded, the oldest text is dropped from the
     * front.
     */
    protected int                 MAX_LENGTH      = 20000;

    protected String[]            logLevelChoices = {"FINEST", "FINER", "FINE", "INFO", "WARNING", "SEVERE"};
    protected Map<String, Integer> dictionary     = new HashMap<String, Integer>();
    protected int                  logLevelIndex  = 3;                                                        // INFO by default

    public LogProcessor()
    {
        logBuffer = new StringBuffer(MAX_LENGTH);
        completeLogBuffer = new StringBuffer(MAX_LENGTH);

        // populate dictionary
        dictionary.put("FINEST", Integer.valueOf(0));
        // Maps each level name to its position, 0 for FINEST through 5 for SEVERE. The loop writes
        // FINEST's 0 again.
        for (int i = 0; i < logLevelChoices.length; i++)
            dictionary.put(logLevelChoices[i], i);
    }

    public String[] getLogLevelChoices()
    {
        return logLevelChoices;
    }

    /**
     * Create LogProcessor
     * 
     * @param device
     * @return success?
     */
    public boolean create(Device device)
    {
        updateGui();
        return true;
    }

    /**
     * Set LogViewGui to show log messages
     * 
     * @param logviewerGui
     */
    public void setLogViewGui(DebugView logviewerGui)
    {
        this.logViewGui = logviewerGui;
        // Passes the full history rather than the pending text, so a newly attached view starts
        // with earlier messages. logviewerGui must not be null.
        logviewerGui.setValueInGui(completeLogBuffer.toString(), 3);                                                   // INFO level
    }

    /**
     * Interface to detach listener
     */
    public void removeLogViewGui()
    {
        logViewGui = null;
    }

    /**
     * Get LogViewGUI
     * 
     * @return logViewerGUI
     */
    public DebugView getLogViewGui()
    {
        return logViewGui;
    }

    /**
     * update gui
     */
    protected void updateGui()
    {
        UserSettingsManager.getInstance().updateDebugSection();
    }

    /**
     * Set log message
     * 
     * @param lvl Log Level
     * @param msg Log Message to set
     */
    public void setLogMessage(Level lvl, String msg)
    {
        // Only the six listed levels are shown. Any other level, such as CONFIG, gives null
        // here and the message is dropped.
        Integer mappedLevel = dictionary.get(lvl.toString());
        if (mappedLevel == null)
            return;
        int currentLogLevel = mappedLevel;

        if (currentLogLevel >= logLevelIndex)
        {
            String logMsg = lvl + ": " + msg + "\n";
            this.appendToLogBuffer(logMsg);
            if (logViewGui != null)
            {
                // While the user holds the scrollbar, text stays in logBuffer and is delivered
                // together with the next message after release.
                if (!logViewGui.userHoldsScrollbar.get())
                {
                    logViewGui.setValueInGui(getLogBufferValues(), currentLogLevel);
                }
            }
        }
    }

    /**
     * appendToLogBuffer
     * 
     * @param s
     */
    void appendToLogBuffer(String s)
    {
        // logBuffer holds text not yet sent to the view; completeLogBuffer keeps history for views
        // attached later.
        logBuffer.append(s);
        completeLogBuffer.append(s);

        // Example: at length 20050 the first 50 characters are deleted, leaving exactly 20000.
        if (logBuffer.length() > MAX_LENGTH)
            logBuffer.delete(0, logBuffer.length() - MAX_LENGTH);

        if (completeLogBuffer.length() > MAX_LENGTH)
            completeLogBuffer.delete(0, completeLogBuffer.length() - MAX_LENGTH);
    }

    /**
     * getLogBufferValues
     * 
     * @return Buffered Value
     */
    String getLogBufferValues()
    {
        String buffVal = logBuffer.toString();
        // Draining the buffer ensures each piece of text is sent to the view only once.
        logBuffer.delete(0, logBuffer.length());

        return buffVal;
    }


    /**
     * Set Log Level
     * 
     * @param index Index
     * @param device Device
     */
    public void setLogLevelIndex(int index, Device device)
    {
        // The index is stored without a range check, and the device is not used.
        logLevelIndex = index;
    }

}
