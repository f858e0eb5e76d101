/*
 * Connects the radar GUI to one native radar endpoint. Java methods hand settings to native
 * functions, and native code calls back with the values the device reports and with streamed
 * sample slices. Each setting is held twice: a device-confirmed copy that only the callbacks
 * update, and a pending "submit" copy that getters and setters edit. The write methods for these
 * settings send the pending copy when it differs, and the device's callback then overwrites both
 * copies. Native calls and callback state changes synchronize on the UsbComProtocol singleton. For
 * streaming, updateSequenceParameters must run first to size the frame buffer; callbackSliceData
 * then reassembles slices into chirps, shapes and frames, splits the antennas apart and hands
 * FrameInfo objects to the device's base endpoint.
 */
package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.utils.LoggerUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.XMLParserUtils;
import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.BGT61TRxx.PowerDownConfiguration;
import protocol.base.BGT61TRxx.PowerMode;
import protocol.base.BGT61TRxx.ShapeGroup;
import protocol.base.BGT61TRxx.StartupTiming;
import protocol.base.FmcwConfiguration;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.FrameInfoDoppler;
import protocol.base.enums.ChirpDirection;
import protocol.endpoint.callback.IBGT61TRxxEndpointCallback;
import protocol.exceptions.ProtocolException;

/**
 * 
 * This class represents BGT61TRxx's communication endpoint, providing an interface of reading or writing 
 * its different parameters.
 *
 */
public class BGT61TRxxEndpoint extends Endpoint implements IBGT61TRxxEndpointCallback
{
	/**
	 * Low part of the time-out return code. ORed with EP_RADAR_RETURN_CODE_BASE it gives
	 * 0x00040004, the one value readNextDataSlice returns without passing it to handleReturnCode.
	 */
	private final static int	EP_RADAR_ERR_TIME_OUT			= 4;

	// Return codes for BGT61TRxx
	public final static int		EP_RADAR_RETURN_CODE_BASE		= 0x00040000;

	/**
	 * Public and not final. The end-delay arrays below take their length of 2 * NUMBER_OF_SHAPES =
	 * 8 once, at construction, while the end-delay read and write loops read this field on every
	 * call. The field and the array lengths must therefore stay in step.
	 */
	public int					NUMBER_OF_SHAPES				= 4;

	/**
	 * Device-confirmed slice size, set only by updateDataSliceSize from the callback.
	 * writeDataSliceSize compares it with submitDataSliceSize, the pending value that the getter
	 * and setters work on.
	 */
	protected int				dataSliceSize					= 0x000;
	protected int				submitDataSliceSize				= 0x1000;
	/**
	 * Each setting below comes as a pair. The plain field is the last value the device reported,
	 * and the submit field is what the next write sends. The write methods skip the native call
	 * while the two are equal.
	 */
	protected FrameDefinition	frameDefinition					= new FrameDefinition();
	protected FrameDefinition	submitFrameDefinition			= new FrameDefinition();
	protected ChirpTiming		chirpTiming						= new ChirpTiming();
	protected ChirpTiming		submitChirpTiming				= new ChirpTiming();
	protected StartupTiming		startupTiming					= new StartupTiming();
	protected StartupTiming		submitStartupTiming				= new StartupTiming();
	protected PowerDownConfiguration idleConfiguration				= new PowerDownConfiguration();
	protected PowerDownConfiguration submitIdleConfiguration		= new PowerDownConfiguration();
	protected PowerDownConfiguration deepSleepConfiguration			= new PowerDownConfiguration();
	protected PowerDownConfiguration submitDeepSleepConfiguration	= new PowerDownConfiguration();

	protected int				chirpEndDelayCallbackCounter	= 0;
	/**
	 * One delay per shape and chirp direction, indexed 2 * shape + direction, so shape 1's
	 * down-chirp sits at index 3. The submit array holds the pending values.
	 */
	protected double[]			endDelaysPerChirp				= new double[2 * NUMBER_OF_SHAPES];
	protected double[]			submitEndDelaysPerChirp			= new double[2 * NUMBER_OF_SHAPES];

	/**
	 * Slot index 2 * shape + down_chirp, as last reported by callbackSelectedShape.
	 * updateEndDelayPerChirp stores each incoming delay at this slot, so this field decides which
	 * chirp a delay callback belongs to.
	 */
	protected int				allmightySelectedShape			= 0;

	/**
	 * Number of floats in one whole frame, computed by updateSequenceParameters. While it is 0,
	 * callbackSliceData drops every slice, so streamed data is ignored until that setup has run.
	 */
	protected int				m_uTotalFrameSize				= 0;
	/**
	 * Reassembly cursor kept across calls of callbackSliceData. It holds the current shape, its
	 * repetition count and chirp direction, the write position inside the current chirp, and the
	 * start offsets of the current chirp, shape and shape group within pStreamingFinalBuffer. It
	 * also holds the frame and shape-set repetition counters.
	 */
	protected int				mStreamingCurrentShape			= 0;
	protected int				mStreamingCurrentShapeRep		= 0;
	protected boolean			mStreamingCurrentDownChirp		= false;
	protected int				mStreamingCurrentChirpOffset	= 0;
	protected int				mStreamingCurrentChirpStart		= 0;
	protected int				mStreamingCurrentShapeStart		= 0;
	protected int				mStreamingCurrentChirpIdx		= 0;
	protected int				mStreamingCurrentFrame			= 0;
	protected int				mStreamingCurrentSetRep			= 0;
	protected int				mStreamingCurrentFrameStart		= 0;

	/**
	 * Snapshots taken by updateSequenceParameters. Streaming reads these arrays rather than the
	 * live endpoints: frame formats are indexed by 2 * shape + direction, FMCW configurations by
	 * shape.
	 */
	protected FrameFormat[]		mFrameFormats;
	protected FmcwConfiguration[] mStreamingFmcwConfiguration;
	/**
	 * Receives one full frame of interleaved samples in arrival order. Its size is
	 * m_uTotalFrameSize, and write positions restart at 0 after each complete frame.
	 */
	protected float[]			pStreamingFinalBuffer;
	protected float[]			mStreamingCalibrationBuffer;
	/**
	 * Collects one chirp per repetition for the selected doppler source: dopplerChirpSize floats
	 * per chirp and dopplerBufferSize floats in all, both set by updateSequenceParameters.
	 */
	protected float[]			dopplerBuffer;
	protected int				dopplerChirpSize				= 0;
	protected int				dopplerBufferSize				= 0;
	protected int				dopplerNumAntennas				= 0;

	protected double			chirpToChirpTime				= 0.003441143916437098;
	protected double			rangeResolution					= UserSettingsManager.DEFAULT_RANGE_RESOLUTION;
	protected double			speedResolution					= UserSettingsManager.DEFAULT_SPEED_RESOLUTION;
	protected double			maxSpeed						= UserSettingsManager.DEFAULT_MAX_SPEED;
	protected double			actualMaxRange					= UserSettingsManager.DEFAULT_MAX_RANGE;
	protected double			maxRange						= UserSettingsManager.DEFAULT_MAX_RANGE;
	protected int				txPower							= UserSettingsManager.DEFAULT_TX_POWER;
	protected double			frameRate						= UserSettingsManager.DEFAULT_FRAME_RATE;
	protected FrameFormat		frameFormat;

	protected int				ifGain							= 33;

	/**
	 * CopyOnWriteArrayList lets these lists be iterated for notification while another thread
	 * registers or removes a listener, without a ConcurrentModificationException. Each register
	 * method below adds a given listener at most once, compared by identity, and ignores null.
	 */
	protected CopyOnWriteArrayList<Listener> dataSliceSizeReceivedListeners			= new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> frameDefinitionReceivedListeners		= new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> chirpTimingReceivedListeners			= new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> startupTimingReceivedListeners			= new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> idleConfigurationReceivedListeners		= new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> deepSleepConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> endDelayPerChirpReceivedListeners		= new CopyOnWriteArrayList<Listener>();

	protected CopyOnWriteArrayList<Listener> downChirpReceivedListeners				= new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> speedConfigurationListeners			= new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> rangeConfigurationListeners			= new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> presenceSensingListener				= new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> powerRecievedListeners					= new CopyOnWriteArrayList<Listener>();

	/**
	 * Constructor.
	 * 
	 * @param device
	 *            Reference to the ProtocolDevice that contains this endpoint.
	 */
	public BGT61TRxxEndpoint(ProtocolDevice device, int endpoint)
	{
		// Default single format: one chirp of 256 samples with rx mask 0x04. That is one antenna
		// on bit 2, which the slice handler counts as antenna 3.
		super(device, endpoint);
		frameFormat = new FrameFormat();
		frameFormat.numChirpsPerFrame = 0x01;
		frameFormat.numSamplesPerChirp = 0x100;
		frameFormat.rxMask = 0x04;
		frameFormat.signalPart = 0x00;
	}

	@Override
	public String getName()
	{
		// The simple class name doubles as the XML element name written by toXmlNode.
		return BGT61TRxxEndpoint.class.getSimpleName();
	}

	@Override
	protected int isCompatible()
	{
		return isCompatible(protocolHandle, endpointNumber);
	}

	protected native int isCompatible(int protocolHandle, int endpointNumber);

	/**
	 * Performs initialization of the logic required before starting streaming.
	 * 
	 * @return True if success, otherwise False.
	 */
	@Override
	public boolean initialize()
	{
		// Allocates four shape groups and a shape set on the submit definition, replacing any it
		// held before. initializeForStandardMode and the slice-size setters read these objects,
		// and the registration below routes native callbacks to this instance.
		submitFrameDefinition.shapes = new ShapeGroup[4];
		for (int i = 0; i < 4; i++)
			submitFrameDefinition.shapes[i] = new ShapeGroup();
		submitFrameDefinition.shape_set = new ShapeGroup();

		// persistent callback for BGT61TRxxEndpoint used to obtain configuration
		// of Radar
		protocol.registerBGT61TRxxCallback(this);

		return true;
	}

