/*
 * Shows an activation plot fed by the GUI processor. The view registers itself on initialization
 * and deregisters on teardown. Each result passed to setValueInGui becomes a single-antenna,
 * single-signal data set that replaces what the plot shows.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Antenna;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Signal;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;

import protocol.base.S2glpFmcw.FmcwResultCnf;

/**
 * Displays the Target Activation value
 */
public class ActivationDataView extends FreqDomainFromSdkView {

    @Override
    protected void initializeToProcessors() {
        setPlotTitle("Activation Data");
        setPlotYAxisTitle("Activation");
        // Paired with the removal in deinitializeFromProcessors so that the registration does not
        // outlive the view.
        UserSettingsManager.getGuiProcessor().addActivationDataViewGui(this);
    }

    @Override
    protected void deinitializeFromProcessors() {
        UserSettingsManager.getGuiProcessor().removeActivationDataViewGui(this);
    }

    public void setValueInGui(FmcwResultCnf lastFmcwResult) {
        // The single true entry enables the only signal built below.
        boolean[] enabledSignals = new boolean[]{true};
        Signal[] signalArray = new Signal[1];
        double[] testDataX = RadarMath.linspace(0.0, 256.0, 256);
        double[] testDataY = new double[256];
        for (int i = 0; i < testDataY.length; i++) {
            testDataY[i] = 10;
        }
        // The y data depends on target_status. For status 3 every point is 10, which draws a flat
        // line. For any other status y equals the x values, which draws a ramp rising with x.
        signalArray[0] = new Signal("Activation Data", 0, testDataX, lastFmcwResult.target_status != 3 ? testDataX : testDataY);
        Antenna[] antennas = new Antenna[1];
        antennas[0] = new Antenna(0, testDataX.length, signalArray);
        antennas[0].setXData(testDataX);
        // updateData replaces the plotted antennas, and update then redraws the view.
        updateData(antennas, enabledSignals);
        update();

    }
    @Override
    public void saveAllSettings() {
    }

    @Override
    protected void registerEventListeners() {
//        nothing
    }

    @Override
    protected void deregisterEventListeners() {
//        nothing
    }
}
