/*
 * Builds the main window of the board tool (a toolbar row, six register tabs, an SRAM beam-weight
 * tab and a status line) and drives communication with the connected device. Port changes from the
 * device scan are posted to the UI thread through deviceAdded and deviceRemoved. Connect registers
 * endpoint listeners, then starts a one-shot read and a background poll thread, and disconnect
 * undoes these in reverse order. Writes go straight to the endpoint as short or long messages.
 * Reads are only requests: replies come back through the listeners, are moved onto the UI thread
 * with asyncExec and, for register values, are gathered until every outstanding request is
 * answered before the screens are updated. The deviceLocked flag, set when the unlock command
 * fails at connect, blocks the read and write paths until the next connect clears it.
 */
package com.zalrilio.tb.tool.fivegevb;

import com.zalrilio.tb.tool.fivegevb.fileparser.FileParser;
import com.zalrilio.tb.tool.fivegevb.fileparser.FileParserException;
import com.zalrilio.tb.tool.fivegevb.screens.AdcScreen;
import com.zalrilio.tb.tool.fivegevb.screens.CalibrationScreen;
import com.zalrilio.tb.tool.fivegevb.screens.Configuration1Screen;
import com.zalrilio.tb.tool.fivegevb.screens.Configuration2Screen;
import com.zalrilio.tb.tool.fivegevb.screens.PllControlScreen;
import com.zalrilio.tb.tool.fivegevb.screens.RegisterScreen;
import com.zalrilio.tb.tool.fivegevb.screens.RfControlScreen;
import com.zalrilio.tb.tool.fivegevb.screens.SramBeamWeightsScreen;
import com.zalrilio.tb.tool.fivegevb.screens.register.Register;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterComponent;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterException;
import com.zalrilio.tb.tool.fivegevb.utilities.Constants;
import com.zalrilio.tb.tool.fivegevb.utilities.Messages;
import com.zalrilio.tb.tool.fivegevb.utilities.Preferences;
import com.zalrilio.tb.tool.fivegevb.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import protocol.DeviceScan;
import protocol.UsbComProtocol;
import protocol.base.enums.EndpointType;
import protocol.base.enums.RegisterStatus;
import protocol.base.enums.TxRxMode;
import protocol.base.fivegevb.AdcClockSource;
import protocol.base.fivegevb.LongMessage;
import protocol.base.fivegevb.PowerDetector;
import protocol.base.fivegevb.ShortMessage;
import protocol.base.fivegevb.SramBeamWeights;
import protocol.base.fivegevb.SramBeamWeightsMode;
import protocol.base.fivegevb.SramConfigurationStatus;
import protocol.endpoint.FiveGEvbEndpoint;
import protocol.exceptions.CommunicationErrorException;
import protocol.exceptions.DeviceConnectionException;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * 
 * <h1>General functionality for the 5G EVB {@link MainPart}</h1> This
 * {@link MainPart} is responsible for the main functionality of the 5G EVB
 * board.
 */

public class MainPart {

	protected static final Logger logger =
			Logger.getLogger(ApplicationLogger.getID());
	/**
	 * These labels serve both as radio button texts and as the test inside the adapters that tells
	 * which button of a pair fired.
	 */
	protected static final String TX = "TX";
	protected static final String RX = "RX";
	protected static final String DEC = "Dec";
	protected Composite parent = null;
	protected FileParser fileParser = new FileParser();
	protected static UsbComProtocol usbComProtocol =
			UsbComProtocol.getInstance();
	protected StateMachine stateMachine;
	protected DeviceScan deviceScan;
	protected DeviceTracker deviceTracker;
	@Inject
	EPartService partService;
	@Inject
	EModelService modelService;
	@Inject
	MApplication mApplication;
	@Inject
	MWindow mWindow;
	protected ArrayList<RegisterScreen> screens =
			new ArrayList<RegisterScreen>();
	protected SramBeamWeightsScreen sramBeamWeightsScreen;
	protected Combo comPortDropDown;
	/**
	 * The port of the current connection, null while not connected.
	 */
	protected String connectedComPort;
	protected Combo powerDetectorDropDown;
	protected StatusLine bottomStatusLine = null;
	/**
	 * Volatile because the poll thread reads it on every loop pass to check that it is still the
	 * current poll thread.
	 */
	protected volatile Thread valuesTrigger;
	/**
	 * Pause in milliseconds between two periodic info reads in the poll thread.
	 */
	protected long REFRESH_TIME = 2000;
	protected boolean isInitialized = false;
	/**
	 * Written on the UI thread and read by the poll thread, so it is volatile; clearing it ends
	 * the poll loop at its next check.
	 */
	protected volatile boolean isTriggerringOn = false;
	protected final int SEPARATOR_SIZE = 5;
	protected MainMenuListener mainMenuListener;
	protected PowerButtonListener powerButtonListener;
	protected ToolItem btnPower;
	protected ToolItem btnReset;
	protected ToolItem btnOpen;
	protected ToolItem btnSave;
	protected ToolItem btnRead;
	protected ToolItem btnWrite;
	protected ToolItem btnEnableAll;
	protected ToolItem btnDisableAll;
	protected ToolItem btnTemperature;
	protected ToolItem btnPowerDetector;
	protected ToolItem btnHelp;
	protected Button btnTxMode;
	protected Button btnRxMode;
	protected Button btnDecInput;
	protected Button btnHexInput;
	/**
	 * Number of register read replies still awaited in the current batch; each request adds one
	 * and each reply handled by refreshRegistersOnScreen takes one away.
	 */
	protected int readDemands = 0;
	/**
	 * Collects offset-to-words pairs from replies until readDemands reaches zero; a later reply
	 * for the same offset overwrites the earlier one.
	 */
	protected HashMap<Integer, int[]> registersForRefresh =
			new HashMap<Integer, int[]>();
	/**
	 * Set when the unlock command fails and cleared at the start of each connect; while set, reads
	 * and writes show a dialog and send nothing.
	 */
	protected boolean deviceLocked = false;


	public MainPart() {
		stateMachine = new StateMachine();
		mainMenuListener = new MainMenuListener();
		powerButtonListener = new PowerButtonListener();
		deviceScan = DeviceScan.getInstance();
		deviceTracker = new DeviceTracker(this);
	}

