/*
 * Builds an expert-view section holding six controls: NumFramesComponent, DataSliceSizeComponent,
 * ShapeSetRepeatTimes, AfterLastRepetition, EndDelayShapeSet and ResultingFrameRate, all added to
 * children by addComponents. A mode-change listener drives setVisible, which hides the section for
 * devices lacking a BGT61TRXX endpoint. isSupported needs a device, easy mode off and a BGT61TRXX
 * endpoint. loadDataSliceSize refreshes just one of the six controls on request.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.AfterLastRepetition;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.DataSliceSizeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.EndDelayShapeSet;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.NumFramesComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ResultingFrameRate;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ShapeSetRepeatTimes;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class ShapeSet extends ExpandableSection
{	
	
	private static final String TITLE = "Shape Set";
	
	protected Composite contentComposite;
	protected Composite expertButtonsComposite;
	
	protected DataSliceSizeComponent dataSliceSizeComponent;
	
	protected NumFramesComponent numFramesComponent;
	
	protected ShapeSetRepeatTimes shapeSetRepeatTimes;
	
	protected AfterLastRepetition afterLastRepetitionForSet;
	
	protected EndDelayShapeSet endDelayT_FED;	

	protected ResultingFrameRate resultingFrameRate;	
	
	public ShapeSet(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit,
			Form form, int sectionStyle)
	{
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
		
		// A true Boolean in event.data hides the section, and false asks for it to be shown,
		// subject to the device check in setVisible.
		registerModeChangeListener(
				new Listener()
				{
					@Override
					public void handleEvent(Event event)
					{
						setVisible(!(Boolean)event.data);
					}
				});
	}
	
	@Override
	public void setVisible(boolean visible) {
		// A show request becomes a hide when the current device lacks the BGT61TRXX endpoint. With
		// no device the request passes through unchanged.
		if ((this.device != null)) {
			if (visible && (!this.device.hasEndpoint(EndpointType.BGT61TRXX))) {
				visible = false;
			}
		}
		super.setVisible(visible);
	}
	
	@Override
	public void addComponents()
	{
		// Cleared first so repeated calls replace the six controls rather than adding duplicates.
		this.children.clear();
		this.separators.clear();
		
		numFramesComponent = new NumFramesComponent(this.sectionClient);
		this.children.add(numFramesComponent);
		
		dataSliceSizeComponent = new DataSliceSizeComponent(this.sectionClient);
		this.children.add(dataSliceSizeComponent);
		
		shapeSetRepeatTimes = new ShapeSetRepeatTimes(this.sectionClient);
		this.children.add(shapeSetRepeatTimes);
		
		// The false flag sets this instance apart from the shape section's AfterLastRepetition,
		// which passes true.
		afterLastRepetitionForSet =  new AfterLastRepetition(this.sectionClient,false);
		this.children.add(afterLastRepetitionForSet);
		
		endDelayT_FED =  new EndDelayShapeSet(this.sectionClient);
		this.children.add(endDelayT_FED);
		
		resultingFrameRate = new ResultingFrameRate(this.sectionClient);
		this.children.add(resultingFrameRate);
		
	}
	
	/**
	 * Reloads only the data slice size control, and only when both this section and that component
	 * report support; otherwise it does nothing. The other controls keep their shown values.
	 */
	public void loadDataSliceSize()
	{
		if (this.isSupported())
		{
			if(this.dataSliceSizeComponent.isSupported())
			{
				this.dataSliceSizeComponent.loadValue();
			}
		}
	}
	
	@Override
	protected boolean isSupported()
	{		
		// Unlike the shape section, a POSITION2GO endpoint does not exclude the device here.
		if ((this.device != null) && (!UserSettingsManager.getInstance().isEasyMode()))
		{
			/* Supported if the device has the BGT61TRXX endpoint */
			if (this.device.hasEndpoint(EndpointType.BGT61TRXX))
			{
				return true;
			}
			return false;
		}
		return false;
	}
}
