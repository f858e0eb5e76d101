package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import protocol.base.FrameInfo;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.widgets.Composite;

/**
 * Time-domain view fed by the GUI processor, registered after base setup and removed after base
 * teardown.
 */
public class TimeDomainFromSdkView extends TimeDomainView
{
    //================================
    // P U B L I C       S E C T I O N
    //================================

    @PostConstruct
    @Override
    public void postConstruct(Composite parent)
    {
        super.postConstruct(parent);

        UserSettingsManager.getGuiProcessor().addTimeDomainFromSdkViewGui(this);
    }

    @Override
    @PreDestroy
    protected void preDestroy()
    {
        super.preDestroy();

        UserSettingsManager.getGuiProcessor().removeTimeDomainFromSdkViewGui(this);
    }

    public void setValueInGui(ResultSet resultSet, int numSamplesPerChirp)
    {
        // No target list is passed for time-domain data. The frame info carries the chirp layout
        // that processData marks for BGT61 devices: the chirps of the frame, which the GUI processor
        // stores before it calls this, and the samples per chirp.
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.numChirps = UserSettingsManager.getInstance().getNumberOfChirpsShown();
        frameInfo.numSamplesPerChirp = numSamplesPerChirp;
        processData(resultSet, null, frameInfo);
    }
}
