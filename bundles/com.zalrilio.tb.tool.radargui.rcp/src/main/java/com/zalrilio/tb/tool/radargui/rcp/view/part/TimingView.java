/*
 * Shows an Eclipse e4 part whose vertical sash holds a timing plot above a timing table, both fed
 * from settings in the UserSettingsManager singleton. On creation it finds its own part model,
 * builds the widgets, registers two settings listeners and runs a device change. The segments
 * listener rebuilds the plot's segments from four shape orders, then rebuilds the table rows from
 * those same segments, so the table follows the plot. The part is shown when there is no device or
 * the device has a BGT61TRXX endpoint, and hidden otherwise.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.timingplot.SegmentsUpdateOrder;
import com.zalrilio.tb.tool.radargui.rcp.draw.timingplot.ShapeOrder;
import com.zalrilio.tb.tool.radargui.rcp.draw.timingplot.SignalSegment;
import com.zalrilio.tb.tool.radargui.rcp.draw.timingplot.TimingPlot;
import com.zalrilio.tb.tool.radargui.rcp.draw.timingplot.TimingTable;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.enums.EndpointType;

/**
 * The view containing the timing definition.
 */
public class TimingView extends TabView
{
    @Inject
    private EPartService partService;

    protected MPart part=null;

    protected TimingPlot plot;
    protected TimingTable table;

    @Override
    @PostConstruct
    public void postConstruct(Composite parent)
    {
        super.postConstruct(parent);

        // Must run before any visibility update, because showPart and hidePart act on the stored
        // part.
        savePart();

        SashForm sashForm = new SashForm(parent, SWT.VERTICAL);

        if(plot!=null)
        {
            plot.dispose();
            plot=null;
        }
        else
        {
            plot = new TimingPlot(this, sashForm, SWT.NONE);
            table = new TimingTable(this, sashForm, SWT.NONE);
        }

        // Deregistering first keeps a listener from being registered twice when postConstruct runs
        // again on this instance.
        deregisterEventListeners();
        registerEventListeners();

        // onDeviceChange ends by firing the segments listener, so plot and table are filled right
        // after creation.
        onDeviceChange();
        onGuiSettingsChanged();
    }

    protected void savePart()
    {
        MPart p;
        // When no part is found, the earlier value of part is kept rather than set to null.
        p= partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.timing");

        if(p!=null)
            part=p;
    }


    protected SegmentsUpdateOrder createSegmentsUpdateOrder()
    {
        // Creating an order also re-checks whether the part should be visible.
        updateShowHide();

        ArrayList<ShapeOrder> shapesOrder = new ArrayList<ShapeOrder>();

        // Shape slots 0 to 3 are added in index order, so list position equals shape index; slot
        // 2's direction and repeat count become the third entry.
        shapesOrder.add(new ShapeOrder(UserSettingsManager.getInstance().getShapeDirection(0),UserSettingsManager.getInstance().getShapeRepeatTimes(0)));
        shapesOrder.add(new ShapeOrder(UserSettingsManager.getInstance().getShapeDirection(1),UserSettingsManager.getInstance().getShapeRepeatTimes(1)));
        shapesOrder.add(new ShapeOrder(UserSettingsManager.getInstance().getShapeDirection(2),UserSettingsManager.getInstance().getShapeRepeatTimes(2)));
        shapesOrder.add(new ShapeOrder(UserSettingsManager.getInstance().getShapeDirection(3),UserSettingsManager.getInstance().getShapeRepeatTimes(3)));

        // The second argument is the repeat count for the whole sequence of shapes.
        return new SegmentsUpdateOrder(shapesOrder,UserSettingsManager.getInstance().getRepeatTimes());
    }

    @Override
    protected void onDeviceChange()
    {
        plot.clear();
        
        if(device!=null)
        {
            if(((plot!=null) || (table!=null)) && (!plot.isDisposed()))
                loadSettings(device);
            updateShowHide();
        }
        
        // The listener ignores its event argument, so null is passed.
        segmentsUpdateListener.handleEvent(null);
    }


    protected boolean updateShowHide()
    {
        // With no device the part stays visible.
        if((device==null) || (device.hasEndpoint(EndpointType.BGT61TRXX)))
        {
            // Any exception from showPart is dropped; the return value still reports that the part
            // should be visible.
            try
            {
                partService.showPart(part, EPartService.PartState.VISIBLE);
            }
            catch(Exception e)
            {
            }
            return true;
        }

        try
        {
            partService.hidePart(part, true);
        }
        catch(Exception e)
        {
        }
        return false;
    }

    @Override
    protected void onGuiSettingsChanged() {
    }

    /**
     * Gives the plot the new device and clears its target color map.
     */
    protected void loadSettings(Device device)
    {
        plot.setDevice(device);
        plot.clearTargetColorMap();
    }

    @Override
    @PreDestroy
    protected void preDestroy()
    {
        super.preDestroy();

        if(plot!=null)
        {
            // Checked first, so a plot that is already disposed is not disposed again.
            if(!plot.isDisposed())
                plot.dispose();
        }
    }

    /**
     * Plot segments are rebuilt only while a chirp timing is set; the table rows are rebuilt in
     * any case from whatever segments the plot holds at that moment.
     */
    private Listener segmentsUpdateListener=new Listener()
    {
        @Override
        public void handleEvent (Event event)
        {
            if((plot != null) && (!plot.isDisposed()))
            {
                SegmentsUpdateOrder o =createSegmentsUpdateOrder();

                int num=o.getNumberOfShapeSets();

                ChirpTiming ct=UserSettingsManager.getInstance().getChirpTiming();

                if(ct!=null)
                {
                    plot.createSegments(o.getShapesOrder(),num );
                    plot.redraw();
                }
            }

            if(table!=null)
                table.createRows(getSignalSegments());
        }
    };

    /**
     * Mode changes only re-check visibility and leave the segments as they are.
     */
    private Listener showHideUpdateListener=new Listener()
    {
        @Override
        public void handleEvent (Event event)
        {
            updateShowHide();
        }
    };

    @Override
    protected void registerEventListeners()
    {
        UserSettingsManager.getInstance().registerTimingViewListener(segmentsUpdateListener);
        UserSettingsManager.getInstance().registerModeChangeListener(showHideUpdateListener);
    }

    @Override
    protected void deregisterEventListeners()
    {
        UserSettingsManager.getInstance().deregisterTimingViewListener(segmentsUpdateListener);
        UserSettingsManager.getInstance().deregisterModeChangeListener(showHideUpdateListener);
    }


    /**
     * The index refers to the plot's segment list, which is also the list the table rows are built
     * from.
     */
    public void selectSegment(int index)
    {
        plot.selectSegment(index);
    }

    public List<SignalSegment> getSignalSegments()
    {
        return plot.getSegments();
    }

    public void incrementZoom(int count, int xPosition)
    {
        // Zooms by count steps around pixel xPosition; the redraw shows the new zoom at once.
        plot.incrementZoom(count, xPosition);
        plot.redraw();
    }
}
