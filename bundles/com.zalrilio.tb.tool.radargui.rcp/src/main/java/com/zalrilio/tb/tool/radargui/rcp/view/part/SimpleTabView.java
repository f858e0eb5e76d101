/*
 * Base for tabs that show one value with a unit label, taken from a device's target list.
 * Subclasses choose the target and text in displayTarget, and decide through isSupported whether a
 * device suits them. postConstruct lays out the two labels, shows any targets the device already
 * holds and then hands the device to deviceChanged. Target lists arrive through a listener on the
 * target detection endpoint or through setValueInGui; both go through processTargets, which resets
 * the labels when the list is empty. getStrongestTargetBySettingsCriteria lets subclasses pick one
 * target using the target list view's sort setting.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.view.GuiUtils;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import protocol.base.TargetInfo;
import protocol.base.TargetList;
import protocol.base.enums.EndpointType;

public abstract class SimpleTabView extends TabView
{
    @Inject private EPartService partService;
    
    protected Label lblValue;
    private Label lblValueUnit;
    /**
     * Kept so displayUnitLabel can toggle its exclude flag without replacing the unit label's
     * layout data.
     */
    private GridData lblUnitGridData;
    
    @PostConstruct
	@Override
	public void postConstruct(Composite parent)
	{
		super.postConstruct(parent);
		
		parent.setLayout(new GridLayout());
		
		// Labels from an earlier postConstruct are disposed so that repeated setup does not stack
		// duplicate labels.
		if (lblValue != null)
			lblValue.dispose();
		
		if (lblValueUnit != null)
			lblValueUnit.dispose();
		
        lblValue = GuiUtils.addPartLabel(parent, "N/A", SWT.CENTER | SWT.WRAP);
        lblValue.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, true));
        
        lblValueUnit = GuiUtils.addUnitLabel(parent, "N/A", SWT.CENTER | SWT.WRAP);
        lblValueUnit.setLayoutData(lblUnitGridData = new GridData(SWT.CENTER, SWT.TOP, true, true));
        
        // Shows targets the endpoint already holds, so the tab is filled before the next list
        // arrives.
        if (device != null && device.hasEndpoint(EndpointType.TARGET))
        {
        	processTargets(device.getTargetDetectionEndpoint().getTargets());
        }
        
        deviceChanged(device);
	}
	
    @Override
    protected void onDeviceChange()
    {
        // Both labels are checked because they may not exist yet or may already be disposed.
        if (lblValue != null && !lblValue.isDisposed() && !lblValueUnit.isDisposed())
        {
            resetValueFields();
        }
        
        if (device != null)
        {
        	// For an unsupported device the part found through getPartID is hidden; any failure to
        	// find or hide it is ignored, and the layout pass is skipped.
        	if (isSupported() == false)
        	{
        		try
        		{
        			MPart part = partService.findPart(getPartID());
        			partService.hidePart(part, true);
        		}
	        	catch (Exception e)
	        	{
	        	}
	        	
	        	return;
        	}
        }
        
        if (parent!= null && !parent.isDisposed())
        {
            parent.layout();
        }
    }   
    
    protected void resetValueFields()
    {
        lblValue.setText("N/A");
        displayUnitLabel(false, "");
    }
    
    protected void setValue(String value)
    {
        if (lblValue != null && !lblValue.isDisposed())
        {
            lblValue.setText(value);
        }
    }
    
    protected void displayUnitLabel(boolean show, String unit)
    {
        // A device the view does not support hides (disposes) the part during postConstruct
        if (lblValue == null || lblValue.isDisposed())
        {
            return;
        }
        if (show)
        {
            lblValue.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, true));
            lblValueUnit.setText(unit);
        }
        else
        {
            lblValue.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
            lblValueUnit.setText("");
        }
        
        // exclude removes the unit label from the GridLayout so the value label takes its space;
        // for example, show false centres the value vertically and empties the unit text.
        lblUnitGridData.exclude = !show;
        lblValueUnit.setVisible(!lblUnitGridData.exclude);
    }
    
    protected void processTargets(TargetList targets)
    {    	
    	// A null list is ignored and the labels keep their current text.
    	if (targets == null)
    	{
    		return;
    	}
    	
    	if (validateDevice(targets.device) == true)
    	{
            if (targets.targetList != null && targets.targetList.length != 0)
            {
                displayTarget(targets);
            }
            else
            {
                resetValueFields();
            }
            
            // The layout is redone after each accepted list because the label texts and layout
            // data may have changed size.
            parent.layout();
    	}
    	else
    	{
    		logger.info("Discarded targets");
    	}
    }
    
    protected abstract void displayTarget(TargetList targets);

    /** Targets a generation B processor found in the current frame */
    public void setValueInGui(TargetList targets)
    {
        processTargets(targets);
    }
    
    protected abstract boolean isSupported();
    
    protected abstract String getPartID();
    
	@Override
	protected void registerEventListeners()
	{
		if (device != null && device.hasEndpoint(EndpointType.TARGET))
		{
			device.getTargetDetectionEndpoint().registerTargetRecievedListener(targetsRecievedListener);
		}
	}

	@Override
	protected void deregisterEventListeners()
	{
		if (device != null && device.hasEndpoint(EndpointType.TARGET))
		{
			device.getTargetDetectionEndpoint().deregisterTargetRecievedListener(targetsRecievedListener);
		}
	}
	
	@Override
	protected void onGuiSettingsChanged() 
	{
	}
	
    private Listener targetsRecievedListener = new Listener()
    {
		@Override
		public void handleEvent(Event event)
		{
			// Posted to the SWT UI thread; failures there are logged, not thrown.
			Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						processTargets((TargetList)event.data);
					}
					catch (Exception e)
					{
						logger.info("Processing of received targets failed: " + e);
					}
				}
			});
		}
	};
	
	/**
	 * Needs at least one target, because index 0 is read without a check. Comparisons are strict,
	 * so ties keep the earlier target: for an odd setting whose column is Range and radii 2, 5, 5,
	 * the target at index 1 wins. A column name that matches no case leaves the first target.
	 */
	public TargetInfo getStrongestTargetBySettingsCriteria(TargetList targets, int sortSetting)
	{
		TargetInfo strongestTarget = targets.targetList[0];
		
		for (int i = 1; i < targets.targetList.length; i++)
    	{
        	if ((sortSetting % 2) == 0)
        	{
        		// even sort setting: pick the smallest value of the sorted column
        		switch (TargetListView.getColumnNameBySortSetting(sortSetting))
        		{
        		case "Angle":
	                if (targets.targetList[i].azimuth < strongestTarget.azimuth)
	                    strongestTarget = targets.targetList[i];
        			break;
        		case "ID":
	                if (targets.targetList[i].targetId < strongestTarget.targetId)
	                    strongestTarget = targets.targetList[i];
        			break;
        		case "Range":
	                if (targets.targetList[i].radius < strongestTarget.radius)
	                    strongestTarget = targets.targetList[i];
        			break;
        		case "Velocity":
	                if (targets.targetList[i].radialSpeed < strongestTarget.radialSpeed)
	                    strongestTarget = targets.targetList[i];
        			break;
        		case "FFT Magnitude":
	                if (targets.targetList[i].level < strongestTarget.level)
	                    strongestTarget = targets.targetList[i];
        			break;
        		}
        	}
        	else
        	{
        		// odd sort setting: pick the largest value of the sorted column
        		switch (TargetListView.getColumnNameBySortSetting(sortSetting))
        		{
        		case "Angle":
	                if (targets.targetList[i].azimuth > strongestTarget.azimuth)
	                    strongestTarget = targets.targetList[i];
        			break;
        		case "ID":
	                if (targets.targetList[i].targetId > strongestTarget.targetId)
	                    strongestTarget = targets.targetList[i];
        			break;
        		case "Range":
	                if (targets.targetList[i].radius > strongestTarget.radius)
	                    strongestTarget = targets.targetList[i];
        			break;
        		case "Velocity":
	                if (targets.targetList[i].radialSpeed > strongestTarget.radialSpeed)
	                    strongestTarget = targets.targetList[i];
        			break;
        		case "FFT Magnitude":
	                if (targets.targetList[i].level > strongestTarget.level)
	                    strongestTarget = targets.targetList[i];
        			break;
        		}
        	}
    	}
		
		return strongestTarget;
	}
}
