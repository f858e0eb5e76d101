/*
 * Records a live session to files in the default folder. start runs prepareRecording, which reads
 * the recording options, creates one file per enabled option and writes the device settings as
 * XML. It also writes the bin and txt headers and sizes a frame for later reading. While
 * recording, the write methods forward to the shared FileHandler, and an IOException stops
 * recording and shows an error dialog. stop starts a background thread that can convert the bin
 * file to txt, then closes the files and notifies the state machine.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RecordingOption;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.ChoosePathDialogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import protocol.base.DeviceInfo;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.TargetInfo;
import protocol.base.BGTLTR11.MotionDirection;
import protocol.base.S2glpFmcw.FmcwResultCnf;
import protocol.base.TJFR.TJPU.TJPUPulseResult;
import protocol.base.enums.EndpointType;
import protocol.base.enums.SignalPart;
import protocol.logger.ApplicationLogger;

public class Recorder
{
	private static FileHandler fileHandler = FileHandler.getInstance();
	private RadarDevice device;
	private StateMachine radarStateMachine;

	/**
	 * PlayerDevice strips extensions by the length of EXTENSION_RAW, so .bin, .txt and .trg must
	 * keep this four-character length for playback to find them.
	 */
	public final static String EXTENSION_RAW = ".raw";
	public final static String EXTENSION_BIN = ".bin";
	public final static String EXTENSION_TXT = ".txt";
	public final static String EXTENSION_PS_DATA = ".psdata";
	public final static String EXTENSION_TIME_DOMAIN = ".tdd";
	public final static String EXTENSION_FREQ_DOMAIN = ".fdd";
	public final static String EXTENSION_TRG = ".trg";
	public final static String EXTENSION_SETTINGS = ".xml";

	private static final String RECORD = "_record_";

	public static final String RECORD_FILE_VERSION = "1.0";

	private boolean enableRaw = false;
	private boolean enableTdd = false;
	private boolean enableFdd = false;
	private boolean enableTrg = false;

	/**
	 * Keeps stop from starting a second writer thread; the writer thread clears it when it
	 * finishes.
	 */
	private boolean writingTxtFile = false;

	/**
	 * Set by calculateNumSamplesPerFrame during prepareRecording and read on the writer thread to
	 * size each frame read back from the bin file.
	 */
	private int numOfSamplesPerFrame;

	public Recorder(RadarDevice device, StateMachine radarStateMachine)
	{
		this.device = device;
		this.radarStateMachine = radarStateMachine;
	}

	public boolean start() throws IOException
	{
		ApplicationLogger.getInstance()
				.info("Recording start, newFormat=" + UserSettingsManager.getInstance().isRecordToRawBinFile());
		// An IOException from creating record files propagates to the caller instead of producing
		// false.
		if (prepareRecording(device))
		{
			return true;
		} else
		{
			return false;
		}
	}

	private class WriteToFileRunnable implements Runnable
	{

		@Override
		public void run()
		{

			// Only with the txt option set, the bin file is read back: first its header, then
			// frames until a read or write throws.
			if (UserSettingsManager.getInstance().getRecordToTxtFile())
			{
				FrameInfo frame = new FrameInfo();
				fileHandler.openReadRawFile();
				try
				{
					frame = fileHandler.readRawFileHeader();
					while (true)
					{
						frame = fileHandler.readFrameFromBinFile(numOfSamplesPerFrame);
						fileHandler.writeFrameToTxtFile(frame);
					}
				} catch (Exception e)
				{
					// Conversion ends when reading from the bin file fails
				}
			}

			// Closing, notifying the state machine and clearing the flag happen whether or not a
			// conversion ran.
			fileHandler.closeFiles();
			ApplicationLogger.getInstance().fine("Recording finished writting all files.");
			radarStateMachine.notifyRecordingFinished();
			writingTxtFile = false;

		}
	}

	public void stop()
	{
		ApplicationLogger.getInstance().info("Recording stop");
		// Further stop calls do nothing until the writer thread clears the flag.
		if (!writingTxtFile)
		{
			writingTxtFile = true;
			Thread t = new Thread(new WriteToFileRunnable());
			t.start();
		}

	}

	public void writeData(final FrameInfo frameData)
	{
		try
		{
			fileHandler.writeFrameToBinFile(frameData);
		} catch (IOException e)
		{
			e.printStackTrace();

			// Recording is stopped through the state machine before the dialog, so an IOException
			// ends the recording rather than only skipping one frame.
			radarStateMachine.stopRecording();
			Utils.showErrorMessageDialog("Error in writing data to recording file.");
		}
	}

	/** One result of a Sense2GoL Pulse per frame */
	public void writeTjpuApplicationData(TJPUPulseResult r)
	{
		writeApplicationData(r.result_cnt, r.frame_count, r.velocity_mps, r.level_nu, r.target_departing_bool,
				r.target_approaching_bool, r.motion_detected_bool, r.doppler_frequency_hz);
	}

	/** One result of a Distance2GoL per frame */
	public void writeTjsfApplicationData(FmcwResultCnf r)
	{
		writeApplicationData(r.target_status, r.direction_of_movement, r.velocity_mps, r.range_m, r.strength_nu);
	}

	/** One result of a BGT60LTR11 per frame: motion and direction as 0 or 1 */
	public void writeLT11ApplicationData(MotionDirection r)
	{
		// The two values reach the application output file in this order: motion, then direction.
		writeApplicationData(r.motion ? 1 : 0, r.direction ? 1 : 0);
	}

	private void writeApplicationData(Number... values)
	{
		try
		{
			fileHandler.writeApplicationData(values);
		} catch (IOException e)
		{
			e.printStackTrace();
			radarStateMachine.stopRecording();
			Utils.showErrorMessageDialog("Error in writing data to recording file.");
		}
	}

	public void writeData(final TargetInfo[] targets)
	{
		try
		{
			fileHandler.writeTargetsToFile(targets);
		} catch (IOException e)
		{
			e.printStackTrace();
			radarStateMachine.stopRecording();
			Utils.showErrorMessageDialog("Error in writing data to recording file.");
		}
	}

	public void writeResults(final ResultSet res)
	{
		try
		{

			// Unlike the other write methods, the IOException is not printed here; recording is
			// still stopped and a dialog shown.
			fileHandler.writeResToFile(res);
		} catch (IOException e)
		{
			radarStateMachine.stopRecording();
			Utils.showErrorMessageDialog("Error in writing data to recording file.");
		}
	}

	private boolean prepareRecording(RadarDevice device) throws IOException
	{
		File directory = ChoosePathDialogUtils.getDefaultFolder();
		// Starts before the folder and option checks, so it also starts when prepareRecording
		// returns false.
		UserSettingsManager.getInstance().startMeasuringRecordingDuration();
		if (directory != null)
		{
			enableRaw = SettingsPreferences.getRAWRecordingOption();
			enableTdd = SettingsPreferences.getTimeDomainRecordingOption();
			enableFdd = SettingsPreferences.getFreqDomainRecordingOption();
			// A .trg file needs both a TARGET endpoint and the target recording option.
			enableTrg = false;
			if (device.hasEndpoint(EndpointType.TARGET))
			{
				enableTrg = SettingsPreferences.getTargetRecordingOption();
			}

			if (!(enableRaw || enableTdd || enableFdd || enableTrg))
			{
				Utils.showInfoMessageDialog(
						"Recording cannot start because no recording option is selected.\nPlease select at least one option.");
				// Returns before any file is created when every option is off.
				return false;
			}
			/* Start recording */
			final DeviceInfo deviceInfo = device.getDeviceInfo();

			// Gives "<folder>/<shortName>_record_<yyyyMMdd-HHmmss>", and each file adds its own
			// extension, such as ".raw" or ".xml".
			String path = (directory.getAbsolutePath()) + "/" + generateFileName(deviceInfo.shortName);

			/* Create record file(s) here */
			if (enableRaw)
			{
				fileHandler.createRecordFile(path + EXTENSION_RAW, RecordingOption.RAW);
			}

			if (enableTdd)
			{
				fileHandler.createRecordFile(path + EXTENSION_TIME_DOMAIN, RecordingOption.TIME_DOMAIN);

			}
			if (enableFdd)
			{
				fileHandler.createRecordFile(path + EXTENSION_FREQ_DOMAIN, RecordingOption.FREQ_DOMAIN);
			}
			if (enableTrg)
			{
				fileHandler.createRecordFile(path + EXTENSION_TRG, RecordingOption.TARGETS);
			}
			// Results of the Sense2GoL Pulse, Distance2GoL and BGT60LTR11 (application output, their option of the
			// recording settings)
			if (SettingsPreferences.getS2GLApplicationOutputOption() && (device.isTjpu() || device.isTjsf() || device.isLt11()))
			{
				fileHandler.createApplicationOutputRecordFile(path + EXTENSION_PS_DATA);
			}

			/* Create record settings file here */

			try
			{
				DocumentBuilderFactory dBuilderFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder dBuilder = dBuilderFactory.newDocumentBuilder();

				// root elements
				Document doc = dBuilder.newDocument();

				// The device builds the whole settings tree; it is saved beside the data files
				// with the same base name plus ".xml".
				Node root = device.toXmlNode(doc);

				doc.appendChild(root);

				// write the content into xml file
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(new File(path + EXTENSION_SETTINGS));

				// Writes the XML without a declaration, indented by two spaces.
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
				transformer.transform(source, result);

			} catch (ParserConfigurationException e)
			{
				e.printStackTrace();
				// Record files already created above are closed before returning false.
				fileHandler.closeFiles();
				Utils.showErrorMessageDialog("Error in writing recording settings file.");
				return false;
			} catch (TransformerException e)
			{
				e.printStackTrace();
				fileHandler.closeFiles();
				Utils.showErrorMessageDialog("Error in writing recording settings file.");
				return false;
			}

			// The bin and txt headers are chosen separately, so both, one or neither may be
			// written.
			if (UserSettingsManager.getInstance().isRecordToRawBinFile())
			{
				fileHandler.writeBinHeader(device);
			}
			if (UserSettingsManager.getInstance().getRecordToTxtFile())
			{
				fileHandler.writeTxtHeader(device);
			}
			// Runs last, so that the writer thread started by stop knows how many samples each bin
			// frame holds.
			calculateNumSamplesPerFrame(deviceInfo);
			return true;
		}
		return false;
	}

	private void calculateNumSamplesPerFrame(final DeviceInfo deviceInfo)
	{

		FrameFormat ff = device.getFrameFormat();
		if (device.hasEndpoint(EndpointType.BGT61TRXX))
		{
			// BGT61TRXX devices use the first of the base endpoint's device frame formats instead
			// of the device's frame format.
			ff =  device.getBaseEndpoint().getDeviceFrameFormats()[0];
		}
		int numberOfAntennae = 0;

		// Counts set bits among the lowest numAntennasRx bits of rxMask; higher bits are ignored.
		// For example, rxMask 0b101 with three antennas gives 2.
		for (int i = 0; i < deviceInfo.numAntennasRx; i++)
		{
			if (((ff.rxMask >> i) & 0x1) == 1)
			{
				numberOfAntennae++;
			}
		}

		if (device.hasEndpoint(EndpointType.BGT61TRXX))
		{
			final int numRepetitions = device.getBgt61trxxcEndpoint().getFrameDefinition().shape_set.num_repetitions;
			// For example, 16 chirps × 64 samples × 2 antennas × 3 repetitions gives 6144 samples.
			numOfSamplesPerFrame = ff.numChirpsPerFrame * ff.numSamplesPerChirp * numberOfAntennae * numRepetitions;
		} else
		{
			numOfSamplesPerFrame = ff.numChirpsPerFrame * ff.numSamplesPerChirp * numberOfAntennae;
		}

		// signalPart indexes SignalPart.values(), so an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		final SignalPart signalPart = SignalPart.values()[ff.signalPart];
		if (signalPart == SignalPart.RADAR_SIGNAL_I_AND_Q)
		{
			numOfSamplesPerFrame *= 2;
		}

	}

	private String generateFileName(String name)
	{
		// The timestamp has one-second resolution, so two recordings started within the same
		// second get the same base name.
		String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());

		return name + RECORD + timestamp;

	}

}
