package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

/**
 * Contract for a sub-application: opening and closing it, comparing and loading its optimal device
 * configuration, reverting GUI changes, processing SDK results and drawing them.
 */
public interface SubApplicationProcessor
{
    /**
     * The name of the subapplication
     */
    public String getName();

    /**
     * Gets the OptimalBgt60Configuration as specified by the subapplication
     * 
     * @return the optimal configuration
     */
    public OptimalBgt60Configuration getOptimalBgt60Configuration();

    /**
     * Check if current configuration is already the optimal one, the check
     * should be done depending if device is Aurix/non-Aurix version
     * 
     * @param device
     * @return true/false depending if the current configuration is optimal for
     *         the subapplication
     * @throws Exception
     */
    public boolean isDeviceConfigurationOptimal(Device device) throws Exception;

    /**
     * opens the subapplication
     * 
     * @param device
     */
    public boolean open(Device device);

    /**
     * closes the subapplication and disables the relevant views in the
     * subapplications perspective
     * 
     * @param device
     */
    public void close(Device device);

    /**
     * makes the normal configuration of device as optimum for the
     * subapplication
     * 
     * @param device
     */
    public void loadOptimalConfiguration(Device device);

    /**
     * after a subapplication was opened and configuration was applied by the
     * user then these settings have to be saved here && when loadOptimal is
     * called then the last applied settings have to be displayed.
     * 
     */
    public void setNonOptimalSettingsUsed();

    /**
     * Reset the nonoptimal settings,this a count to determine if the previous
     * settings have changed or the user wants a revert back
     * 
     */
    public void resetNonOptimalSettingsUsed();

    /**
     * In Case user has made changes to the subapplication specific configuration
     * and wants to revert this back to the original values. The default values
     * of configuration is applied here again.
     * 
     */
    public void loadDefaultConfigurationValues();

    /**
     * Revert any changes made in the GUI during subapplication runtime(which
     * haven't been applied.) Note this function is different from
     * loadDefaultConfigurationValues in the sense loadDefaults just loads the
     * last Stored values in the array of configuration and this function
     * revert(s) the GUI.
     * 
     */
    public void revert();

    /**
     * process the result. The result depends on the subapplication
     * 
     * @param result
     */
    public void processSdkResult(SdkResult result);

    public String getGuiId();

    /**
     * draw the current subapplication results. This will depend on the
     * application.
     */
    public void draw();
}
