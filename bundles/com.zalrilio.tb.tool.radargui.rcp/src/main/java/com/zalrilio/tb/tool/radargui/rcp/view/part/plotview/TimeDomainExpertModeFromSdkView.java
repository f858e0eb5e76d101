/*
 * Time-domain plot that titles itself with the shape being shown. It starts with the default shape
 * and follows the shown-shape events from the user settings. It also registers frame-format
 * listeners on the device, plus TX-mode changes for BGT6x devices.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import javax.annotation.PostConstruct;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TimeDomainExpertModeFromSdkView extends TimeDomainFromSdkView
{
    //================================
    // P U B L I C       S E C T I O N
    //================================

    @PostConstruct
    @Override
    public void postConstruct(Composite parent)
    {
        super.postConstruct(parent);

        // Shape indices are zero-based, so the title shows index + 1; e.g. index 0 reads "Shape
        // 1".
        setPlotTitle("Time Domain (Shape " + (UserSettingsManager.DEFAULT_SELECTED_SHAPE + 1) + ")");
    }

    //================================
    // P R O T E C T E D  SECTION
    //================================

    @Override
    protected void registerEventListeners()
    {
        if (device != null)
        {
            device.registerFrameFormatListener(frameFormatUpdateListener);

            if(device.isBgt6x())
            {
                device.getBgt6xEndpoint().registerTxModeChangeListener(frameFormatUpdateListener);
            }
        }

        UserSettingsManager.getInstance().registerShownShapeListeners(updateShownShapeListener);
    }

    @Override
    protected void deregisterEventListeners()
    {
        super.deregisterEventListeners();

        UserSettingsManager.getInstance().deregisterShownShapeListeners(updateShownShapeListener);
    }


    protected Listener updateShownShapeListener = new Listener() 
    {
        @Override
        public void handleEvent(Event event) 
        {
            // event.data must carry an Integer shape index; any other type fails the cast.
            setShapeForTitle((int)event.data);   
        }
    };


    protected void setShapeForTitle(int number)
    {
        // asyncExec runs the title change later on the UI thread, so the caller need not be on
        // that thread.
        Display.getDefault().asyncExec(new Runnable() 
        {
            public void run() 
            {
                setPlotTitle("Time Domain (Shape " + (number + 1) + ")");
            }
        });
    }
}