	/**
	 * Performs de-initialization of the logic after data has been streamed.
	 */
	@Override
	public void deinitialize()
	{
		// Undoes the callback registration made in initialize.
		protocol.deregisterBGT61TRxxCallback();
	}

	// Standard Inizialization
	public void initializeForStandardMode()
	{
		// Fills only the submit copies with defaults; nothing reaches the device until the
		// matching write methods run. Shape 0 gets one repetition and shapes 1 to 3 get zero. Once
		// the device confirms this, the slice handler ends each shape group after shape 0, and
		// 0x40 = 64 shape-set repetitions make up a frame.
		submitFrameDefinition.num_frames = 0;
		submitFrameDefinition.shape_set.following_power_mode = PowerMode.EP_RADAR_BGT61TRXX_POW_GO_IDLE;
		submitFrameDefinition.shape_set.num_repetitions = 0x40;
		submitFrameDefinition.shape_set.post_delay_100ps = 1680177861L;

		submitFrameDefinition.shapes[0].following_power_mode = PowerMode.EP_RADAR_BGT61TRXX_POW_GO_IDLE;
		submitFrameDefinition.shapes[0].num_repetitions = 0x01;
		submitFrameDefinition.shapes[0].post_delay_100ps = 2985494L;

		submitFrameDefinition.shapes[1].following_power_mode = PowerMode.EP_RADAR_BGT61TRXX_POW_GO_IDLE;
		submitFrameDefinition.shapes[1].num_repetitions = 0x0;
		submitFrameDefinition.shapes[1].post_delay_100ps = 0x00000EA6;

		submitFrameDefinition.shapes[2].following_power_mode = PowerMode.EP_RADAR_BGT61TRXX_POW_GO_IDLE;
		submitFrameDefinition.shapes[2].num_repetitions = 0x0;
		submitFrameDefinition.shapes[2].post_delay_100ps = 0x00000EA6;

		submitFrameDefinition.shapes[3].following_power_mode = PowerMode.EP_RADAR_BGT61TRXX_POW_GO_IDLE;
		submitFrameDefinition.shapes[3].num_repetitions = 0x0;
		submitFrameDefinition.shapes[3].post_delay_100ps = 0x00000EA6;

		// Set default value of the Data slice size.
		submitDataSliceSize = 0x1000;

		// set default values for some of the chirps timing parameters:
		submitChirpTiming.pre_chirp_delay_100ps = 11250;
		submitChirpTiming.post_chirp_delay_100ps = 10625;
		submitChirpTiming.pa_delay_100ps = 30000;
		submitChirpTiming.adc_delay_100ps = 31125;

		// set default values for some of the startup timer parameters:
		submitStartupTiming.wake_up_time_100ps = 9985380;
		submitStartupTiming.pll_settle_time_coarse_100ps = 600625;
		submitStartupTiming.pll_settle_time_fine_100ps = 100375;

		// set default values for the power down parameters for IDLE mode:
		submitIdleConfiguration.enable_pll = 0;
		submitIdleConfiguration.enable_vco = 0;
		submitIdleConfiguration.enable_fdiv = 0;
		submitIdleConfiguration.enable_baseband = 0;
		submitIdleConfiguration.enable_rf = 0;
		submitIdleConfiguration.enable_madc = 0;
		submitIdleConfiguration.enable_madc_bandgap = 1;
		submitIdleConfiguration.enable_sadc = 0;
		submitIdleConfiguration.enable_sadc_bandgap = 0;

		// set default values for the power down parameters for DeepSleep mode:
		submitDeepSleepConfiguration.enable_pll = 0;
		submitDeepSleepConfiguration.enable_vco = 0;
		submitDeepSleepConfiguration.enable_fdiv = 0;
		submitDeepSleepConfiguration.enable_baseband = 0;
		submitDeepSleepConfiguration.enable_rf = 0;
		submitDeepSleepConfiguration.enable_madc = 0;
		submitDeepSleepConfiguration.enable_madc_bandgap = 0;
		submitDeepSleepConfiguration.enable_sadc = 0;
		submitDeepSleepConfiguration.enable_sadc_bandgap = 0;

		// Even indices are up-chirps and odd indices are down-chirps, so every shape gets 250 for
		// its up-chirp and 10625 for its down-chirp.
		submitEndDelaysPerChirp[0] = 250;
		submitEndDelaysPerChirp[1] = 10625;
		submitEndDelaysPerChirp[2] = 250;
		submitEndDelaysPerChirp[3] = 10625;
		submitEndDelaysPerChirp[4] = 250;
		submitEndDelaysPerChirp[5] = 10625;
		submitEndDelaysPerChirp[6] = 250;
		submitEndDelaysPerChirp[7] = 10625;
	}

	/**
	 * Gets Data slice size.
	 * 
	 * @return Data slice size.
	 */
	public int getDataSliceSize()
	{
		// Returns the pending value, which may not be on the device yet.
		return submitDataSliceSize;
	}

	/**
	 * Sets Data slice size.
	 * 
	 * @param size
	 *            Data slice size.
	 */
	public void setDataSliceSize(int size)
	{
		submitDataSliceSize = size;
	}

	/**
	 * Set the number of Samples for one single chirp.
	 * 
	 * @param numberOfSamples
	 */
	public void setNumberOfSamples(int numberOfSamples)
	{
		// Writes the new sample count into every frame format of the base endpoint, then
		// recomputes the pending slice size. The chirp count is the shape-set repetitions and the
		// antenna count is the set bits of format 0's rx mask. Example: 256 samples, 64
		// repetitions and mask 0b111 give 49152, which is split into slices of 4096.
		for (FrameFormat format : device.getBaseEndpoint().getFrameFormats())
			format.numSamplesPerChirp = numberOfSamples;
		submitDataSliceSize = calculateDataSliceSize(numberOfSamples, submitFrameDefinition.shape_set.num_repetitions, Integer.bitCount(device.getBaseEndpoint().getFrameFormats()[0].rxMask));
	}

	/**
	 * Sets the number of chirps per frame.
	 * 
	 * @param numberOfChirps
	 */
	public void setNumberOfChirps(int numberOfChirps)
	{
		// Only the pending slice size changes; the chirp count itself is not stored anywhere.
		// Samples and antennas come from format 0 of the base endpoint.
		submitDataSliceSize = calculateDataSliceSize(device.getBaseEndpoint().getFrameFormats()[0].numSamplesPerChirp, numberOfChirps, Integer.bitCount(device.getBaseEndpoint().getFrameFormats()[0].rxMask));
	}

	/**
	 * Sets the number of active Rx antennas.
	 * 
	 * @param numberOfAntennas
	 */
	public void setNumberOfActiveRxAntennas(int numberOfAntennas)
	{
		// Uses the shape-set repetitions as the chirp count, as setNumberOfSamples does.
		submitDataSliceSize = calculateDataSliceSize(device.getBaseEndpoint().getFrameFormats()[0].numSamplesPerChirp, submitFrameDefinition.shape_set.num_repetitions, numberOfAntennas);
	}

	/**
	 * Calculates a data slice size of at most 4096 samples that splits the frame into equal parts.
	 * 
	 * @param numberOfSamples
	 *            The number of samples per chirp.
	 * @param numberOfChirps
	 *            The number of chirps per frame.
	 * @param numberOfAntennas
	 *            The number of active Rx antennas.
	 * @return The calculated data slice size.
	 */
	protected int calculateDataSliceSize(int numberOfSamples, int numberOfChirps, int numberOfAntennas)
	{
		// Frame size in samples. If it is at most 0x1000 = 4096, it is used whole as one slice.
		int size = numberOfSamples * numberOfChirps * numberOfAntennas;

		// Divides by the number of 4096-sized parts, rounded up, using integer division. 9000
		// holds 2 full parts plus a remainder, so it becomes 3 parts of 3000; 32768 is exactly 8
		// parts of 4096.
		if (size > 0x1000)
			size /= (size / 0x1000 + (size % 0x1000 == 0 ? 0 : 1));

		System.out.println("DataSliceSize calculated to: " + size);
		System.out.println("Frame Size calculated to: " + (numberOfSamples * numberOfChirps * numberOfAntennas));
		return size;
	}

	/**
	 * Updates the currently set data slice size.
	 * 
	 * @param dataSliceSize
	 *            The number of IQ-samples in one data slice.
	 */
	protected void updateDataSliceSize(int dataSliceSize)
	{
		// Setting both copies makes the next writeDataSliceSize see no change and skip the native
		// call. Listeners then receive the new size.
		this.dataSliceSize = dataSliceSize;
		this.submitDataSliceSize = dataSliceSize;
		notifyRegisteredListeners(dataSliceSizeReceivedListeners, dataSliceSize);
	}

