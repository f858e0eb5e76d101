package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat;

import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component.NumberOfChirpsComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component.RxAntennaMaskComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component.SamplesPerChirpComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component.SignalPartComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component.TxModeComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;
import protocol.base.enums.SignalPart;

/**
 * Section for the frame layout: chirps per frame, samples per chirp, RX mask, signal format and TX
 * mode.
 */
public class FrameFormatSection extends ExpandableSection {
	
	/** The title. */
	private static final String TITLE = "Frame Format Settings";
	
	/** The samples per chirp component. */
	protected SamplesPerChirpComponent samplesPerChirpComponent;
	
	/** The number of chirps component. */
	protected NumberOfChirpsComponent numChirpsComponent;
	
	/** The rx mask component. */
	protected DropDownComponent rxMaskComponent;
	
	/** The signal part component. */
	protected SignalPartComponent signalPartComponent;
	
	/** The TX mode component. */
	protected TxModeComponent txModeComponent;
	
	/**
	 * Instantiates a new frame format section.
	 *
	 * @param sc the sc
	 * @param parent the parent
	 * @param toolkit the toolkit
	 * @param form the form
	 * @param sectionStyle the section style
	 */
	public FrameFormatSection(final SharedScrolledComposite sc, final Composite parent, 
			final FormToolkit toolkit, final Form form, final int sectionStyle) {
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection
	 * #addComponents()
	 */
	@Override
	public void addComponents() {
		
		// Clearing first lets addComponents run again without leaving duplicate entries in the
		// list.
		children.clear();
		numChirpsComponent = new NumberOfChirpsComponent(sectionClient, "Chirps per Frame");
		children.add(numChirpsComponent);		

		samplesPerChirpComponent = new SamplesPerChirpComponent(sectionClient, "Samples per Chirp");
		// Any change to the samples per chirp recomputes the allowed range for chirps per frame.
		// The listener reads rxMaskComponent and signalPartComponent when it fires, not when it is
		// registered, so these components can be created further down.
		samplesPerChirpComponent.addSelectionListener(new SelectionAdapter() {
		    @Override
			public void widgetSelected(SelectionEvent e) {
				
		        // A parse or range failure is only printed. The chirps range keeps its previous
		        // bounds.
		        try {
					numChirpsComponent.reinitialize(samplesPerChirpComponent.getIntValue(), 
					        signalPartComponent.getSelectedIndex() != SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal() ? 1 : 2,
					        RadarMath.getNumberOfEnabledAntennaeByDevice(rxMaskComponent.getSelectedIndex()));
				} catch (NumberFormatException | OutOfRangeException e1) {
				    e1.printStackTrace();
				}	
		    }
		});
		children.add(samplesPerChirpComponent);
		
		rxMaskComponent = new RxAntennaMaskComponent(sectionClient);
		children.add(rxMaskComponent);

		signalPartComponent = new SignalPartComponent(sectionClient);
		children.add(signalPartComponent);
		
		txModeComponent = new TxModeComponent(sectionClient);
		children.add(txModeComponent);
	}
	
	/**
	 * Update frame format. Does nothing while no device is set (a settings pane of a hidden
	 * perspective), because the components read from the device.
	 */
	public void updateFrameFormat() {
		if (device != null) {
			// The TX mode is left out here; it comes from the BGT6x endpoint and is refreshed
			// through updateTxMode.
			numChirpsComponent.loadValue();
			samplesPerChirpComponent.loadValue();
			rxMaskComponent.loadValue();
			signalPartComponent.loadValue();
		}
	}
	
	/**
	 * Update tx mode. Does nothing while no device is set, like updateFrameFormat.
	 */
	public void updateTxMode() {
		if (device != null) {
			// The TX mode is refreshed on its own, separately from the frame format values.
			txModeComponent.loadValue();
		}
	}
	
	/**
	 * True only when the device has a frame format and its samples per chirp differs from the
	 * selected value.
	 */
	public boolean isSamplesPerChirpModified() {
	    
	    return samplesPerChirpComponent.isValueModified();
	}
	
	public boolean isSamplesPerChirpOnDefault() {
	    
	    return samplesPerChirpComponent.isSamplesPerChirpOnDefault();
	}
	
	
	
	/**
	 * Hidden without a device and for devices with a BGT61TRXX endpoint.
	 */
	@Override
	protected boolean isSupported() {
		
		if (device != null) {
			return !device.hasEndpoint(EndpointType.BGT61TRXX);
		} else {
			return false;
		}
	}
}
