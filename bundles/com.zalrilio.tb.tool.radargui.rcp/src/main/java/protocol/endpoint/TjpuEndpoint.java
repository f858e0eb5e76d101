/*
 * Connects one protocol endpoint of a pulse radar board to the application. Native request methods
 * send commands to the board, and its replies come back through the ITJPUEndpointCallback methods,
 * which push values into the pulse processor from UserSettingsManager and into the cached fields
 * here. Every request, and some callback updates, lock the UsbComProtocol singleton, so GUI
 * requests and the temperature timer take turns. initialize must run first to register this object
 * for callbacks and seed frame defaults; deinitialize undoes the registration and stops the timer.
 * toXmlNode and loadFromXmlNode save and restore the endpoint, with a separate path when the
 * owning device is a PlayerDevice.
 */
package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.base.DeviceInfo;
import protocol.base.FirmwareVersionInformation;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.TJFR.TJPU.TJPUPulseParaValueDef;
import protocol.base.TJFR.TJPU.TJPUPulseParaValues;
import protocol.base.TJFR.TJPU.TJPUPulseResult;
import protocol.base.TJFR.TJPU.TJPURawData;
import protocol.base.TJFR.TJPU.TJPUShieldInfo;
import protocol.base.TJFR.TJPU.TJPUTemperature;
import protocol.base.TJFR.TJPU.TJPUTxPower;
import protocol.base.enums.ProtocolErrorCodes;
import protocol.base.enums.RxDataFormat;
import protocol.base.enums.SignalPart;
import protocol.endpoint.callback.ITJPUEndpointCallback;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;
import protocol.logger.DeviceOutputLogger;

public class TjpuEndpoint extends Endpoint implements ITJPUEndpointCallback
{
	/**
	 * Listeners notified with each temperature reading. Copy-on-write lists let notification
	 * iterate while other threads register or deregister listeners.
	 */
	protected CopyOnWriteArrayList<Listener> tempRecievedListeners = new CopyOnWriteArrayList<Listener>();
	/**
	 * Listeners notified whenever updateFirmwareVersion stores new firmware details.
	 */
	protected CopyOnWriteArrayList<Listener> firmwareVersionRecievedListeners = new CopyOnWriteArrayList<Listener>();

	/**
	 * The currently scheduled periodic task, replaced on every schedule because a TimerTask cannot
	 * be scheduled twice.
	 */
	private UpdateTemperatureTask updateTemperatureTask;
	/**
	 * Created lazily by scheduleUpdateTemperatureTask, and cancelled and cleared by deinitialize,
	 * since a cancelled Timer rejects new tasks.
	 */
	private Timer updateTemperatureTaskTimer;
	/**
	 * Used as both delay and period in milliseconds, so the first temperature request comes one
	 * second after scheduling and then one follows every second.
	 */
	private final long TEMPERATURE_CHECK_RATE = 1000;

	/**
	 * Stays null until updateFirmwareVersion is called, so getFirmwareVersionInformation can
	 * return null.
	 */
	protected FirmwareVersionInformation firmwareVersionInformation = null;

	/**
	 * Set through updateShieldInfo from the shield callback, or from a recording; getDeviceInfo
	 * and toXmlNode read its fields, so they need it set first.
	 */
	private TJPUShieldInfo shieldInfo;

	/**
	 * Values the next writeParameterValues sends. updateParameterValues also overwrites it, so
	 * after each reply it matches the board and a write is skipped until something is submitted.
	 */
	protected TJPUPulseParaValues		submitParamValues			= new TJPUPulseParaValues();
	/**
	 * Copy of what was last sent, kept as the requested side of the comparison logged after a
	 * write.
	 */
	protected TJPUPulseParaValues		verificationParamValues		= new TJPUPulseParaValues();
	/**
	 * Last values passed to updateParameterValues, used as the returned side of that comparison.
	 */
	protected TJPUPulseParaValues  		verificationParamValuesReturned	= new TJPUPulseParaValues();

	// Store here the last values read from the device,
	// so that depending GUI pages retrieve them only.
	protected TJPUPulseParaValues deviceParamValues = new TJPUPulseParaValues();

	/**
	 * Position of number_of_samples_nu among the pulse processor's sample-count choices, refreshed
	 * in updateParameterValues.
	 */
	protected int deviceNumberOfSamplesIndex = UserSettingsManager.DEFAULT_NUMBER_OF_SAMPLES_INDEX;

