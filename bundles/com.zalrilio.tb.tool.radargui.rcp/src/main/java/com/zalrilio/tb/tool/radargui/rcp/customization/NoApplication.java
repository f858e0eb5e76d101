package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

/**
 * Placeholder subapplication. Every hook accepts or does nothing, and the device configuration is
 * always reported as optimal.
 */
public class NoApplication implements SubApplicationProcessor
{
    /**
     * Get Name
     */
    @Override
    public String getName()
    {
        return "None";
    }

    /**
     * Open
     */
    @Override
    public boolean open(final Device device)
    {
        return true;
    }

    /**
     * close
     */
    @Override
    public void close(final Device device)
    {

    }

    /**
     * Load Default Configuration Values
     */
    @Override
    public void loadDefaultConfigurationValues()
    {

    }

    /**
     * revert
     */
    @Override
    public void revert()
    {

    }

    /**
     * Return true if all application specific settings are as preferred by this algorithm.
     */
    @Override
    public boolean isDeviceConfigurationOptimal(Device device)
    {
        return true;
    }

    /**
     * Load optimal settings of this application.
     */
    @Override
    public void loadOptimalConfiguration(Device device)
    {

    }

    /**
     * Get Optimal Bgt60 Configuration
     */
    @Override
    public OptimalBgt60Configuration getOptimalBgt60Configuration()
    {
        // Callers must handle a null optimal configuration.
        return null;
    }

    /**
     * Set Non Optimal Settings Used
     */
    @Override
    public void setNonOptimalSettingsUsed()
    {

    }

    /**
     * Reset Non Optimal Settings Used
     */
    @Override
    public void resetNonOptimalSettingsUsed()
    {

    }

    /**
     * Process SdkResult
     */
    @Override
    public void processSdkResult(SdkResult sdkResult)
    {

    }

    /**
     * Get GUI Id
     */
    @Override
    public String getGuiId()
    {
        // An empty GUI id means this application has no view.
        return "";
    }

    /**
     * Draw
     */
    @Override
    public void draw()
    {

    }

}
