/*
 * Builds the expert-view section with three timing controls (WakeUpTime, PLLlockTime,
 * PLLlockTime2) and ties it to BGT61TRXX devices outside easy mode. On top of the inherited
 * section behaviour, it adjusts separator visibility after a device change and overrides
 * validation to always report success.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.PLLlockTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.PLLlockTime2;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.WakeUpTime;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class StartupTiming extends ExpandableSection
{	
	
	private static final String TITLE = "Startup Timing";
	
	protected Composite contentComposite;
	protected Composite expertButtonsComposite;
	protected ArrayList<Button> buttonList;
	
	protected WakeUpTime wakeUpTime;
	protected PLLlockTime pllLockTime;
	protected PLLlockTime2 pllLockTime2;
	
	public StartupTiming(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit,
			Form form, int sectionStyle)
	{
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
		
		// event.data must hold a Boolean for the cast; true hides the section and false asks to
		// show it.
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
		// Only forces a hide, for a device without the BGT61TRXX endpoint. With no device the
		// requested value is used as given.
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
		// Cleared so a rebuild starts from empty lists instead of appending to old entries.
		this.children.clear();
		this.separators.clear();
		
		wakeUpTime = new WakeUpTime(this.sectionClient);
		this.children.add(wakeUpTime);
		
		pllLockTime = new PLLlockTime(this.sectionClient);
		this.children.add(pllLockTime);
		
		pllLockTime2 = new PLLlockTime2(this.sectionClient);
		this.children.add(pllLockTime2);
	}
	
	@Override
	public void deviceChanged()
	{
		// Runs after the inherited handling. With no device every separator is shown, and for an
		// unsupported device the separators are left untouched. Otherwise each separator's
		// visibility follows its own isSupported result.
		super.deviceChanged();
		
		if (this.device == null)
		{
			for (SeparatorComponent s: this.separators)
			{
				s.setVisible(true);
			}
			return;
		}
		
		if (!this.isSupported())
		{
			return;
		}
		
		for (SeparatorComponent s: this.separators)
		{
			s.setVisible(s.isSupported());
		}
	}
	
	@Override
	public boolean validateValues()
	{
		// The inherited validation still runs, but its result is not used: this override returns
		// true whether or not the section is supported.
		super.validateValues();
		
		if (!this.isSupported())
		{
			return true;
		}
		return true;
	}
	
	@Override
	protected boolean isSupported()
	{		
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