	/**
	 * One FrameInfo reused for every raw frame; callbackRawData overwrites its fields in place
	 * before handing it on.
	 */
	protected FrameInfo 					frameInfo 					= new FrameInfo();
	/**
	 * Frame layout written by initialize, by callbackRawData and by playback loading, and saved by
	 * toXmlNode.
	 */
	protected FrameFormat 					frameFormat 				= new FrameFormat();
	protected DeviceInfo 					deviceInfo 					= new DeviceInfo();

	public TjpuEndpoint(ProtocolDevice device, int endpoint)
	{
		super(device, endpoint);
	}

	/**
	 * Every reply with parameter values goes through updateParameterValues, which is the same path
	 * playback uses.
	 */
	@Override
	public void callbackParaValues(int protocol_handle, int endpoint, TJPUPulseParaValues ps_para_values)
	{
		ApplicationLogger.getInstance().finest("JAVA: callbackParaValues sends: " + ps_para_values);
		updateParameterValues(ps_para_values);
	}

	/**
	 * Forwards the allowed range of each parameter as limits to the pulse processor. Zero lower
	 * boundaries are raised first because update-rate limits are inverted frame times: the upper
	 * frame-time boundary gives the lowest rate. For example, frame times of 0.01 to 1 s become
	 * rates of 1 to 100 Hz.
	 */
	@Override
	public void callbackParaDef(int protocol_handle, int endpoint, TJPUPulseParaValueDef ps_para_values_def)
	{
		ApplicationLogger.getInstance().finest("JAVA: callbackParaDef sends: " + ps_para_values_def.toString());

		avoidZeroMinimums(ps_para_values_def);

		// make S2GoL para updates available
		UserSettingsManager.getSenseToGoLPulseProcessor().setMaxSpeedThresholdLimits(ps_para_values_def.max_speed_mps_lower_boundary,
				ps_para_values_def.max_speed_mps_upper_boundary);
		UserSettingsManager.getSenseToGoLPulseProcessor().setPulseWidthLimits(ps_para_values_def.pulse_width_usec_lower_boundary,
				ps_para_values_def.pulse_width_usec_upper_boundary);
		UserSettingsManager.getSenseToGoLPulseProcessor().setMinSpeedThresholdLimits(ps_para_values_def.min_speed_mps_lower_boundary,
				ps_para_values_def.min_speed_mps_upper_boundary);
		UserSettingsManager.getSenseToGoLPulseProcessor().setUpdateRateLimits(1.0f / ps_para_values_def.frame_time_sec_upper_boundary,
				1.0f / ps_para_values_def.frame_time_sec_lower_boundary);
		UserSettingsManager.getSenseToGoLPulseProcessor().setNumberOfSamplesChoices(ps_para_values_def.p_sample_list);
		// Sampling frequency limits are passed in kHz, so a 2000 Hz boundary becomes 2.0.
		UserSettingsManager.getSenseToGoLPulseProcessor().setSamplingFrequencyLimits(ps_para_values_def.sampling_freq_hz_lower_boundary / 1000.0f,
				ps_para_values_def.sampling_freq_hz_upper_boundary / 1000.0f);
		UserSettingsManager.getSenseToGoLPulseProcessor().setSensitivityThresholdLimits(ps_para_values_def.doppler_sensitivity_nu_lower_boundary,
				ps_para_values_def.doppler_sensitivity_nu_upper_boundary);
		UserSettingsManager.getSenseToGoLPulseProcessor().setSkipCountLimits(ps_para_values_def.number_of_skip_samples_nu_lower_boundary,
				ps_para_values_def.number_of_skip_samples_nu_upper_boundary);
		UserSettingsManager.getSenseToGoLPulseProcessor().setMotionSensitivityLimits(ps_para_values_def.motion_sensitivity_nu_lower_boundary,
				ps_para_values_def.motion_sensitivity_nu_upper_boundary);
	}

	/**
	 * Pulse results bypass this endpoint's cached state and go straight to the processor from
	 * UserSettingsManager.getProcessor().
	 */
	@Override
	public void callbackPulseResult(int protocol_handle, int endpoint, TJPUPulseResult pulseResult)
	{
		ApplicationLogger.getInstance().finest("JAVA: callbackPulseResult sends: " + pulseResult);

		UserSettingsManager.getProcessor().processResults(pulseResult);
	}

