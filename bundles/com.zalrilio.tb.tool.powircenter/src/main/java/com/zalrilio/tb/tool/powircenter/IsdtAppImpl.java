/*
 * Describes one launchable tool through the IsdtApp interface with fixed values: a feature id, no
 * entry part, an executable path inside this bundle and comma-separated tags.
 */
package com.zalrilio.tb.tool.powircenter;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp{

    @Override
    public String getFeatureId() {
        return "com.zalrilio.tb.tool.powircenter.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() {
        return null;
    }

    @Override
    public String getExecuteable() {
        // A platform:/plugin URI locates the file inside this bundle; the space in the file name
        // is written unescaped.
        return "platform:/plugin/com.zalrilio.tb.tool.powircenter/application/IR_PowIRCenter/IR PowIRCenter.exe";
    }

    @Override
    public String getAppTag() {
        return "PowIRCenter, PowerCenter, GUI, PMM, DCDC, Multiphase, POL, Acadia, Acadie, Baxter, Comanche, Katahdin, Lucas, Manhattan, Rocky, Salem";
    }

}