	/**
	 * Writes Data slice size to device.
	 * 
	 * @return error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeDataSliceSize() throws ProtocolException
	{
		int ret = 0;
		// Unchanged since the device last reported it, so nothing is sent and 0 is returned.
		if (submitDataSliceSize == dataSliceSize)
			return ret;

		// A negative handle means no open connection, and the method returns 0 without sending.
		// The confirmed copy changes only when callbackDataSliceSize arrives, so until then a
		// second call sends the same value again.
		if (!(protocolHandle < 0))
		{
			// Holding the singleton's monitor keeps this native call from overlapping other native
			// calls and callback updates that lock the same object.
			synchronized (UsbComProtocol.getInstance())
			{
				ret = setDataSliceSize(protocolHandle, endpointNumber, submitDataSliceSize);
			}
			// The anonymous class's enclosing method yields this method's name, which
			// handleReturnCode receives together with the code.
			handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());
		}

		return ret;
	}

	/**
	 * Writes Trigger Sequence to device.
	 * 
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeTriggerSequence() throws ProtocolException
	{
		int ret = 0;

		// There is no change check here. With an open connection every call sends the command;
		// with a negative handle the method returns 0.
		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = triggerSequence(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	/**
	 * Writes stop and reset sequence to device.
	 * 
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeStopAndResetSequence() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = stopAndResetSequence(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	/**
	 * Enables or disables "easy mode" on device.
	 * 
	 * @param mode
	 *            Mode to be set.
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeEasyMode(int mode) throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;
		synchronized (UsbComProtocol.getInstance())
		{
			ret = enableEasyMode(protocolHandle, endpointNumber, mode);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	/**
	 * Selects shape to be configured.
	 * 
	 * @param shape
	 *            Shape.
	 * @param downChirp
	 *            Direction
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeShapeToConfigure(int shape, int downChirp) throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		// The native call runs without taking the singleton lock here. writeEndDelaysPerChirp and
		// readChirpEndDelay call this while already holding that lock, and Java monitors are
		// reentrant.
		ret = selectShapeToConfigure(protocolHandle, endpointNumber, shape, downChirp);

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	/**
	 * Gets the FrameDefinition.
	 * 
	 * @return FrameDefinition.
	 */
	public FrameDefinition getFrameDefinition()
	{
		// Returns the live submit object, so callers that edit its fields change what
		// writeFrameDefinition will send.
		return submitFrameDefinition;
	}

	/**
	 * Sets the FrameDefinition.
	 * 
	 * @param frameDefinition
	 *            The FrameDefinition to set.
	 */
	public void setFrameDefinition(FrameDefinition frameDefinition)
	{
		// Keeps the given object itself rather than a copy.
		submitFrameDefinition = frameDefinition;
	}

	/**
	 * Updates FrameDefinition.
	 * 
	 * @param definition
	 *            The FrameDefinition (retrieved asynchronously from the
	 *            device).
	 */
	protected void updateFrameDefinition(FrameDefinition definition)
	{
		// Stores the device's object as the confirmed copy but loads its values into the existing
		// submit object, so references obtained from getFrameDefinition stay valid.
		// Frame-definition listeners receive the definition; speed and range listeners receive
		// null.
		this.frameDefinition = definition;
		this.submitFrameDefinition.loadValues(definition);
		UserSettingsManager.getInstance().setFrameDefinition(this.submitFrameDefinition);
		notifyRegisteredListeners(frameDefinitionReceivedListeners, definition);
		notifyRegisteredListeners(speedConfigurationListeners, null);
		notifyRegisteredListeners(rangeConfigurationListeners, null);
	}

	/**
	 * Writes FrameDefinition to device.
	 * 
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeFrameDefinition() throws ProtocolException
	{
		int ret = 0;

		// Equality is decided by FrameDefinition.equals, and an unchanged definition is not
		// resent.
		if (submitFrameDefinition.equals(frameDefinition))
			return ret;

		if (!(protocolHandle < 0))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				// Sends the whole pending definition. The confirmed copy is replaced only when
				// callbackFrameDefinition reports back.
				ret = setFrameDefinition(protocolHandle, endpointNumber, submitFrameDefinition);
			}
			handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());
		}

		return ret;
	}

	/**
	 * Asks the user settings to refresh their timing views. Chirp timing, startup timing and
	 * end-delay changes all end up here.
	 */
	public void notifyFrameDefinitionChange()
	{
		UserSettingsManager.getInstance().notifyTimingViewListeners();
	}

	/**
	 * Fires the startup-timing listeners with null data.
	 */
	public void notifyXMLLoadChange()
	{
		notifyRegisteredListeners(startupTimingReceivedListeners, null);
	}