	/**
	 * Both radio buttons fire on a change, but only the TX button's event is acted on. Its
	 * selection state alone says which mode is wanted: selecting RX deselects TX, which sends RX
	 * mode.
	 */
	protected SelectionAdapter rxTxModeAdapter = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent event) {
			Button b = (Button) event.getSource();
			if (b.getText().equals(TX))
				setTxMode(b.getSelection());
		}
	};

	/**
	 * As with the pin mode pair, only the Dec button's event counts; choosing Hex deselects Dec,
	 * and that event switches the view to hexadecimal.
	 */
	protected SelectionAdapter decHexAdapter = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent event) {
			Button b = (Button) event.getSource();
			if (b.getText().equals(DEC))
				setDecimalView(b.getSelection());
		}
	};



	/**
	 * Builds the main frame with the following functionalities:
	 * connect/disconnect button, help button, reading/writing registers and
	 * combo-boxes for selecting communication port and power detector.
	 * 
	 * @param parent the top composite
	 */
	@PostConstruct
	public void postConstruct(Composite parent) {
		// Kept for the shell used by error dialogs and as the parent of the two status clear
		// buttons.
		this.parent = parent;
		final GridLayout shellLayout = new GridLayout(1, true);
		shellLayout.makeColumnsEqualWidth = true;
		shellLayout.marginWidth = 0;
		shellLayout.marginHeight = 0;
		final GridData shellGridData = new GridData(SWT.FILL, SWT.FILL, true,
				true);

		parent.setLayout(shellLayout);
		parent.setLayoutData(shellGridData);
		startMainScreen(parent);

		// The drop-down, status line and screens are all built before the scan starts, so any
		// device callback that arrives finds its widgets already present.
		deviceScan.registerDeviceListEventListener(deviceTracker);
		deviceScan.start();
	}

	/**
	 * Stops callbacks first, then the poll loop and the scan, and finally closes the state machine
	 * directly, without the widget updates that disconnect() performs.
	 */
	@PreDestroy
	public void preDestroy() {
		deviceScan.deregisterDeviceListEventListener(deviceTracker);
		isTriggerringOn = false;
		deviceScan.stop();
		stateMachine.disconnect();
	}

	/**
	 * Returns layout data that fills the width, sits at the top and asks for the given fixed
	 * height.
	 */
	public GridData getGridDataWithHeight(int height) {
		final GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.heightHint = height;
		gd.verticalAlignment = SWT.TOP;

		return gd;
	}

	protected void startMainScreen(Composite parent) {
		addToolBar(parent);
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The add order fixes list indices that the clear buttons rely on: index 0 is
		// Configuration1Screen and index 5 is AdcScreen. The SRAM screen is kept out of
		// screens, so the bulk read, write, enable, file and refresh loops skip it. It is handled
		// separately where needed.
		this.screens.add(new Configuration1Screen(this, new TabItem(tabFolder,
				SWT.NONE), getStatRegClearButton()));
		this.screens
				.add(new RfControlScreen(this, new TabItem(tabFolder, SWT.NONE)));
		this.screens
				.add(new Configuration2Screen(this, new TabItem(tabFolder,
						SWT.NONE)));
		this.screens
				.add(new CalibrationScreen(this, new TabItem(tabFolder,
						SWT.NONE)));
		this.screens.add(new PllControlScreen(this, new TabItem(tabFolder,
				SWT.NONE)));
		this.screens.add(new AdcScreen(this, new TabItem(tabFolder, SWT.NONE),
				getPllAdcStatClearButton()));
		// Created after the six list screens; setAllRegistersToDisconnected below calls it
		// directly, so it must exist by then.
		this.sramBeamWeightsScreen = new SramBeamWeightsScreen(this,
				new TabItem(tabFolder, SWT.NONE), "SRAM Configuration");
		this.bottomStatusLine = new StatusLine(parent);

		setAllRegistersToDisconnected();
	}

	/**
	 * Builds a push button that sends the PLL_ADC_STAT clear command; errors from a missing device
	 * or from the protocol become an error dialog.
	 */
	protected Button getPllAdcStatClearButton() {
		Button commandButton = new Button(parent, SWT.PUSH);
		commandButton.setText("PLL_ADC_STAT Clear");
		commandButton.setToolTipText("Send " +
				"PLL_ADC_STAT Clear command to the device");
		commandButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try
				{
					getEndpoint().writeClearStatusRegisterToDevice(RegisterStatus.STATUS_REGISTER_PLL_ADC_STAT);
					// After a successful clear, the shown PLL_ADC_STAT value is marked stale until
					// the next read, since the device value has changed. Index 5 is the AdcScreen.
					screens.get(5).getRegisterComponent("PLL_ADC_STAT").setDeprecated();
				}
				catch (ProtocolException | DeviceConnectionException e)
				{
					showErrorMessage(e.getMessage());
				}
			}
		});
		return commandButton;
	}

	/**
	 * Same as the PLL_ADC_STAT button, but for STAT_REG on the Configuration1Screen at index 0.
	 */
	protected Button getStatRegClearButton() {
		Button commandButton = new Button(parent, SWT.PUSH);
		commandButton.setText("STAT_REG Clear");
		commandButton.setToolTipText("Send " +
				"STAT_REG Clear command to the device");
		commandButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				try
				{
					getEndpoint().writeClearStatusRegisterToDevice(RegisterStatus.STATUS_REGISTER_STAT_REG);
					screens.get(0).getRegisterComponent("STAT_REG").setDeprecated();
				}
				catch (ProtocolException | DeviceConnectionException e)
				{
					showErrorMessage(e.getMessage());
				}
			}
		});
		return commandButton;
	}

	/**
	 * Adds check button to the designated toolbar.
	 * 
	 * @param toolBar the toolbar to be populated
	 */
	private ToolItem addMainMenuCheckButton(ToolBar toolBar,
			String imageGray, String image, String tooltipText, boolean enabled)
	{

		// Check items are routed to the power button listener, whose handler reads the toggled
		// selection; push items below go to the main menu listener.
		return addToolItem(toolBar, imageGray, image, tooltipText, SWT.CHECK,
				enabled, powerButtonListener);
	}

	/**
	 * Adds push button to the designated toolbar.
	 * 
	 * @param toolBar the toolbar to be populated
	 */
	private ToolItem addMainMenuPushButton(ToolBar toolBar,
			String imageGray, String image, String tooltipText, boolean enabled)
	{
		return addToolItem(toolBar, imageGray, image, tooltipText, SWT.PUSH,
				enabled, mainMenuListener);
	}

	/**
	 * Adds tool item button to the designated toolbar.
	 * 
	 * @param toolBar the toolbar to be populated
	 */
	public ToolItem addToolItem(ToolBar toolBar,
			String imageGray, String image, String tooltipText, int style,
			boolean enabled, SelectionListener listener)
	{
		// Each item is preceded by a separator SEPARATOR_SIZE wide. It shows the gray image
		// normally and the coloured image as hot image when hovered. Both images are looked up by
		// key in the plug-in image registry.
		ImageRegistry registry =
				Activator.getDefault().getImageRegistry();

		ToolItem vertSeperator = new ToolItem(toolBar, SWT.SEPARATOR);
		vertSeperator.setWidth(SEPARATOR_SIZE);
		ToolItem item = new ToolItem(toolBar, style);
		item.setImage(registry.get(imageGray));
		item.setHotImage(registry.get(image));
		item.setToolTipText(tooltipText);
		item.addSelectionListener(listener);
		item.setEnabled(enabled);
		return item;
	}

	/**
	 * Adds tool item button to the designated toolbar.
	 * 
	 * @param toolBar the toolbar to be populated
	 */
	public Button addToolItem(Composite toolBar,
			String text, String tooltipText, int style,
			boolean enabled, SelectionListener listener)
	{

		Button button = new Button(toolBar, SWT.PUSH);
		button.setText(text);
		button.setToolTipText(tooltipText);
		button.addSelectionListener(listener);
		button.setEnabled(enabled);
		return button;
	}

	/**
	 * Adds radio button to the designated toolbar.
	 * 
	 * @param toolBar the toolbar to be populated
	 * @param text the button text
	 * @param tooltipText the tooltip text
	 * @param enabled the state of the button
	 * @param selected the initial selection of the button
	 * @param adapter the listener reacting to the selection
	 */
	protected Button addRadioButton(Composite toolBar,
			String text, String tooltipText, boolean enabled, boolean selected,
			SelectionAdapter adapter)
	{
		Button button = new Button(toolBar, SWT.RADIO);
		button.setText(text);
		button.setToolTipText(tooltipText);
		// The main menu listener is also attached here, but its dispatch matches none of its
		// buttons to a radio button, so only the adapter added below has an effect.
		button.addSelectionListener(mainMenuListener);
		button.setEnabled(enabled);
		button.setSelection(selected);
		button.addSelectionListener(adapter);
		return button;
	}

	/**
	 * Creating a horizontal tool bar with buttons for opening, saving,
	 * disabling, resetting, reading/writing all registers.
	 * 
	 * @param parent the parent
	 */
	protected void addToolBar(Composite parent) {
		Composite headComposite = new Composite(parent, SWT.NONE);
		// Eleven columns hold one cell each for the eleven children added below: three toolbars,
		// the port group, three separators, the two radio groups, the power detector group and the
		// help toolbar. They therefore stay on a single row.
		headComposite.setLayout(new GridLayout(11, false));
		headComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		GridLayout toolBarGridLayout = new GridLayout();
		toolBarGridLayout.numColumns = 1;
		toolBarGridLayout.verticalSpacing = SEPARATOR_SIZE;
		toolBarGridLayout.marginWidth = 0;

		ToolBar fileToolBar = new ToolBar(headComposite, SWT.RIGHT |
				SWT.HORIZONTAL);
		fileToolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		fileToolBar.setLayout(toolBarGridLayout);
		btnPower = addMainMenuCheckButton(fileToolBar, Constants.IMAGE_GRAY_POWER,
				Constants.IMAGE_POWER, Messages.CONNECT_DEVICE,
				true);
		btnOpen = addMainMenuPushButton(fileToolBar, Constants.IMAGE_GRAY_OPEN,
				Constants.IMAGE_OPEN, Messages.OPEN, true);
		btnSave = addMainMenuPushButton(fileToolBar, Constants.IMAGE_GRAY_SAVE,
				Constants.IMAGE_SAVE, Messages.SAVE, true);
		btnReset = addMainMenuPushButton(fileToolBar, Constants.IMAGE_GRAY_RESET,
				Constants.IMAGE_RESET, Messages.RESET_COMMUNICATION, true);

		Composite comPortGroup = new Composite(headComposite, SWT.NONE);
		comPortGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		GridLayout comPortGridLayout = new GridLayout();
		comPortGridLayout.marginHeight = SEPARATOR_SIZE;
		comPortGridLayout.marginWidth = 0;
		comPortGroup.setLayout(comPortGridLayout);

		comPortDropDown = new Combo(comPortGroup, SWT.DROP_DOWN |
				SWT.READ_ONLY);
		comPortDropDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Any open session is closed before connecting to the newly chosen port, so one
				// pick always swaps the connection.
				disconnect();
				final int selectedIndex = comPortDropDown.getSelectionIndex();
				final String selectedComPort =
						comPortDropDown.getItem(selectedIndex);
				connect(selectedComPort);
			}
		});

		ToolBar communicationToolBar = new ToolBar(headComposite, SWT.HORIZONTAL |
				SWT.SHADOW_IN);
		communicationToolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		communicationToolBar.setLayout(toolBarGridLayout);

		btnRead = addMainMenuPushButton(communicationToolBar, Constants.IMAGE_GRAY_READ_ALL,
				Constants.IMAGE_READ_ALL, Messages.READ_ALL_SELECTED_REGISTERS_ON_ALL_TABS, true);
		btnWrite = addMainMenuPushButton(communicationToolBar, Constants.IMAGE_GRAY_WRITE_ALL,
				Constants.IMAGE_WRITE_ALL, Messages.WRITE_ALL_SELECTED_REGISTERS_ON_ALL_TABS, true);
		btnEnableAll = addMainMenuPushButton(communicationToolBar, Constants.IMAGE_GRAY_SELECT_ALL,
				Constants.IMAGE_SELECT_ALL, Messages.ENABLE_ALL_REGISTERS_ON_ALL_TABS, true);
		btnDisableAll = addMainMenuPushButton(communicationToolBar, Constants.IMAGE_GRAY_DESELECT_ALL,
				Constants.IMAGE_DESELECT_ALL, Messages.DISABLE_ALL_REGISTERS_ON_ALL_TABS, true);

		addVerticalSeparator(headComposite);
		Composite rxTxGroup = getRadioButtonsGroup(headComposite,
				Messages.PIN_MODE, 2);
		// RX starts selected and Hex starts selected in the pair below; the pin mode shown is
		// later corrected by the tx/rx mode reply after connect.
		btnRxMode = addRadioButton(rxTxGroup, RX, Messages.PIN_MODE_RX, true, true,
				rxTxModeAdapter);
		btnTxMode = addRadioButton(rxTxGroup, TX, Messages.PIN_MODE_TX, true, false,
				rxTxModeAdapter);

		addVerticalSeparator(headComposite);
		Composite decHexGroup = getRadioButtonsGroup(headComposite,
				Messages.VIEW, 2);
		btnDecInput = addRadioButton(decHexGroup, DEC, Messages.DECIMAL_VIEW, true,
				false, decHexAdapter);
		btnHexInput = addRadioButton(decHexGroup, Messages.HEX, Messages.HEXADECIMAL_VIEW,
				true, true, decHexAdapter);

		addVerticalSeparator(headComposite);
		ToolBar temperatureAndPowerToolBar = new ToolBar(headComposite, SWT.HORIZONTAL |
				SWT.SHADOW_IN);
		temperatureAndPowerToolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		temperatureAndPowerToolBar.setLayout(toolBarGridLayout);

		btnTemperature = addMainMenuPushButton(temperatureAndPowerToolBar, Constants.IMAGE_GRAY_TEMPETATURE,
				Constants.IMAGE_TEMPETATURE, Messages.READ_TEMPERATURE, true);
		btnPowerDetector = addMainMenuPushButton(temperatureAndPowerToolBar, Constants.IMAGE_GRAY_ANTENNA,
				Constants.IMAGE_ANTENNA, Messages.READ_POWER_DETECTOR, true);

		Composite powerDetectorGroup = new Composite(headComposite, SWT.NONE);
		powerDetectorGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		GridLayout powerDetectorGridLayout = new GridLayout();
		powerDetectorGridLayout.marginHeight = SEPARATOR_SIZE;
		powerDetectorGridLayout.marginWidth = 0;
		powerDetectorGroup.setLayout(powerDetectorGridLayout);

		powerDetectorDropDown = new Combo(powerDetectorGroup, SWT.DROP_DOWN |
				SWT.READ_ONLY);
		// Each entry's text is also the key under which its PowerDetector value is stored, and
		// handlePowerDetector reads the value back through the current text; index 0 makes the
		// RFIO detector the default.
		addPowerDetectorDropDownItem(PowerDetector.POWER_DETECTOR_RFIO);
		addPowerDetectorDropDownItem(PowerDetector.POWER_DETECTOR_RXTX1);
		addPowerDetectorDropDownItem(PowerDetector.POWER_DETECTOR_RXTX2);
		addPowerDetectorDropDownItem(PowerDetector.POWER_DETECTOR_RXTX3);
		addPowerDetectorDropDownItem(PowerDetector.POWER_DETECTOR_RXTX4);
		powerDetectorDropDown.select(0);
		powerDetectorDropDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
			}
		});

		ToolBar documentationToolbar = new ToolBar(headComposite, SWT.RIGHT |
				SWT.HORIZONTAL | SWT.SHADOW_IN);
		// This toolbar alone grabs the spare width and aligns right, so the help button sits at
		// the far right edge.
		documentationToolbar.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));
		documentationToolbar.setLayout(toolBarGridLayout);

		btnHelp = addMainMenuPushButton(documentationToolbar, Constants.IMAGE_GRAY_HELP,
				Constants.IMAGE_HELP, Messages.HELP, true);
	}

	private void addVerticalSeparator(Composite parent) {
		Label lblSprt = new Label(parent, SWT.SEPARATOR | SWT.VERTICAL);
		GridData lblSprtGridData = new GridData();
		lblSprtGridData.heightHint = 30;
		lblSprt.setLayoutData(lblSprtGridData);
	}

	private void addPowerDetectorDropDownItem(PowerDetector powerDetector) {
		final String text = "Power detector " +
				PowerDetector.getPowerDetectorString(powerDetector);
		powerDetectorDropDown.add(text);
		// The Combo data map is keyed by the visible text, so entries must have distinct texts for
		// the lookup to find the right detector.
		powerDetectorDropDown.setData(text, powerDetector);
	}

	protected Composite getRadioButtonsGroup(Composite parent, String title,
			int numberOfOptions) {
		Composite group = new Composite(parent, SWT.NONE);
		group.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		gl.verticalSpacing = 1;
		gl.marginHeight = 0;
		group.setLayout(gl);
		Label titleLabel = new Label(group, SWT.NONE);
		titleLabel.setText(title);
		// The title sits in the first of two columns and spans numberOfOptions rows, so the radio
		// buttons added after it stack one above the other in the second column.
		titleLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, numberOfOptions));
		return group;
	}

	/**
	 * Connects to the device on the given port, updates the status line and
	 * the power button, and starts communication with the device.
	 */
	public void connect(String comPort) {
		// Nothing changes unless the state machine reports a successful connection.
		if (stateMachine.connect(comPort))
		{
			connectedComPort = comPort;
			bottomStatusLine.updateConnected(comPort);
			// The temperature and power readouts are reset to the same values that disconnect
			// uses, until the first readings arrive.
			bottomStatusLine.updateTemperature(-32769,
					AdcClockSource.NONE);
			bottomStatusLine.updatePowerDetector(PowerDetector.POWER_DETECTOR_OFF,
					-1, AdcClockSource.NONE);
			btnPower.setSelection(!comPort.isEmpty());
			btnPower.setToolTipText(Messages.DISCONNECT_DEVICE);
			// Listeners are registered before the one-shot reads start, so the replies to those
			// reads are caught.
			registerEventListeners();
			startOneShotAndPeriodicTriggering();
		}
	}

	/**
	 * Disconnect the device - stops triggering and resets the status line and
	 * the register screens.
	 */
	public void disconnect() {
		if (stateMachine.isConnected())
		{
			// deregisterEventListeners finds the endpoint through the state machine's current
			// device, so it runs before stateMachine.disconnect; the poll thread is stopped first
			// so it does not query a closing device.
			stopOneShotAndPeriodicTriggering();
			deregisterEventListeners();
			stateMachine.disconnect();
			connectedComPort = null;
			bottomStatusLine.updateConnected("");
			btnPower.setSelection(false);
			btnPower.setToolTipText(Messages.CONNECT_DEVICE);
			setAllRegistersToDisconnected();
			bottomStatusLine.updateTemperature(-32769,
					AdcClockSource.NONE);
			bottomStatusLine.updatePowerDetector(PowerDetector.POWER_DETECTOR_OFF,
					-1, AdcClockSource.NONE);
		}
	}

	public void deviceAdded(String comPort) {
		System.out.println(Messages.ADDING_PORT + comPort);
		// The scan reports from outside the UI thread, so the widget work is posted to the display
		// thread.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run()
			{
				comPortDropDown.add(comPort);
				// The first port found is selected when nothing is selected; an automatic connect
				// happens only when it is the sole entry, so a second device never steals an open
				// session.
				if (comPortDropDown.getSelectionIndex() == -1)
				{
					comPortDropDown.select(0);
					if (comPortDropDown.getItemCount() == 1)
						connect(comPort);
				}
				comPortDropDown.update();
				comPortDropDown.redraw();
			}
		});
	}

	public void deviceRemoved(String comPort) {
		System.out.printf(Messages.REMOVING_PORT + comPort);
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// With one entry left, removing it leaves no port, so the session is closed first, as
				// it is when the connected port goes. The last remaining entry is then selected.
				if (comPortDropDown.getItemCount() == 1 || comPort.equals(connectedComPort))
					disconnect();
				comPortDropDown.remove(comPort);
				if (comPortDropDown.getItemCount() > 0)
					comPortDropDown.select(comPortDropDown.getItemCount() - 1);
				comPortDropDown.update();
				comPortDropDown.redraw();
			}
		});
	}

	protected class PowerButtonListener extends SelectionAdapter
	{

		@Override
		public void widgetSelected(SelectionEvent e) {
			final Object src = e.getSource();
			if (src.equals(btnPower))
			{
				// SWT has already toggled the check item when this runs, so the current session is
				// closed first, and a new one is opened only if the item is now checked.
				disconnect();
				if (btnPower.getSelection())
				{
					final int selectedIndex =
							comPortDropDown.getSelectionIndex();
					if (selectedIndex >= 0)
					{
						connect(comPortDropDown.getItem(selectedIndex));
					}
					else
					{
						showErrorMessage("No device detected. " +
								"Check connection and try again.");
						// With no port to use, the check mark is taken back so the button does not
						// show a connection that does not exist.
						btnPower.setSelection(false);
					}
				}
			}
		}
	}

	protected class MainMenuListener extends SelectionAdapter
	{

		@Override
		public void widgetSelected(SelectionEvent e) {
			final Object src = e.getSource();
			if (src.equals(btnReset))
			{
				handleReset();
			}
			else if (src.equals(btnOpen))
			{
				handleOpen();
			}
			else if (src.equals(btnSave))
			{
				handleSave();
			}
			else if (src.equals(btnRead))
			{
				handleRead();
			}
			else if (src.equals(btnWrite))
			{
				handleWrite();
			}
			else if (src.equals(btnEnableAll))
			{
				handleEnableAll();
			}
			else if (src.equals(btnDisableAll))
			{
				handleDisableAll();
			}
			else if (src.equals(btnTemperature))
			{
				handleTemperature();
			}
			else if (src.equals(btnPowerDetector))
			{
				handlePowerDetector();
			}
			else if (src.equals(btnHelp))
			{
				handleHelp();
			}
		}

		/**
		 * resetDevice reports its own errors and does not rethrow, so all values are marked stale
		 * whether or not the reset went through.
		 */
		protected void handleReset() {
			resetDevice();
			setAllRegistersToDeprecated();
		}

		protected void handleOpen() {
			try
			{
				// A null file means the dialog was cancelled, so nothing is loaded.
				final File selectedFile =
						Utils.showFileDialog(parent.getShell(),
								new String[] { "*.xml" }, SWT.OPEN);
				if (selectedFile != null)
				{
					try
					{
						updateValuesOnScreens(
								fileParser.parseRegisterFile(selectedFile));
					}
					catch (FileParserException ex)
					{
						showErrorMessage(Messages.OPEN_ERROR, ex.getMessage());
					}
				}
			}
			catch (Exception ex)
			{
				showErrorMessage(Messages.OPEN_ERROR, ex.getMessage());
			}
		}

		protected void handleSave() {
			// Saves the writable registers of every list screen, grouped by screen name; a
			// cancelled dialog returns null and nothing is written.
			final File targetFile =
					Utils.showFileDialog(parent.getShell(),
							new String[] { "*.xml" }, SWT.SAVE);
			if (targetFile != null)
				try
				{
					fileParser.saveRegisterFile(targetFile,
							getAllWritableRegisters());
				}
				catch (FileParserException ex)
				{
					showErrorMessage(Messages.SAVE_ERROR, ex.getMessage());
				}
		}
	}

	/**
	 * Requests all enabled registers; the values show up later, once every reply is in and
	 * refreshRegistersOnScreen pushes them to the screens.
	 */
	protected void handleRead() {
		if (deviceLocked) {
			showErrorMessage(Messages.COMMUNICATION_PROBLEM,
					Messages.DEVICE_LOCKED_PLEASE_REPLACE);
			return;
		}
		try
		{
			readAllSelectedRegisterValuesFromDevice();
		}
		catch (DeviceConnectionException e)
		{
			showErrorMessage(e.getMessage());
		}
	}

	protected void handleWrite() {
		if (deviceLocked) {
			showErrorMessage(Messages.COMMUNICATION_PROBLEM,
					Messages.DEVICE_LOCKED_PLEASE_REPLACE);
			return;
		}
		writeAllRegisterValuesToDevice();
	}

	protected void handleEnableAll() {
		enableAllScreens(true);
	}

	protected void handleDisableAll() {
		enableAllScreens(false);
	}

	/**
	 * Only the six list screens are affected; the SRAM screen is not in the list.
	 */
	protected void enableAllScreens(boolean enable) {
		for (RegisterScreen registerScreen : screens) {
			registerScreen.enableAllRegistersOnScreen(enable);
		}
	}
	
	/**
	 * The preference stores the opposite flag, hexadecimal view, so true here means decimal. Every
	 * screen, including the SRAM screen, is redrawn in the new base.
	 */
	protected void setDecimalView(boolean isDecimal) {
		Preferences.setHexadecimalView(!isDecimal);
		
		for (RegisterScreen registerScreen : screens) {
			registerScreen.refreshView();
		}
		sramBeamWeightsScreen.refreshView();
	}

	protected void clearAllRegisterValues() {
		for (RegisterScreen registerScreen : screens) {
			registerScreen.clearAllValues();
		}
	}

	protected void setAllRegistersToDisconnected() {
		for (RegisterScreen registerScreen : screens)
		{
			registerScreen.setDisconnectedState();
		}
	    // The SRAM screen is outside the list and gets its disconnected state set separately.
	    sramBeamWeightsScreen.setDisconnectedState();
	}

	public void setAllRegistersToDeprecated() {
		for (RegisterScreen registerScreen : screens)
		{
			registerScreen.setAllValuesToDeprecated();
		}
	}

	protected void handleTemperature() {
		Device device = stateMachine.getCurrentDevice();
		try
		{
			try
			{
				// The read only sends a request; the result arrives through temperatureListener
				// and is shown in the status line.
				if (device.hasEndpoint(EndpointType.FIVEGEVB))
				{
					device.getG5EvbEndpoint().readTemperatureFromDevice();
				}
			}
			catch (CommunicationErrorException e2)
			{
				System.out.println("readTemperatureFromDevice exception - dissconnecting");
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run()
					{
						disconnect();
					}
				});
			}
			catch (ProtocolException e1)
			{
				e1.printStackTrace();
			}
		}
		catch (Exception exc)
		{
			Utils.showErrorMessageDialog(Messages.DEVICE_IS_NOT_CONNECTED);
		}
	}

	protected void handlePowerDetector() {
		Device device = stateMachine.getCurrentDevice();
		try
		{
			try
			{
				if (device.hasEndpoint(EndpointType.FIVEGEVB))
					device.getG5EvbEndpoint().readPowerFromDevice(
							(PowerDetector) powerDetectorDropDown.getData(powerDetectorDropDown.getText()));
			}
			catch (CommunicationErrorException e2)
			{
				System.out.println("readPowerFromDevice exception - dissconnecting");
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run()
					{
						disconnect();
					}
				});
			}
			catch (ProtocolException e1)
			{
				e1.printStackTrace();
			}
		}
		catch (Exception exc)
		{
			Utils.showErrorMessageDialog(Messages.DEVICE_IS_NOT_CONNECTED);
		}
	}

	@SuppressWarnings("unused")
	protected void handleAppNote() {
		File file;
		try {
			file =
					new File(Utils
							.getResourcePath(
									Constants.DOCUMENTATION_RESOURCE_PREFIX_PATH
									+ Constants.DOCUMENTATION_RESOURCE_NAME)
							.getPath());
			Program.launch(file.toString());

		} catch (IOException e) {
			logger.info("No documentation available for current device.");
			e.printStackTrace();
		}

	}

	protected void handleHelp() {
		MPartStack mainPartStack = (MPartStack) modelService.find(
				Constants.LAUNCHER_PARTSTACK_ID, mWindow);
		Object helpPart =
				modelService.find(
						Constants.HELP_ELEMENT_ID,
						mApplication);
		// Three tries in turn: the existing help part in the model, a new part from its
		// descriptor, and finally a clone of the model snippet with that id.
		if (helpPart == null) {
			helpPart =
					partService
							.createPart(Constants.HELP_ELEMENT_ID);
		}
		if (helpPart == null)
		{
			helpPart =
					modelService.cloneSnippet(mApplication,
							Constants.HELP_ELEMENT_ID,
							null);
		}
		// The part found or made is added to the launcher stack and then activated.
		if (helpPart instanceof MStackElement)
			mainPartStack.getChildren().add((MStackElement) helpPart);
		if (helpPart instanceof MPart)
			partService.showPart((MPart) helpPart, EPartService.PartState.ACTIVATE);
	}

	/**
	 * Resets the connected device.
	 */
	protected void resetDevice() {
		try
		{
			// getEndpoint throws when no device or endpoint is present; both that and a protocol
			// failure give the same reset-failed dialog.
			getEndpoint().resetDevice();
		}
		catch (ProtocolException | DeviceConnectionException e)
		{
			showErrorMessage(Messages.FAILED_TO_RESET_DEVICE);
		}
	}

	/**
	 * Sets the pin mode of the device to TX or RX.
	 */
	protected void setTxMode(boolean isTx) {
		try
		{
			// true writes TX mode and false writes RX mode; a failure names the mode that could
			// not be set.
			getEndpoint().writeTxRxModeToDevice(isTx ? TxRxMode.TX_RX_MODE_TX
					: TxRxMode.TX_RX_MODE_RX);
		}
		catch (ProtocolException | DeviceConnectionException e)
		{
			showErrorMessage(Messages.FAILED_TO_SET_PIN_MODE_TO +
					(isTx ? TX : RX));
		}
	}

	/**
	 * Updating registers with the values read from a register file.
	 * 
	 * @param registerValues register values per screen name
	 */
	public void updateValuesOnScreens(
			HashMap<String, HashMap<String, Register>> registerValues)
			throws RegisterException {
		// The map is keyed by screen name, and each screen gets its own sub-map; a screen missing
		// from the file gets null from get, and that null is passed on.
		for (RegisterScreen registerScreen : screens)
		{
			registerScreen.updateRegisters(registerValues.get(registerScreen
					.getName()));
		}
	}

	/**
	 * Returns a hash map from screen name to the writable registers of that
	 * screen.
	 */
	public HashMap<String, HashMap<String, RegisterComponent>> getAllWritableRegisters()
	{
		// The map is keyed by screen name with one sub-map per list screen; the SRAM screen is not
		// in the list and is not saved.
		HashMap<String, HashMap<String, RegisterComponent>> ret =
				new HashMap<String, HashMap<String, RegisterComponent>>();
		for (RegisterScreen screen : screens)
		{
			ret.put(screen.getName(), screen.getWritableRegisters());
		}

		return ret;
	}

	/**
	 * Called on the UI thread once per reply. For example, a batch of three short and two long
	 * reads sets readDemands to 5, and the fifth reply brings it to 0, so the screens get one
	 * update with all five offsets merged.
	 */
	protected void refreshRegistersOnScreen(HashMap<Integer, int[]> registers) {
		readDemands--;
		registersForRefresh.putAll(registers);

		if (readDemands <= 0) {
			try
			{
				for (RegisterScreen registerScreen : screens) {
					registerScreen.updateRegistersOnScreen(registersForRefresh);
				}
			}
			catch (final RegisterException e)
			{
				MessageDialog.openError(parent.getShell(),
						Messages.UPDATING_REGISTERS_PROBLEM,
						Messages.INVALID_DATA_LENGTH);
			}
			// The count and the buffer are reset even if the update failed, so the next batch
			// starts empty.
			readDemands = 0;
			registersForRefresh.clear();
		}
	}

	public void writeScreenValuesToDevice(HashMap<Integer, int[]> totalMap) {
		if (!writeRegisterValuesToDevice(totalMap))
			showErrorMessage(Messages.ERROR, Messages.DEVICE_IS_NOT_CONNECTED);
	}

	/**
	 * Counts the screens whose write returned false and shows one not-connected dialog for all of
	 * them rather than one per screen.
	 */
	protected void writeAllRegisterValuesToDevice() {
		int errorsSum = 0;
		for (RegisterScreen registerScreen : screens) {
			if (!writeRegisterValuesToDevice(registerScreen
					.getEnabledRegisterValuesFromScreen()))
				++errorsSum;
		}

		if (errorsSum > 0)
			showErrorMessage(Messages.ERROR, Messages.DEVICE_IS_NOT_CONNECTED);
	}

	/**
	 * Returns false when locked or when no device with the board endpoint is present, and true for
	 * an empty map. Otherwise it returns true once any single message succeeds, even if others
	 * failed, each failure having shown its own dialog.
	 */
	public boolean writeRegisterValuesToDevice(HashMap<Integer, int[]> totalMap) {
		boolean ret = false;
		if (deviceLocked) {
			showErrorMessage(Messages.COMMUNICATION_PROBLEM,
					Messages.DEVICE_LOCKED_PLEASE_REPLACE);
			return ret;
		}
		
		Device device = stateMachine.getCurrentDevice();
	
		if ((device != null) && device.hasEndpoint(EndpointType.FIVEGEVB)) {
			if (totalMap.size() == 0)
				return true;
			
			for (Map.Entry<Integer, int[]> entry : totalMap.entrySet())
			{
				// Arrays of more than two words go out as one long message; arrays of one or two
				// words go out as a short message carrying only the first word.
				if (entry.getValue().length > 2) {
					final LongMessage lm = new LongMessage();
					lm.offsetAdress = entry.getKey();
					
					// The cases fall through on purpose: entry at the array length fills that word
					// and every lower one. For a length of 4, words 3, 2, 1 and 0 fill byte pairs
					// 6/7, 4/5, 2/3 and 0/1, each split low byte first.
					switch (entry.getValue().length) {
					// The seventh word is copied as a single value into dataByte12, without the
					// split into two bytes that the other words get.
					case 7: lm.dataByte12 = entry.getValue()[6];
					case 6: lm.dataByte10 = ((entry.getValue()[5] >> 0) & 0xFF);
							lm.dataByte11 = ((entry.getValue()[5] >> 8) & 0xFF);
					case 5: lm.dataByte8 = ((entry.getValue()[4] >> 0) & 0xFF);
							lm.dataByte9 = ((entry.getValue()[4] >> 8) & 0xFF);
					case 4: lm.dataByte6 = ((entry.getValue()[3] >> 0) & 0xFF);
							lm.dataByte7 = ((entry.getValue()[3] >> 8) & 0xFF);
					case 3: lm.dataByte4 = ((entry.getValue()[2] >> 0) & 0xFF);
							lm.dataByte5 = ((entry.getValue()[2] >> 8) & 0xFF);
					case 2: lm.dataByte2 = ((entry.getValue()[1] >> 0) & 0xFF);
							lm.dataByte3 = ((entry.getValue()[1] >> 8) & 0xFF);
					case 1: lm.dataByte0 = ((entry.getValue()[0] >> 0) & 0xFF);
							lm.dataByte1 = ((entry.getValue()[0] >> 8) & 0xFF);
							break;
					default: 
							break;
					}
										
					try
					{
						device.getG5EvbEndpoint().writeLongMessageToDevice(lm);
						ret = true;
					}
					catch (ProtocolException e)
					{
						e.printStackTrace();
						showErrorMessage(Messages.DEVICE_OR_COMMUNICATION_ERROR,
								e.getMessage());
					}
				
				} else {
					// The word is split low byte first: 0x1234 gives dataByte0 0x34 and dataByte1
					// 0x12, which extractMapFromEvent joins back into 0x1234.
					final ShortMessage sm = new ShortMessage();
					sm.offsetAdress = entry.getKey();
					sm.dataByte0 = (entry.getValue()[0] >> 0) & 0xFF;
					sm.dataByte1 = (entry.getValue()[0] >> 8) & 0xFF;
					
					try
					{
						device.getG5EvbEndpoint().writeShortMessageToDevice(sm);
						ret = true;
					}
					catch (ProtocolException e)
					{
						e.printStackTrace();
						showErrorMessage(Messages.DEVICE_OR_COMMUNICATION_ERROR,
								e.getMessage());
					}
				}
			}
			
			return ret;
		}
		return ret;
	}

	protected void readAllSelectedRegisterValuesFromDevice()
			throws DeviceConnectionException {
		demandReadOnAllScreens();
		// The count is zeroed after the screens are marked as awaiting data, so a new batch does
		// not build on leftovers; readRegisterValuesFromDevice then adds the number of requests
		// sent per screen.
		readDemands = 0;
		for (RegisterScreen registerScreen : screens)
		{
			readRegisterValuesFromDevice(getEndpoint(), 
					registerScreen.getShortEnabledRegisterOffsets(),
					registerScreen.getLongEnabledRegisterOffsets());
		}
	}

	protected void demandReadOnAllScreens() {
		for (RegisterScreen registerScreen : screens) {
			registerScreen.demandRead();
		}
	}

	public void readSelectedRegisterValuesFromDevice(ArrayList<Integer> shortOffsets,
			ArrayList<Integer> longOffsets) {
		if (deviceLocked) {
			showErrorMessage(Messages.COMMUNICATION_PROBLEM,
					Messages.DEVICE_LOCKED_PLEASE_REPLACE);
			return;
		}

		// Zeroing here drops the count of any earlier batch still in flight, so the next reply
		// starts the finishing test for this batch alone.
		readDemands = 0;
		try
		{
			readRegisterValuesFromDevice(getEndpoint(), shortOffsets, longOffsets);
		}
		catch (DeviceConnectionException e)
		{
			showErrorMessage(e.getMessage());
		}
	}

	/**
	 * Throws a DeviceConnectionException with a not-connected message when no device is current,
	 * and with a no-endpoint message when the device lacks the board endpoint.
	 */
	public FiveGEvbEndpoint getEndpoint() throws DeviceConnectionException
	{
		Device device = stateMachine.getCurrentDevice();
		if (device == null)
		{
			throw new DeviceConnectionException(Messages.DEVICE_IS_NOT_CONNECTED);
		}
		else if (!device.hasEndpoint(EndpointType.FIVEGEVB))
		{
			throw new DeviceConnectionException(Messages.DEVICE_HAS_NO_ENDPOINT);
		}
		return device.getG5EvbEndpoint();
	}

	protected void readRegisterValuesFromDevice(FiveGEvbEndpoint endpoint,
			ArrayList<Integer> shortOffsets, ArrayList<Integer> longOffsets) {
		try
		{
			for (int offs : shortOffsets) {
				endpoint.readShortMessageFromDevice(offs, 1);
			}
			for (int offs : longOffsets) {
				endpoint.readLongMessageFromDevice(offs, 1);
			}
			// The count is added only after every request of this call has gone out; if one
			// request throws, none of this call's requests are counted.
			readDemands += shortOffsets.size() + longOffsets.size();
		}
		catch (ProtocolException e)
		{
			e.printStackTrace();
			showErrorMessage(Messages.DEVICE_OR_COMMUNICATION_ERROR, e.getMessage());
		}
	}

	/**
	 * Runs from connect once the state machine reports a connection. The lock flag is cleared
	 * first so that each new session tests the device afresh.
	 */
	public void startOneShotAndPeriodicTriggering() {
		isTriggerringOn = true;
		deviceLocked = false;
		final Device device = stateMachine.getCurrentDevice();
		if (device.hasEndpoint(EndpointType.FIVEGEVB)) {
			// A failed unlock marks the device locked and returns before any read or poll thread
			// starts.
			try {
				device.getG5EvbEndpoint().sendUnlockCommandToDevice();
			} catch (ProtocolException e2) {
				deviceIsLocked();
				return;
			}
			// One-shot reads of info, pin mode, both SRAM beam weight sets and the SRAM status.
			// Their replies go to the listeners registered in connect, and a failure is only
			// printed.
			try {
				device.getG5EvbEndpoint().readInfoFromDevice();
				device.getG5EvbEndpoint().readTxRxModeFromDevice();
				device.getG5EvbEndpoint().readSramBeamWeightsFromDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR1);
				device.getG5EvbEndpoint().readSramBeamWeightsFromDevice(SramBeamWeightsMode.SRAM_BEAM_WEIGHTS_PHATTR2);
				device.getG5EvbEndpoint().readSramConfigurationStatusFromDevice();
			} catch (ProtocolException e1) {
				e1.printStackTrace();
			}
		}
		// Polls readInfoFromDevice every REFRESH_TIME milliseconds until isTriggerringOn is
		// cleared or a newer poll thread replaces this one. An interrupt from
		// stopOneShotAndPeriodicTriggering cuts the sleep short so the loop can see the flag sooner.
		valuesTrigger = new Thread() {
			@Override
			public void run() {
				while (isTriggerringOn && valuesTrigger == this) {
					try {
						if (device.hasEndpoint(EndpointType.FIVEGEVB)) {
							device.getG5EvbEndpoint().readInfoFromDevice();
						}
					} catch (CommunicationErrorException e2) {
						System.out.println("readInfoFromDevice exception - dissconnecting");
						// A communication error posts a disconnect to the UI thread. That
						// disconnect clears isTriggerringOn, so the loop ends after its current
						// sleep.
						Display.getDefault().asyncExec(new Runnable() {
							@Override
							public void run()
							{
								disconnect();
							}
						});
					} catch (ProtocolException e1) {
						e1.printStackTrace();
					}

					try {
						// An interrupt from stopOneShotAndPeriodicTriggering lands here and is
						// swallowed; the loop test then decides whether to stop.
						Thread.sleep(REFRESH_TIME);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		valuesTrigger.start();
	}

	/**
	 * Clears the flag before the interrupt so that a thread woken early sees the flag already off.
	 */
	public void stopOneShotAndPeriodicTriggering() {
		isTriggerringOn = false;
		if (valuesTrigger != null) {
			valuesTrigger.interrupt();
		}
	}

	/**
	 * Sets the flag that the read and write paths check and tells the user once here.
	 */
	protected void deviceIsLocked() {
		deviceLocked = true;
		showErrorMessage(Messages.COMMUNICATION_PROBLEM,
				Messages.DEVICE_LOCKED_PLEASE_REPLACE);
	}

	protected void registerEventListeners() {
		final Device device = stateMachine.getCurrentDevice();

		if ((device != null) && device.hasEndpoint(EndpointType.FIVEGEVB))
		{
			// Values already on screen are marked stale at once, because they may not match the
			// newly connected device.
			setAllRegistersToDeprecated();
			device.getG5EvbEndpoint().registerShortMessageListener(
					shortMessageListener);
			device.getG5EvbEndpoint().registerLongMessageListener(
					longMessageListener);
			device.getG5EvbEndpoint().registerTemperatureListener(
					temperatureListener);
			device.getG5EvbEndpoint().registerPowerListener(
					powerDetectorListener);
			device.getG5EvbEndpoint().registerTxRxModeListener(
					txRxModeListener);
			device.getG5EvbEndpoint().registerBeamWeightsListener(
					beamWeightsListener);
			device.getG5EvbEndpoint().registerSramPresetListener(
					sramPresetListener);
			device.getG5EvbEndpoint().registerSramStatusListener(
					sramStatusListener);
		}
	}

	/**
	 * Removes the same eight listeners that registerEventListeners added, so a later connect does
	 * not get double callbacks.
	 */
	protected void deregisterEventListeners() {
		final Device device = stateMachine.getCurrentDevice();

		if ((device != null) && device.hasEndpoint(EndpointType.FIVEGEVB))
		{
			device.getG5EvbEndpoint().deregisterShortMessageListener(
					shortMessageListener);
			device.getG5EvbEndpoint().deregisterLongMessageListener(
					longMessageListener);
			device.getG5EvbEndpoint().deregisterTemperatureListener(
					temperatureListener);
			device.getG5EvbEndpoint().deregisterPowerListener(
					powerDetectorListener);
			device.getG5EvbEndpoint().deregisterTxRxModeListener(
					txRxModeListener);
			device.getG5EvbEndpoint().deregisterBeamWeightsListener(
					beamWeightsListener);
			device.getG5EvbEndpoint().deregisterSramPresetListener(
					sramPresetListener);
			device.getG5EvbEndpoint().deregisterSramStatusListener(
					sramStatusListener);
		}
	}

	/**
	 * The endpoint may fire this from any thread, so the offset-to-word map is built here and the
	 * screen update is posted to the UI thread.
	 */
	public Listener shortMessageListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			final HashMap<Integer, int[]> map = extractMapFromEvent(event);

			final Display display = Display.getDefault();
			if (display != null) {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						refreshRegistersOnScreen(map);
					}
				});
			}
		}
	};

	/**
	 * Same route as the short message listener; extractMapFromEvent tells the two message kinds
	 * apart by the type of event.data.
	 */
	public Listener longMessageListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			final HashMap<Integer, int[]> map = extractMapFromEvent(event);

			final Display display = Display.getDefault();
			if (display != null) {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						refreshRegistersOnScreen(map);
					}
				});
			}
		}
	};

	/**
	 * event.data holds the temperature value and the ordinal of an AdcClockSource, in that order.
	 */
	public Listener temperatureListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			final Display display = Display.getDefault();
			if (display != null) {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						bottomStatusLine.updateTemperature(
								(int) ((Object[]) event.data)[0],
								AdcClockSource.values()[((int) ((Object[]) event.data)[1])]);
					}
				});
			}
		}
	};

	/**
	 * event.data holds a PowerDetector ordinal, the measured value and an AdcClockSource ordinal,
	 * in that order.
	 */
	public Listener powerDetectorListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			final Display display = Display.getDefault();
			if (display != null) {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						bottomStatusLine.updatePowerDetector(
								PowerDetector.values()[((int) ((Object[]) event.data)[0])],
								(int) ((Object[]) event.data)[1],
								AdcClockSource.values()[((int) ((Object[]) event.data)[2])]);
					}
				});
			}
		}
	};

	public Listener txRxModeListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			final Display display = Display.getDefault();
			if (display != null) {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						// Setting the selection from code fires no SWT selection event, so the
						// echo of the device mode does not trigger a write back through
						// rxTxModeAdapter.
						btnTxMode.setSelection((int) event.data == TxRxMode.TX_RX_MODE_TX.ordinal());
						btnRxMode.setSelection(!btnTxMode.getSelection());
					}
				});
			}
		}
	};

	public Listener sramPresetListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			final Display display = Display.getDefault();
			if (display != null) {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						// event.data holds a SramBeamWeightsMode ordinal and the preset number.
						sramBeamWeightsScreen.updateSramPreset(
								SramBeamWeightsMode.values()[((int) ((Object[]) event.data)[0])],
								(int) ((Object[]) event.data)[1]);
					}
				});
			}
		}
	};
	
	public Listener sramStatusListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			final Display display = Display.getDefault();
			if (display != null) {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						// event.data is the SramConfigurationStatus itself, passed straight to the
						// SRAM screen.
						sramBeamWeightsScreen.updateSramConfigurationState(
								(SramConfigurationStatus) event.data);
					}
				});
			}
		}
	};

	public Listener beamWeightsListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			final Display display = Display.getDefault();
			if (display != null) {
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						// event.data holds a SramBeamWeightsMode ordinal and the array of
						// SramBeamWeights read for that mode.
						sramBeamWeightsScreen.updateSramBeamWeights(
								SramBeamWeightsMode.values()[((int) ((Object[]) event.data)[0])],
								(SramBeamWeights[]) ((Object[]) event.data)[1]);
					}
				});
			}
		}
	};

	/**
	 * Gives one entry keyed by the message offset. Data of any other type gives an empty map,
	 * which still counts as one reply in refreshRegistersOnScreen.
	 */
	protected HashMap<Integer, int[]> extractMapFromEvent(Event event) {
		final HashMap<Integer, int[]> map = new HashMap<Integer, int[]>();

		if (event.data instanceof ShortMessage) {
			ShortMessage sm = (ShortMessage) event.data;
			// Bytes are joined low byte first: dataByte0 0x34 and dataByte1 0x12 give 0x1234.
			map.put(sm.offsetAdress,
					new int[] { sm.dataByte0 + (sm.dataByte1 << 8) });
		} else if (event.data instanceof LongMessage) {
			LongMessage lm = (LongMessage) event.data;
			// A long message always gives seven words: six joined byte pairs, then dataByte12
			// taken as a whole, matching the split done in writeRegisterValuesToDevice.
			map.put(lm.offsetAdress,
					new int[] { lm.dataByte0 + (lm.dataByte1 << 8),
								lm.dataByte2 + (lm.dataByte3 << 8),
								lm.dataByte4 + (lm.dataByte5 << 8),
								lm.dataByte6 + (lm.dataByte7 << 8),
								lm.dataByte8 + (lm.dataByte9 << 8),
								lm.dataByte10 + (lm.dataByte11 << 8),
								lm.dataByte12});
		}
		return map;
	}

	/**
	 * Both overloads open a modal error dialog on the part's shell; this one uses the general
	 * error title.
	 */
	protected void showErrorMessage(String errorMessage) {
		MessageDialog.openError(parent.getShell(), Messages.ERROR, errorMessage);
	}

	protected void showErrorMessage(String errorTitle, String errorMessage) {
		MessageDialog.openError(parent.getShell(), errorTitle, errorMessage);
	}
}
