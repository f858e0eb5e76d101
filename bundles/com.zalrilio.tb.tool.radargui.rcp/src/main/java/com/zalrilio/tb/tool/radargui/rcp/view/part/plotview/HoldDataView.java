/*
 * Shows a single hold-data trace built from the target status of an FMCW result. It registers with
 * the GUI processor under its own hold-data slot instead of the spectrum one, and receives results
 * through setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Antenna;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Signal;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;

import java.util.Arrays;

import protocol.base.S2glpFmcw.FmcwResultCnf;

public class HoldDataView extends FreqDomainFromSdkView{
    
    /**
     * Builds one enabled signal on 256 x points: when target_status is 3 its y values equal the x
     * values, and any other status gives a flat line at 7. It then pushes the signal through
     * updateData and redraws.
     */
    public void setValueInGui(FmcwResultCnf lastFmcwResult)
    {
        boolean[] enabledSignals = new boolean[]{true};
        Signal[] signalArray = new Signal[enabledSignals.length];
        
        double[] testDataX =  RadarMath.linspace(0, 256, 256);
        double[] testDataY =  new double[256];
        Arrays.fill(testDataY,7);
        
        signalArray[0] = new Signal("Activation Data", 0, testDataX,
                lastFmcwResult.target_status == 3 ? testDataX : testDataY);
        
        Antenna[] antennas = new Antenna[1];
        antennas[0] = new Antenna(0, testDataX.length, signalArray);
        antennas[0].setXData(testDataX);
        
        updateData(antennas, enabledSignals);
        
        update();

    }
    
    public void addPoint() 
    {
    }

    @Override
    protected void initializeToProcessors()
    {
        setPlotTitle("Hold Data");

        setPlotYAxisTitle("Hold Data");
        
        UserSettingsManager.getGuiProcessor().addHoldDataViewGui(this);
    }

    @Override
    protected void deinitializeFromProcessors()
    {
        UserSettingsManager.getGuiProcessor().removeHoldDataViewGui(this);
    }
    
    /**
     * Nothing to register; data arrives through the GUI processor.
     */
    @Override
    protected void registerEventListeners()
    {
    }
    
    @Override
    protected void deregisterEventListeners()
    {
    }
}
