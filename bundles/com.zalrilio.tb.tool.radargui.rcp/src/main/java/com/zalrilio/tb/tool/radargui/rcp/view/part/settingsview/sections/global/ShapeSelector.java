/*
 * Builds the expert-view section that edits one radar shape at a time. addComponents creates its
 * controls inside the inherited sectionClient and registers them in children.
 * refreshOnShapeOrDirectionChanged fills those controls from UserSettingsManager for a chosen
 * shape index and direction. The section counts as supported only with a device present, easy mode
 * off, and a BGT61TRXX endpoint without a POSITION2GO endpoint. onSaveToXML does not read the
 * controls: it writes a SEQUENCE of four SHAPE elements straight from the device's BGT61TRXXC
 * frame definition and FMCW configurations.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.AfterLastRepetition;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.DownChirp;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.EndDelayComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Shape;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ShapeRepeatTimes;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.TxPowerComponentShape;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.EndDelay;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.MaxFrequency;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.MinFrequency;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.SamplesPerChirp;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components.ShapeGeometry;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import protocol.base.enums.EndpointType;

public class ShapeSelector extends ExpandableSection
{
	private static final String TITLE = "Shape Selector";
	
	protected Composite contentComposite;
	protected Composite expertButtonsComposite;
	
	protected Shape shape;

	protected DownChirp downChirp;
	
	protected ShapeRepeatTimes shapeRepeatTimes;
	
	protected AfterLastRepetition afterLastRepetition;
		
	/**
	 * Holds the shape-level post delay (post_delay_100ps of the frame definition's shape entry),
	 * unlike endDelayComponent, which is loaded per shape and per direction.
	 */
	protected EndDelayComponent endDelayT_SED;
	
	protected ShapeGeometry shapeGeometry;
	
	protected MinFrequency minFrequency;
	
	protected MaxFrequency maxFrequency;
	
	protected TxPowerComponentShape txPowerComponent;
	
	protected SamplesPerChirp samplesPerChirpUp;
	
	protected DisplayValueComponent chirpUpTime;
	
	protected DisplayValueComponent deltaFrequencyPerMicroSecondsUp;
	
	/**
	 * Loaded from getEndDelayPerChirp(shape, direction), so it follows the selected direction as
	 * well as the shape.
	 */
	protected EndDelay endDelayComponent;
	
	protected RxMaskComponentShape rxMaskComponent;
	
	public ShapeSelector(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit,
			Form form, int sectionStyle)
	{
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
		
		// Mode changes carry a Boolean in event.data, which the cast requires. True hides the
		// section and false asks to show it, still subject to the device check in setVisible.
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
	public void addComponents()
	{
		// Both lists are emptied first, so calling addComponents again rebuilds the controls
		// instead of appending a second set to children.
		this.children.clear();
		this.separators.clear();
		
		shape = new Shape(this, this.sectionClient);
		children.add(shape);
		
		downChirp = new DownChirp(this, this.sectionClient);
		children.add(downChirp);
		
		shapeRepeatTimes = new ShapeRepeatTimes(this.sectionClient);
		this.children.add(shapeRepeatTimes);
		
		// Created with true here, while ShapeSet builds its own AfterLastRepetition with false.
		afterLastRepetition =  new AfterLastRepetition(this.sectionClient,true);
		this.children.add(afterLastRepetition);
		
		endDelayT_SED =  new EndDelayComponent(this.sectionClient,"End Delay (T_SED) ", "[ns]");
		this.children.add(endDelayT_SED);
        
        shapeGeometry = new ShapeGeometry(this.sectionClient);
        children.add(shapeGeometry);
        
        minFrequency = new MinFrequency(this.sectionClient);
        children.add(minFrequency);
        
        maxFrequency = new MaxFrequency(this.sectionClient);
        children.add(maxFrequency);
        
        txPowerComponent = new TxPowerComponentShape(this.sectionClient);
		this.children.add(txPowerComponent);
		
		samplesPerChirpUp = new SamplesPerChirp(this.sectionClient);
	    children.add(samplesPerChirpUp);
	    
	    // Both display components override loadValue with an empty body, so a load request leaves
	    // their shown values as they are.
	    chirpUpTime = new DisplayValueComponent(this.sectionClient, "t ","[µs]"){
	    	@Override
	    	public void loadValue()
			{		
	    	}
	    };
	    children.add(chirpUpTime);
	    
	    deltaFrequencyPerMicroSecondsUp = new DisplayValueComponent(this.sectionClient, "\u0394 F/T","MHz/µs"){
	    	@Override
	    	public void loadValue()
			{		
	    	}
	    };	    
	    children.add(deltaFrequencyPerMicroSecondsUp);	    
	    
	    endDelayComponent = new EndDelay(this.sectionClient,"[ns]");
	    children.add(endDelayComponent);
	    
	    rxMaskComponent = new RxMaskComponentShape(this.sectionClient);
		this.children.add(rxMaskComponent);	    	
	
	}
	
	@Override
	public void setVisible(boolean visible) {
		// This can only turn a show request into a hide. A device without the BGT61TRXX endpoint
		// keeps the section hidden, and with no device the requested value passes through
		// unchanged.
		if ((this.device != null)) {
			if (visible && (!this.device.hasEndpoint(EndpointType.BGT61TRXX))) {
				visible = false;
			}
		}
		super.setVisible(visible);
	}

	@Override
	protected boolean isSupported()
	{		
		// Example: a device with both BGT61TRXX and POSITION2GO endpoints gives false, as does any
		// device while easy mode is on.
		if ((this.device != null) && (!UserSettingsManager.getInstance().isEasyMode()))
		{
			/* Supported on BGT61TRXX devices that are not Position2Go */
			if (this.device.hasEndpoint(EndpointType.BGT61TRXX) && !this.device.hasEndpoint(EndpointType.POSITION2GO))
			{
				return true;
			}
			return false;
		}
		return false;
	}
	
	@Override
	public Element onSaveToXML(Document dom)
	{
		// isSupported returns true only with a non-null device, which the endpoint calls below
		// depend on. When it is false, null is returned and no element is produced.
		if (this.isSupported())
		{
			logger.info("onSaveToXML Shape Selector: " + this.title);

			//Create root element.
			Element sequence = dom.createElement("SEQUENCE");

					// The loop reads indexes 0 to 3 of both the frame definition's shapes array
					// and the FMCW configuration array. The entry at the same index in each array
					// goes into one SHAPE element.
					for (int shape = 0; shape < 4; shape++)
					{
						Element thisXMLElement = dom.createElement("SHAPE");
						// ShapeId is written one-based, so array index 0 becomes ShapeId "1" and
						// index 3 becomes "4".
						thisXMLElement.setAttribute("ShapeId", (shape + 1) + "");
						thisXMLElement.setAttribute("NumRepetitions", this.device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[shape].num_repetitions + "");
						// The power mode is written by its toString name, while
						// refreshOnShapeOrDirectionChanged loads the same field into its control
						// by ordinal.
						thisXMLElement.setAttribute("FollowingPowerMode", this.device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[shape].following_power_mode.toString());
						thisXMLElement.setAttribute("PostDelay", this.device.getBgt61trxxcEndpoint().getFrameDefinition().shapes[shape].post_delay_100ps + "");
						thisXMLElement.setAttribute("Direction", this.device.getFmcwEndpoint().getFmcwConfigurations()[shape].direction + "");
						thisXMLElement.setAttribute("LowerFrequency", this.device.getFmcwEndpoint().getFmcwConfigurations()[shape].lowerFrequency_kHz + "");
						thisXMLElement.setAttribute("UpperFrequency", this.device.getFmcwEndpoint().getFmcwConfigurations()[shape].upperFrequency_kHz + "");
						thisXMLElement.setAttribute("TxPower", this.device.getFmcwEndpoint().getFmcwConfigurations()[shape].txPower + "");
						sequence.appendChild(thisXMLElement);
					}
			return sequence;
		}
		return null;
	}	
	
	/**
	 * Reads from UserSettingsManager rather than the device, and shape must be a valid index into
	 * the frame definition's shapes array. Repetitions, geometry, frequencies,
	 * after-last-repetition mode, post delay and TX power depend only on shape. Samples per chirp,
	 * per-chirp end delay and RX antenna also depend on direction. The after-last-repetition
	 * control receives the ordinal of following_power_mode.
	 */
	public void refreshOnShapeOrDirectionChanged(int shape, int direction)
	{
		
	  //Repetion
	  shapeRepeatTimes.setValue(UserSettingsManager.getInstance().getFrameDefinition().shapes[shape].num_repetitions);
	  
	  //ShapeGeometry
	  int geometry = UserSettingsManager.getInstance().getShapeDirection(shape);
	  // Translates the stored shape direction into the geometry control's selection index: 1 gives
	  // 3, 2 gives 1, 3 gives 2, and any other value, such as 0, leaves selection at 0.
	  int selection = 0;	
	  if(geometry == 1) selection = 3;		  
	  if(geometry == 2) selection = 1;
	  if(geometry == 3) selection = 2;
	  shapeGeometry.setSelection(selection);
	  
	  //Min Freqeuency
	  minFrequency.setValue(UserSettingsManager.getInstance().getMinFrequency(shape));
	  
	  //Max Freqeuency
	  maxFrequency.setValue(UserSettingsManager.getInstance().getMaxFrequency(shape));
	  
	  //After last repetition
	  afterLastRepetition.setValue(UserSettingsManager.getInstance().getFrameDefinition().shapes[shape].following_power_mode.ordinal());
	  
	  //EndDelay
	  endDelayT_SED.setValue(UserSettingsManager.getInstance().getFrameDefinition().shapes[shape].post_delay_100ps);
	  
	  //Tx Power
	  txPowerComponent.selectByIndex(UserSettingsManager.getInstance().getTxPower(shape));
	  
	  //Samples per Chirp
	  samplesPerChirpUp.setValue(UserSettingsManager.getInstance().getShapeSamplesPerChirp(shape, direction));
	    
	  //Delay between chirps
	  endDelayComponent.setValue(UserSettingsManager.getInstance().getEndDelayPerChirp(shape, direction));
	  
	  //RX Antenna
	  rxMaskComponent.selectByIndex(UserSettingsManager.getInstance().getShapeRxAntenna(shape, direction));
		
		
	}
}
