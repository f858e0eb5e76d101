/*
 * Keeps two copies of each BGT60TRxx radar setting, one mirroring what the device last reported
 * and one holding pending edits, and moves values between them, the native protocol layer, XML
 * documents and the settings processors. Once initialize registers this object, the native layer
 * calls the callback methods, which take the UsbComProtocol monitor and run the update methods.
 * Those refresh both copies, forward values to the expert-mode processor outside standard mode,
 * and notify the listener lists. The configuration write methods send a pending copy through a
 * native call only when it differs from the device copy, under the same monitor. For streaming,
 * updateSequenceParameters sizes the frame buffer, and callbackSliceData then fills it slice by
 * slice and hands each complete frame to the processor.
 */
package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.SdkConfiguration;
import protocol.UsbComProtocol;
import protocol.XMLParserUtils;
import protocol.base.BGT60TRxx.ChirpTiming;
import protocol.base.BGT60TRxx.DeepSleepPowerDownConfiguration;
import protocol.base.BGT60TRxx.FrameDefinition;
import protocol.base.BGT60TRxx.IdlePowerDownConfiguration;
import protocol.base.BGT60TRxx.PowerDownConfiguration;
import protocol.base.BGT60TRxx.ShapeGroup;
import protocol.base.BGT60TRxx.StartupTiming;
import protocol.base.BGT6X.TxMode;
import protocol.base.FmcwConfiguration;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.enums.ChirpDirection;
import protocol.base.enums.ProtocolErrorCodes;
import protocol.endpoint.callback.IBGT60TRxxEndpointCallback;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;
import protocol.logger.DeviceOutputLogger;

/**
 * Implements the callback interface so the native layer can call into this object once initialize
 * has registered it, and ICFileExportable through toCFileNode.
 */
public class BGT60TRxxEndpoint extends Endpoint implements IBGT60TRxxEndpointCallback, ICFileExportable{

	public static final int EP_RADAR_ERR_TIME_OUT = 4;
	/**
	 * Added to EP_RADAR_ERR_TIME_OUT in readNextDataSlice: 0x00040000 + 4 = 0x00040004 is the
	 * return code that method hands back to its caller as a plain timeout.
	 */
	public static final int EP_RADAR_RETURN_CODE_BASE = 0x00040000;

	/**
	 * Return code signalling an overflow in the fifo memory on the
	 * evaluation board.
	 */
	public static final int EP_RADAR_RETURN_CODE_FIFO_OVERFLOW = 302;

	public static final int AVERAGE_FACTOR = 1;
	public static final int DECIMATION_FACTOR = 1;

	/**
	 * Public and not final; the two end-delay arrays are sized as 2 * NUMBER_OF_SHAPES (8 for the
	 * default 4) when the object is built, while the end-delay loops read the field again on every
	 * call.
	 */
	public int NUMBER_OF_SHAPES = 4;

	/**
	 * Device value, set only by updateDataSliceSize; submitDataSliceSize below is the pending
	 * value, and writeDataSliceSize sends it only when the two differ.
	 */
	protected int dataSliceSize = 0;
	protected int submitDataSliceSize = UserSettingsManager.DEFAULT_DATA_SLICE_SIZE;

	/**
	 * Reused for every frame: callbackSliceData fills its dataBuffer in place and passes this same
	 * object to the processor, so the next frame's slices overwrite the previous data.
	 */
	protected FrameInfo frameInfo = new FrameInfo();
	/**
	 * Counts completed frames; setFrameCount resets it and callbackSliceData increments it before
	 * copying it into frameInfo.frameNumber, so the first frame after a reset is numbered 1.
	 */
	private int frameCount = 0;

	/**
	 * Device copy, replaced by whatever updateFrameDefinition receives and read by toXmlNode,
	 * isMimoOn and updateSequenceParameters.
	 */
	protected FrameDefinition frameDefinition = new FrameDefinition();
	/**
	 * Pending copy sent by writeFrameDefinition; initialize allocates its shapes and shape_set,
	 * and updateFrameDefinition loads each device report into it.
	 */
	protected FrameDefinition submitFrameDefinition = new FrameDefinition();
	/**
	 * Snapshot of what writeFrameDefinition last sent; the field after it holds the last
	 * definition received through updateFrameDefinition, and both go to DeviceOutputLogger after
	 * each write.
	 */
	protected FrameDefinition verificationFrameDefinition = new FrameDefinition();
	protected FrameDefinition verificationFrameDefinitionReturned = new FrameDefinition();

	/**
	 * Chirp timing, startup timing, idle and deep-sleep settings follow the same pairing: the
	 * update methods refresh the device and pending copies, and the write methods send the pending
	 * one when it differs.
	 */
	protected ChirpTiming chirpTiming = new ChirpTiming();
	protected ChirpTiming submitChirpTiming = new ChirpTiming();

	protected StartupTiming startupTiming = new StartupTiming();
	protected StartupTiming submitStartupTiming = new StartupTiming();

	protected IdlePowerDownConfiguration idleConfiguration = new IdlePowerDownConfiguration();
	protected IdlePowerDownConfiguration submitIdleConfiguration = new IdlePowerDownConfiguration();

	protected DeepSleepPowerDownConfiguration deepSleepConfiguration = new DeepSleepPowerDownConfiguration();
	protected DeepSleepPowerDownConfiguration submitDeepSleepConfiguration = new DeepSleepPowerDownConfiguration();

	protected int chirpEndDelayCallbackCounter = 0;
	/**
	 * Indexed by shape * 2 + down-chirp flag, so index 5 is shape 2's down chirp;
	 * setEndDelaysPerChirp stores entries in the submit array at ten times the value passed in.
	 */
	protected double[] endDelaysPerChirp = new double[2*NUMBER_OF_SHAPES];
	protected double[] submitEndDelaysPerChirp = new double[2*NUMBER_OF_SHAPES];

	/**
	 * Combined index (shape * 2 + down_chirp) set by callbackSelectedShape or the playback loader;
	 * updateEndDelayPerChirp writes the next delay at this index, so a selected-shape report has
	 * to precede each end-delay report.
	 */
	protected int allmightySelectedShape = 0;

	/**
	 * Samples in one full frame as computed by updateSequenceParameters; callbackSliceData drops
	 * every slice while it is 0.
	 */
	protected int m_uTotalFrameSize = 0;

	/**
	 * Streaming position counters, zeroed together by updateSequenceParameters and
	 * resetSequenceParameters.
	 */
	protected int mStreamingCurrentShape = 0;

	protected int mStreamingCurrentShapeRep = 0;

	/**
	 * Set by updateSequenceParameters from FMCW configuration 0: true when its direction is
	 * down-chirp only or alternating with a down chirp first.
	 */
	protected boolean mStreamingCurrentDownChirp = false;

	protected int mStreamingCurrentChirpOffset = 0;

	protected int mStreamingCurrentChirpStart = 0;

	protected int mStreamingCurrentShapeStart = 0;

	protected int mStreamingCurrentChirpIdx = 0;

	protected int mStreamingCurrentFrame = 0;

	protected int mStreamingCurrentSetRep = 0;

	protected int mStreamingCurrentFrameStart = 0;

	/**
	 * Array snapshots taken in updateSequenceParameters; the expert-mode frame-size loop reads
	 * formats 0 to 7 (two per shape) and configurations 0 to 3.
	 */
	protected FrameFormat[] mFrameFormats;

	protected FmcwConfiguration[] mStreamingFmcwConfiguration;

	/**
	 * Frame-sized buffer, reallocated only when m_uTotalFrameSize changes; frameInfo.dataBuffer
	 * follows its length.
	 */
	protected float[] pStreamingFinalBuffer;

	protected float[] mStreamingCalibrationBuffer;

	/**
	 * Sized in updateSequenceParameters from the shape or chirp source; the three size fields keep
	 * their earlier values when both sources are 0.
	 */
	protected float[] dopplerBuffer;
	protected int dopplerChirpSize = 0;
	protected int dopplerBufferSize = 0;
	protected int dopplerNumAntennas = 0;

	/**
	 * Standard-mode results, filled from XML by the loaders and written back by toXmlNode; their
	 * setters store values without notifying any listener.
	 */
	protected double rangeResolution = UserSettingsManager.DEFAULT_RANGE_RESOLUTION;
	protected double speedResolution = UserSettingsManager.DEFAULT_SPEED_RESOLUTION;
	protected double maxSpeed = UserSettingsManager.DEFAULT_MAX_SPEED;
	protected double actualMaxRange = UserSettingsManager.DEFAULT_MAX_RANGE;
	protected double maxRange = UserSettingsManager.DEFAULT_MAX_RANGE;
	protected int selectedMaxRangeIndex = UserSettingsManager.DEFAULT_MAX_RANGE_INDEX;
	protected int selectedSpeedResolutionIndex = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_INDEX;
	protected int txPower = UserSettingsManager.DEFAULT_TX_POWER;
	protected double frameRate = UserSettingsManager.DEFAULT_FRAME_RATE;
	protected boolean isMultipleChirp = true;

	/**
	 * One listener list per kind of report; CopyOnWriteArrayList lets a notification iterate while
	 * another thread registers or removes a listener.
	 */
	protected CopyOnWriteArrayList<Listener> dataSliceSizeReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> frameDefinitionReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> chirpTimingReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> startupTimingReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> idleConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> deepSleepConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> endDelayPerChirpReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> downChirpReceivedListeners = new CopyOnWriteArrayList<Listener>();

	/**
	 * Reset by updateSequenceParameters; sliceCounter is the number of slices already copied into
	 * the frame being assembled.
	 */
	protected int sample_idx = 0;
	protected int antenna_idx = 0;
	protected int sliceCounter = 0;

