package com.zalrilio.tb.tool.tpmsprogrammingtool;

import com.zalrilio.tb.launcher.IsdtApp;

/**
 * Returns the ISDT application IDs and the tags associated with read out data.
 *
 */
public class IsdtAppImpl implements IsdtApp
{
    /**
     * Returns the feature ID from which the current plug-in belongs to.
     *
     * @return Returns the feature plug-in ID.
     */
    @Override
    public String getFeatureId()
    {
        return "com.zalrilio.tb.tool.tpmsprogrammingtool.feature.feature.jar";
    }

    /**
     * Returns the entry point ID if there is one. This tool does not use an entry point ID.
     *
     * @return Returns null.
     */
    @Override
    public String getEntryPartId()
    {
        // Callers must handle null here.
        return null;
    }

    /**
     * Returns the location of the additional executable of this tool, prefixed with
     * "platform:/plugin" to indicate that it lies within this plug-in.
     *
     * @return Returns the executable name with a specific path.
     */
    @Override
    public String getExecuteable()
    {
        // The bundle segment after platform:/plugin/ must match this plug-in's symbolic name, or
        // the executable cannot be resolved.
        return "platform:/plugin/com.zalrilio.tb.tool.tpmsprogrammingtool/application//IFXTPMSProgrammingTool.exe";
    }

    /**
     * Returns the app tag for identifying this data packet.
     *
     * @return Returns the app tag.
     */
    @Override
    public String getAppTag()
    {
        // All tags travel in one comma-separated string, so an individual tag must not itself
        // contain a comma.
        return "TPMS,SP37,SP40,SP49,Programming";
    }
}