	/**
	 * Board details are stored under the protocol lock only when the handle matches this
	 * connection. notifyIfReady runs in either case, and the cast requires the owning device to be
	 * a RadarDevice.
	 */
	@Override
	public void callbackShieldInfo(int protocol_handle, int endpoint, TJPUShieldInfo p_info)
	{
		ApplicationLogger.getInstance().finest("JAVA: callbackBoardInfo sends: " + p_info);

		// Only a single RX channel is used, so the reported number is corrected:
		p_info.num_rx_antenna = 1;

		if (checkConnectionHandler(protocol_handle))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				this.updateShieldInfo(p_info);
			}
		}
		else
		{
			// The anonymous class's enclosing method yields the current method name, here
			// callbackShieldInfo, for the log text.
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + (new Object() {}).getClass().getEnclosingMethod().getName());
		}

		((RadarDevice) device).notifyIfReady();
	}

	/**
	 * Readings are divided by ten before listeners see them. As with shield info, a foreign handle
	 * only logs an error.
	 */
	@Override
	public void callbackTemperature(int protocol_handle, int endpoint, TJPUTemperature ps_temperature)
	{
		ApplicationLogger.getInstance().finest("JAVA: callbackTemperature sends: " + ps_temperature.temperature);
		if (checkConnectionHandler(protocol_handle))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				this.updateTemperature(ps_temperature.temperature / 10);
			}
		}
		else
		{
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + (new Object() {}).getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackTxPower(int protocol_handle, int endpoint, TJPUTxPower ps_tx_power)
	{
	}

	/**
	 * Turns one raw frame into the shared frameFormat and frameInfo objects. It then passes the
	 * frame to the pulse processor on the calling thread without taking the protocol lock.
	 */
	@Override
	public void callbackRawData(int protocol_handle, int endpoint, TJPURawData ps_raw_data)
	{
		ApplicationLogger.getInstance().finest("JAVA: callbackRawData sends : " + ps_raw_data.toString());

		deviceInfo.interleavedRX = (ps_raw_data.interleaved_rx != 0);
		frameFormat.signalPart = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();
		frameFormat.numChirpsPerFrame = ps_raw_data.num_chirps;
		frameFormat.numSamplesPerChirp=ps_raw_data.num_samples_per_chirp;

		// Immediately feed the data to S2GoL algorithm
		frameInfo.dataBuffer=ps_raw_data.sample_data;
		frameInfo.frameNumber=ps_raw_data.frame_number;
		frameInfo.numChirps=ps_raw_data.num_chirps;
		frameInfo.numSamplesPerChirp=ps_raw_data.num_samples_per_chirp;
		frameInfo.adcResolution = ps_raw_data.adc_resolution;
		frameInfo.interleavedRx = ps_raw_data.interleaved_rx;
		// Data format 1 matches initialize; rxMask and numRxAntennas are not touched and keep the
		// values initialize set.
		frameInfo.dataFormat = 1;

		UserSettingsManager.getSenseToGoLPulseProcessor().processFrameData(frameInfo);
	}

	@Override
	protected int isCompatible()
	{
		// Delegates to the native check with this endpoint's handle and number.
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize()
	{
		// Registration comes before any request, so replies to later requests can reach this
		// object.
		protocol.registerTJPUCallback(this);

		// Initialize before the first callbacks arrive
		deviceInfo.interleavedRX = false;
		deviceInfo.numAntennasRx = 1;
		deviceInfo.numAntennasTx = 1;
		deviceInfo.dataFormat = RxDataFormat.RADAR_RX_DATA_COMPLEX.ordinal();
		deviceInfo.shortName="TJPU";

		frameFormat.signalPart = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();
		frameFormat.rxMask = 1;
		frameFormat.numChirpsPerFrame = 1;
		// Defaults describe one chirp of 128 complex samples with one TX and one RX antenna, until
		// the first raw frame overwrites them.
		frameFormat.numSamplesPerChirp = 128;

		frameInfo.interleavedRx = 0;
		frameInfo.numChirps = 1;
		frameInfo.numSamplesPerChirp = 128;
		frameInfo.dataFormat = 1;
		// Buffer length is dataFormat times samples per chirp: 1 * 128 = 128 floats.
		frameInfo.dataBuffer = new float[frameInfo.dataFormat * frameInfo.numSamplesPerChirp];
		frameInfo.rxMask = 1;
		frameInfo.numRxAntennas = 1;
		frameInfo.frameNumber = 0;

		// Notify S2GoL algorithm about default frame interval
		UserSettingsManager.getInstance().notifyFrameIntervalForS2GoLPulse();

		// Always reports success; nothing above can fail through a return value.
		return true;
	}

	@Override
	public void deinitialize()
	{
		protocol.deregisterTJPUCallback();

		cancelUpdateTemperatureTask();
		if (updateTemperatureTaskTimer != null)
		{
			updateTemperatureTaskTimer.cancel();
			// Clearing the reference lets a later scheduleUpdateTemperatureTask create a fresh
			// Timer.
			updateTemperatureTaskTimer = null;
		}
	}

	/**
	 * Protected so a subclass can intercept the update; callbackShieldInfo calls it while holding
	 * the protocol lock.
	 */
	protected void updateShieldInfo(TJPUShieldInfo shieldInfo)
	{
		this.shieldInfo = shieldInfo;
	}

	public TJPUShieldInfo getShieldInfo()
	{
		return shieldInfo;
	}

	// --- Recording related methods --- /

	@Override
	public String getName()
	{
		return TjpuEndpoint.class.getSimpleName();
	}

	/**
	 * Writes shield info, device info, frame format and the last device parameters, in that order,
	 * under an element named after getName. shieldInfo must already be set, or the first append
	 * fails on null.
	 */
	@Override
	public Node toXmlNode(Document doc)
	{
		Element element = doc.createElement(this.getName());

		element.appendChild(shieldInfo.toXmlNode(doc));
		element.appendChild(deviceInfo.toXmlNode(doc));
		element.appendChild(frameFormat.toXmlNode(doc));
		element.appendChild(deviceParamValues.toXmlNode(doc));

		return element;
	}

	/**
	 * Restores a saved endpoint. A PlayerDevice gets the full playback restore, while a live
	 * device only has its saved parameters written to the board.
	 */
	@Override
	public void loadFromXmlNode(Node node)
	{
		// If it is just a replay
		if(device instanceof PlayerDevice)
		{
			loadFromXmlNodePlayback(node);
			return;
		}

		// otherwise, it is a configuration without raw data
		Node n;
		NodeList elements = node.getChildNodes();

		for (int i = 0; i < elements.getLength(); i++)
		{
			n = elements.item(i);

			// Text and comment nodes between elements are skipped.
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;

			if (n.getNodeName().equals(TJPUPulseParaValues.class.getSimpleName()))
			{
				submitParamValues.loadFromXmlNode(n);

				try
				{
					// Skipped inside writeParameterValues when the loaded values equal those the
					// board last reported.
					writeParameterValues();
				}
				catch (ProtocolException e)
				{
					e.printStackTrace();
					// A failed write returns at once, so later elements are not processed and the
					// frame-interval notice below is not sent.
					return;
				}
			}
		}
		// Runs once, after every parameter element has been written.
		UserSettingsManager.getInstance().notifyFrameIntervalForS2GoLPulse();
	}

	/**
	 * Rebuilds the model from a recording without sending anything to the board. Unknown element
	 * names are ignored, and each shield element replaces shieldInfo with a new object.
	 */
	public void loadFromXmlNodePlayback(Node node)
	{
		Node n;
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++)
		{
			n = elements.item(i);
			if (n.getNodeType()!=Node.ELEMENT_NODE)
			{
				continue;
			}
			if (n.getNodeName().equals(DeviceInfo.class.getSimpleName()))
			{
				deviceInfo.loadFromXmlNode(n);
			}
			else if (n.getNodeName().equals(TJPUShieldInfo.class.getSimpleName()))
			{
				shieldInfo = new TJPUShieldInfo();
				shieldInfo.loadFromXmlNode(n);
			}
			else if (n.getNodeName().equals(FrameFormat.class.getSimpleName()))
			{
				frameFormat.loadFromXmlNode(n);
				// Hands the refilled shared frameFormat to the hook.
				updateFrameFormat(frameFormat);
			}
			else if (n.getNodeName().equals(TJPUPulseParaValues.class.getSimpleName()))
			{
				// For live viewing, update the model with the loaded values
				submitParamValues.loadFromXmlNode(n);
				// Passing submitParamValues copies it onto itself and into the device and
				// verification holders, then drives the processor as a live reply would.
				updateParameterValues(submitParamValues);
			}
		}
	}

	/**
	 * Does nothing here; it is a public hook that a subclass can override to react to a loaded
	 * frame format.
	 */
	public void updateFrameFormat(FrameFormat frameFormat)
	{
	}

	/**
	 * Copies reported values into the submit, returned-verification and device holders, then
	 * pushes each setting to the pulse processor. The copy into submitParamValues makes
	 * paramValuesChanged false until different values are submitted. Update rate is the inverse of
	 * frame time, so 0.05 s gives 20 Hz. Sampling frequency goes in as kHz, so 2000 Hz becomes
	 * 2.0.
	 */
	protected void updateParameterValues(TJPUPulseParaValues params_values)
	{
		submitParamValues.loadValues(params_values);
		verificationParamValuesReturned.loadValues(params_values);

		deviceParamValues.loadValues(params_values);

		deviceNumberOfSamplesIndex = UserSettingsManager.getSenseToGoLPulseProcessor().
				getNumberOfSamplesIndex(deviceParamValues.number_of_samples_nu);

		UserSettingsManager.getSenseToGoLPulseProcessor().setMaxSpeedThreshold(deviceParamValues.max_speed_mps);
		UserSettingsManager.getSenseToGoLPulseProcessor().setMinSpeedThreshold(deviceParamValues.min_speed_mps);
		UserSettingsManager.getSenseToGoLPulseProcessor().setUpdateRate(1.0f / deviceParamValues.frame_time_sec);
		UserSettingsManager.getSenseToGoLPulseProcessor().setNumberOfSamples(deviceParamValues.number_of_samples_nu);
		UserSettingsManager.getSenseToGoLPulseProcessor().setSamplingFrequency(deviceParamValues.sampling_freq_hz/1000.f);
		UserSettingsManager.getSenseToGoLPulseProcessor().setSensitivityThreshold(deviceParamValues.doppler_sensitivity_nu);
		UserSettingsManager.getSenseToGoLPulseProcessor().setMotionSensitivity(deviceParamValues.motion_sensitivity_nu);
		UserSettingsManager.getSenseToGoLPulseProcessor().setEquidistantMode((deviceParamValues.continuous_mode_bool != 0));
		UserSettingsManager.getSenseToGoLPulseProcessor().setSkipCount(deviceParamValues.number_of_skip_samples_nu);
		UserSettingsManager.getSenseToGoLPulseProcessor().setPulseWidth(deviceParamValues.pulse_width_usec);

		// process and the plot refresh come last, so they see every value set above.
		UserSettingsManager.getSenseToGoLPulseProcessor().process();
		UserSettingsManager.getSenseToGoLPulseProcessor().updatePulseConfigurationPlotValues(); // update S2GoL config plot here
	}

	// Parameter values updated by 'updateParameterValues', called from callback from the Protocol layer
	public double getMaxSpeedThreshold()	{ return deviceParamValues.max_speed_mps; }
	public double getMinSpeedThreshold()	{ return deviceParamValues.min_speed_mps; }
	/**
	 * Inverse of frame time computed in float, e.g. 0.25 s gives 4.0.
	 */
	public double getUpdateRate()			{ return 1.0f / deviceParamValues.frame_time_sec; }
	public double getPulseWidth()			{ return deviceParamValues.pulse_width_usec; }
	public int getDistance()				{ return -1; } 	// not available
	public int getNumberOfSamples()			{ return deviceParamValues.number_of_samples_nu; }
	public int getSelectedNumberOfSamplesIndex()	{ return deviceNumberOfSamplesIndex; }
	/**
	 * Returned in hertz, unlike the kHz value given to the pulse processor.
	 */
	public float getSamplingFrequency()		{ return deviceParamValues.sampling_freq_hz; }
	public double getSensitivityThreshold()	{ return deviceParamValues.doppler_sensitivity_nu; }
	public double getSkipCount()			{ return deviceParamValues.number_of_skip_samples_nu; }
	public double getMotionSensitivity()	{ return deviceParamValues.motion_sensitivity_nu; }
	public boolean isEquidistantMode()		{ if (deviceParamValues.continuous_mode_bool != 0) return true; else return false; }

	// Set submitParamValues, e.g. by GUI or S2GoL processor, to then send it to the device on demand
	public void setSubmitParamValues(TJPUPulseParaValues ps_para_values)
	{
		// Only stores the values; nothing reaches the board until writeParameterValues runs.
		submitParamValues.loadValues(ps_para_values);
	}

	/**
	 * Reports whether any submitted field differs from the last device values. Frame time and
	 * continuous mode are compared on the raw fields; the rest go through getters that return the
	 * same device fields.
	 */
	private boolean paramValuesChanged()
	{
		if (submitParamValues.max_speed_mps != this.getMaxSpeedThreshold()) 				return true;
		if (submitParamValues.min_speed_mps != this.getMinSpeedThreshold()) 				return true;
		if (submitParamValues.frame_time_sec != deviceParamValues.frame_time_sec) 			return true;
		if (submitParamValues.number_of_samples_nu != this.getNumberOfSamples()) 			return true;
		if (submitParamValues.sampling_freq_hz != this.getSamplingFrequency()) 				return true;
		if (submitParamValues.doppler_sensitivity_nu != this.getSensitivityThreshold()) 	return true;
		if (submitParamValues.pulse_width_usec != this.getPulseWidth()) 					return true;
		if (submitParamValues.number_of_skip_samples_nu != this.getSkipCount()) 			return true;
		if (submitParamValues.motion_sensitivity_nu != this.getMotionSensitivity()) 		return true;
		if (submitParamValues.continuous_mode_bool != deviceParamValues.continuous_mode_bool) return true;
		return false;
	}

	// --- Get information / Send commands to radar board  --- /

	public int writeParameterValues() throws ProtocolException
	{
		// Returns 0 without contacting the board when nothing changed or when protocolHandle is
		// negative.
		int returnCode = 0;

		if (!paramValuesChanged())
			return returnCode;

		if (protocolHandle >= 0)
		{
			// The singleton's monitor makes this native call wait for other requests and the timer
			// task; handleReturnCode runs after the lock is released.
			synchronized (UsbComProtocol.getInstance())
			{
				ApplicationLogger.getInstance().fine("JAVA: TjpuEndpoint writeParameterValues writes: " + submitParamValues.toString());
				// The copy taken before sending is what the comparison below treats as requested.
				this.verificationParamValues.loadValues(submitParamValues);

				returnCode = this.pulseParaSetValueReq(protocolHandle, endpointNumber, submitParamValues);
				// Compares what was sent with the values last passed to updateParameterValues,
				// which the parameter-values callback fills.
				DeviceOutputLogger.logReturnedValueWarning("TJPUPulseParaValues", verificationParamValues, verificationParamValuesReturned);
			}

			// Check for errors
			handleReturnCode(returnCode, (new Object() {}).getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * Returns the native status code; a negative protocolHandle skips the request and returns 0, a
	 * pattern the request methods below share.
	 */
	public int requestParamValues() throws ProtocolException
	{
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestParamValues called");

		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance())
			{
				returnCode = this.pulseParaValueReq(protocolHandle, endpointNumber);
			}

			handleReturnCode(returnCode, (new Object() {}).getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * Same pattern as requestParamValues, for the parameter ranges that callbackParaDef handles.
	 */
	public int requestParamValueDef() throws ProtocolException
	{
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestParamValueDef called");

		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance())
			{
				returnCode = this.pulseParaValueDefReq(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, (new Object() {}).getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}


	public int requestShieldInfo() throws ProtocolException
	{
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestShieldInfo called");

		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance())
			{
				returnCode = this.getShieldInfoReq(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, (new Object() {}).getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}


	/**
	 * repeat_count is forwarded unchanged to the native request.
	 */
	public int requestPulseResult(int repeat_count) throws ProtocolException
	{
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestPulseResult called");

		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance())
			{
				returnCode = this.pulseResultReq(protocolHandle, endpointNumber, repeat_count);
			}

			handleReturnCode(returnCode, (new Object() {}).getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * A no-message status sets a state-machine flag instead of going to handleReturnCode, so this
	 * case raises no exception here. The raw status is still returned for the caller to inspect.
	 */
	public int requestRawData(int repeat_count) throws ProtocolException
	{
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestRawData called");

		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance())
			{
				returnCode = this.getRawDataReq(protocolHandle, endpointNumber, repeat_count);
			}

			/*
			 * When the device sends nothing on the raw data request (e.g. when it was unplugged),
			 * the state machine is flagged via "deviceNotResponding" instead of raising an error.
			 */
			if (ProtocolErrorCodes.getValue(returnCode) == ProtocolErrorCodes.PROTOCOL_ERROR_RECEIVED_NO_MESSAGE)
			{
				device.getStateMachine().deviceNotResponding = true;
				ApplicationLogger.getInstance().error("Device didn't send any response. This happens when unplugged.");
			}
			else
			{
				handleReturnCode(returnCode, (new Object() {}).getClass().getEnclosingMethod().getName());
			}
		}

		return returnCode;
	}


	/**
	 * index is forwarded unchanged; callbackTxPower ignores any reply.
	 */
	public int requestTxPower(int index) throws ProtocolException
	{
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestTxPower called");

		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance())
			{
				returnCode = this.getTxPowerReq(protocolHandle, endpointNumber, index);
			}
			handleReturnCode(returnCode, (new Object() {}).getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * The timer task calls this with 0 while already holding the protocol lock; the nested
	 * synchronized block re-enters the same monitor.
	 */
	public int requestTemperature(int repeatCount) throws ProtocolException
	{
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestTemperature called");

		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance())
			{
				returnCode = this.getTemperatureReq(protocolHandle, endpointNumber, repeatCount);
			}
			handleReturnCode(returnCode, (new Object() {}).getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * When called from callbackTemperature, listeners run while the protocol lock is held.
	 */
	protected void updateTemperature(float temp)
	{
		notifyRegisteredListeners(tempRecievedListeners, temp);
	}

	/**
	 * The value is stored before notifying, so listeners that call getFirmwareVersionInformation
	 * see the new value.
	 */
	protected void updateFirmwareVersion(FirmwareVersionInformation firmwareVersionInformation) 
	{
		this.firmwareVersionInformation = firmwareVersionInformation;
		notifyRegisteredListeners(firmwareVersionRecievedListeners, firmwareVersionInformation);
	}

	/**
	 * Replaces any earlier task and reuses the existing Timer, so calling this twice leaves only
	 * the newest task active.
	 */
	protected void scheduleUpdateTemperatureTask()
	{
		if (updateTemperatureTask != null)
		{
			updateTemperatureTask.cancel();
		}

		updateTemperatureTask = new UpdateTemperatureTask();
		if (updateTemperatureTaskTimer == null)
		{
			updateTemperatureTaskTimer = new Timer("Temperature Monitoring Timer on 1[s]");
		}
		updateTemperatureTaskTimer.scheduleAtFixedRate(updateTemperatureTask, TEMPERATURE_CHECK_RATE, TEMPERATURE_CHECK_RATE);
	}

	/**
	 * Stops the task but keeps the Timer and the field; a later schedule creates a new task.
	 */
	protected void cancelUpdateTemperatureTask()
	{
		if (updateTemperatureTask != null)
		{
			updateTemperatureTask.cancel();
		}
	}

	/**
	 * Raises the four lower boundaries whose magnitude is below 1e-10 to 1e-10, so both 0 and
	 * -1e-12 become 1e-10. frame_time_sec_lower_boundary is a divisor in callbackParaDef. Upper
	 * boundaries are left alone.
	 */
	protected void avoidZeroMinimums(TJPUPulseParaValueDef ps_para_values_def)
	{
		// avoid illegal 0s which can happen
		float thresh = 0.0000000001f;
		if (Math.abs(ps_para_values_def.max_speed_mps_lower_boundary)			<thresh)	ps_para_values_def.max_speed_mps_lower_boundary = thresh;
		if (Math.abs(ps_para_values_def.min_speed_mps_lower_boundary)			<thresh)	ps_para_values_def.min_speed_mps_lower_boundary = thresh;
		if (Math.abs(ps_para_values_def.frame_time_sec_lower_boundary)			<thresh)	ps_para_values_def.frame_time_sec_lower_boundary = thresh;
		if (Math.abs(ps_para_values_def.sampling_freq_hz_lower_boundary)		<thresh)	ps_para_values_def.sampling_freq_hz_lower_boundary = thresh;
	}

	// --- Listener methods --- /

	public void registerTemperatureListener(Listener listener)
	{
		// Null is ignored and an identity match returns early, so each listener is held at most
		// once.
		if (listener != null)
		{
			for (Listener changeListener : tempRecievedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}

			tempRecievedListeners.add(listener);
		}
	}

	public void deregisterTemperatureListener(Listener listener)
	{
		// remove matches by equals, while registration checks identity.
		if (listener != null)
		{
			tempRecievedListeners.remove(listener);
		}
	}
	
	public void registerFirmwareVersionListener(Listener listener)
	{
		if (listener != null)
		{
			for (Listener changeListener : firmwareVersionRecievedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}

			firmwareVersionRecievedListeners.add(listener);
		}
	}

	public void deregisterFirmwareVersionListener(Listener listener)
	{
		if (listener != null)
		{
			firmwareVersionRecievedListeners.remove(listener);
		}
	}

	public DeviceInfo getDeviceInfo()
	{
		// Rewrites the shared deviceInfo from shieldInfo on each call and returns that same
		// object, so callers hold a live reference. shieldInfo must be set first.
		deviceInfo.shortName = shieldInfo.description;
		deviceInfo.setDescription(shieldInfo.description);

		deviceInfo.minRfFrequency_kHz = 0; // minimum is not reported
		deviceInfo.maxRfFrequency_kHz = shieldInfo.rf_frequency_khz;
		deviceInfo.numAntennasTx = shieldInfo.num_tx_antenna;
		// After a live shield callback this is 1, because callbackShieldInfo overrides the
		// reported count.
		deviceInfo.numAntennasRx = shieldInfo.num_rx_antenna;

		deviceInfo.maxTxPowerLevel = shieldInfo.max_tx_power_dbm;		/* the maximum applied TX power in dBm */

		deviceInfo.majorVersionHW = shieldInfo.major_version;
		deviceInfo.minorVersionHW = shieldInfo.minor_version;

		return deviceInfo;
	}

	public FrameFormat getDeviceFrameFormat()
	{
		return frameFormat;
	}

	public void readFrameInfoFromDevice(boolean wait, boolean firstFrame)
	{
		// Nothing to do.
	}
	
	/**
	 * Timer-thread task that polls temperature each period. It checks the connection and recording
	 * state while holding the protocol lock, and skips the request if the device is disconnected
	 * or recording.
	 */
	private class UpdateTemperatureTask extends TimerTask
	{
		public void run()
		{
			try
			{
				synchronized (UsbComProtocol.getInstance())
				{
					UsbComProtocol usbc = UsbComProtocol.getInstance();

					if (usbc.isConnected() && !UserSettingsManager.getInstance().isRecording())
					{
						requestTemperature(0);
					}
				}
			}
			catch (ProtocolException e)
			{
				// Catching here keeps the exception inside run, so the Timer thread survives and
				// polling continues next period.
				e.printStackTrace();
			}
		}
	}

	public FirmwareVersionInformation getFirmwareVersionInformation()
	{
		return firmwareVersionInformation;
	}	

	// --- Protocol wrapper methods --- //

	// Native methods

	protected native int isCompatible(int protocolHandle, int endpointNumber);

	protected native int pulseParaValueReq(int protocolHandle, int endpointNumber);		// request the current parameters used at the radar board
	protected native int pulseParaValueDefReq(int protocolHandle, int endpointNumber);
	/**
	 * Native calls return an int status that callers pass to handleReturnCode or compare with
	 * ProtocolErrorCodes.
	 */
	protected native int pulseParaSetValueReq(int protocolHandle, int endpointNumber, TJPUPulseParaValues ps_para_values);
	protected native int pulseResultReq(int protocolHandle, int endpointNumber, int repeat_count);
	protected native int getShieldInfoReq(int protocolHandle, int endpointNumber);
	protected native int getTemperatureReq(int protocolHandle, int endpointNumber, int repeat_count);
	protected native int getTxPowerReq(int protocolHandle, int endpointNumber, int index);
	protected native int getRawDataReq(int protocolHandle, int endpointNumber, int repeat_count);

	protected native int setCallbackParaValue();
	protected native int setCallbackParaValueDef();
	protected native int setCallbackResult();
	protected native int setCallbackShieldInfo();
	protected native int setCallbackTemperature();
	protected native int setCallbackTxPower();
	protected native int setCallbackRawData();

}