	/**
	 * Label values exported in standard mode under the *_LABEL keys; neither loader has a branch
	 * for those keys, so they are not read back from XML.
	 */
	private long bandwidthHzLabel = 999300000; /* Bandwidth [Hz] */
	private int samplesPerChirpLabel = 128; /* Number of samples per chirp */
	private double chirpTimeLabel = 133e-6; /* Actual chirp time in seconds */
	private double pulseRepetitionTimeLabel = 0.00050355; /* pulse repetition time [s] */
	private int chirpsPerFrameLabel = 64; /* Number of chirps in one frame */

	/**
	 * XML element names; the loaders accept both the unit-suffixed and the plain name of each
	 * value, and toXmlNode writes the suffixed one. FRAME_RATE ends in an underscore, so only an
	 * element named exactly that way matches it.
	 */
	protected String RANGE_RESOLUTION_M = "range_resolution_m";
	protected String RANGE_RESOLUTION = "range_resolution";
	protected String MAXIMUM_SPEED_MPS = "max_speed_mps";
	protected String MAXIMUM_SPEED = "max_speed";
	protected String MAXIMUM_RANGE_M = "max_range_m";
	protected String MAXIMUM_RANGE = "max_range";
	protected String SPEED_RESOLUTION_MPS = "speed_resolution_mps";
	protected String SPEED_RESOLUTION = "speed_resolution";
	protected String FRAME_RATE_HZ = "frame_rate_hz";
	protected String FRAME_RATE = "frame_rate_";
	protected String ENABLE_SPEED = "enable_speed";
	protected String TX_MASK = "tx_mask";
	protected String DATA_SLICE_SIZE = "data_slice_size";
	/**
	 * Parent element of the per-chirp delays; each child is named EndDelays followed by its index,
	 * for example EndDelays5.
	 */
	protected String END_DELAYS = "EndDelays";

	/**
	 * Element names for the label values that toXmlNode writes in standard mode.
	 */
	protected String CHIRPS_PER_FRAME_LABEL = "chirps_per_frame_label";
	protected String PULSE_REPETITION_TIME_LABEL_S = "pulse_repetition_time_label_s";
	protected String BANDWIDTH_HZ_LABEL = "bandwidth_hz_label";
	protected String SAMPLES_PER_CHIRP_LABEL = "samples_per_chirp_label";
	protected String CHIRP_TIME_LABEL_S = "chirp_time_label_s";

