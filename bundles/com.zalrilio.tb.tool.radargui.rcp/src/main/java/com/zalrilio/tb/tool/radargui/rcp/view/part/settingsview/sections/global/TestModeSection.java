/*
 * Builds the expert-view test mode section. Three controls (TestModeFrequency, TXantennas,
 * ToggleTX) go into children, and an "Enable Test Mode" button is created through DialogUtils and
 * kept in buttonList. The section is supported only with a device present, easy mode off and a
 * BGT61TRXX endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.TXantennas;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.TestModeFrequency;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ToggleTX;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class TestModeSection extends ExpandableSection
{	
	
	private static final String TITLE = "Test Mode";
	
	protected Composite contentComposite;
	protected Composite expertButtonsComposite;
	protected ArrayList<Button> buttonList;
	
	protected TestModeFrequency testModeFrequency;
	
	protected TXantennas txAntennas;	
	
	protected ToggleTX toggleTX;
	
	protected Button enableTestMode; 
	
	public TestModeSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit,
			Form form, int sectionStyle)
	{
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
		
		// This class has no setVisible override, so the negated Boolean from event.data goes
		// straight to the inherited setVisible, without the BGT61TRXX check the other sections
		// add.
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
		this.children.clear();
		this.separators.clear();
		
		// buttonList is created on the first call and emptied on later ones, so after each call it
		// holds just the button made in that call.
		if (buttonList == null)
		{
			buttonList = new ArrayList<Button>();
		}
		else
		{
			buttonList.clear();
		}
		
		testModeFrequency = new TestModeFrequency(this.sectionClient);
		this.children.add(testModeFrequency);
		
		txAntennas =  new TXantennas(this.sectionClient);
		this.children.add(txAntennas);
		
		toggleTX =  new ToggleTX(this.sectionClient);
		this.children.add(toggleTX);
		
		// The GridData fills the cell horizontally, grabs extra horizontal space and centres the
		// button vertically.
		enableTestMode = DialogUtils.addButton(this.sectionClient, "Enable Test Mode", SWT.NONE,
				new GridData(SWT.FILL, GridData.CENTER, true, false));
				
		buttonList.add(enableTestMode);
			
	}
	
	@Override
	protected boolean isSupported()
	{		
		// Example: a BGT61TRXX device in easy mode gives false, and the same device with easy mode
		// off gives true.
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
