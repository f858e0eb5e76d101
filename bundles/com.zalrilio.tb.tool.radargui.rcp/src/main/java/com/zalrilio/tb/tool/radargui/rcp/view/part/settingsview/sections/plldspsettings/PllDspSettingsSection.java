/*
 * Builds the collapsible "DSP Settings" section and decides when it and its separators are shown.
 * addComponents rebuilds the child list: minimum and maximum range sliders, two threshold sliders
 * bounded 1 to 1000, and a low-gain checkbox. Each child registers itself with the shared
 * processor from UserSettingsManager while it is being constructed. The section counts as
 * supported only for a non-null device whose isTjsf() is true. getMaxRange reads the slider that
 * addComponents creates, so addComponents must run first.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings;

import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.BasebandGainStage;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.LtmThreshold;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.PllDspMaximumRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.PllDspMinimumRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.StmThreshold;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class PllDspSettingsSection extends ExpandableSection
{
	private final static String TITLE = "DSP Settings";
	
	protected Composite contentComposite;
	protected Composite expertButtonsComposite;	

	/**
	 * These slider fields are null until addComponents runs and are replaced each time it runs
	 * again.
	 */
	protected SliderComposition		minimumRange;
	protected SliderComposition		maximumRange;
	protected SliderComposition		ltmThreshold;
	protected SliderComposition		stmThreshold;
	
	/**
	 * 
	 * @param sc
	 *            Shared Scrolled Composite
	 * @param parent
	 *            panel
	 * @param toolkit
	 *            provides helper methods for creating/adapting the standard UI
	 *            controls to be used in a form.
	 * @param form
	 *            contains different parts: Body, head, title info etc
	 * @param sectionStyle
	 *            Section style SWT
	 */
	public PllDspSettingsSection(final SharedScrolledComposite sc, final Composite parent, final FormToolkit toolkit,
			final Form form, final int sectionStyle)
	{
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
	}
	
	public double getMaxRange() {
		// Throws a NullPointerException if addComponents has not run yet, because maximumRange is
		// still null.
		return maximumRange.getDoubleValueSilent();
	}
	
	
	@Override
	public void addComponents()
	{		
		// Both lists are emptied first so that calling addComponents again does not leave
		// duplicate children.
		children.clear();
		separators.clear();
		
		minimumRange			= new PllDspMinimumRange(sectionClient, "Minimum Range", "[m]");
		children.add(minimumRange);
		
		maximumRange			= new PllDspMaximumRange(sectionClient, "Maximum Range", "[m]");
		children.add(maximumRange);
		
		// The bounds 1 and 1000 appear twice, once as text and once as numbers; the second
		// threshold builds its own data object with the same values.
		SliderCompositionData rrd = new SliderCompositionData("Target Activation Thr.", "", "1", "1000", "", true, "", "", "", "", "", "", "", "",
				"", 1., 1000., 1, 1);
		stmThreshold			= new StmThreshold(sectionClient, rrd, "Minimum signal strength needed in a frame to detect a target");
		children.add(stmThreshold);
		
		rrd = new SliderCompositionData("Target Hold Thr.", "", "1", "1000", "", true, "", "", "", "", "", "", "", "",
			"", 1., 1000., 1, 1);
		ltmThreshold			= new LtmThreshold(sectionClient, rrd, "Minimum signal strength needed over multiple frames to identify a potential target and/or to keep the identified target active");
		children.add(ltmThreshold);
		
		// The gain checkbox has no field of its own; this section reaches it only through
		// children.
		children.add(new BasebandGainStage(sectionClient));
	}
	
	@Override
	public void deviceChanged()
	{
		super.deviceChanged();
		
		// With no device, every separator is shown and the supported check is skipped.
		if(device == null) 
		{
			for(SeparatorComponent s : separators)
				s.setVisible(true);
			
			return;
		}
		
		// If a device is present but unsupported, the separators keep their current visibility.
		if(isSupported())
		{		
		    // hide separators if they are not needed (one section has only one component)
	        for(SeparatorComponent s : separators)
	        	s.setVisible(s.isSupported());
		}
	}
	
	@Override
	public boolean validateValues()
	{
		// The base result is ignored, and this method returns true on every path.
		super.validateValues();
		
		if(isSupported() == false)
			return true;
		
		return true;
	}
	
	@Override
	protected boolean isSupported()
	{
		// For example, a null device gives false, and a device whose isTjsf() is false also gives
		// false.
		if(device == null) 
			return false;
		
		if(device.isTjsf())
			return true;
		
		return false;
	}
}