	/**
	 * Nothing is registered with the native layer here; callbacks start only after initialize.
	 */
	public BGT60TRxxEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
	}

	@Override
	public String getName() {
		// The simple class name is also the element name toXmlNode creates for this endpoint.
		return BGT60TRxxEndpoint.class.getSimpleName();
	}

	@Override
	protected int isCompatible()
	{
		// Delegates to the native check with the handle and endpoint number held by the Endpoint
		// base class.
		return isCompatible(protocolHandle, endpointNumber);
	}

	protected native int isCompatible(int protocolHandle, int endpoint);

	@Override
	public boolean initialize() {

		// Allocates four shape groups plus the shape set, replacing any earlier ones;
		// initializeForStandardMode writes into shapes[0..3] and shape_set, so it needs these
		// objects in place.
		submitFrameDefinition.shapes = new ShapeGroup[4];
		for (int i = 0; i < 4; i++) {
			submitFrameDefinition.shapes[i] = new ShapeGroup();
		}
		submitFrameDefinition.shape_set = new ShapeGroup();
		// From here on the native layer can deliver reports to this object; deinitialize undoes
		// the registration.
		protocol.registerBGT60TRxxCallback(this);
		setFrameCount(0);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterBGT60TRxxCallback();
	}

	/**
	 * Copies the given settings field by field into the pending copies, so later changes to the
	 * argument objects do not reach this endpoint, and nothing is sent until the write methods
	 * run. The final loop copies endDelaysPerChirp.length entries, so that array may be shorter
	 * than the submit array but not longer.
	 */
	public void initializeForStandardMode(FrameDefinition frameDefinition, int dataSliceWordSize,
			ChirpTiming chirpTiming, StartupTiming startupTiming, IdlePowerDownConfiguration idleConfiguration,
			DeepSleepPowerDownConfiguration deepSleepConfiguration, double[] endDelaysPerChirp) {

		submitFrameDefinition.num_frames = frameDefinition.num_frames;
		submitFrameDefinition.shape_set.following_power_mode = frameDefinition.shape_set.following_power_mode;
		submitFrameDefinition.shape_set.num_repetitions = frameDefinition.shape_set.num_repetitions;
		submitFrameDefinition.shape_set.post_delay_100ps = frameDefinition.shape_set.post_delay_100ps;
		submitFrameDefinition.shapes[0].following_power_mode = frameDefinition.shapes[0].following_power_mode;
		submitFrameDefinition.shapes[0].num_repetitions = frameDefinition.shapes[0].num_repetitions;
		submitFrameDefinition.shapes[0].post_delay_100ps = frameDefinition.shapes[0].post_delay_100ps;
		submitFrameDefinition.shapes[1].following_power_mode = frameDefinition.shapes[1].following_power_mode;
		submitFrameDefinition.shapes[1].num_repetitions = frameDefinition.shapes[1].num_repetitions;
		submitFrameDefinition.shapes[1].post_delay_100ps = frameDefinition.shapes[1].post_delay_100ps;
		submitFrameDefinition.shapes[2].following_power_mode = frameDefinition.shapes[2].following_power_mode;
		submitFrameDefinition.shapes[2].num_repetitions = frameDefinition.shapes[2].num_repetitions;
		submitFrameDefinition.shapes[2].post_delay_100ps = frameDefinition.shapes[2].post_delay_100ps;
		submitFrameDefinition.shapes[3].following_power_mode = frameDefinition.shapes[3].following_power_mode;
		submitFrameDefinition.shapes[3].num_repetitions = frameDefinition.shapes[3].num_repetitions;
		submitFrameDefinition.shapes[3].post_delay_100ps = frameDefinition.shapes[3].post_delay_100ps;
		// Stored as given; this path does not run calculateDataSliceSize.
		submitDataSliceSize = dataSliceWordSize;
		submitChirpTiming.pre_chirp_delay_100ps = chirpTiming.pre_chirp_delay_100ps;
		submitChirpTiming.post_chirp_delay_100ps = chirpTiming.post_chirp_delay_100ps;
		submitChirpTiming.pa_delay_100ps = chirpTiming.pa_delay_100ps;
		submitChirpTiming.adc_delay_100ps = chirpTiming.adc_delay_100ps;

		submitStartupTiming.wake_up_time_100ps = startupTiming.wake_up_time_100ps;
		submitStartupTiming.pll_settle_time_coarse_100ps = startupTiming.pll_settle_time_coarse_100ps;
		submitStartupTiming.pll_settle_time_fine_100ps = startupTiming.pll_settle_time_fine_100ps;

		submitIdleConfiguration.enable_pll = idleConfiguration.enable_pll;
		submitIdleConfiguration.enable_vco = idleConfiguration.enable_vco;
		submitIdleConfiguration.enable_fdiv = idleConfiguration.enable_fdiv;
		submitIdleConfiguration.enable_baseband = idleConfiguration.enable_baseband;
		submitIdleConfiguration.enable_rf = idleConfiguration.enable_rf;
		submitIdleConfiguration.enable_madc = idleConfiguration.enable_madc;
		submitIdleConfiguration.enable_madc_bandgap = idleConfiguration.enable_madc_bandgap;
		submitIdleConfiguration.enable_sadc = idleConfiguration.enable_sadc;
		submitIdleConfiguration.enable_sadc_bandgap = idleConfiguration.enable_sadc_bandgap;

		submitDeepSleepConfiguration.enable_pll = deepSleepConfiguration.enable_pll;
		submitDeepSleepConfiguration.enable_vco = deepSleepConfiguration.enable_vco;
		submitDeepSleepConfiguration.enable_fdiv = deepSleepConfiguration.enable_fdiv;
		submitDeepSleepConfiguration.enable_baseband = deepSleepConfiguration.enable_baseband;
		submitDeepSleepConfiguration.enable_rf = deepSleepConfiguration.enable_rf;
		submitDeepSleepConfiguration.enable_madc = deepSleepConfiguration.enable_madc;
		submitDeepSleepConfiguration.enable_madc_bandgap = deepSleepConfiguration.enable_madc_bandgap;
		submitDeepSleepConfiguration.enable_sadc = deepSleepConfiguration.enable_sadc;
		submitDeepSleepConfiguration.enable_sadc_bandgap = deepSleepConfiguration.enable_sadc_bandgap;

		for (int i = 0; i < endDelaysPerChirp.length; i++) {
			submitEndDelaysPerChirp[i] = endDelaysPerChirp[i];
		}

		// Frame numbering restarts, so the next completed frame is reported as frame 1.
		setFrameCount(0);
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	/**
	 * Returns the pending value; getDeviceDataSliceSize below returns the one the device reported.
	 */
	public int getDataSliceSize() {
		return submitDataSliceSize;
	}

	public int getDeviceDataSliceSize() {
		return dataSliceSize;
	}

	public void setDataSliceSize(int size) {
		submitDataSliceSize = size;
	}

	/**
	 * Set the number of samples per chirp.
	 *
	 * @param numberOfSamples
	 *            number of samples per chirp.
	 */
	public void setNumberOfSamples(int numberOfSamples) {
		// Every frame format from the base endpoint gets the new sample count, but the slice size
		// uses only format 0's rx mask. Example: 256 samples, 32 set repetitions and rxMask 0b101
		// (2 antennas) give 16384, which calculateDataSliceSize cuts into 4 slices of 4096.
		for (FrameFormat format : device.getBaseEndpoint().getFrameFormats()) {
			format.numSamplesPerChirp = numberOfSamples;
		}

		submitDataSliceSize = calculateDataSliceSize(
				numberOfSamples,
				submitFrameDefinition.shape_set.num_repetitions,
				Integer.bitCount(device.getBaseEndpoint().getFrameFormats()[0].rxMask)
		);
	}

	/**
	 * Calculate and set the slice size.
	 *
	 * @param numberOfChirps current number of chirps
	 */
	public void calcSliceSize(int numberOfChirps) {
		// The antenna count is the number of set bits in format 0's rx mask, so 0b111 counts as 3.
		submitDataSliceSize = calculateDataSliceSize(
				device.getBaseEndpoint().getFrameFormats()[0].numSamplesPerChirp,
				numberOfChirps,
				Integer.bitCount(device.getBaseEndpoint().getFrameFormats()[0].rxMask)
		);
	}

	/**
	 * Set the number of active rx antennas.
	 *
	 * @param numberOfAntennas
	 *            number of antennas.
	 */
	public void setNumberOfActiveRxAntennas(int numberOfAntennas) {
		// Takes the antenna count directly, while chirps come from the pending shape set
		// repetitions and samples from format 0.
		submitDataSliceSize = calculateDataSliceSize(
				device.getBaseEndpoint().getFrameFormats()[0].numSamplesPerChirp,
				submitFrameDefinition.shape_set.num_repetitions,
				numberOfAntennas
		);
	}

	/**
	 * Multiplies samples, chirps and antennas, then above 4096 divides by the slice count rounded
	 * up. Example: 128 x 64 x 3 = 24576 gives 6 slices of 4096; 100 x 64 x 1 = 6400 gives 2 slices
	 * of 3200. Integer division drops remainders, so 4097 gives 2048. A product of 0 returns 0,
	 * and the int product wraps past Integer.MAX_VALUE.
	 */
	protected int calculateDataSliceSize(int numberOfSamples, int numberOfChirps, int numberOfAntennas) {
		int size = numberOfSamples * numberOfChirps * numberOfAntennas;

		// split into equal slices of at most 4096 samples
		if (size > 4096) {
			// size / 4096, plus one when a remainder is left, is the slice count rounded up; 6400
			// gives 1 + 1 = 2.
			size /= size / 4096 + ((size % 4096 == 0) ? 0 : 1);
		}

		return size;
	}

	/**
	 * Used for device reports and playback: device and pending values end up equal, so a following
	 * writeDataSliceSize sends nothing.
	 */
	protected void updateDataSliceSize(int dataSliceSize) {
		this.dataSliceSize = dataSliceSize;
		this.submitDataSliceSize = dataSliceSize;

		// Outside standard mode the expert processor's FIFO size follows the reported slice size.
		if (!UserSettingsManager.isStandardMode()) {
			UserSettingsManager.getBgt60ExpertModeProcessor().setFifoSize(dataSliceSize);
		}

		notifyRegisteredListeners(dataSliceSizeReceivedListeners, dataSliceSize);
	}

	public int writeDataSliceSize() throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: BGT60TRxxEndpoint called writeDataSliceSize");
		// Returns 0 without a native call when the pending value already matches the device
		// report.
		if (this.submitDataSliceSize == this.dataSliceSize) {
			return returnCode;
		}

		// With a negative protocolHandle nothing is sent and 0 is returned; the same guard opens
		// every read and write method of this class.
		if (this.protocolHandle >= 0) {
			// Every native call and every callback in this class takes the UsbComProtocol instance
			// as its monitor, so a command and an incoming report never run at the same time.
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance()
						.fine("JAVA: BGT60TRxxEndpoint writeDataSliceSize writes: " + this.submitDataSliceSize);
				returnCode = setDataSliceSize(this.protocolHandle, this.endpointNumber, this.submitDataSliceSize);
			}
			// The empty anonymous class only yields the current method's name through reflection;
			// handleReturnCode gets that name with the code, after the monitor has been released.
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * Sent on every call; sequence commands have no pending-versus-device comparison.
	 */
	public int writeTriggerSequence() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeTriggerSequence writes: ");
				returnCode = triggerSequence(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int writeStopAndResetSequence() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeStopAndResetSequence writes: ");
				returnCode = stopAndResetSequence(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * The mode value is forwarded to the native call unchanged.
	 */
	public int writeEasyMode(int mode) throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeEasyMode writes: " + mode);
				returnCode = enableEasyMode(this.protocolHandle, this.endpointNumber, mode);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * Takes no lock itself; writeAllEndDelaysPerChirp and readAllChirpEndDelays call
	 * writeShapeToConfigure on device.getBgt60trxxcEndpoint() while already holding the
	 * UsbComProtocol monitor, which Java lets the same thread enter again.
	 */
	public int writeShapeToConfigure(int shape, int downChirp) throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeShapeToConfigure writes: " + shape + " " + downChirp);
			returnCode = selectShapeToConfigure(this.protocolHandle, this.endpointNumber, shape, downChirp);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * Same command as writeShapeToConfigure but with the monitor held for the native call, for
	 * callers outside it; the log text matches the other method while handleReturnCode gets this
	 * method's name.
	 */
	public int writeShapeToConfigureSynchronized(int shape, int downChirp) throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeShapeToConfigure writes: " + shape + " " + downChirp);
				returnCode = selectShapeToConfigure(this.protocolHandle, this.endpointNumber, shape, downChirp);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public FrameDefinition getDeviceFrameDefinition() {
		return frameDefinition;
	}

	public FrameDefinition getFrameDefinition() {
		return submitFrameDefinition;
	}

	/**
	 * Keeps the caller's object itself, so later edits through that reference change what
	 * writeFrameDefinition sends.
	 */
	public void setFrameDefinition(FrameDefinition definition) {
		submitFrameDefinition = definition;
	}

	/**
	 * The device field takes the passed object by reference, while the pending and
	 * returned-verification copies have its values loaded into their existing objects.
	 */
	protected void updateFrameDefinition(FrameDefinition definition) {
		this.frameDefinition = definition;
		this.submitFrameDefinition.loadValues(definition);
		this.verificationFrameDefinitionReturned.loadValues(submitFrameDefinition);
		if (!UserSettingsManager.isStandardMode()) {
			UserSettingsManager.getBgt60ExpertModeProcessor().setFrameDefinition(definition);
		}
		notifyRegisteredListeners(frameDefinitionReceivedListeners, definition);
	}

	public int writeFrameDefinition() throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: BGT60TRxxEndpoint called writeFrameDefinition");
		// Equal device and pending definitions mean nothing to send, and 0 is returned.
		if (this.frameDefinition.equals(this.submitFrameDefinition)) {
			return returnCode;
		}

		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeFrameDefinition writes: " + this.submitFrameDefinition);
				// Records what is about to be sent so the logger can compare it with
				// verificationFrameDefinitionReturned, which updateFrameDefinition sets whenever
				// the device reports a definition.
				this.verificationFrameDefinition.loadValues(submitFrameDefinition);
				returnCode = setFrameDefinition(this.protocolHandle, this.endpointNumber, this.submitFrameDefinition);
				DeviceOutputLogger.logReturnedValueWarning(
						"FrameDefinition", 
						this.verificationFrameDefinition,
						this.verificationFrameDefinitionReturned
				);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * Only asks UserSettingsManager to refresh timing views; none of this class's listener lists
	 * is involved.
	 */
	public void notifyFrameDefinitionChange() {
		UserSettingsManager.getInstance().notifyTimingViewListeners();
	}

	/**
	 * Fires the startup timing listeners with a null payload, so those listeners must accept null
	 * data.
	 */
	public void notifyXmlLoadChange() {
		notifyRegisteredListeners(startupTimingReceivedListeners, null);
	}

	/**
	 * Exports the device copies, not the pending values. Expert mode adds the timing and
	 * power-down sub-nodes and the per-chirp delays; standard mode adds the derived range, speed
	 * and frame-rate values, the label values and the applied tx mask.
	 */
	@Override
	public Node toXmlNode(Document doc) {
		final Element element = doc.createElement(getName());
		element.appendChild(frameDefinition.toXmlNode(doc));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, DATA_SLICE_SIZE, Integer.toString(dataSliceSize)));
		if (!UserSettingsManager.isStandardMode()) {
			element.appendChild(startupTiming.toXmlNode(doc));
			element.appendChild(chirpTiming.toXmlNode(doc));
			element.appendChild(idleConfiguration.toXmlNode(doc));
			element.appendChild(deepSleepConfiguration.toXmlNode(doc));

			// Children are named EndDelays0 to EndDelays7 for four shapes; both loaders read the
			// index back by stripping the prefix.
			final Element endDelays = doc.createElement(END_DELAYS);
			for (int i = 0; i < endDelaysPerChirp.length; i++) {
				endDelays.appendChild(XMLParserUtils.createNodeWithText(doc, END_DELAYS + i, Double.toString(endDelaysPerChirp[i])));
			}
			element.appendChild(endDelays);
		} else {
			// Range resolution comes before maximum range and maximum speed before speed
			// resolution; the loaders pass each later value to the processor together with the
			// earlier one, so this order keeps the pair consistent on reload.
			element.appendChild(XMLParserUtils.createNodeWithText(doc, RANGE_RESOLUTION_M, Double.toString(getRangeResolution())));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, BANDWIDTH_HZ_LABEL, Long.toString(getBandwidthLabel())));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, MAXIMUM_RANGE_M, Double.toString(getMaxRange())));

			element.appendChild(XMLParserUtils.createNodeWithText(doc, SAMPLES_PER_CHIRP_LABEL, Integer.toString(getSamplesPerChirpLabel())));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, CHIRP_TIME_LABEL_S, Double.toString(getChirpTimeLabel())));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, MAXIMUM_SPEED_MPS, Double.toString(getMaxSpeed())));

			element.appendChild(XMLParserUtils.createNodeWithText(doc, PULSE_REPETITION_TIME_LABEL_S, Double.toString(getPulseRepetitionTimeLabel())));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, SPEED_RESOLUTION_MPS, Double.toString(getSpeedResolution())));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, CHIRPS_PER_FRAME_LABEL, Integer.toString(getChirpsPerFrameLabel())));
			element.appendChild(XMLParserUtils.createNodeWithText(doc, FRAME_RATE_HZ, Double.toString(getFrameRate())));

			element.appendChild(XMLParserUtils.createNodeWithText(doc, ENABLE_SPEED, Boolean.toString(isMultipleChirp())));
			// Computed at export time by getAppliedTxMask.
			element.appendChild(XMLParserUtils.createNodeWithText(doc, TX_MASK, Integer.toString(getAppliedTxMask())));
		}
		return element;
	}

	/**
	 * For a live device each recognised element is applied to a pending copy and written to
	 * hardware at once, in document order; a failing write surfaces as an IllegalStateException
	 * wrapping the ProtocolException and ends the load. Playback devices go to
	 * loadFromXmlNodePlayback instead, and unknown or non-element children are skipped.
	 */
	@Override
	public void loadFromXmlNode(Node node) {
		if (this.device instanceof PlayerDevice) {
			loadFromXmlNodePlayback(node);
			return;
		}
		final NodeList els = node.getChildNodes();
		final int elsCount = els.getLength();

		for (int i = 0; i < elsCount; i++) {
			final Node n = els.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				// Each standard-mode value is stored here and pushed to the Bgt60 processor;
				// maximum range and speed resolution are passed along with the range resolution
				// and maximum speed loaded so far, so element order matters.
				if (n.getNodeName().equals(RANGE_RESOLUTION_M) || n.getNodeName().equals(RANGE_RESOLUTION)) {
					setRangeResolution(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setRangeResolution(getRangeResolution());

				} else if (n.getNodeName().equals(MAXIMUM_RANGE_M) || n.getNodeName().equals(MAXIMUM_RANGE)) {
					setMaxRange(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setMaxRangeAndSelectedIndex(getRangeResolution(), getMaxRange());
				} else if (n.getNodeName().equals(MAXIMUM_SPEED_MPS) || n.getNodeName().equals(MAXIMUM_SPEED)) {
					setMaxSpeed(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setMaximumSpeed(getMaxSpeed());
				} else if (n.getNodeName().equals(SPEED_RESOLUTION_MPS) || n.getNodeName().equals(SPEED_RESOLUTION)) {
					setSpeedResolution(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setSpeedResolutionAndSelectedIndex(getMaxSpeed(), getSpeedResolution());
				} else if (n.getNodeName().equals(FRAME_RATE_HZ) || n.getNodeName().equals(FRAME_RATE)) {
					setFrameRate(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setFrameRate(getFrameRate());

				} else if (n.getNodeName().equals(ENABLE_SPEED)) {
					// Boolean.valueOf gives true only for the text true in any letter case, and
					// false for anything else.
					setMultipleChirp(Boolean.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setMultipleChirp(Boolean.valueOf(els.item(i).getTextContent()));
				} else if (n.getNodeName().equals(TX_MASK)) {
					// The tx mask goes to the processor only; this class keeps no tx mask field.
					UserSettingsManager.getBgt60Processor().setTxMask(Integer.valueOf(els.item(i).getTextContent()));
				} else if (n.getNodeName().equals(DATA_SLICE_SIZE)) {
					// Integer.valueOf and Double.valueOf throw NumberFormatException on
					// non-numeric text, which is not caught here.
					submitDataSliceSize = Integer.valueOf(els.item(i).getTextContent());
					try {
						// Sends only when the loaded value differs from the device report.
						writeDataSliceSize();
					} catch (ProtocolException e) {
						throw new IllegalStateException("Writing the data slice size failed", e);
					}
				} else if (n.getNodeName().equals(END_DELAYS)) {
					final NodeList ends = n.getChildNodes();
					for (int e = 0; e < ends.getLength(); e++) {
						final Node end = ends.item(e);
						if (end.getNodeType() == Node.ELEMENT_NODE) {
							// The index is the element name after the EndDelays prefix, so
							// EndDelays3 gives 3; an index outside the array throws
							// ArrayIndexOutOfBoundsException.
							String endNumber = end.getNodeName().substring(END_DELAYS.length());
							int endIndex = Integer.valueOf(endNumber);
							// Loaded delays go into the submit array unscaled, whereas
							// setEndDelaysPerChirp multiplies its input by 10.
							submitEndDelaysPerChirp[endIndex] = Double.valueOf(end.getTextContent());
						}
					}
					try {
						// Sends each index whose loaded value differs from the device-reported
						// one.
						writeAllEndDelaysPerChirp();
					} catch (ProtocolException e) {
						throw new IllegalStateException("Writing the end delays failed", e);
					}

				} else if (n.getNodeName().equals(FrameDefinition.class.getSimpleName())) {
					// The nested element fills the pending copy, which is then sent if it differs
					// from the device copy; the timing and power-down branches below work the same
					// way.
					submitFrameDefinition.loadFromXmlNode(n);
					try {
						writeFrameDefinition();
					} catch (ProtocolException e) {
						throw new IllegalStateException("Writing the frame definition failed", e);
					}
				} else if (n.getNodeName().equals(StartupTiming.class.getSimpleName())) {
					submitStartupTiming.loadFromXmlNode(n);
					try {
						writeStartupTiming();
					} catch (ProtocolException e) {
						throw new IllegalStateException("Writing the startup timing failed", e);
					}
				} else if (n.getNodeName().equals(ChirpTiming.class.getSimpleName())) {
					submitChirpTiming.loadFromXmlNode(n);
					try {
						writeChirpTiming();
					} catch (ProtocolException e) {
						throw new IllegalStateException("Writing the chirp timing failed", e);
					}
				}else if (n.getNodeName().equals(DeepSleepPowerDownConfiguration.class.getSimpleName())) {
					submitDeepSleepConfiguration.loadFromXmlNode(n);
					try {
						writeDeepSleepConfiguration();
					} catch (ProtocolException e) {
						throw new IllegalStateException("Writing the deep sleep configuration failed", e);
					}
				}
				else if (n.getNodeName().equals(IdlePowerDownConfiguration.class.getSimpleName())) {
					submitIdleConfiguration.loadFromXmlNode(n);
					try {
						writeIdleConfiguration();
					} catch (ProtocolException e) {
						throw new IllegalStateException("Writing the idle configuration failed", e);
					}
				}
			}
		}

		// After all elements the processor gets the rx mask of the device's first frame format and
		// recomputes, then frame-interval listeners are told; this runs even when the document has
		// no recognised element.
		UserSettingsManager.getBgt60Processor().setRxMask(device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask);
		UserSettingsManager.getBgt60Processor().process(); 
		UserSettingsManager.getInstance().notifyFrameIntervalForBgtStandardMode();

	}

	/**
	 * Mirrors loadFromXmlNode without sending anything: values go through the update methods as
	 * though the device had reported them, refreshing device and pending copies and firing
	 * listeners.
	 */
	public void loadFromXmlNodePlayback(Node node) {
		final NodeList els = node.getChildNodes();
		final int elsCount = els.getLength();
		for (int i = 0; i < elsCount; i++) {
			final Node n = els.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals(RANGE_RESOLUTION_M) || n.getNodeName().equals(RANGE_RESOLUTION)) {
					setRangeResolution(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setRangeResolution(getRangeResolution());
				} else if (n.getNodeName().equals(MAXIMUM_RANGE_M) || n.getNodeName().equals(MAXIMUM_RANGE)) {
					setMaxRange(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setMaxRangeAndSelectedIndex(getRangeResolution(), getMaxRange());
				} else if (n.getNodeName().equals(MAXIMUM_SPEED_MPS) || n.getNodeName().equals(MAXIMUM_SPEED)) {
					setMaxSpeed(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setMaximumSpeed(getMaxSpeed());
				} else if (n.getNodeName().equals(SPEED_RESOLUTION_MPS) || n.getNodeName().equals(SPEED_RESOLUTION)) {
					setSpeedResolution(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setSpeedResolutionAndSelectedIndex(getMaxSpeed(), getSpeedResolution());
				} else if (n.getNodeName().equals(FRAME_RATE_HZ) || n.getNodeName().equals(FRAME_RATE)) {
					setFrameRate(Double.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setFrameRate(getFrameRate());
				} else if (n.getNodeName().equals(ENABLE_SPEED)) {
					setMultipleChirp(Boolean.valueOf(els.item(i).getTextContent()));
					UserSettingsManager.getBgt60Processor().setMultipleChirp(Boolean.valueOf(els.item(i).getTextContent()));
				} else if (n.getNodeName().equals(TX_MASK)) {
					UserSettingsManager.getBgt60Processor().setTxMask(Integer.valueOf(els.item(i).getTextContent()));
				} else if (n.getNodeName().equals(DATA_SLICE_SIZE)) {
					updateDataSliceSize(Integer.valueOf(els.item(i).getTextContent()));
				} else if (n.getNodeName().equals(END_DELAYS)) {
					final NodeList ends = n.getChildNodes();
					for (int e = 0; e < ends.getLength(); e++) {
						final Node end = ends.item(e);
						if (end.getNodeType() == Node.ELEMENT_NODE) {
							// Sets the selected index from the element name, standing in for a
							// selected-shape report, so updateEndDelayPerChirp stores the delay at
							// that index; the index returns to 0 afterwards.
							allmightySelectedShape = Integer.valueOf(end.getNodeName().substring(END_DELAYS.length()));
							// Outside standard mode this also passes delay / 10 to the expert
							// processor.
							updateEndDelayPerChirp(Double.valueOf(end.getTextContent()));
						}
					}
					allmightySelectedShape = 0;
				} else if (n.getNodeName().equals(FrameDefinition.class.getSimpleName())) {
					// Loads into the existing device copy, which updateFrameDefinition then keeps
					// by reference.
					frameDefinition.loadFromXmlNode(n);
					updateFrameDefinition(frameDefinition);
					// Re-applies the base endpoint's first frame format once the new definition is
					// in place.
					device.getBaseEndpoint().updateFrameFormat(device.getBaseEndpoint().getFrameFormats()[0]);
				} else if (n.getNodeName().equals(StartupTiming.class.getSimpleName())) {
					startupTiming.loadFromXmlNode(n);
					updateStartupTiming(startupTiming);
				} else if (n.getNodeName().equals(ChirpTiming.class.getSimpleName())) {
					chirpTiming.loadFromXmlNode(n);
					updateChirpTiming(chirpTiming);
				} else if (n.getNodeName().equals(DeepSleepPowerDownConfiguration.class.getSimpleName())) {
					deepSleepConfiguration.loadFromXmlNode(n);
					updateDeepSleepConfiguration(deepSleepConfiguration);
				} else if (n.getNodeName().equals(IdlePowerDownConfiguration.class.getSimpleName())) {
					idleConfiguration.loadFromXmlNode(n);
					updateIdleConfiguration(idleConfiguration);
				}
			}
		}
		// Builds the FMCW endpoint's playback structures after all elements have been applied.
		device.getFmcwEndpoint().initPlaybackStructuresForBGT60();
	}

	public ChirpTiming getChirpTiming() {
		return submitChirpTiming;
	}

	/**
	 * Keeps the caller's object by reference and hands it to UserSettingsManager, then refreshes
	 * timing views; the device copy stays as it is until a report arrives.
	 */
	public void setChirpTiming(ChirpTiming definition) {
		submitChirpTiming = definition;
		UserSettingsManager.getInstance().setChirpTiming(definition);
		notifyFrameDefinitionChange();
	}

	protected void updateChirpTiming(ChirpTiming definition) {
		this.chirpTiming = definition;
		// The pending field gets its own ChirpTiming built from the report, so the pending and
		// device fields hold distinct objects.
		this.submitChirpTiming = new ChirpTiming(definition);
		if (!UserSettingsManager.isStandardMode()) {
			UserSettingsManager.getBgt60ExpertModeProcessor().setChirpTiming(definition);
		}
		UserSettingsManager.getInstance().setChirpTiming(definition);
		notifyRegisteredListeners(chirpTimingReceivedListeners, definition);
		notifyFrameDefinitionChange();
	}

	public int writeChirpTiming() throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: BGT60TRxxEndpoint called writeChirpTiming");
		if (this.submitChirpTiming.equals(this.chirpTiming)) {
			return returnCode;
		}

		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeChirpTiming writes: " + submitChirpTiming);
				returnCode = setChirpTiming(this.protocolHandle, this.endpointNumber, this.submitChirpTiming);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public StartupTiming getStartupTiming() {
		return submitStartupTiming;
	}

	/**
	 * Unlike setChirpTiming, the timing is not passed to UserSettingsManager.
	 */
	public void setStartupTiming(StartupTiming definition) {
		submitStartupTiming = definition;
		notifyFrameDefinitionChange();
	}

	public double getRangeResolution() {
		return rangeResolution;
	}

	public long getBandwidthLabel() {
		return bandwidthHzLabel;
	}

	public void setBandwidthLabel(long bandwidth) {
		this.bandwidthHzLabel = bandwidth;
	}

	public int getSamplesPerChirpLabel() {
		return samplesPerChirpLabel;
	}

	public void setSamplesPerChirpLabel(int samplesPerChirpLabel) {
		this.samplesPerChirpLabel = samplesPerChirpLabel;
	}

	public double getChirpTimeLabel() {
		return chirpTimeLabel;
	}

	public void setChirpTimeLabel(double chirpTimeLabel) {
		this.chirpTimeLabel = chirpTimeLabel;
	}

	public double getPulseRepetitionTimeLabel() {
		return pulseRepetitionTimeLabel;
	}

	public void setPulseRepetitionTimeLabel(double pulseRepetitionTimeLabel) {
		this.pulseRepetitionTimeLabel = pulseRepetitionTimeLabel;
	}

	public int getChirpsPerFrameLabel() {
		return chirpsPerFrameLabel;
	}

	public void setChirpsPerFrameLabel(int chirpsPerFrameLabel) {
		this.chirpsPerFrameLabel = chirpsPerFrameLabel;
	}

	/**
	 * Assigning only on a difference gives the same result as assigning always; since NaN never
	 * equals itself, a NaN argument is always stored.
	 */
	public void setRangeResolution(double rangeResolution) {
		if (this.rangeResolution != rangeResolution) {
			this.rangeResolution = rangeResolution;
		}
	}

	public double getSpeedResolution() {
		return speedResolution;
	}

	public void setSpeedResolution(double speedResolution) {
		if (this.speedResolution != speedResolution) {
			this.speedResolution = speedResolution;
		}
	}

	public double getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(double maxRange) {
		if (this.maxRange != maxRange) {
			this.maxRange = maxRange;
		}
	}

	public int getSelectedMaxRangeIndex() {
		return this.selectedMaxRangeIndex;
	}

	public void setSelectedMaxRangeIndex(int index) {
		if (this.selectedMaxRangeIndex != index) {
			this.selectedMaxRangeIndex = index;
		}
	}

	public double getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(double maxSpeed) {
		if (this.maxSpeed != maxSpeed) {
			this.maxSpeed = maxSpeed;
		}
	}

	public int getSelectedSpeedResolutionIndex() {
		return this.selectedSpeedResolutionIndex;
	}

	public void setSelectedSpeedResolutionIndex(int index) {
		if (this.selectedSpeedResolutionIndex != index) {
			this.selectedSpeedResolutionIndex = index;
		}
	}

	public double getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(double frameRate) {
		if (this.frameRate != frameRate) {
			this.frameRate = frameRate;
		}
	}

	public boolean isMultipleChirp() {
		return isMultipleChirp;
	}

	public void setMultipleChirp(boolean isMultipleChirp) {
		this.isMultipleChirp = isMultipleChirp;
	}

	/**
	 * Same steps as updateChirpTiming, except UserSettingsManager does not receive the timing.
	 */
	protected void updateStartupTiming(StartupTiming definition) {
		this.startupTiming = definition;
		this.submitStartupTiming = new StartupTiming(definition);
		if (!UserSettingsManager.isStandardMode()) {
			UserSettingsManager.getBgt60ExpertModeProcessor().setStartupTiming(definition);
		}
		notifyRegisteredListeners(startupTimingReceivedListeners, definition);
		notifyFrameDefinitionChange();
	}

	public int writeStartupTiming() throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: BGT60TRxxEndpoint called writeStartupTiming");
		if (this.submitStartupTiming.equals(this.startupTiming)) {
			return returnCode;
		}

		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeStartupTiming writes: " + this.submitStartupTiming);
				returnCode = setStartupTiming(this.protocolHandle, this.endpointNumber, this.submitStartupTiming);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public PowerDownConfiguration getIdleConfiguration() {
		return submitIdleConfiguration;
	}

	/**
	 * The cast throws ClassCastException when definition is not an IdlePowerDownConfiguration; the
	 * object is kept by reference.
	 */
	public void setIdleConfiguration(PowerDownConfiguration definition) {
		submitIdleConfiguration = (IdlePowerDownConfiguration)definition;
	}

	/**
	 * Loads values into the existing device and pending objects instead of replacing them, so
	 * references obtained earlier from getIdleConfiguration remain the objects updated here.
	 */
	protected void updateIdleConfiguration(PowerDownConfiguration definition) {
		this.idleConfiguration.loadValues(definition);
		this.submitIdleConfiguration.loadValues(definition);
		notifyRegisteredListeners(idleConfigurationReceivedListeners, definition);
	}

	public int writeIdleConfiguration() throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: BGT60TRxxEndpoint called writeIdleConfiguration");
		if (this.submitIdleConfiguration.equals((this.idleConfiguration))) {
			return returnCode;
		}

		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeIdleConfiguration writes: " + this.submitIdleConfiguration);
				returnCode = setIdleConfiguration(this.protocolHandle, this.endpointNumber, this.submitIdleConfiguration);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public PowerDownConfiguration getDeepSleepConfiguration() {
		return submitDeepSleepConfiguration;
	}

	/**
	 * The cast throws ClassCastException when definition is not a DeepSleepPowerDownConfiguration.
	 */
	public void setDeepSleepConfiguration(PowerDownConfiguration definition) {
		submitDeepSleepConfiguration = (DeepSleepPowerDownConfiguration)definition;
	}

	/**
	 * Like updateIdleConfiguration, this keeps both existing objects and loads values into them.
	 */
	protected void updateDeepSleepConfiguration(PowerDownConfiguration definition) {
		this.deepSleepConfiguration.loadValues(definition);
		this.submitDeepSleepConfiguration.loadValues(definition);
		notifyRegisteredListeners(deepSleepConfigurationReceivedListeners, definition);
	}

	public int writeDeepSleepConfiguration() throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: BGT60TRxxEndpoint called writeDeepSleepConfiguration");
		if (this.submitDeepSleepConfiguration.equals((this.deepSleepConfiguration))) {
			return returnCode;
		}

		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeDeepSleepConfiguration writes: " + this.submitDeepSleepConfiguration);
				returnCode = setDeepSleepConfiguration(this.protocolHandle, this.endpointNumber, this.submitDeepSleepConfiguration);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public double[] getEndDelaysPerChirp() {
		return this.submitEndDelaysPerChirp;
	}

	public double[] getDeviceEndDelaysPerChirp() {
		return this.endDelaysPerChirp;
	}

	/**
	 * Each entry is stored multiplied by 10, so 2.5 becomes 25; delays must have at least as many
	 * entries as the submit array.
	 */
	public void setEndDelaysPerChirp(double[] delays) {
		for (int i = 0 ; i < submitEndDelaysPerChirp.length; i++) {
			this.submitEndDelaysPerChirp[i] = delays[i] * 10;
		}
	}

	/**
	 * Both arrays get the same value at the selected index, so writeAllEndDelaysPerChirp treats
	 * that index as in sync until it is edited again.
	 */
	protected void updateEndDelayPerChirp(double delay) {
		this.endDelaysPerChirp[allmightySelectedShape] = delay;
		this.submitEndDelaysPerChirp[allmightySelectedShape] = delay;
		if (!UserSettingsManager.isStandardMode()) {
			UserSettingsManager.getBgt60ExpertModeProcessor().setEndDelay(allmightySelectedShape, delay/10);
		}
		notifyRegisteredListeners(endDelayPerChirpReceivedListeners, delay);
		notifyFrameDefinitionChange();
	}

	/**
	 * For each index whose pending value differs from the device value, selects shape i / 2 and
	 * direction i % 2 and sends the delay truncated to int: index 5 is shape 2, down chirp, and
	 * 25.7 is sent as 25. Returns the last code sent, or 0 when nothing differed or the handle is
	 * negative.
	 */
	public int writeAllEndDelaysPerChirp() throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: BGT60TRxxEndpoint called writeEndDelaysPerChirp");
		if (this.protocolHandle >= 0) {
			for (int i = 0; i < 2*NUMBER_OF_SHAPES; i++) {
				if (this.submitEndDelaysPerChirp[i] != this.endDelaysPerChirp[i]) {
					// Selection and delay write share one monitor hold, so no other command can
					// change the selected shape in between.
					synchronized (UsbComProtocol.getInstance()) {
						device.getBgt60trxxcEndpoint().writeShapeToConfigure(i/2, i%2);
						ApplicationLogger.getInstance().fine("JAVA: BGT60TRxxEndpoint writeEndDelaysPerChirp writes: " + (int)submitEndDelaysPerChirp[i]);
						returnCode = setChirpEndDelay(this.protocolHandle, this.endpointNumber,
								(int)this.submitEndDelaysPerChirp[i]);
					}
					handleReturnCode(returnCode, new Object() {
					}.getClass().getEnclosingMethod().getName());
				}
			}
			return returnCode;
		}


		return returnCode;
	}


	/**
	 * Reports whose handle fails checkConnectionHandler are logged and ignored; the rest update
	 * state under the same monitor the outgoing commands hold.
	 */
	@Override
	public void callbackFrameDefinition(final int protocolHandle, final int endpoint, final FrameDefinition definition) {
		ApplicationLogger.getInstance().finest("JAVA: callbackFrameDefinition sends: " + definition);
		if (!checkConnectionHandler(protocolHandle)) {
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + new Object() {
			}.getClass().getEnclosingMethod().getName());
			return;
		}
		synchronized (UsbComProtocol.getInstance()) {
			updateFrameDefinition(definition);
		}
	}

	@Override
	public void callbackChirpTiming(final int protocolHandle, final int endpoint, final ChirpTiming definition) {
		ApplicationLogger.getInstance().finest("JAVA: callbackChirpTiming sends: " + definition);
		if (!checkConnectionHandler(protocolHandle)) {
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + new Object() {
			}.getClass().getEnclosingMethod().getName());
			return;
		}
		synchronized (UsbComProtocol.getInstance()) {
			updateChirpTiming(definition);
		}
	}

	/**
	 * No handle check here; shape and direction become one index, so shape 2 with down_chirp 1
	 * gives 5.
	 */
	@Override
	public void callbackSelectedShape(final int protocolHandle, final int endpoint, final int shape,
			final int down_chirp) {
		ApplicationLogger.getInstance().finest("JAVA: callbackSelectedShape sends: " + shape + " " + down_chirp);
		synchronized (UsbComProtocol.getInstance()) {
			allmightySelectedShape = shape *2 + down_chirp;
		}
	}

	@Override
	public void callbackStartupTiming(final int protocolHandle, final int endpoint, final StartupTiming timing) {
		ApplicationLogger.getInstance().finest("JAVA: callbackStartupTiming sends: " + timing);
		if (!checkConnectionHandler(protocolHandle)) {
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + new Object() {
			}.getClass().getEnclosingMethod().getName());
			return;
		}
		synchronized (UsbComProtocol.getInstance()) {
			updateStartupTiming(timing);
		}
	}

	/**
	 * The int delay is stored as a double at the index last set by callbackSelectedShape.
	 */
	@Override
	public void callbackChirpEndDelay(final int protocolHandle, final int endpoint, final int chirp_end_delay) {
		ApplicationLogger.getInstance().finest("JAVA: callbackChirpEndDelay sends: " + chirp_end_delay);
		if (!checkConnectionHandler(protocolHandle)) {
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + new Object() {
			}.getClass().getEnclosingMethod().getName());
			return;
		}
		synchronized (UsbComProtocol.getInstance()) {
			updateEndDelayPerChirp(chirp_end_delay);
		}
	}

	@Override
	public void callbackIdleModeConfig(final int protocolHandle, final int endpoint,
			final PowerDownConfiguration configuration) {
		ApplicationLogger.getInstance().finest("JAVA: callbackIdleModeConfig sends: " + configuration);
		if (!checkConnectionHandler(protocolHandle)) {
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + new Object() {
			}.getClass().getEnclosingMethod().getName());
			return;
		}
		synchronized (UsbComProtocol.getInstance()) {
			updateIdleConfiguration(configuration);
		}
	}

	@Override
	public void callbackDeepSleepModeConfig(final int protocolHandle, final int endpoint,
			final PowerDownConfiguration configuration) {
		ApplicationLogger.getInstance().finest("JAVA: callbackDeepSleepModeConfig sends: " + configuration);
		if (!checkConnectionHandler(protocolHandle)) {
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + new Object() {
			}.getClass().getEnclosingMethod().getName());
			return;
		}
		synchronized (UsbComProtocol.getInstance()) {
			updateDeepSleepConfiguration(configuration);
		}
	}

	/**
	 * A reported slice size sets both device and pending values, and in expert mode the FIFO size
	 * too.
	 */
	@Override
	public void callbackDataSliceSize(final int protocolHandle, final int endpoint, final int slice_size) {
		ApplicationLogger.getInstance().finest("JAVA: callbackDataSliceSize sends: " + slice_size);
		if (!checkConnectionHandler(protocolHandle)) {
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + new Object() {
			}.getClass().getEnclosingMethod().getName());
			return;
		}
		synchronized (UsbComProtocol.getInstance()) {
			updateDataSliceSize(slice_size);
		}
	}

	/**
	 * Zeroes the counters, snapshots frame formats and FMCW configurations, sizes the doppler
	 * buffer and computes m_uTotalFrameSize, which callbackSliceData needs to be nonzero before it
	 * accepts slices. The frame definition and formats must be current when this runs.
	 */
	public void updateSequenceParameters() {
		sample_idx = 0;
		antenna_idx = 0;
		sliceCounter = 0;
		m_uTotalFrameSize = 0;
		mStreamingCurrentChirpOffset = 0;
		mStreamingCurrentShape = 0;
		mStreamingCurrentShapeRep = 0;
		mStreamingCurrentChirpStart = 0;
		mStreamingCurrentShapeStart = 0;
		mStreamingCurrentFrameStart = 0;
		mStreamingCurrentChirpIdx = 0;
		mStreamingCurrentFrame = 0;
		mStreamingCurrentSetRep = 0;
		// Cloning copies the arrays but shares their element objects, so later changes inside a
		// FrameFormat are still seen through these snapshots.
		mFrameFormats = device.getBaseEndpoint().frameFormats.clone();
		mStreamingFmcwConfiguration = device.getFmcwEndpoint().configurations.clone();

		// The shape source takes precedence over the chirp source; when both are 0 the buffer is
		// still reallocated, at the size left from earlier.
		int shapeSource = UserSettingsManager.getInstance().getShapeSource();
		int chirpSource= UserSettingsManager.getInstance().getChirpSource();

		if (shapeSource != 0) {
			int uNumAntennas = 1;
			dopplerNumAntennas = uNumAntennas;
			// One antenna, with format shapeSource and shape shapeSource / 2, so source 3 uses
			// format 3 and shape 1; 128 samples and 64 repetitions give 8192 floats.
			dopplerChirpSize =  uNumAntennas * mFrameFormats[shapeSource].numSamplesPerChirp;
			dopplerBufferSize = frameDefinition.shapes[shapeSource/2].num_repetitions *  uNumAntennas * mFrameFormats[shapeSource].numSamplesPerChirp;
		} else if (chirpSource != 0) {
			int uNumAntennas = 1;
			dopplerNumAntennas = uNumAntennas;
			dopplerChirpSize =  uNumAntennas * mFrameFormats[0].numSamplesPerChirp;
			dopplerBufferSize = frameDefinition.shape_set.num_repetitions *  uNumAntennas * mFrameFormats[0].numSamplesPerChirp;
		}
		dopplerBuffer = new float[dopplerBufferSize];

		if (!UserSettingsManager.isStandardMode()) {
			// Per shape, the up-chirp format (index shape * 2) counts unless the direction is
			// down-only, and the down-chirp format (shape * 2 + 1) unless up-only. Example: shape
			// 0 alternating, 128 samples and rxMask 0b111 on both gives 768; 16 repetitions make
			// 12288, shapes with 0 repetitions add nothing, and 1 set repetition keeps 12288.
			for (int uShp = 0; uShp < 4; uShp++) { 
				int uNumGroupSamplesTotal = 0;
				if (ChirpDirection.getValue(mStreamingFmcwConfiguration[uShp].direction)
						!= ChirpDirection.EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY) {
					int uNumAntennas = Integer.bitCount(mFrameFormats[uShp*2].rxMask);
					uNumGroupSamplesTotal = uNumGroupSamplesTotal + mFrameFormats[uShp*2].numSamplesPerChirp * uNumAntennas;
				}

				if (ChirpDirection.getValue(mStreamingFmcwConfiguration[uShp].direction)
						!= ChirpDirection.EP_RADAR_FMCW_DIR_UPCHIRP_ONLY) {
					int uNumAntennas = Integer.bitCount(mFrameFormats[uShp*2+1].rxMask);
					uNumGroupSamplesTotal = uNumGroupSamplesTotal + mFrameFormats[uShp*2+1].numSamplesPerChirp * uNumAntennas; 
				}

				m_uTotalFrameSize = m_uTotalFrameSize + uNumGroupSamplesTotal * frameDefinition.shapes[uShp].num_repetitions; 
			}
			m_uTotalFrameSize = m_uTotalFrameSize * frameDefinition.shape_set.num_repetitions;
		} else {
			// Uses the radar SDK input configuration: rx antennas x tx antennas x samples x
			// chirps, so 3 x 1 x 128 x 64 = 24576.
			SdkConfiguration conf = UserSettingsManager.getRadarSDK().getInputConfiguration();
			m_uTotalFrameSize = Integer.bitCount(conf.IFX_RX_MASK) * Integer.bitCount(conf.IFX_TX_MASK) *
					conf.IFX_SAMPLES_PER_CHIRP * conf.IFX_NUMBER_OF_CHIRPS;
		}

		// Reallocated only on a size change; frameInfo's buffer tracks the final buffer's length,
		// which callbackSliceData uses as the frame length.
		if (pStreamingFinalBuffer == null || pStreamingFinalBuffer.length != m_uTotalFrameSize) {
			pStreamingFinalBuffer = new float[m_uTotalFrameSize];
		}
		if (frameInfo.dataBuffer == null || frameInfo.dataBuffer.length != pStreamingFinalBuffer.length) {
			frameInfo.dataBuffer = new float[pStreamingFinalBuffer.length];
		}
		// Only FMCW configuration 0 decides the starting direction.
		int direction = mStreamingFmcwConfiguration[0].direction;
		if (ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN ||
				ChirpDirection.getValue(direction) == ChirpDirection.EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY) {
			mStreamingCurrentDownChirp = true;
		} else {
			mStreamingCurrentDownChirp = false;
		}
	}

	/**
	 * Zeroes only the streaming position counters; buffers, frame size, sliceCounter and format
	 * snapshots stay as updateSequenceParameters left them.
	 */
	public void resetSequenceParameters() {
		mStreamingCurrentChirpOffset = 0;
		mStreamingCurrentShape  = 0;
		mStreamingCurrentShapeRep = 0;
		mStreamingCurrentChirpStart = 0;
		mStreamingCurrentShapeStart  = 0;
		mStreamingCurrentFrameStart  = 0;
		mStreamingCurrentChirpIdx  = 0;
		mStreamingCurrentFrame  = 0;
		mStreamingCurrentSetRep = 0;
	}

	/**
	 * Each slice is copied at offset sliceCounter x its own length, so all slices of a frame are
	 * expected to share one length. Example: a 24576-sample frame in 4096-sample slices completes
	 * on the sixth slice, which bumps frameCount, stamps the frame number and calls
	 * processFrameData while the monitor is still held.
	 */
	@Override
	public void callbackSliceData(final int protocolHandle, final int endpoint, float[] slice_data, final int num_samples) {
		ApplicationLogger.getInstance().finest("JAVA: callbackSliceData sends: " + num_samples);
		if (!checkConnectionHandler(protocolHandle)) {
			ApplicationLogger.getInstance().severe("Invalid protocol handle" + new Object() {
			}.getClass().getEnclosingMethod().getName());
			return;
		}
		synchronized (UsbComProtocol.getInstance()) {
			// 0 means updateSequenceParameters has not sized a frame yet, so the slice is dropped.
			if (m_uTotalFrameSize == 0) {
				ApplicationLogger.getInstance().info("JAVA: callbackSliceData not ready");
				return;
			}

			// If this slice would run past the buffer, the partial frame is discarded and copying
			// restarts at offset 0.
			if (sliceCounter * slice_data.length + slice_data.length > frameInfo.dataBuffer.length) {
				ApplicationLogger.getInstance()
						.severe("callbackSliceData: sliceCounter too big: " + sliceCounter + ", slice_data.length: "
								+ slice_data.length + ", fi.buf.len: " + frameInfo.dataBuffer.length);
				sliceCounter = 0;
			}

			System.arraycopy(slice_data, 0, frameInfo.dataBuffer, sliceCounter * slice_data.length, slice_data.length);
			sliceCounter++;
			if (sliceCounter * slice_data.length >= frameInfo.dataBuffer.length) { // New frame is ready
				frameCount++;
				sliceCounter = 0;
				frameInfo.frameNumber = frameCount;

				// The handle is checked again before processing; if it fails, the finished frame
				// is dropped with a warning, but frameCount has already advanced.
				if (checkConnectionHandler(protocolHandle)) {
					UserSettingsManager.getProcessor().processFrameData(frameInfo);
				} else {
					ApplicationLogger.getInstance().warning("Invalid protocol handle" + new Object() {
					}.getClass().getEnclosingMethod().getName());
				}
			}			
		}		
	}

	/**
	 * Device id reports are accepted and ignored.
	 */
	@Override
	public void callbackDeviceId(final int protocolHandle, final int endpoint, final int device_id) {
	}

	/**
	 * Each of the four low input bits becomes two adjacent output bits, bit i setting bits 2i and
	 * 2i+1: 5 (0101) gives 51 (00110011) and 9 (1001) gives 195 (11000011). Inputs outside 0 to 15
	 * give 0.
	 */
	public static int getDoubledMask(final int rxMask) {
		switch (rxMask) {

		case 0:
			return 0;

		case 1:
			return 3;
		case 2:
			return 12;
		case 3:
			return 15;
		case 4:
			return 48;
		case 5:
			return 51;
		case 6:
			return 60;
		case 7:
			return 63;

		case 8:
			return 192;
		case 9:
			return 195;
		case 10:
			return 204;
		case 11:
			return 207;
		case 12:
			return 240;
		case 13:
			return 243;
		case 14:
			return 252;
		case 15:
			return 255;
		default:
			return 0;
		}
	}

	/**
	 * Starts from the ordinal of the applied tx mode for argument 0 plus one, so ordinal 1 gives
	 * 2; it becomes 3 only when isMimoOn is true and the mode for argument 0x2 is
	 * EP_RADAR_BGT6X_MODE_TX_ONLY_TX2.
	 */
	public int getAppliedTxMask() {
		// tx mask derived from the applied tx mode; both transmitters when MIMO uses TX2
		int txMask = device.getBgt6xEndpoint().getAppliedTxMode(0).ordinal() + 1;
		if (isMimoOn() && device.getBgt6xEndpoint().getAppliedTxMode(0x2) == TxMode.EP_RADAR_BGT6X_MODE_TX_ONLY_TX2) {
			txMask = 3;
		}
		return txMask;
	}

	/**
	 * True only when the device copy's second shape has nonzero repetitions and the processor's
	 * isAtr24Device check passes for this device.
	 */
	public boolean isMimoOn() {
		if (this.frameDefinition.shapes[1].num_repetitions != 0 && 
				UserSettingsManager.getBgt60Processor().isAtr24Device(device)) {
			return true;
		}
		return false;
	}

	/**
	 * Only the return code comes back here; this class takes device values in through its callback
	 * methods.
	 */
	public int readFrameDefinitionFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getFrameDefinition(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int readSelectedShapeFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getSelectedShape(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int readChirpTiming() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getChirpTiming(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int readStartupTiming() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getStartupTiming(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * For each of the 2 x NUMBER_OF_SHAPES indexes it selects shape i / 2 and direction i % 2 and
	 * requests the delay under one monitor hold, so a selected-shape report followed by an
	 * end-delay report fills that index. Returns the last code.
	 */
	public int readAllChirpEndDelays() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			for (int i = 0; i < 2 *NUMBER_OF_SHAPES; i++) {
				synchronized (UsbComProtocol.getInstance()) {
					device.getBgt60trxxcEndpoint().writeShapeToConfigure(i/2, i%2);
					returnCode = getChirpEndDelay(this.protocolHandle, this.endpointNumber);
				}
				handleReturnCode(returnCode, new Object() {
				}.getClass().getEnclosingMethod().getName());
			}
			return returnCode;
		}


		return returnCode;
	}

	public int readIdleConfiguration() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getIdleConfiguration(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int readDeepSleepConfiguration() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getDeepSleepConfiguration(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int readDataSliceSize() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getDataSliceSize(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * wait is passed as 1 or 0. The timeout code 0x00040004 and the no-message code go back to the
	 * caller without handleReturnCode; the no-message case also sets the state machine's
	 * deviceNotResponding flag, and any other code goes to handleReturnCode.
	 */
	public int readNextDataSlice(boolean wait) throws ProtocolException {

		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getNextDataSlice(this.protocolHandle, this.endpointNumber, wait ? 1 : 0);
			}
			if ((returnCode == (EP_RADAR_RETURN_CODE_BASE + EP_RADAR_ERR_TIME_OUT))){
				return returnCode;
			}else if( ProtocolErrorCodes.getValue(returnCode) == ProtocolErrorCodes.PROTOCOL_ERROR_RECEIVED_NO_MESSAGE) {
				device.getStateMachine().deviceNotResponding = true;
				ApplicationLogger.getInstance().error("Device didn't send any response. This happens when unplugged.");
				return returnCode;
			}else{
				handleReturnCode(returnCode, new Object() {
				}.getClass().getEnclosingMethod().getName());
			}
		}			
		return returnCode;
	}

	/**
	 * Runs the native SPI test, hands its code to handleReturnCode and returns it; the FIFO test
	 * and chip setup below follow the same steps.
	 */
	public int TestSpiConnection() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = testSpiConnection(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int TestFifoMemory() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = testFifoMemory(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int RepeatChipSetup() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = repeatChipSetup(this.protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * Ignores null and any listener already in the list by identity, so each instance is
	 * registered at most once per list; the other register methods follow the same rule.
	 */
	public void registerDataSliceSizeReceivedListener(Listener listener) {

		if (null != listener) {
			for (final Listener changeListener : dataSliceSizeReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			dataSliceSizeReceivedListeners.add(listener);
		}
	}

	/**
	 * CopyOnWriteArrayList.remove matches with equals and removes the first match only.
	 */
	public void deregisterDataSliceSizeReceivedListener(Listener listener) {

		if (null != listener) {
			dataSliceSizeReceivedListeners.remove(listener);
		}
	}

	public void registerFrameDefinitionReceivedListener(Listener listener) {
		if (null != listener) {
			for (final Listener changeListener : frameDefinitionReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			frameDefinitionReceivedListeners.add(listener);
		}
	}

	public void deregisterFrameDefinitionReceivedListener(Listener listener) {
		if (null != listener) {
			frameDefinitionReceivedListeners.remove(listener);
		}
	}

	public void registerChirpTimingReceivedListener(Listener listener) {
		if (null != listener) {
			for (final Listener changeListener : chirpTimingReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			chirpTimingReceivedListeners.add(listener);
		}
	}

	public void deregisterChirpTimingReceivedListener(Listener listener) {
		if (null != listener) {
			chirpTimingReceivedListeners.remove(listener);
		}
	}

	public void registerStartupTimingReceivedListener(Listener listener) {
		if (null != listener) {
			for (final Listener changeListener : startupTimingReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			startupTimingReceivedListeners.add(listener);
		}
	}

	public void deregisterStartupTimingReceivedListener(Listener listener) {
		if (null != listener) {
			startupTimingReceivedListeners.remove(listener);
		}
	}

	public void registerIdleConfigurationReceivedListener(Listener listener) {
		if (null != listener) {
			for (final Listener changeListener : idleConfigurationReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			idleConfigurationReceivedListeners.add(listener);
		}
	}

	public void deregisterIdleConfigurationReceivedListener(Listener listener) {
		if (null != listener) {
			idleConfigurationReceivedListeners.remove(listener);
		}
	}

	public void registerDeepSleepConfigurationReceivedListener(Listener listener) {
		if (null != listener) {
			for (final Listener changeListener : deepSleepConfigurationReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			deepSleepConfigurationReceivedListeners.add(listener);
		}
	}

	public void deregisterDeepSleepConfigurationReceivedListener(Listener listener) {
		if (null != listener) {
			deepSleepConfigurationReceivedListeners.remove(listener);
		}
	}

	public void registerEndDelayPerChirpReceivedListener(Listener listener) {
		if (null != listener) {
			for (final Listener changeListener : endDelayPerChirpReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			endDelayPerChirpReceivedListeners.add(listener);
		}
	}

	public void deregisterEndDelayPerChirpReceivedListener(Listener listener) {
		if (null != listener) {
			endDelayPerChirpReceivedListeners.remove(listener);
		}
	}

	public void registerDownChirpReceivedListeners(Listener listener) {
		if (null != listener) {
			for (final Listener changeListener : downChirpReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			downChirpReceivedListeners.add(listener);
		}
	}

	public void deregisterDownChirpReceivedListeners(Listener listener) {
		if (null != listener) {
			downChirpReceivedListeners.remove(listener);
		}
	}

	/**
	 * The native commands return an int status code, which the callers in this class pass to
	 * handleReturnCode.
	 */
	protected native int triggerSequence(int protocolHandle, int endpoint);

	protected native int stopAndResetSequence(int protocolHandle, int endpoint);

	protected native int enableEasyMode(int protocolHandle, int endpoint, int mode);

	protected native int setFrameDefinition(int protocolHandle, int endpoint, FrameDefinition definition);

	protected native int selectShapeToConfigure(int protocolHandle, int endpoint, int shape, int down_chirp);

	/**
	 * Set the chirp timing of the device
	 * @param protocolHandle The protocol to pass the command to
	 * @param endpoint The endpoint to pass the command to
	 * @param definition Timing configuration of the device
	 */
	protected native int setChirpTiming(int protocolHandle, int endpoint, ChirpTiming definition);

	protected native int setStartupTiming(int protocolHandle, int endpoint, StartupTiming definition);

	protected native int setChirpEndDelay(int protocolHandle, int endpoint, int chirp_end_delay);

	protected native int setIdleConfiguration(int protocolHandle, int endpoint, PowerDownConfiguration configuration);

	protected native int setDeepSleepConfiguration(int protocolHandle, int endpoint, PowerDownConfiguration configuration);

	protected native int setDataSliceSize(int protocolHandle, int endpoint, int size);

	/**
	 * Test the SPI connection
	 * @param protocolHandle The protocol to pass the command to
	 * @param endpoint The endpoint to pass the command to
	 */
	protected native int testSpiConnection(int protocolHandle, int endpoint);

	protected native int testFifoMemory(int protocolHandle, int endpoint);

	protected native int repeatChipSetup(int protocolHandle, int endpoint);

	protected native void getDeviceId(int protocolHandle, int endpoint);

	protected native void setCallbackFrameDefinition();

	protected native void setCallbackSelectedShape();

	protected native void setCallbackChirpTiming();

	protected native void setCallbackStartupTiming();

	protected native void setCallbackChirpEndDelay();

	protected native void setCallbackIdleModeConfig();

	protected native void setCallbackDeepSleepModeConfig();

	protected native void setCallbackDataSliceSize();

	protected native void setCallbackSliceData();

	protected native void setCallbackDeviceId();

	protected native int getFrameDefinition(int protocolHandle, int endpoint);

	protected native int getSelectedShape(int protocolHandle, int endpoint);
	/**
	 * Returns the combined index shape * 2 + down_chirp stored locally; the two-argument native
	 * overload of the same name is the one that asks the device.
	 */
	public int getSelectedShape() {
		return allmightySelectedShape;
	}

	protected native int getChirpTiming(int protocolHandle, int endpoint);

	protected native int getStartupTiming(int protocolHandle, int endpoint);

	protected native int getChirpEndDelay(int protocolHandle, int endpoint);

	protected native int getIdleConfiguration(int protocolHandle, int endpoint);

	protected native int getDeepSleepConfiguration(int protocolHandle, int endpoint);

	protected native int getDataSliceSize(int protocolHandle, int endpoint);

	protected native int getNextDataSlice(final int protocolHandle, final int endpointNumber, int wait);

	/**
	 * Emits C source text for one named section from the pending copies, so it reflects unsent
	 * edits rather than device reports. Unknown section names print no match to standard output
	 * and return an empty string.
	 */
	@Override
	public String toCFileNode(String section) {
		StringBuilder ret = new StringBuilder();
		switch (section) {
		case "configureFrame":
			ret.append(submitFrameDefinition.toCFileNode("configureFrame"));
			break;
		case "configureStartupTiming":
			ret.append(submitStartupTiming.toCFileNode("configureStartupTiming"));
			break;
		case "configureChirpTiming":
			ret.append(submitChirpTiming.toCFileNode("configureChirpTiming"));
			break;
		case "configureDeepSleepMode":
			ret.append(submitDeepSleepConfiguration.toCFileNode("configureDeepSleepMode"));
			break;
			
		case "configureIdleMode":
			ret.append(submitIdleConfiguration.toCFileNode("configureIdleMode"));
			break;
			
		// shape1 and shape1,upChirp differ only in the banner; both select shape 0 with direction
		// 0.
		case "shape1":
			ret.append("\r\n" + "    /***********/" + "\r\n" + "    /* shape 1 */" + "\r\n" + "    /***********/");
			ret.append("\r\n" + "    radar_select_shape_to_configure(device_handle, 0, 0);");
			break;
			
		case "shape1,upChirp":
			ret.append("\r\n" + "    /*********************/" + "\r\n" + "    /* shape 1, up chirp */" + "\r\n"
					+ "    /*********************/");
			ret.append("\r\n" + "    radar_select_shape_to_configure(device_handle, 0, 0);");
			break;
			
		case "configureAdditionalDelayAtEndOfChirp":
			ret.append("\r\n" + "\r\n" + "    /* configure additional delay at end of chirp */");
			// Only index 0, shape 0's up chirp, is exported, printed in double form such as 25.0.
			ret.append("\r\n" + "    radar_set_chirp_end_delay(device_handle, " + submitEndDelaysPerChirp[0] + ");");
			break;

		default:
			System.out.println("no match");
		}
		return ret.toString();
	}
}
