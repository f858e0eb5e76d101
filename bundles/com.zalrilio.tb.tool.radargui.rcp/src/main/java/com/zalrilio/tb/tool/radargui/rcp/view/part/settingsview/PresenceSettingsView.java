/*
 * Builds a settings tab that holds one presence-sensing section inside a scrolled form, with a
 * Start/Stop button beneath it, and turns presence sensing on and off through the settings
 * singleton and the radar SDK. postConstruct builds the widgets in a fixed order: scrolled area,
 * form, sections, then buttons, and finally hands the current device to the sections. The button's
 * listener flips the shared running flag, and a registered listener relabels the button from that
 * flag's events. Chirp-selection events enable or disable the button and every section together.
 * Recording start and stop events from the state machine disable and re-enable the button.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.PresenceSensingSettings;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.RadarSdkJni;
import protocol.base.enums.EndpointType;

public class PresenceSettingsView extends TabView
{

	protected FormToolkit toolkit;

	protected Form form;

	protected SharedScrolledComposite sc1;
	protected Composite content;

	protected Composite topComposite;

	protected PresenceSensingSettings deviceSettingsSection;

	protected Button startStopButton;

	protected int sectionStyle = 258;
	/**
	 * Every section of this tab. postConstruct hands this list to the settings singleton, and the
	 * chirp listener, setDefaultParameters and onDeviceChange walk it.
	 */
	protected ArrayList<ExpandableSection> sections = new ArrayList<ExpandableSection>();

	/**
	 * Toggles presence sensing. While it is running, the SDK instance is destroyed; a non-zero
	 * result is only printed, and the flag still flips to stopped. While it is stopped, presence
	 * sensing is created with the endpoint's max range and frame-format rx mask. If create returns
	 * false, the method returns before the flag is touched, so the state stays as it was. After a
	 * successful create, the section reloads the device's current values when the BGT61TRXX
	 * endpoint is present, and then the running flag is inverted.
	 */
	private SelectionListener startStopButtonSelectionAdapter = new SelectionAdapter()
	{
		@Override
		public void widgetSelected(SelectionEvent event)
		{
			if (device == null)
			{
				Utils.showInfoMessageDialog("Device is not ready");
				return;
			}

			if (UserSettingsManager.getInstance().isPresenceSensingRunning() )
			{
				// then stop it
				if ( RadarSdkJni.getInstance().destroy() != 0 )
				{
					System.out.println("RadarSdkJni destroy failed");
				}

			}
			else
			{
				//then create it and load the current parameters
				if ( !UserSettingsManager.getInstance().getPresenceSensing()
						.create( device.getBgt61trxxcEndpoint().getMaxRange(), device.getBgt61trxxcEndpoint().getFrameFormat().rxMask) )
				{
					return ;
				}

				if( device.hasEndpoint(EndpointType.BGT61TRXX) )
				{
					deviceSettingsSection.loadCurrent();
				}

			}

			UserSettingsManager.getInstance().setPresenceSensingRunning(!UserSettingsManager.getInstance().isPresenceSensingRunning());
		}
	};

	/**
	 * Reads event.data as a Boolean: true labels the button Stop and false labels it Start. The
	 * disposal check keeps an event that arrives after the tab is closed from touching a dead
	 * widget.
	 */
	protected Listener presenceSensingRunning = new Listener() {

		@Override
		public void handleEvent(Event event)
		{
			if (startStopButton != null && !startStopButton.isDisposed())
			{
				if ((Boolean) event.data)
				{
					startStopButton.setText("Stop");
				}
				else
				{
					startStopButton.setText("Start");
				}
			}
		}
	};

	@Override
	@PostConstruct
	public void postConstruct(Composite parent)
	{
		super.postConstruct(parent);

		// Reads event.data as a Boolean that switches several things together: the control
		// buttons, the multiple-chirp tabs, the start/stop button and every section's children.
		UserSettingsManager.getInstance().registerchirpSelectionListeners(new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				enableControlButtons((Boolean) event.data);

				radarStateMachine.showHideMultipleChirpTabs((Boolean) event.data);

				if (startStopButton != null && !startStopButton.isDisposed())
				{
					startStopButton.setEnabled((Boolean) event.data);
				}

				for (ExpandableSection section : sections)
				{
					section.enableChildren((Boolean) event.data);
				}

			}
		});

		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		topComposite = new Composite(parent, SWT.NONE);
		topComposite.setLayout(layout);
		topComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// sc1 is created before the button composite, so in topComposite's single-column layout
		// the buttons sit beneath the scrolled area.
		sc1 = new CustomSharedScrolledComposite(topComposite, SWT.V_SCROLL | SWT.H_SCROLL);
		sc1.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
		sc1.setLayout(new GridLayout());
		sc1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		content = new Composite(sc1, SWT.NONE);
		sc1.setContent(content);

		content.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);

		content.setLayout(new GridLayout());
		content.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));

		// Create FormToolkit object. Be sure to use this object to create all
		// your forms, sections, and form widgets.
		toolkit = new FormToolkit(content.getDisplay());
		// The toolkit lives as long as content and is disposed together with it.
		content.addDisposeListener(e -> toolkit.dispose());

		// Create Form object.
		form = toolkit.createForm(content);

		layout = new GridLayout();
		layout.marginWidth = 0;
		form.getBody().setLayout(layout);
		form.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));

		// Sections need the form body and the toolkit created above, so this call must follow
		// them.
		createSections();

		UserSettingsManager.getInstance().addSections(sections);

		// control buttons
		addControlButtons();

		// notify sections about current (initial) device value
		deviceChanged(radarStateMachine.getCurrentDevice());

		// The minimum size is computed only after the content is filled, so scroll bars appear
		// once the tab is smaller than its sections.
		sc1.setExpandHorizontal(true);
		sc1.setExpandVertical(true);
		sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	}

	/**
	 * Restores defaults. With a BGT61TRXX endpoint in easy mode, a running acquisition is first
	 * stopped and the initial standard configuration is written. Acquisition restarts only if it
	 * was running before, and the default frame interval is then updated. Every section then loads
	 * its defaults, followed by BGTSettingsPaneView's static loader. Without a device, the method
	 * only shows a message.
	 */
	protected void setDefaultParameters()
	{
		if (device == null)
		{
			Utils.showInfoMessageDialog("Device is not ready");
			return;
		}

		if ((device.hasEndpoint(EndpointType.BGT61TRXX)) && (UserSettingsManager.getInstance().isEasyMode()))
		{
			boolean acquisitionRunning = radarStateMachine.isAcquisition();

			if (acquisitionRunning)
			{
				radarStateMachine.stopAcquisition();
			}

			device.setInitialStandardModeConfigurationToDevice();

			
			Utils.showInfoMessageDialog("Default configuration is set to device.");
			
			if (acquisitionRunning)
			{
				radarStateMachine.startAcquisition();
			}

			UserSettingsManager.getInstance().updateDefaultFrameInterval();
		}

		for (ExpandableSection section : sections)
			section.loadDefaults();

		BGTSettingsPaneView.loadDefaultsToAllSections();
	}

	protected class CustomSharedScrolledComposite extends SharedScrolledComposite
	{
		public CustomSharedScrolledComposite(Composite parent, int style)
		{
			super(parent, style);
		}
	}

	private void createSections()
	{
		// Clearing first means the list always ends holding exactly this one section.
		sections.clear();

		deviceSettingsSection =  new PresenceSensingSettings(sc1, form.getBody(), toolkit, form, sectionStyle);
		sections.add(deviceSettingsSection);
	}

	private void addControlButtons()
	{
		// Control buttons
		Composite controlButtonComposite = new Composite(topComposite, SWT.NONE);
		controlButtonComposite.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
		controlButtonComposite.setLayout(new GridLayout(3, true));
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);

		controlButtonComposite.setLayoutData(gridData);

		new Label(controlButtonComposite, SWT.LEFT);

		startStopButton = DialogUtils.addButton(controlButtonComposite, "Start", SWT.NONE, new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		startStopButton.addSelectionListener(startStopButtonSelectionAdapter);
		startStopButton.setToolTipText("Start/Stop Presence Sensing. Acquisition must be turned on.");

	}

	@Override
	protected void registerEventListeners()
	{
		UserSettingsManager.getInstance().registerPresenceSensingListener(presenceSensingRunning);
	}

	@Override
	protected void deregisterEventListeners()
	{
		UserSettingsManager.getInstance().deregisterPresenceSensingListener(presenceSensingRunning);
	}

	/**
	 * Passes the new device to every section and enables the control buttons. It then recomputes
	 * the minimum size and reflows, since sections may have been shown, hidden or refilled.
	 */
	@Override
	protected void onDeviceChange()
	{
		// we have received a new device from manager
		for (ExpandableSection section : sections)
			section.onDeviceChange(device);

		enableControlButtons(true);

		sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc1.reflow(true);
	}

	@Override
	protected void onGuiSettingsChanged()
	{

	}

	/**
	 * Empty here; being protected, it can be given a body by a subclass. It is called from the
	 * chirp listener and from onDeviceChange.
	 */
	protected void enableControlButtons(boolean enable)
	{

	}

	@Override
	@PreDestroy
	public void preDestroy()
	{
		super.preDestroy();

		sections.clear();
	}

	/**
	 * Recording start disables the start/stop button, recording stop enables it, and all other
	 * events are ignored. It relies on postConstruct having already created the button.
	 */
	@Inject
	@Optional
	private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event)
	{
		switch (event)
		{
		case ACQUISITION_RECORD_STARTED:
			startStopButton.setEnabled(false);
			break;

		case ACQUISITION_RECORD_STOPPED:
			startStopButton.setEnabled(true);
			break;
		default:
			break;

		}

	}

}
