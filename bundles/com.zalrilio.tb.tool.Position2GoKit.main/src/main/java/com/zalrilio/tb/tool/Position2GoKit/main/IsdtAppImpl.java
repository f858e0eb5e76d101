/*
 * Implements the launcher's IsdtApp contract by returning fixed values: the feature jar name, the
 * entry part descriptor id and a comma-separated keyword tag.
 */
package com.zalrilio.tb.tool.Position2GoKit.main;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp {
    
    private static final String APP_FEATURE_JAR = "com.zalrilio.tb.tool.Position2GoKit.main.feature.feature.jar";
    private static final String ENTRY_PART_ID = "com.zalrilio.tb.tool.partdescriptor.Position2GoKit.main";
    
    @Override
    public String getFeatureId()
    {
        return APP_FEATURE_JAR;
    }

    @Override
    public String getEntryPartId()
    {
        return ENTRY_PART_ID;
    }

    @Override
    public String getExecuteable()
    {
        // No executable is reported for this app; callers receive null.
        return null;
    }

    @Override
    public String getAppTag() {
        return "PMM, Position2Go Kit, RF, Radar, BGT24MTR12";
    }
}
