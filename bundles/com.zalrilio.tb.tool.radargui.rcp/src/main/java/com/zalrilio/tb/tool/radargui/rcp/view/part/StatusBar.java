/*
 * Builds a one-row SWT status line that shows the installed GUI version (with firmware once
 * known), a power or consumption text, the application state, the device name, Tx power and
 * temperature. createGui lays out the labels and fills them with "N/A" style defaults. After that,
 * the base class's device-change handler calls deregisterEventListeners, registerEventListeners
 * and onDeviceChange in that order, and onDeviceChange fills in the device-specific texts. Device
 * listeners and most public update methods post their label changes to the display thread with
 * asyncExec and check that the label is not disposed first, while STATE_CHANGE events set the
 * state text directly.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.GuiUtils;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import protocol.base.DriverVersion;
import protocol.base.enums.EndpointType;

public class StatusBar  extends TabView
{
	// Device info strings
	private static final String FW = "FW ";
	private static final String NO_DEVICE = "No Device";

	// Power sections strings
	private static final String TX = "Tx: ";
	private static final String TEMPERATURE = "T: ";

	// Acquisition sections strings
	private static final String CONNECTED = "Connected";
	private static final String DISCONNECTED = "Disconnected";
	private static final String ACQ_STARTED = "Acquisition";
	private static final String ACQ_STOPPED = "Stopped";

	// Target info strings
	public static final String APPROACHING = "Approaching";
	public static final String DEPARTING   = "Departing";
	public static final String POWER = "Power: ";

	// tooltips
	private static final String TEMPERATURE_HINT = "Temperature";
	private static final String TXPOWER_HINT = "Tx Power";
	private static final String APPLICATION_STATUS_HINT = "Application State";

	private static final String DEVICE_NAME_HINT = "Device Name";

    private Label guiVersionLbl;
    private Label tx;
    private Label temperature;
    private Label status;
    private Label deviceName;
    private Label dummyDevice;
    private Label power;
    private Label txSeparator;
    private Label tempSeparator;
    private Label statusSeparator;
    private Label deviceSeparator;

    /**
     * Added to the length of the version text so that the width hint leaves room for the " (FW
     * ...)" suffix that refreshFwVersion appends later.
     */
    private static final int FW_VERSION_MAX_CHARACTER_NUMBER = 15;
    private static final int MAX_NAME_CHAR_LENGTH = 15;
    protected static final int PADDING = 3;

	@Inject
	InstallerService installerService;

    @PostConstruct
    public void createGui(Composite parent)
    {
		// Stores parent and the current device and sets a default background, so it must run
		// before anything that reads parent, such as initializeFontUnits.
		super.postConstruct(parent);

		// map common fonts to size-independent units and calculates field size based on the font size
		initializeFontUnits();

        GridLayout gl = new GridLayout(16,false);
        parent.setLayout(gl);
        // Replaces the default background that the super call has just set.
        parent.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_STATUS_LINE_BACKGROUND_COLOR);

        // Labels fill the grid left to right in creation order, so the order of these lines sets
        // the column order on screen.
        guiVersionLbl = GuiUtils.addStatusLabel(parent, getInstalledVersion(), SWT.LEFT);
        // Empty spacer; its GridData below is the only one that grabs excess horizontal space, so
        // it absorbs spare width and pushes the later sections to the right edge.
        dummyDevice = GuiUtils.addStatusLabel(parent, null, SWT.LEFT | SWT.SHADOW_IN);
        power = GuiUtils.addStatusLabel(parent, null, SWT.LEFT | SWT.SHADOW_IN);
        statusSeparator = new Label(parent, SWT.SEPARATOR | SWT.RIGHT);
        status = GuiUtils.addStatusLabel(parent, null, SWT.LEFT | SWT.SHADOW_IN);
        deviceSeparator = GuiUtils.addStatusLabel(parent, null, SWT.SEPARATOR | SWT.RIGHT);
        deviceName = GuiUtils.addStatusLabel(parent, null, SWT.LEFT | SWT.SHADOW_IN);
        txSeparator = new Label(parent, SWT.SEPARATOR | SWT.RIGHT);
        tx = GuiUtils.addStatusLabel(parent, null, SWT.LEFT | SWT.SHADOW_IN);
        tempSeparator = new Label(parent, SWT.SEPARATOR | SWT.RIGHT);
        temperature = GuiUtils.addStatusLabel(parent, null, SWT.LEFT | SWT.SHADOW_IN);

        {
        	// version label
        	GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);

        	// Example: with version text "v1.2.3" (6 chars), the hint is for 6 + 15 + 3 = 24
        	// chars; at an average char width of 7 px that is 168 px, so the 200 px floor wins.
        	data.widthHint = calculateLabelWidthHint(200, guiVersionLbl.getText().length() + FW_VERSION_MAX_CHARACTER_NUMBER + PADDING);
        	guiVersionLbl.setLayoutData(data);
        }

        {
        	// dummy
            GridData data = new GridData(SWT.NONE, SWT.NONE, true, false);
            dummyDevice.setLayoutData(data);
        }

        {
        	// power label
        	GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
        	// 8 chars at 7 px is 56 px, so the 120 px floor applies unless the font is very wide.
        	data.widthHint = calculateLabelWidthHint(120, 8);
        	power.setLayoutData(data);
        	power.setToolTipText(POWER);
		}

        {
        	// status section
        	GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
        	// Sized for the 12-character "Disconnected"; at 7 px per char that is 84 px, so 120 px
        	// is used.
        	data.widthHint = calculateLabelWidthHint(120, DISCONNECTED.length());
        	status.setLayoutData(data);
        	status.setToolTipText(APPLICATION_STATUS_HINT);
        }

        {
            // separator
            GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
            // A vertical separator is at least 15 px tall, or the font height if that is taller.
            data.heightHint = Math.max(15, fontHeight);
            statusSeparator.setLayoutData(data);
        }

        {
        	// device name label
        	GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
        	data.widthHint = calculateLabelWidthHint(120, MAX_NAME_CHAR_LENGTH);
        	deviceName.setLayoutData(data);
        	deviceName.setToolTipText(DEVICE_NAME_HINT);
        }

       {
           // separator
           GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
           data.heightHint = Math.max(15, fontHeight);
           deviceSeparator.setLayoutData(data);
       }

       {
           // separator
           GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
           data.heightHint = Math.max(15, fontHeight);
           data = new GridData(SWT.NONE, SWT.NONE, false, false);
           data.heightHint = Math.max(15, fontHeight);
       }

        {
            // txpower label
            GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
            // 4 chars for "Tx: ", 7 for the number and 5 for "[dBm]" make 16 chars; at 7 px that
            // is 112 px, so the floor of 120 px wins.
            data.widthHint = calculateLabelWidthHint(120, TX.length() + 7 + "[dBm]".length());
            tx.setLayoutData(data);
            tx.setToolTipText(TXPOWER_HINT);
        }

        {
            // separator
            GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
            data.heightHint = Math.max(15, fontHeight);
            txSeparator.setLayoutData(data);
        }

        {
        	// temperature label
        	GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
        	// "T: " plus 5 chars for the value gives 8 chars, or 56 px at 7 px, so the 80 px floor
        	// is used.
        	data.widthHint = calculateLabelWidthHint(80,  TEMPERATURE.length() + 5);
        	temperature.setLayoutData(data);
        	temperature.setToolTipText(TEMPERATURE_HINT);
        }

        {
            // separator
            GridData data = new GridData(SWT.NONE, SWT.NONE, false, false);
            data.heightHint = Math.max(15, fontHeight);
            tempSeparator.setLayoutData(data);
        }

        // default texts
        power.setText(POWER + "N/A");
    	status.setText(DISCONNECTED);
    	deviceName.setText(NO_DEVICE);
    	tx.setText(TX + "N/A");
    	temperature.setText(TEMPERATURE + "N/A");
    }

    /**
     * Shows the Tx power; values at or below -50 dBm are ignored.
     * @param txpower Tx power in dBm
	 */
	protected void updateTxPower(double txpower)
	{
		//check if out of range
		if (!tx.isDisposed()){
			// Example: 5.0 becomes "Tx: 5.0 [dBm]", while -60.0 leaves the previous text on
			// screen.
			if (txpower>-50) {
				tx.setText(TX + txpower + " " + "[dBm]");
			}

		}
	}

	/**
	 * Looks up the installable unit for a fixed feature id and returns "v" followed by its version
	 * string. Any exception along the way, including a lookup that yields nothing usable, turns
	 * into "Unavailable" instead of propagating.
	 */
	private String getInstalledVersion ()
	{
        String version = null;
        IInstallableUnit item = null;

		try
        {
			item = installerService.getIuForId ("com.zalrilio.tb.tool.radargui.feature.feature.jar");
			version = "v" + installerService.getVersionInstalled (item).getVersion().toString();
		}
        catch (Exception e)
        {
            version = "Unavailable";
        }

		return version;
	}

	/**
	 * Runs after the listeners for the new device are registered. Two endpoint types get fixed
	 * display names and a visible power label, and any other device shows its short name with
	 * power hidden. The status label is left alone here because STATE_CHANGE events drive it.
	 */
	@Override
	protected void onDeviceChange ()
    {
      	if (device != null)
      	{
      		String name = device.getBaseEndpoint ().getDeviceInfo ().shortName;

			if (device.hasEndpoint (EndpointType.BGT61TRXX))
      		{
      			deviceName.setText("BGT 60TR13C");
      			power.setVisible(true);
      		}
            else if (device.hasEndpoint (EndpointType.BGT60TR24B ))
            {
                power.setVisible(true);
                deviceName.setText ("BGT60TR24B");
            }
			// other sensors show their short name
			else
      		{
      			deviceName.setText(name);
      			power.setVisible(false);
      		}

        	// Only a strictly positive reading is shown as the initial value; zero or negative
        	// shows "N/A" until a Tx listener event arrives.
        	double txPower = device.getBaseEndpoint().getTxPower(0);

			if (txPower > 0)
				 tx.setText (TX + txPower + "[dBm]");
			else
				 tx.setText (TX + "N/A");

			// Safe to call here because this branch has already checked that device is not null.
			refreshFwVersion ();
      	}
      	else
      	{
      		power.setVisible(false);
      		deviceName.setText(NO_DEVICE);
      		temperature.setText (TEMPERATURE + "N/A");
      		tx.setText (TX + "N/A");
      		// Without a device there is no firmware, so the label falls back to the plain
      		// installed version.
      		guiVersionLbl.setText (getInstalledVersion());
      	}
	}

	/**
	 * Requires a non-null device. Its callers are the non-null branch of onDeviceChange and
	 * temperature updates, which only arrive through a listener registered for a non-null device.
	 * It also queries the installer service again on every call.
	 */
	protected void refreshFwVersion ()
	{
		DriverVersion version = device.getBaseEndpoint ().getDriverVersion ();

		if (version != null)
			guiVersionLbl.setText (getInstalledVersion () + " (" + FW + device.getBaseEndpoint ().getDriverVersion ().toString() + ")");
		else
			guiVersionLbl.setText (getInstalledVersion());
	}

	/**
	 * Case-insensitive substring match in which the first test wins, so a name that contains both
	 * substrings maps to the first result. A null name throws.
	 */
	protected String getSoliName (String name)
	{
		if (name.toLowerCase().contains("solib"))
			return "BGT60TR24B";
		else if (name.toLowerCase().contains("solic"))
			return "BGT61TRxx";
		else
			return "BGT6x";
	}

    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic("STATE_CHANGE")StateMachineEvents event)
    {
    	switch (event)
    	{
			case DEVICE_CONNECTED: 					status.setText(CONNECTED); break;
			case DEVICE_DISCONNECTED: 				status.setText(DISCONNECTED); break;
			case ACQUISITION_STARTED: 				status.setText(ACQ_STARTED); break;
			case ACQUISITION_RECORD_STARTED: 		status.setText("Recording..."); break;
			case ACQUISITION_RECORD_STOPPED: 		status.setText(ACQ_STARTED); break;
			case ACQUISITION_PLAYBACK_STARTED: 		status.setText("Playback"); break;
			case ACQUISITION_PLAYBACK_PAUSED: 		status.setText("Paused"); break;
			case ACQUISITION_PLAYBACK_RESUMED: 		status.setText("Playback"); break;
			case ACQUISITION_PLAYBACK_STOPPED: 		status.setText(ACQ_STOPPED); break;
			case ACQUISITION_STOPPED:				status.setText(ACQ_STOPPED); break;
	    	default: 								status.setText(""); break;
    	}
    }

	protected void updateTemperatureAndFwVersionOnScreen(float tempC)
	{

		// Uses the default locale, so 23.46 becomes "23.5", or "23,5" under a comma-decimal
		// locale.
		String tempConeDecimal = String.format("%.1f", tempC);
		temperature.setText(TEMPERATURE + tempConeDecimal +"°C");
		// Each temperature update also rewrites the version label with the current firmware
		// version.
		refreshFwVersion();
	}

	/** Generation B: current consumption, LTR11 consumption text, duty cycle and frame numbers */
	public void updateCurrentConsumption(double current, String unit)
	{
		// Example: (1.23456, "mA") becomes "Current: 1.235mA", with the unit appended without a
		// space.
		showPower("Current: " + String.format("%.3f", current) + unit);
	}

	public void updateConsumptionForLtr(String consumption)
	{
		showPower(consumption);
	}

	public void updateDutyCycle(int percent)
	{
		showPower("Duty cycle: " + percent + "%");
	}

	public void updatePowerConsumptionForBgt()
	{
		// Reads the average on the calling thread; only the label update is deferred to the UI
		// thread.
		float average = (float) com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager.getBgt60Processor().getAveragePower();
		Display.getDefault().asyncExec(() -> {
			if (!power.isDisposed())
			{
				power.setVisible(true);
				// Must run on the UI thread because updatePowerConsumption writes to the label
				// directly.
				updatePowerConsumption(average);
			}
		});
	}

	/** Shows the playback position, e.g. "Frame 12/300" */
	public void setFrameNumbersInGui(int frameNumber, int firstFrameNumber, int numberOfFrames)
	{
		Display.getDefault().asyncExec(() -> {
			if (!status.isDisposed())
				status.setText("Frame " + (frameNumber - firstFrameNumber + 1) + "/" + numberOfFrames);
		});
	}

	/**
	 * Can be called from any thread. It also makes the power label visible again even if
	 * onDeviceChange hid it for the current device.
	 */
	protected void showPower(String text)
	{
		Display.getDefault().asyncExec(() -> {
			if (!power.isDisposed())
			{
				power.setVisible(true);
				power.setText(text);
			}
		});
	}

	/**
	 * The parameter shadows the label field, hence this.power. There is no thread hop or disposal
	 * check, so callers must already be on the UI thread. Example: 12.3456 becomes "Power:
	 * 12.346[mW]".
	 */
	public void updatePowerConsumption(float power)
	{
		String powerDecimal = String.format("%.3f", power);
		this.power.setText(POWER + powerDecimal + "[mW]");
	}


	@Override
	@PreDestroy
	protected void preDestroy ()
	{
	    // Listeners exist only for a non-null device, so there is nothing to remove otherwise.
	    if (device != null)
			deregisterEventListeners ();
	}

    /**
     * Customization changes do not affect the status bar.
     */
    @Override
    protected void onGuiSettingsChanged()
    {

    }


	/**
	 * The listener instances are fields so that deregistration can pass exactly the same objects.
	 * The power listener condition must stay identical in both methods.
	 */
	@Override
	protected void registerEventListeners()
	{
		if (device != null)
		{
			device.getBaseEndpoint ().registerTxPowerListener (txChangeListener);
			device.getBaseEndpoint ().registerTemperatureListener (temperatureChangeListener);
			if (device.hasEndpoint (EndpointType.BGT61TRXX))
				device.getBgt61trxxcEndpoint().registerPowerListener(powerChangeListener);
		}
	}


	@Override
	protected void deregisterEventListeners ()
	{
		if (device != null)
		{
			device.getBaseEndpoint ().deregisterTxPowerListener(txChangeListener);
			device.getBaseEndpoint ().deregisterTemperatureListener(temperatureChangeListener);
			if (device.hasEndpoint (EndpointType.BGT61TRXX))
				device.getBgt61trxxcEndpoint().deregisterPowerListener(powerChangeListener);
		}
	}

	/**
	 * Device events may come from a non-UI thread, so the update is posted with asyncExec.
	 * event.data must be a Double; a failed cast or any other exception is discarded, and the
	 * label keeps its previous text.
	 */
	private Listener txChangeListener = new Listener ()
	{

		@Override
		public void handleEvent(Event event)
		{
			Display.getDefault().asyncExec (new Runnable ()
			{

				@Override
				public void run()
				{
					try
					{
						updateTxPower((double) event.data);
					}
					catch (Exception e)
					{
					}
				}
			});
		}
	};

	/**
	 * Same pattern as the Tx listener, except that event.data must be a Float, and each update
	 * also refreshes the firmware text.
	 */
	private Listener temperatureChangeListener = new Listener ()
	{

		@Override
		public void handleEvent(Event event)
		{
			Display.getDefault().asyncExec (new Runnable ()
			{


				@Override
				public void run()
				{
					try
					{
						updateTemperatureAndFwVersionOnScreen((float) event.data);
					}
					catch (Exception e)
					{

					}
				}
			});
		}
	};

	/**
	 * Same pattern with a Float payload. updatePowerConsumption has no disposal check, so an
	 * update that reaches a disposed label throws, and that exception is discarded here.
	 */
	private Listener powerChangeListener = new Listener ()
	{

    @Override
    public void handleEvent(Event event)
    {
      Display.getDefault().asyncExec (new Runnable ()
      {

        @Override
        public void run()
        {
          try
          {
            updatePowerConsumption((float)event.data);
          }
          catch (Exception e)
          {

          }
        }
      });
    }
	};
}