	@Override
	public Node toXmlNode(Document doc)
	{
		// Writes the device-confirmed frame definition, not the pending one, together with four
		// range and speed values as decimal text. loadFromXmlNode reads the same element names
		// back.
		Element node = doc.createElement(getName());

		node.appendChild(frameDefinition.toXmlNode(doc));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "range_resolution", Double.toString(getRangeResolution())));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "max_range", Double.toString(getMaxRange())));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "max_speed", Double.toString(getMaxSpeed())));
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "speed_resolution", Double.toString(getSpeedResolution())));

		return node;
	}

	@Override
	public void loadFromXmlNode(Node node)
	{
		// Only element children are examined, and unknown names are ignored. A loaded frame
		// definition goes into the pending copy and stays there until writeFrameDefinition sends
		// it. Non-numeric text makes Double.valueOf throw NumberFormatException.
		NodeList nl = node.getChildNodes();

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = nl.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE)
			{
				if (n.getNodeName().equals(FrameDefinition.class.getSimpleName()))
				{
					this.submitFrameDefinition.loadFromXmlNode(n);
					device.getBaseEndpoint().updateFrameFormat(device.getBaseEndpoint().getFrameFormats()[0]);
				}
				else if (n.getNodeName().equals("range_resolution"))
					setRangeResolution(Double.valueOf(nl.item(i).getTextContent()));
				else if (n.getNodeName().equals("max_range"))
					setMaxRange(Double.valueOf(nl.item(i).getTextContent()));
				else if (n.getNodeName().equals("max_speed"))
					setMaxSpeed(Double.valueOf(nl.item(i).getTextContent()));
				else if (n.getNodeName().equals("speed_resolution"))
					setSpeedResolution(Double.valueOf(nl.item(i).getTextContent()));
			}
		}
	}

	/**
	 * Gets the chirp timing.
	 * 
	 * @return ChirpTiming.
	 */
	public ChirpTiming getChirpTiming()
	{
		return submitChirpTiming;
	}

	/**
	 * Sets the ChirpTiming.
	 * 
	 * @param definition
	 *            The ChirpTiming to set.
	 */
	public void setChirpTiming(ChirpTiming definition)
	{
		// Keeps the given object, stores it in the user settings and refreshes the timing views.
		// The device sees it only after writeChirpTiming.
		submitChirpTiming = definition;

		UserSettingsManager.getInstance().setChirpTiming(definition);

		notifyFrameDefinitionChange();
	}

	/**
	 * Updates ChirpTiming.
	 * 
	 * @param definition
	 *            The ChirpTiming (retrieved asynchronously from the device).
	 */
	protected void updateChirpTiming(ChirpTiming definition)
	{
		// The pending copy is built with the copy constructor, so edits made through
		// getChirpTiming cannot alter the confirmed copy that writeChirpTiming compares against.
		// Objects fetched from getChirpTiming before this update are no longer the ones a write
		// sends.
		this.chirpTiming = definition;
		this.submitChirpTiming = new ChirpTiming(definition);

		UserSettingsManager.getInstance().setChirpTiming(definition);

		notifyRegisteredListeners(chirpTimingReceivedListeners, definition);
		notifyFrameDefinitionChange();
	}

	/**
	 * Writes ChirpTiming to device.
	 * 
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeChirpTiming() throws ProtocolException
	{
		int ret = 0;

		if (submitChirpTiming.equals(chirpTiming))
			return ret;

		if (!(protocolHandle < 0))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				ret = setChirpTiming(protocolHandle, endpointNumber, submitChirpTiming);
			}
			handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());
		}

		return ret;
	}

	/**
	 * Gets the StartupTiming.
	 * 
	 * @return StartupTiming.
	 */
	public StartupTiming getStartupTiming()
	{
		return submitStartupTiming;
	}

	/**
	 * Sets the StartupTiming.
	 * 
	 * @param definition
	 *            The StartupTiming to set.
	 */
	public void setStartupTiming(StartupTiming definition)
	{
		// Unlike setChirpTiming, this does not store the value in the user settings.
		submitStartupTiming = definition;
		notifyFrameDefinitionChange();
	}

	public double getChirpToChirpTime()
	{
		return chirpToChirpTime;
	}

	/**
	 * This setter and the plain setters below only store the value. None of them sends it to the
	 * device or notifies a listener.
	 */
	public void setChirpToChirpTime(double time)
	{
		if (chirpToChirpTime != time)
		{
			chirpToChirpTime = time;
		}
	}

	public double getRangeResolution()
	{
		return rangeResolution;
	}

	public void setRangeResolution(double rangeResolution)
	{
		if (this.rangeResolution != rangeResolution)
		{
			this.rangeResolution = rangeResolution;
		}
	}

	public double getSpeedResolution()
	{
		return speedResolution;
	}

	public void setSpeedResolution(double speedResolution)
	{
		if (this.speedResolution != speedResolution)
		{
			this.speedResolution = speedResolution;
		}
	}

	public double getMaxRange()
	{
		return maxRange;
	}

	public void setMaxRange(double maxRange)
	{
		if (this.maxRange != maxRange)
		{
			this.maxRange = maxRange;
		}
	}

	public double getActualMaxRange()
	{
		return this.actualMaxRange;
	}

	public void setActualMaxRange(double actualMaxRange)
	{
		if (this.actualMaxRange != actualMaxRange)
		{
			this.actualMaxRange = actualMaxRange;
		}
	}

	public double getMaxSpeed()
	{
		return maxSpeed;
	}

	public void setMaxSpeed(double maxSpeed)
	{
		if (this.maxSpeed != maxSpeed)
		{
			this.maxSpeed = maxSpeed;
		}
	}

	public int getTxPower()
	{
		return txPower;
	}

	public void setTxPower(int txPower)
	{
		if (this.txPower != txPower)
		{
			this.txPower = txPower;
		}
	}

	public double getFrameRate()
	{
		return frameRate;
	}

	public void setFrameRate(double frameRate)
	{
		if (this.frameRate != frameRate)
		{
			this.frameRate = frameRate;
		}
	}

	public FrameFormat getFrameFormat()
	{
		return frameFormat;
	}

	public void setFrameFormat(FrameFormat frameFormat)
	{
		this.frameFormat = frameFormat;
	}

	/**
	 * TX antennas in use, as the mask the antenna checkboxes show: the TX mode of the first shape
	 * (1 = TX1, 2 = TX2, 3 = both).
	 */
	public int getAppliedTxMask()
	{
		// ordinal() + 1 turns the enum position into the mask, so the mapping depends on the
		// declaration order of the TX mode enum.
		return device.getBgt6xEndpoint().getAppliedTxMode(0).ordinal() + 1;
	}

	public int getIfGain()
	{
		return ifGain;
	}

	public void setIfGain(int ifGain)
	{
		this.ifGain = ifGain;
	}

	/**
	 * Updates StartupTiming.
	 * 
	 * @param definition
	 *            The StartupTiming (retrieved asynchronously from the device).
	 */
	protected void updateStartupTiming(StartupTiming definition)
	{
		// Same pattern as updateChirpTiming: the confirmed copy is the device's object and the
		// pending copy is a fresh copy. Startup-timing listeners and the timing views are then
		// told.
		this.startupTiming = definition;
		this.submitStartupTiming = new StartupTiming(definition);

		notifyRegisteredListeners(startupTimingReceivedListeners, definition);
		notifyFrameDefinitionChange();
	}

	/**
	 * Writes StartupTiming to device.
	 * 
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeStartupTiming() throws ProtocolException
	{
		int ret = 0;

		if (submitStartupTiming.equals(startupTiming))
			return ret;

		if (!(protocolHandle < 0))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				ret = setStartupTiming(protocolHandle, endpointNumber, submitStartupTiming);
			}
			handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());
		}

		return ret;
	}

	/**
	 * Gets the Idle PowerDownConfiguration.
	 * 
	 * @return PowerDownConfiguration.
	 */
	public PowerDownConfiguration getIdleConfiguration()
	{
		return submitIdleConfiguration;
	}

	/**
	 * Sets the Idle PowerDownConfiguration.
	 * 
	 * @param definition
	 *            The PowerDownConfiguration to set.
	 */
	public void setIdleConfiguration(PowerDownConfiguration definition)
	{
		// Keeps the given object; neither listeners nor the user settings are told.
		submitIdleConfiguration = definition;
	}

	/**
	 * Updates Idle PowerDownConfiguration.
	 * 
	 * @param definition
	 *            The PowerDownConfiguration (retrieved asynchronously from the
	 *            device).
	 */
	protected void updateIdleConfiguration(PowerDownConfiguration definition)
	{
		this.idleConfiguration = definition;
		// A fresh copy lets the pending configuration be edited without touching the confirmed one
		// that writeIdleConfiguration compares with. The deep-sleep update below follows the same
		// pattern.
		this.submitIdleConfiguration = new PowerDownConfiguration(definition);

		notifyRegisteredListeners(idleConfigurationReceivedListeners, definition);
	}

	/**
	 * Writes Idle PowerDownConfiguration to device.
	 * 
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeIdleConfiguration() throws ProtocolException
	{
		int ret = 0;

		if (submitIdleConfiguration.equals(idleConfiguration))
			return ret;

		if (!(protocolHandle < 0))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				ret = setIdleConfiguration(protocolHandle, endpointNumber, submitIdleConfiguration);
			}
			handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());
		}

		return ret;
	}

	/**
	 * Gets the DeepSleep PowerDownConfiguration.
	 * 
	 * @return PowerDownConfiguration.
	 */
	public PowerDownConfiguration getDeepSleepConfiguration()
	{
		return submitDeepSleepConfiguration;
	}

	/**
	 * Sets the DeepSleep PowerDownConfiguration.
	 * 
	 * @param definition
	 *            The PowerDownConfiguration to set.
	 */
	public void setDeepSleepConfiguration(PowerDownConfiguration definition)
	{
		submitDeepSleepConfiguration = definition;
	}

	/**
	 * Updates DeepSleep PowerDownConfiguration.
	 * 
	 * @param definition
	 *            The PowerDownConfiguration (retrieved asynchronously from the
	 *            device).
	 */
	protected void updateDeepSleepConfiguration(PowerDownConfiguration definition)
	{
		this.deepSleepConfiguration = definition;
		this.submitDeepSleepConfiguration = new PowerDownConfiguration(definition);

		notifyRegisteredListeners(deepSleepConfigurationReceivedListeners, definition);
	}

	/**
	 * Writes DeepSleep PowerDownConfiguration to device.
	 * 
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeDeepSleepConfiguration() throws ProtocolException
	{
		int ret = 0;

		if (submitDeepSleepConfiguration.equals(deepSleepConfiguration))
			return ret;

		if (!(protocolHandle < 0))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				ret = setDeepSleepConfiguration(protocolHandle, endpointNumber, submitDeepSleepConfiguration);
			}
			handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());
		}

		return ret;
	}

	public double[] getEndDelaysPerChirp()
	{
		// Returns the live pending array. Edits made to it are sent by the next
		// writeEndDelaysPerChirp.
		return submitEndDelaysPerChirp;
	}

	public void setEndDelaysPerChirp(double[] delays)
	{
		// Copies element by element into the existing array, so references from
		// getEndDelaysPerChirp stay valid. delays needs at least 8 entries, or an
		// ArrayIndexOutOfBoundsException is thrown; extra entries are ignored.
		for (int i = 0; i < submitEndDelaysPerChirp.length; i++)
		{
			submitEndDelaysPerChirp[i] = delays[i];
		}
	}

	/**
	 * Updates the chirp end delay per chirp.
	 * 
	 * @param delay
	 *            the chirp end delay per chirp.
	 */
	protected void updateEndDelayPerChirp(double delay)
	{
		// The slot comes from allmightySelectedShape, so the selected-shape callback must come
		// before the delay callback. With shape 2 down-chirp selected (slot 5), a delay of 25.7
		// lands at index 5 in both arrays and in the user settings.
		endDelaysPerChirp[allmightySelectedShape] = delay;
		submitEndDelaysPerChirp[allmightySelectedShape] = delay;

		UserSettingsManager.getInstance().setEndDelayPerChirp(allmightySelectedShape, delay);

		notifyRegisteredListeners(endDelayPerChirpReceivedListeners, delay);
		notifyFrameDefinitionChange();
	}

	/**
	 * Writes the changed chirp end delays to device.
	 * 
	 * @return Error code: 0 if function executes successfully.
	 * @throws ProtocolException
	 */
	public int writeEndDelaysPerChirp() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		// Walks the eight slots: slot i is shape i / 2 and direction i % 2, so i = 5 selects shape
		// 2 down-chirp. Only slots whose pending value differs are sent, each preceded by a shape
		// selection inside the same locked block. The returned code is that of the last slot sent,
		// or 0 if none changed.
		for (int i = 0; i < 2 * NUMBER_OF_SHAPES; i++)
		{
			if (submitEndDelaysPerChirp[i] != endDelaysPerChirp[i])
			{
				synchronized (UsbComProtocol.getInstance())
				{
					device.getBgt61trxxcEndpoint().writeShapeToConfigure(i / 2, i % 2);
					// The value is scaled by 10 before the cast, so one decimal place is kept:
					// 25.7 is sent as 257. The callback divides by 10 again.
					ret = setChirpEndDelay(protocolHandle, endpointNumber, (int) (submitEndDelaysPerChirp[i] * 10));
				}
				handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}

		return ret;
	}

	/*-------------------------------------------------------------------
	 ---							Callback Functions				    ---
	 -------------------------------------------------------------------*/

	@Override
	public void callbackFrameDefinition(final int protocolHandle, int endpoint, FrameDefinition definition)
	{
		// Called from native code with the device's definition. If checkConnectionHandler rejects
		// the handle, the report is only logged as SEVERE. Otherwise the update runs under the
		// singleton lock, so it cannot interleave with a native write.
		System.out.println("JAVA: callbackFrameDefinition shape_set.num_repetitions: " + definition.shape_set.num_repetitions);
		if (checkConnectionHandler(protocolHandle))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				updateFrameDefinition(definition);
			}
		}
		else
		{
			String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
			logger.log(Level.SEVERE, msg);
		}
	}

	@Override
	public void callbackChirpTiming(final int protocolHandle, int endpoint, final ChirpTiming definition)
	{
		System.out.println("JAVA: callbackChirpTiming called !!!");
		// Same guard and locking as callbackFrameDefinition; listeners are notified while the lock
		// is held.
		if (checkConnectionHandler(protocolHandle))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				updateChirpTiming(definition);
			}
		}
		else
		{
			String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
			logger.log(Level.SEVERE, msg);
		}
	}

	@Override
	public void callbackSelectedShape(final int protocolHandle, int endpoint, final int shape, final int down_chirp)
	{
		// Unlike the other callbacks, this one has no handle check. The slot is 2 * shape +
		// down_chirp, so shape 3 down-chirp gives 7, the last index of the 8-entry delay arrays.
		System.out.println("JAVA: callbackSelectedShape called with shape: " + shape + ", and down_chirp: " + down_chirp);
		synchronized (UsbComProtocol.getInstance())
		{
			allmightySelectedShape = 2 * shape + down_chirp;
		}
	}

	@Override
	public void callbackStartupTiming(final int protocolHandle, int endpoint, final StartupTiming timing)
	{
		System.out.println("JAVA: callbackStartupTiming called !!!");
		if (checkConnectionHandler(protocolHandle))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				updateStartupTiming(timing);
			}
		}
		else
		{
			String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
			logger.log(Level.SEVERE, msg);
		}
	}

	@Override
	public void callbackChirpEndDelay(final int protocolHandle, int endpoint, final int chirp_end_delay)
	{
		System.out.println("JAVA: callbackChirpEndDelay called with chirp_end_delay: " + chirp_end_delay);
		if (checkConnectionHandler(protocolHandle))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				// The device reports tenths, so 257 becomes 25.7 before it is stored at the
				// selected slot.
				updateEndDelayPerChirp(((double) chirp_end_delay) / 10);
			}
		}
		else
		{
			String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
			logger.log(Level.SEVERE, msg);
		}
	}

	@Override
	public void callbackIdleModeConfig(final int protocolHandle, int endpoint, final PowerDownConfiguration configuration)
	{
		System.out.println("JAVA: callbackIdleModeConfig called !!!");
		if (checkConnectionHandler(protocolHandle))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				updateIdleConfiguration(configuration);
			}
		}
		else
		{
			String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
			logger.log(Level.SEVERE, msg);
		}
	}

	@Override
	public void callbackDeepSleepModeConfig(final int protocolHandle, int endpoint, final PowerDownConfiguration configuration)
	{
		System.out.println("JAVA: callbackDeepSleepModeConfig called !!!");
		if (checkConnectionHandler(protocolHandle))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				updateDeepSleepConfiguration(configuration);
			}
		}
		else
		{
			String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
			logger.log(Level.SEVERE, msg);
		}
	}

	@Override
	public void callbackDataSliceSize(int protocolHandle, int endpoint, int data_slice_size)
	{
		// Logs through LoggerUtils at INFO; updateDataSliceSize then sets both copies and notifies
		// listeners.
		LoggerUtils.getInstance().log(Level.INFO, "JAVA: callbackDataSliceSize sends: " + data_slice_size);
		if (checkConnectionHandler(protocolHandle))
		{
			synchronized (UsbComProtocol.getInstance())
			{
				updateDataSliceSize(data_slice_size);
			}
		}
		else
		{
			String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
			logger.log(Level.SEVERE, msg);
		}
	}

	/**
	 * Reassembles streamed slices into chirps and frames. A slice may end inside a chirp, and
	 * mStreamingCurrentChirpOffset carries the partial position into the next call. Each completed
	 * chirp advances the shape, repetition and direction state according to the confirmed
	 * frameDefinition. When a shape group ends, its samples are split per antenna and passed on as
	 * a FrameInfo. When all shape-set repetitions are done, the doppler data is emitted and write
	 * positions restart.
	 */
	@Override
	public void callbackSliceData(int protocolHandle, int endpoint, float[] sliceData, int sliceSize)
	{
		if (!checkConnectionHandler(protocolHandle))
		{
			String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
			logger.log(Level.SEVERE, msg);
			return;
		}

		synchronized (UsbComProtocol.getInstance())
		{
			// m_uTotalFrameSize is 0 until updateSequenceParameters has run. Slices that arrive
			// earlier are dropped, not buffered.
			if (m_uTotalFrameSize == 0)
			{
				logger.info("JAVA: callbackSliceData not ready");
				return;
			}

			// uDataIdx is the read position inside this slice.
			float[] pData = sliceData;
			int uSliceSize = sliceSize;
			int uDataIdx = 0;
			while (uDataIdx < uSliceSize)
			{
				// Calculate total number of samples per shape/
				int currentFrame = 2 * mStreamingCurrentShape + (mStreamingCurrentDownChirp ? 1 : 0);
				// Both factors are fixed at 1, so samples are neither decimated nor averaged, and
				// only the plain copy path below runs.
				int decimationFactor = 1;
				int averageFactor = 1;

				// Get number of antennas
				int uNumAntennas = Integer.bitCount(mFrameFormats[currentFrame].rxMask);

				// Get number of samples per chirp.
				int uNumSamplePerChirp = mFrameFormats[currentFrame].numSamplesPerChirp / decimationFactor;

				// Get total number of samples per chirp / sequence.
				int uNumSamples = Math.min(uNumSamplePerChirp * uNumAntennas - mStreamingCurrentChirpOffset, uSliceSize - uDataIdx);

				// Calculate offset to write data to the FIFO.
				int uWriteIdx = mStreamingCurrentChirpStart + mStreamingCurrentChirpOffset;

				// Copy data in the Receive buffer taking into account
				// the Averaging setting.
				if (averageFactor == 1)
				{
					System.arraycopy(pData, uDataIdx, pStreamingFinalBuffer, uWriteIdx, uNumSamples);
				}
				uDataIdx += uNumSamples;
				mStreamingCurrentChirpOffset += uNumSamples;

				// Check to see if chirp / sequence is received completely.
				if (mStreamingCurrentChirpOffset < uNumSamplePerChirp * uNumAntennas)
				{
					continue;
				}

				// Rx mask of the chirp just completed; the FrameInfo built at the end of a shape
				// group reports the last such mask.
				int uRxMask = mFrameFormats[currentFrame].rxMask;

				int shapeSource = UserSettingsManager.getInstance().getShapeSource();
				int chirpSource = UserSettingsManager.getInstance().getChirpSource();
				// Doppler capture. When a shape slot is chosen (a 2 * shape + direction index),
				// each repetition of that chirp is stored at its repetition position. Otherwise,
				// with a chirp source set, the up-chirp of shape 0 is stored once per shape-set
				// repetition. A shapeSource of 0 means no shape slot.
				if (shapeSource != 0 && shapeSource == currentFrame)
				{
					// Shape has only one set of repetitions, so last one returned is valid
					System.arraycopy(pStreamingFinalBuffer, mStreamingCurrentChirpStart, dopplerBuffer, dopplerChirpSize * mStreamingCurrentShapeRep, dopplerChirpSize);
				}
				else if (chirpSource != 0 && currentFrame == 0)
				{
					System.arraycopy(pStreamingFinalBuffer, mStreamingCurrentChirpStart, dopplerBuffer, dopplerChirpSize * mStreamingCurrentSetRep, dopplerChirpSize);
				}

				// Data for a complete chirp is received.
				mStreamingCurrentChirpIdx++;
				// The next chirp starts right after this one's samples.
				mStreamingCurrentChirpStart += mStreamingCurrentChirpOffset;
				mStreamingCurrentChirpOffset = 0;

				// Handle shapes and shape repetitions
				int direction = mStreamingFmcwConfiguration[mStreamingCurrentShape].direction;
				// In the alternating modes, the first chirp of a pair only flips the direction.
				// The repetition is counted after its partner, so an up-down pair counts as one
				// repetition.
				if ((mStreamingCurrentDownChirp && ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN)
						|| (!mStreamingCurrentDownChirp && ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_UP))

				{
					// Only avoid shape and repetition handling for the alternating up / down chirp feature
					mStreamingCurrentDownChirp = !mStreamingCurrentDownChirp;
					continue;
				}
				else
				{

					// Repetitions are counted against the confirmed frameDefinition. A new
					// repetition starts in the shape's first direction.
					mStreamingCurrentShapeRep++;
					if (mStreamingCurrentShapeRep < frameDefinition.shapes[mStreamingCurrentShape].num_repetitions)
					{
						// Start of new repetition
						mStreamingCurrentDownChirp = ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY
								|| ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN;
					}
					else
					{
						// End of repetition, start of new shape
						mStreamingCurrentShapeStart = mStreamingCurrentChirpStart;
						mStreamingCurrentShapeRep = 0;
						mStreamingCurrentShape++;
						if (mStreamingCurrentShape >= 4
								|| frameDefinition.shapes[mStreamingCurrentShape].num_repetitions == 0)
						{

							// End of shape group, a frame is complete and may be displayed

							// Calculate number of antennas in use and chirp length of averaged data
							int maxAnts = 1;
							// limited to receiving up to 3 antennas
							boolean ant1IsUsed = false;
							boolean ant2IsUsed = false;
							boolean ant3IsUsed = false;
							int index = 0;
							for (int sh = 0; sh < 4; sh++)
							{
								if (frameDefinition.shapes[sh].num_repetitions > 0)
								{
									direction = mStreamingFmcwConfiguration[sh].direction;
									// The up-chirp format 2 * sh counts unless the shape is
									// down-chirp only. The down-chirp format 2 * sh + 1 below
									// counts unless the shape is up-chirp only, so alternating
									// shapes contribute both.
									if (ChirpDirection.getValue(direction) != ChirpDirection.EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY)
									{
										int numAntsInThisChirp = 0;
										index = 1;
										for (int uRXMask = mFrameFormats[sh * 2].rxMask; uRXMask != 0; uRXMask >>= 1)
										{
											if ((uRXMask & 0x1) == 1)
											{
												if (index == 1)
												{
													ant1IsUsed = true;
												}
												if (index == 2)
												{
													ant2IsUsed = true;
												}
												if (index == 3)
												{
													ant3IsUsed = true;
												}
												numAntsInThisChirp++;
											}
											index++;
										}
										// Keeps the largest antenna count seen. Because maxAnts
										// starts at 1, it is never 0 where it divides the group
										// length below.
										maxAnts = (maxAnts > numAntsInThisChirp) ? maxAnts : numAntsInThisChirp;

									}
									if (ChirpDirection.getValue(direction) != ChirpDirection.EP_RADAR_FMCW_DIR_UPCHIRP_ONLY)
									{
										int numAntsInThisChirp = 0;
										index = 1;
										for (int uRXMask = mFrameFormats[sh * 2 + 1].rxMask; uRXMask != 0; uRXMask >>= 1)
										{
											if ((uRXMask & 0x1) == 1)
											{
												if (index == 1)
												{
													ant1IsUsed = true;
												}
												if (index == 2)
												{
													ant2IsUsed = true;
												}
												if (index == 3)
												{
													ant3IsUsed = true;
												}
												numAntsInThisChirp++;
											}
											index++;
										}
										maxAnts = (maxAnts > numAntsInThisChirp) ? maxAnts : numAntsInThisChirp;
									}
								}
							}
							/*
							 * Re-order the data, sort by antennas.
							 */
							int totalFrameLength = 0;
							for (int sh = 0; sh < 4; sh++)
							{
								for (int shape_reps = frameDefinition.shapes[sh].num_repetitions; shape_reps > 0; shape_reps--)
								{
									direction = mStreamingFmcwConfiguration[sh].direction;
									if (ChirpDirection.getValue(direction) != ChirpDirection.EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY)
									{
										int samples = mFrameFormats[sh * 2].numSamplesPerChirp;
										totalFrameLength += samples;
									}
									if (ChirpDirection.getValue(direction) != ChirpDirection.EP_RADAR_FMCW_DIR_UPCHIRP_ONLY)
									{
										int samples = mFrameFormats[sh * 2 + 1].numSamplesPerChirp;
										totalFrameLength += samples;
									}
								}
							}

							// One array per antenna, each totalFrameLength long. Every chirp is
							// placed at the same offset in all three, so the arrays stay aligned.
							float[] ant1arr = new float[totalFrameLength];
							float[] ant2arr = new float[totalFrameLength];
							float[] ant3arr = new float[totalFrameLength];

							// offset walks the per-antenna arrays; sourceOffset walks the
							// interleaved data starting at mStreamingCurrentFrameStart. Both
							// follow the same shape, repetition and direction order the handler
							// used while receiving.
							int offset = 0;
							int sourceOffset = 0;
							for (int sh = 0; sh < 4; sh++)
							{
								for (int shape_reps = frameDefinition.shapes[sh].num_repetitions; shape_reps > 0; shape_reps--)
								{
									direction = mStreamingFmcwConfiguration[sh].direction;
									boolean ant1IsUsedInThisChirp = false;
									boolean ant2IsUsedInThisChirp = false;
									boolean ant3IsUsedInThisChirp = false;
									int ant2BitOffset = 0;
									int ant3BitOffset = 0;
									// Within a chirp, the active antennas are interleaved sample
									// by sample, so sample ah of the k-th active antenna sits at
									// ah * numAntsInThisChirp + k.
									if (ChirpDirection.getValue(direction) != ChirpDirection.EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY)
									{
										int samples = mFrameFormats[sh * 2].numSamplesPerChirp;
										int numAntsInThisChirp = 0;
										index = 1;
										for (int uRXMask = mFrameFormats[sh * 2].rxMask; uRXMask != 0; uRXMask >>= 1)
										{
											if ((uRXMask & 0x1) == 1)
											{
												if (index == 1)
												{
													ant1IsUsedInThisChirp = true;

												}
												if (index == 2)
												{
													ant2IsUsedInThisChirp = true;
												}
												if (index == 3)
												{
													ant3IsUsedInThisChirp = true;
												}
												numAntsInThisChirp++;
											}
											index++;
										}

										// An antenna used elsewhere in the group but not in this
										// chirp gets zeros for this chirp's span. ant2BitOffset is
										// 1 when antenna 1 precedes antenna 2, and ant3BitOffset
										// counts the active antennas among 1 and 2. With mask
										// 0b110, antenna 2 is read at offset 0 and antenna 3 at
										// offset 1.
										float[] zeroesArr = new float[samples];

										// extract each antenna's interleaved samples into its own array

										if (ant1IsUsed)
										{
											if (ant1IsUsedInThisChirp)
											{
												ant2BitOffset = 1;
												ant3BitOffset++;
												for (int ah = 0; ah < samples; ah++)
												{
													// copy antenna1 data to the 1st antenna's array:
													ant1arr[offset + ah] = pStreamingFinalBuffer[mStreamingCurrentFrameStart + sourceOffset + (ah * numAntsInThisChirp)];
												}
											}

											else
											{
												// write zeros to the 1st antenna's array:
												System.arraycopy(zeroesArr, 0, ant1arr, offset, samples);
											}

										}

										if (ant2IsUsed)
										{
											if (ant2IsUsedInThisChirp)
											{
												ant3BitOffset++;
												for (int ah = 0; ah < samples; ah++)
												{
													// copy antenna2 data to the 2nd antenna's array:
													ant2arr[offset + ah] = pStreamingFinalBuffer[mStreamingCurrentFrameStart + sourceOffset + (ah * numAntsInThisChirp) + ant2BitOffset];
												}
											}
											else
											{
												// write zeros to the 2nd antenna's array:
												System.arraycopy(zeroesArr, 0, ant2arr, offset, samples);
											}
										}

										if (ant3IsUsed)
										{
											if (ant3IsUsedInThisChirp)
											{
												for (int ah = 0; ah < samples; ah++)
												{
													// copy antenna3 data to the 3rd antenna's array:
													ant3arr[offset + ah] = pStreamingFinalBuffer[mStreamingCurrentFrameStart + sourceOffset + (ah * numAntsInThisChirp) + ant3BitOffset];
												}
											}
											else
											{
												// write zeros to the 3rd antenna's array:
												System.arraycopy(zeroesArr, 0, ant3arr, offset, samples);
											}
										}

										// Advances by one chirp: samples in the per-antenna
										// arrays, and samples times active antennas in the
										// interleaved source.
										offset += samples;
										sourceOffset += (numAntsInThisChirp * samples);
									}
									if (ChirpDirection.getValue(direction) != ChirpDirection.EP_RADAR_FMCW_DIR_UPCHIRP_ONLY)
									{
										// The down-chirp part repeats the up-chirp steps with
										// format 2 * sh + 1, after clearing the per-chirp flags
										// and offsets.
										ant1IsUsedInThisChirp = false;
										ant2IsUsedInThisChirp = false;
										ant3IsUsedInThisChirp = false;
										ant2BitOffset = 0;
										ant3BitOffset = 0;
										int samples = mFrameFormats[sh * 2 + 1].numSamplesPerChirp;
										float[] zeroesArr = new float[samples];

										int numAntsInThisChirp = 0;
										index = 1;
										for (int uRXMask = mFrameFormats[sh * 2 + 1].rxMask; uRXMask != 0; uRXMask >>= 1)
										{
											if ((uRXMask & 0x1) == 1)
											{
												if (index == 1)
												{
													ant1IsUsedInThisChirp = true;

												}
												if (index == 2)
												{
													ant2IsUsedInThisChirp = true;
												}
												if (index == 3)
												{
													ant3IsUsedInThisChirp = true;
												}
												numAntsInThisChirp++;
											}
											index++;
										}

										if (ant1IsUsed)
										{
											if (ant1IsUsedInThisChirp)
											{
												ant2BitOffset = 1;
												ant3BitOffset++;
												for (int ah = 0; ah < samples; ah++)
												{
													ant1arr[offset + ah] = pStreamingFinalBuffer[mStreamingCurrentFrameStart + sourceOffset + (ah * numAntsInThisChirp)];
												}
											}
											else
											{
												System.arraycopy(zeroesArr, 0, ant1arr, offset, samples);
											}

										}

										if (ant2IsUsed)
										{
											if (ant2IsUsedInThisChirp)
											{
												ant3BitOffset++;
												for (int ah = 0; ah < samples; ah++)
												{
													ant2arr[offset + ah] = pStreamingFinalBuffer[mStreamingCurrentFrameStart + sourceOffset + (ah * numAntsInThisChirp) + ant2BitOffset];
												}
											}
											else
											{
												System.arraycopy(zeroesArr, 0, ant2arr, offset, samples);
											}
										}

										if (ant3IsUsed)
										{
											if (ant3IsUsedInThisChirp)
											{
												for (int ah = 0; ah < samples; ah++)
												{
													ant3arr[offset + ah] = pStreamingFinalBuffer[mStreamingCurrentFrameStart + sourceOffset + (ah * numAntsInThisChirp) + ant3BitOffset];
												}
											}
											else
											{
												System.arraycopy(zeroesArr, 0, ant3arr, offset, samples);
											}
										}

										offset += samples;
										sourceOffset += (numAntsInThisChirp * samples);
									}
								}
							}

							// Build a FrameInfo
							FrameInfo frameInfo = new FrameInfo();
							// Numbers shape groups across frames. Frame 2 with 64 shape-set
							// repetitions and set repetition 5 gives 2 * 64 + 5 = 133.
							frameInfo.frameNumber = mStreamingCurrentFrame * frameDefinition.shape_set.num_repetitions + mStreamingCurrentSetRep;
							frameInfo.numChirps = frameDefinition.shape_set.num_repetitions;
							frameInfo.numRxAntennas = maxAnts;
							// Interleaved samples received for this group, divided by maxAnts. One
							// up-only chirp of 128 samples on 3 antennas gives 384 / 3 = 128,
							// which is also reported as numSamplesPerChirp.
							int totalChirpsInFrame = (mStreamingCurrentChirpStart - mStreamingCurrentFrameStart) / maxAnts;
							// Room for num_repetitions blocks of maxAnts antenna runs each. Within
							// block i the antenna arrays follow one another in order 1, 2, 3,
							// skipping unused ones. Every block is filled from index 0 of those
							// arrays.
							frameInfo.dataBuffer = new float[totalChirpsInFrame * maxAnts * frameDefinition.shape_set.num_repetitions];
							for (int i = 0; i < frameDefinition.shape_set.num_repetitions; i++)
							{
								int ant2Offset = 0;
								int ant3Offset = 0;
								if (ant1IsUsed)
								{
									System.arraycopy(ant1arr, 0, frameInfo.dataBuffer, 0 + (i * totalChirpsInFrame * maxAnts), totalChirpsInFrame);
									ant2Offset = totalChirpsInFrame;
									ant3Offset = totalChirpsInFrame;
								}
								if (ant2IsUsed)
								{
									System.arraycopy(ant2arr, 0, frameInfo.dataBuffer, ant2Offset + (i * totalChirpsInFrame * maxAnts), totalChirpsInFrame);
									ant3Offset += totalChirpsInFrame;
								}
								if (ant3IsUsed)
								{
									System.arraycopy(ant3arr, 0, frameInfo.dataBuffer, ant3Offset + (i * totalChirpsInFrame * maxAnts), totalChirpsInFrame);
								}
							}
							frameInfo.numSamplesPerChirp = totalChirpsInFrame;
							frameInfo.rxMask = uRxMask;

							// Reset receive status variables for next frame.
							mStreamingCurrentFrameStart = mStreamingCurrentChirpStart;

							// Pass the frame on to the base endpoint.

							if (checkConnectionHandler(protocolHandle))
							{
								// If the handle is rejected, the frame is not delivered and a
								// warning is logged.
								device.getBaseEndpoint().updateFrameInfo(frameInfo);
							}
							else
							{
								String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
								logger.log(Level.WARNING, msg);
							}

							// With no shape source, the first dopplerChirpSize samples of the
							// selected antenna go to the slot of this set repetition. An antenna
							// source of 0 picks antenna 1, 1 picks antenna 2, and any other value
							// picks antenna 3.
							int antennaSource = UserSettingsManager.getInstance().getAntennaSource();
							if (shapeSource == 0 && antennaSource == 0)
							{
								System.arraycopy(ant1arr, 0, dopplerBuffer, mStreamingCurrentSetRep * dopplerChirpSize, dopplerChirpSize);
							}
							else if (shapeSource == 0 && antennaSource == 1)
							{
								System.arraycopy(ant2arr, 0, dopplerBuffer, mStreamingCurrentSetRep * dopplerChirpSize, dopplerChirpSize);
							}
							else if (shapeSource == 0)
							{
								System.arraycopy(ant3arr, 0, dopplerBuffer, mStreamingCurrentSetRep * dopplerChirpSize, dopplerChirpSize);
							}

							// Reset parameters for next shape group.
							mStreamingCurrentShape = 0;
							mStreamingCurrentSetRep++;

							// All shape-set repetitions are done, so the whole frame has arrived.
							if (mStreamingCurrentSetRep >= frameDefinition.shape_set.num_repetitions)
							{
								// Shape group has only one set of repetitions, so last one returned is valid
								if (chirpSource != 0)
								{
									// The doppler data goes out as a copy, and only when
									// multiple-chirp mode is on and no recording is running.
									FrameInfoDoppler frameInfoDoppler = new FrameInfoDoppler();
									frameInfoDoppler.dataBuffer = new float[dopplerBufferSize];

									System.arraycopy(dopplerBuffer, 0, frameInfoDoppler.dataBuffer, 0, dopplerBufferSize);
									frameInfoDoppler.numChirps = frameDefinition.shape_set.num_repetitions;
									frameInfoDoppler.numSamplesPerChirp = mFrameFormats[0].numSamplesPerChirp;
									frameInfoDoppler.rxMask = mFrameFormats[0].rxMask;
									frameInfoDoppler.numRxAntennas = dopplerNumAntennas;

									if (checkConnectionHandler(protocolHandle))
									{
										if (UserSettingsManager.getInstance().isMultipleChirp()
												&& !UserSettingsManager.getInstance().isRecording())
										{
											device.getBaseEndpoint().updateFrameInfo(frameInfoDoppler);
										}
									}
									else
									{
										String msg = "Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName();
										logger.log(Level.WARNING, msg);
									}
								}
								if (UserSettingsManager.getInstance().isPresenceSensingRunning())
								{
									// Presence sensing receives dopplerBuffer itself rather than a
									// copy, and the next frame writes into that same array.
									updatePresenceSensing(dopplerBuffer);
								}
								// Write positions and counters restart for the next frame, which
								// reuses pStreamingFinalBuffer from index 0;
								// mStreamingCurrentFrame keeps counting.
								mStreamingCurrentSetRep = 0;
								mStreamingCurrentChirpStart = 0;
								mStreamingCurrentShapeStart = 0;
								mStreamingCurrentFrameStart = 0;
								mStreamingCurrentChirpIdx = 0;
								mStreamingCurrentFrame++;
							}
						}
					}
				}

				// Start of new shape
				direction = mStreamingFmcwConfiguration[mStreamingCurrentShape].direction;
				mStreamingCurrentDownChirp = ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY
						|| ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN;
			}
		}
	}

	/**
	 * Reset the sequence (or chirp to chirp) parameters
	 */
	public void resetSequenceParameters()
	{
		// Clears the position counters only. m_uTotalFrameSize, the buffers, the snapshots and
		// mStreamingCurrentDownChirp keep their values.
		mStreamingCurrentChirpOffset = 0;
		mStreamingCurrentShape = 0;
		mStreamingCurrentShapeRep = 0;
		mStreamingCurrentChirpStart = 0;
		mStreamingCurrentShapeStart = 0;
		mStreamingCurrentFrameStart = 0;
		mStreamingCurrentChirpIdx = 0;
		mStreamingCurrentFrame = 0;
		mStreamingCurrentSetRep = 0;
	}

	/**
	 * Setup the sequence (or chirp to chirp) parameters, should be used before start the capture.
	 */
	public void updateSequenceParameters()
	{
		// The size must start at 0 because it is accumulated below.
		m_uTotalFrameSize = 0x00000000;
		mStreamingCurrentChirpOffset = 0x00000000;
		mStreamingCurrentShape = 0x00000000;
		mStreamingCurrentShapeRep = 0x00000000;
		mStreamingCurrentChirpStart = 0x00000000;
		mStreamingCurrentShapeStart = 0x00000000;
		mStreamingCurrentFrameStart = 0x00000000;
		mStreamingCurrentChirpIdx = 0x00000000;
		mStreamingCurrentFrame = 0x00000000;
		mStreamingCurrentSetRep = 0x00000000;

		// Array clone() is shallow. The arrays are new, so later slot replacements in the
		// endpoints do not reach streaming, but the FrameFormat and FmcwConfiguration objects are
		// shared, so edits to their fields do.
		mFrameFormats = device.getBaseEndpoint().frameFormats.clone();
		mStreamingFmcwConfiguration = device.getFmcwEndpoint().configurations.clone();
		// calculate shape Index:
		int shapeSource = UserSettingsManager.getInstance().getShapeSource();
		int chirpSource = UserSettingsManager.getInstance().getChirpSource();

		// shapeSource is a 2 * shape + direction index: 3 means shape 1 down-chirp, so with 128
		// samples and 16 repetitions a chirp is 128 floats and the buffer is 2048. With only a
		// chirp source, shape 0's up-chirp is used once per shape-set repetition. With neither,
		// both sizes keep their previous values, 0 at first.
		if (shapeSource != 0)
		{
			dopplerNumAntennas = 1;
			dopplerChirpSize = dopplerNumAntennas * mFrameFormats[shapeSource].numSamplesPerChirp;
			dopplerBufferSize = frameDefinition.shapes[shapeSource / 2].num_repetitions * dopplerNumAntennas * mFrameFormats[shapeSource].numSamplesPerChirp;
		}
		else if (chirpSource != 0)
		{
			dopplerNumAntennas = 1;
			dopplerChirpSize = dopplerNumAntennas * mFrameFormats[0].numSamplesPerChirp;
			dopplerBufferSize = frameDefinition.shape_set.num_repetitions * dopplerNumAntennas * mFrameFormats[0].numSamplesPerChirp;
		}

		dopplerBuffer = new float[dopplerBufferSize];

		// For each shape, sums the floats of each captured direction (samples times set rx bits)
		// and multiplies by the shape's repetitions; the total is then multiplied by the shape-set
		// repetitions. Shape 0 up-only with 128 samples on 3 antennas, 1 repetition and 64 set
		// repetitions gives 384 * 64 = 24576. If every count is 0, the size stays 0 and slices are
		// dropped.
		for (int uShp = 0; uShp < 4; uShp++)
		{
			int uNumGroupSamplesTotal = 0;

			if (ChirpDirection.getValue(mStreamingFmcwConfiguration[uShp].direction) != ChirpDirection.EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY) // Upchirp part is captured
			{
				int uNumAntennas = Integer.bitCount(mFrameFormats[2 * uShp].rxMask);
				uNumGroupSamplesTotal += (mFrameFormats[2 * uShp].numSamplesPerChirp * uNumAntennas);
			}
			if (ChirpDirection.getValue(mStreamingFmcwConfiguration[uShp].direction) != ChirpDirection.EP_RADAR_FMCW_DIR_UPCHIRP_ONLY) // Downchirp part is captured
			{
				int uNumAntennas = Integer.bitCount(mFrameFormats[2 * uShp + 1].rxMask);
				uNumGroupSamplesTotal += (mFrameFormats[2 * uShp + 1].numSamplesPerChirp * uNumAntennas);

			}
			m_uTotalFrameSize += (uNumGroupSamplesTotal * frameDefinition.shapes[uShp].num_repetitions);
		}

		m_uTotalFrameSize *= frameDefinition.shape_set.num_repetitions;
		pStreamingFinalBuffer = new float[m_uTotalFrameSize];

		// Streaming begins on the down-chirp only when shape 0 is down-chirp only or alternates
		// starting with a down-chirp.
		int direction = mStreamingFmcwConfiguration[0].direction;
		if (ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN
				|| ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY)
		{
			mStreamingCurrentDownChirp = true;
		}
		else
		{

			mStreamingCurrentDownChirp = false;
		}
	}

	protected void updatePresenceSensing(float[] sliceData)
	{
		notifyRegisteredListeners(presenceSensingListener, sliceData);
	}

	/**
	 * Only requests the definition and applies no values itself; they are applied when
	 * callbackFrameDefinition delivers them.
	 */
	public int readFrameDefinitionFromDevice() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = getFrameDefinition(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int readSelectedShapeFromDevice() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			// The slot index used by getSelectedShape is set in callbackSelectedShape, not from
			// this return code.
			ret = getSelectedShape(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int readChirpTiming() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = getChirpTiming(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int readStartupTiming() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = getStartupTiming(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int readChirpEndDelay() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		// For each of the eight slots, the shape is selected and the delay requested inside one
		// locked block, so no other locked native call comes between them. callbackChirpEndDelay
		// stores each value at the slot the selected-shape callback last set.
		for (int i = 0; i < 2 * NUMBER_OF_SHAPES; i++)
		{
			synchronized (UsbComProtocol.getInstance())
			{
				device.getBgt61trxxcEndpoint().writeShapeToConfigure(i / 2, i % 2);
				ret = getChirpEndDelay(protocolHandle, endpointNumber);
			}
			handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());
		}

		return ret;
	}

	public int readIdleConfiguration() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = getIdleConfiguration(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int readDeepSleepConfiguration() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = getDeepSleepConfiguration(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int readDataSliceSize() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = getDataSliceSize(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int readNextDataSlice(boolean wait) throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			// wait becomes the native flag 1 or 0. A time-out result of 0x00040004 returns before
			// handleReturnCode is called.
			ret = getNextDataSlice(protocolHandle, endpointNumber, wait ? 1 : 0);
		}

		// a time-out is not treated as an error
		if (ret == (EP_RADAR_RETURN_CODE_BASE | EP_RADAR_ERR_TIME_OUT))
			return ret;

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int TestSpiConnection() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = testSpiConnection(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int TestFifoMemory() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = testFifoMemory(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public int RepeatChipSetup() throws ProtocolException
	{
		int ret = 0;

		if (protocolHandle < 0)
			return ret;

		synchronized (UsbComProtocol.getInstance())
		{
			ret = repeatChipSetup(protocolHandle, endpointNumber);
		}

		handleReturnCode(ret, new Object(){}.getClass().getEnclosingMethod().getName());

		return ret;
	}

	public void registerDataSliceSizeReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			for (Listener changeListener : dataSliceSizeReceivedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}
			dataSliceSizeReceivedListeners.add(listener);
		}
	}

	/**
	 * Removal uses CopyOnWriteArrayList.remove, which compares with equals; null is ignored.
	 */
	public void deregisterDataSliceSizeReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			dataSliceSizeReceivedListeners.remove(listener);
		}
	}
	
	public void registerPowerListener(Listener listener) 
	{
		if (listener != null)
		{
			for (Listener changeListener : powerRecievedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}
			powerRecievedListeners.add(listener);
		}
	}
	
	public void deregisterPowerListener(Listener listener) 
	{
		if (listener != null)
		{
			powerRecievedListeners.remove(listener);
		}
	}

	public void registerFrameDefinitionReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			for (Listener changeListener : frameDefinitionReceivedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}
			frameDefinitionReceivedListeners.add(listener);
		}
	}

	public void deregisterFrameDefinitionReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			frameDefinitionReceivedListeners.remove(listener);
		}
	}

	public void registerChirpTimingReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			for (Listener changeListener : chirpTimingReceivedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}
			chirpTimingReceivedListeners.add(listener);
		}
	}

	public void deregisterChirpTimingReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			chirpTimingReceivedListeners.remove(listener);
		}
	}

	public void registerStartupTimingReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			for (Listener changeListener : startupTimingReceivedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}
			startupTimingReceivedListeners.add(listener);
		}
	}

	public void deregisterStartupTimingReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			startupTimingReceivedListeners.remove(listener);
		}
	}

	public void registerIdleConfigurationReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			for (Listener changeListener : idleConfigurationReceivedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}
			idleConfigurationReceivedListeners.add(listener);
		}
	}

	public void deregisterIdleConfigurationReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			idleConfigurationReceivedListeners.remove(listener);
		}
	}

	public void registerDeepSleepConfigurationReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			for (Listener changeListener : deepSleepConfigurationReceivedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}
			deepSleepConfigurationReceivedListeners.add(listener);
		}
	}

	public void deregisterDeepSleepConfigurationReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			deepSleepConfigurationReceivedListeners.remove(listener);
		}
	}

	public void registerEndDelayPerChirpReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			for (Listener changeListener : endDelayPerChirpReceivedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}
			endDelayPerChirpReceivedListeners.add(listener);
		}
	}

	public void deregisterEndDelayPerChirpReceivedListener(Listener listener)
	{
		if (listener != null)
		{
			endDelayPerChirpReceivedListeners.remove(listener);
		}
	}

	public void registerSpeedConfigurationListener(Listener listener)
	{
		if (listener != null)
		{
			for (Listener l : speedConfigurationListeners)
			{
				if (l == listener)
				{
					return;
				}
			}
			speedConfigurationListeners.add(listener);
		}
	}

	public void deregisterSpeedConfigurationListener(Listener listener)
	{
		if (listener != null)
		{
			speedConfigurationListeners.remove(listener);
		}
	}

	public void registerRangeConfigurationListener(Listener listener)
	{
		if (listener != null)
		{

			for (Listener l : rangeConfigurationListeners)
			{
				if (l == listener)
				{
					return;
				}
			}
			rangeConfigurationListeners.add(listener);
		}
	}

	public void deregisterRangeConfigurationListener(Listener listener)
	{
		if (listener != null)
		{
			rangeConfigurationListeners.remove(listener);
		}
	}

	public void registerPresenceSensingListener(Listener listener)
	{
		if (listener != null)
		{

			for (Listener l : presenceSensingListener)
			{
				if (l == listener)
				{
					return;
				}
			}
			presenceSensingListener.add(listener);
		}
	}

	public void deregisterPresenceSensingListener(Listener listener)
	{
		if (listener != null)
		{
			presenceSensingListener.remove(listener);
		}
	}

	public void registerDownChirpReceivedListeners(Listener listener)
	{
		if (listener != null)
		{
			for (Listener changeListener : downChirpReceivedListeners)
			{
				if (changeListener == listener)
				{
					return;
				}
			}
			downChirpReceivedListeners.add(listener);
		}
	}

	public void deregisterDownChirpReceivedListeners(Listener listener)
	{
		if (listener != null)
		{
			downChirpReceivedListeners.remove(listener);
		}
	}

	/*-------------------------------------------------------------------
	 ---							Native Functions                    ---
	 -------------------------------------------------------------------*/

	protected native int triggerSequence(int protocolHandle, int endpointNumber);

	protected native int stopAndResetSequence(int protocolHandle, int endpointNumber);

	protected native int enableEasyMode(int protocolHandle, int endpointNumber, int mode);

	protected native int setFrameDefinition(int protocolHandle, int endpointNumber,
			FrameDefinition definition);

	protected native int selectShapeToConfigure(int protocolHandle, int endpointNumber, int shape,
			int downChirp);

	protected native int setChirpTiming(int protocolHandle, int endpointNumber,
			ChirpTiming definition);

	protected native int setStartupTiming(int protocolHandle, int endpointNumber,
			StartupTiming definition);

	protected native int setChirpEndDelay(int protocolHandle, int endpointNumber, int delay);

	protected native int setIdleConfiguration(int protocolHandle, int endpointNumber,
			PowerDownConfiguration configuration);

	protected native int setDeepSleepConfiguration(int protocolHandle, int endpointNumber,
			PowerDownConfiguration configuration);

	protected native int setDataSliceSize(int protocolHandle, int endpointNumber, int size);

	protected native int testSpiConnection(int protocolHandle, int endpointNumber);

	protected native int testFifoMemory(int protocolHandle, int endpointNumber);

	protected native int repeatChipSetup(int protocolHandle, int endpointNumber);

	protected native void setCallbackFrameDefinition();

	protected native void setCallbackSelectedShape();

	protected native void setCallbackChirpTiming();

	protected native void setCallbackStartupTiming();

	protected native void setCallbackChirpEndDelay();

	protected native void setCallbackIdleModeConfig();

	protected native void setCallbackDeepSleepModeConfig();

	protected native void setCallbackDataSliceSize();

	protected native void setCallbackSliceData();

	protected native int getFrameDefinition(int protocolHandle, int endpointNumber);

	protected native int getSelectedShape(int protocolHandle, int endpointNumber);

	/**
	 * Returns the cached slot index 2 * shape + direction from the last selected-shape callback,
	 * not a fresh device read.
	 */
	public int getSelectedShape()
	{
		return allmightySelectedShape;
	}

	protected native int getChirpTiming(int protocolHandle, int endpointNumber);

	protected native int getStartupTiming(int protocolHandle, int endpointNumber);

	protected native int getChirpEndDelay(int protocolHandle, int endpointNumber);

	protected native int getIdleConfiguration(int protocolHandle, int endpointNumber);

	protected native int getDeepSleepConfiguration(int protocolHandle, int endpointNumber);

	protected native int getDataSliceSize(int protocolHandle, int endpointNumber);

	protected native int getNextDataSlice(int protocolHandle, int endpointNumber, int waitFlag);

}
