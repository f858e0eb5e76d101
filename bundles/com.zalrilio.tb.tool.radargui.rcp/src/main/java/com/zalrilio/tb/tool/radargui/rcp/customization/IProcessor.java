package com.zalrilio.tb.tool.radargui.rcp.customization;

/**
 * Contract for a processor driven by the expert mode GUI.
 */
public interface IProcessor
{
    public abstract void process();                     // Update processing parameters from the expert mode GUI. Validate, update GUI.


    public abstract void initializeGuiElements();       // Initialize the parameters shown in the expert mode GUI.

    public abstract void apply();

    public void loadDefaults();

    public void revert();
}
