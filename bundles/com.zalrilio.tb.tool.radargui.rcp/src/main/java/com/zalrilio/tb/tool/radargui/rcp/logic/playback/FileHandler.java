/*
 * Writes a radar recording to several files and reads them back for playback. The files are binary
 * .raw frames, a .bin copy with a header frame, a .txt text form, one text line of targets per
 * result, time and frequency domain signal text, and application output. Each create, open or
 * header method stores a File or reader in a field, and the write and read methods use whatever is
 * set. The .bin, .txt and .psdata paths come from the .raw path, so the raw file must be set
 * first. Any failed write or read, and the end of any frame file, calls closeFiles, which clears
 * every field and closes every stream.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback;

import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Antenna;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RecordingOption;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import javax.inject.Singleton;

import org.eclipse.e4.core.di.annotations.Creatable;

import protocol.base.DeviceInfo;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.TargetInfo;
import protocol.base.BGTLTR11.MotionDirection;
import protocol.base.S2glpFmcw.FmcwResultCnf;
import protocol.base.TJFR.TJPU.TJPUPulseResult;

@Singleton
@Creatable
public class FileHandler
{
    /**
     * Output files for the recording options, set by createRecordFile; null means that option is
     * not being recorded, and the writers that check for null then skip it. During playback
     * rawFile holds the file being read.
     */
    private File             rawFile        = null;
    private File             timeDomainFile = null;
    private File             freqDomainFile = null;
    private File             targetFile     = null;

    /**
     * These are static, so they are shared by every FileHandler, and closeFiles on any instance
     * closes them.
     */
    private static FileInputStream    rawFip;
    private static FileInputStream    targetFip;
    private static BufferedReader     targetReader = null;

    /**
     * The instance handed out by getInstance.
     */
    private static FileHandler fileHandler;

    /** Application output of a recording: one line of numbers per result (generation B devices) */
    private File             appDataFile    = null;
    /** Reader of the application output beside a played back .raw file; null when there is none */
    public BufferedReader    s2glAppDataReader = null;

    /** New recording formats beside the .raw file: .bin (header, then frames as in .raw) and its .txt conversion */
    private File             binFile        = null;
    /**
     * Set by writeTxtHeader; writeFrameToTxtFile appends to it, so the header must be written
     * first.
     */
    private File             txtFile        = null;
    /** Reader of a played back .txt recording */
    private BufferedReader   rawTxtReader   = null;
    /** Extension of the file being played back (or converted): .raw, .bin or .txt */
    private String           newRawFileFormat = Recorder.EXTENSION_RAW;

    private FileHandler()
    {
        /* Prevent instantiation */
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static FileHandler getInstance()
    {
        if (fileHandler == null)
        {
            fileHandler = new FileHandler();
        }
        return fileHandler;
    }

    /**
     * openFile keeps an existing file's content and writeToFile appends, so recording to an
     * existing path adds to its end.
     */
    public void createRecordFile(String path, RecordingOption option) throws IOException
    {
        switch (option)
        {
            case RAW:
                rawFile = openFile(path);
                break;
            case TIME_DOMAIN:
                timeDomainFile = openFile(path);
                break;
            case FREQ_DOMAIN:
                freqDomainFile = openFile(path);
                break;
            case TARGETS:
                targetFile = openFile(path);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a binary recording for readFrameFromFile; returns false when the file cannot be
     * opened.
     */
    public boolean openPlaybackRawFile(File file)
    {
        try {
            rawFile = file;
            rawFip = new FileInputStream(rawFile);
            String name = rawFile.getName();
            // Keeps the last characters of the name, as many as the raw extension has; Math.max
            // stops a shorter name from giving a negative index.
            newRawFileFormat = name.substring(Math.max(0, name.length() - Recorder.EXTENSION_RAW.length()));
            // Sets s2glAppDataReader to the .psdata reader, or to null when no such file exists.
            openPlaybackApplicationDataFile(rawFile);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores the caller's format and opens the text reader; readTxtFileHeader must be called next
     * so that readFrameFromFile starts at the first frame line.
     */
    public boolean openPlaybackRawTxtFile(File file, String fileFormat)
    {
        try {
            rawFile = file;
            newRawFileFormat = fileFormat;
            // A non-null rawTxtReader makes readFrameFromFile parse text lines, until closeFiles
            // clears it.
            rawTxtReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            openPlaybackApplicationDataFile(file);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getNewRawFileFormat()
    {
        return newRawFileFormat;
    }

    /** Opens the .bin file just recorded for reading (its txt conversion) */
    public void openReadRawFile()
    {
        try {
            // Must run before closeFiles, which nulls binFile; when no .bin was written, rawFip
            // ends up null.
            newRawFileFormat = Recorder.EXTENSION_BIN;
            rawFip = binFile == null ? null : new FileInputStream(binFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Beside the .raw file of the recording: the same name with the given extension */
    private File besideRawFile(String extension) throws IOException
    {
        // Drops as many characters as the raw extension has and adds the new one, so rawFile must
        // end with the raw extension. The file is created if it is missing.
        String name = rawFile.getAbsolutePath();
        return openFile(name.substring(0, name.length() - Recorder.EXTENSION_RAW.length()) + extension);
    }

    /**
     * The .bin header is a frame without samples that describes the frames after it: chirps,
     * antennas, samples per chirp, rx mask, interleaving and data format of the device.
     */
    public void writeBinHeader(RadarDevice device) throws IOException
    {
        // Without a raw recording binFile stays null, and writeFrameToBinFile then writes nothing.
        if (rawFile == null)
        {
            return;
        }
        FrameFormat ff = device.getFrameFormat();
        DeviceInfo deviceInfo = device.getDeviceInfo();
        FrameInfo header = new FrameInfo();
        header.numChirps = ff.numChirpsPerFrame;
        // One antenna per set bit of the mask: rxMask 5 (binary 101) gives 2 antennas.
        header.numRxAntennas = Integer.bitCount(ff.rxMask);
        header.numSamplesPerChirp = ff.numSamplesPerChirp;
        header.rxMask = ff.rxMask;
        header.interleavedRx = deviceInfo.interleavedRX ? 1 : 0;
        header.dataFormat = deviceInfo.dataFormat;
        // An empty sample buffer makes the header exactly 32 bytes, so readRawFileHeader can read
        // it with a sample count of 0.
        header.dataBuffer = new float[0];
        binFile = besideRawFile(Recorder.EXTENSION_BIN);
        writeToFile(frameToBytes(header), binFile);
    }

    /** Null when the header cannot be read */
    public FrameInfo readRawFileHeader()
    {
        try {
            // This reads the next 32 bytes, so it must be the first read after openReadRawFile.
            // Any failure, end of file included, returns null after closeFiles.
            return readFrameFromFile(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The frame goes to the .raw file and, after its header, to the .bin file */
    public void writeFrameToBinFile(FrameInfo frameInfo) throws IOException
    {
        // The same frame bytes go to both files: to .raw when recording raw, and to .bin when
        // writeBinHeader created it.
        if (rawFile != null)
        {
            writeFrameToFile(frameInfo);
        }
        if (binFile != null)
        {
            writeToFile(frameToBytes(frameInfo), binFile);
        }
    }

    /** Frames of the .bin file have the layout of the .raw file */
    public FrameInfo readFrameFromBinFile(int numSampleSize) throws Exception
    {
        return readFrameFromFile(numSampleSize);
    }

    /**
     * Header lines describe the device and frame format, and an empty line marks the end of the
     * header; readTxtFileHeader relies on that blank line.
     */
    public void writeTxtHeader(RadarDevice device) throws IOException
    {
        if (rawFile == null)
        {
            return;
        }
        FrameFormat ff = device.getFrameFormat();
        txtFile = besideRawFile(Recorder.EXTENSION_TXT);
        String nl = System.getProperty("line.separator");
        writeToFile(("File version: " + Recorder.RECORD_FILE_VERSION + nl
                + "Device: " + device.getDeviceInfo().description + nl
                + "Samples per chirp: " + ff.numSamplesPerChirp + ", chirps per frame: " + ff.numChirpsPerFrame
                + ", rx mask: " + ff.rxMask + ", signal part: " + ff.getSignalPart() + nl
                + "One frame per line: frameNumber numChirps numRxAntennas numSamplesPerChirp rxMask adcResolution interleavedRx dataFormat samples..." + nl
                + nl).getBytes(), txtFile);
    }

    /** False when the version is not this one or the header does not end (empty line) */
    public boolean readTxtFileHeader()
    {
        // The first line must match the version text exactly. Then lines are skipped until the
        // first empty one, which leaves the reader on the first frame line. A file with no empty
        // line, or a read error, gives false.
        try {
            if (!("File version: " + Recorder.RECORD_FILE_VERSION).equals(rawTxtReader.readLine()))
            {
                return false;
            }
            String line;
            while ((line = rawTxtReader.readLine()) != null)
            {
                if (line.isEmpty())
                {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void writeFrameToTxtFile(FrameInfo frameInfo) throws IOException
    {
        // One line per frame: the eight header ints, then every sample, separated by single
        // spaces. trim removes the trailing space, so frame 3 with samples 0.5 and 1.0 ends in "3
        // ... 0.5 1.0".
        StringBuilder line = new StringBuilder();
        for (int value : new int[] { frameInfo.frameNumber, frameInfo.numChirps, frameInfo.numRxAntennas,
                frameInfo.numSamplesPerChirp, frameInfo.rxMask, frameInfo.adcResolution, frameInfo.interleavedRx,
                frameInfo.dataFormat })
        {
            line.append(value).append(' ');
        }
        for (float sample : frameInfo.dataBuffer)
        {
            line.append(sample).append(' ');
        }
        writeToFile((line.toString().trim() + System.getProperty("line.separator")).getBytes(), txtFile);
    }

    /** EOFException at the end of the file; a line with another number of samples is an IOException */
    public FrameInfo readFrameFromTxtFile(int numSampleSize) throws IOException
    {
        try
        {
            String line = rawTxtReader.readLine();
            if (line == null)
            {
                throw new EOFException();
            }
            // Splitting on single spaces matches the writer's output; with numSampleSize 4 a valid
            // line has 12 tokens.
            String[] v = line.trim().split(" ");
            if (v.length != 8 + numSampleSize)
            {
                throw new IOException("Frame line has " + (v.length - 8) + " samples, " + numSampleSize + " expected");
            }
            FrameInfo frameInfo = new FrameInfo();
            // A token that is not a number throws NumberFormatException, a RuntimeException that
            // the catch below also handles.
            frameInfo.frameNumber = Integer.parseInt(v[0]);
            frameInfo.numChirps = Integer.parseInt(v[1]);
            frameInfo.numRxAntennas = Integer.parseInt(v[2]);
            frameInfo.numSamplesPerChirp = Integer.parseInt(v[3]);
            frameInfo.rxMask = Integer.parseInt(v[4]);
            frameInfo.adcResolution = Integer.parseInt(v[5]);
            frameInfo.interleavedRx = Integer.parseInt(v[6]);
            frameInfo.dataFormat = Integer.parseInt(v[7]);
            frameInfo.dataBuffer = new float[numSampleSize];
            for (int i = 0; i < numSampleSize; i++)
            {
                frameInfo.dataBuffer[i] = Float.parseFloat(v[8 + i]);
            }
            return frameInfo;
        }
        catch (IOException | RuntimeException e)
        {
            // End of file (EOFException is an IOException), a wrong sample count and parse errors
            // all close every file before the exception is passed on.
            closeFiles();
            throw e;
        }
    }

    /** The application output recorded beside a .raw file (same name, .psdata), if any */
    private void openPlaybackApplicationDataFile(File raw) throws FileNotFoundException
    {
        // Same base name as the played back file with the .psdata extension, found by dropping as
        // many characters as the raw extension has.
        String name = raw.getAbsolutePath();
        File appData = new File(name.substring(0, name.length() - Recorder.EXTENSION_RAW.length()) + Recorder.EXTENSION_PS_DATA);
        s2glAppDataReader = appData.isFile() ? new BufferedReader(new InputStreamReader(new FileInputStream(appData))) : null;
    }

    public void createApplicationOutputRecordFile(String path) throws IOException
    {
        // The application output is recorded only after this call; until then writeApplicationData
        // does nothing.
        appDataFile = openFile(path);
    }

    /** Appends one line of values to the application output, when one is being recorded */
    public void writeApplicationData(Number... values) throws IOException
    {
        if (appDataFile == null)
        {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (Number value : values)
        {
            // Spaces go only between values, so (3, 1.5f) gives "3 1.5". The line ends in '\n',
            // and readLine accepts that as a line end.
            line.append(line.length() == 0 ? "" : " ").append(value);
        }
        writeToFile(line.append('\n').toString().getBytes(), appDataFile);
    }

    /** Next line of the played back application output; EOFException at its end */
    private String[] readApplicationDataLine(int count) throws IOException
    {
        // Needs s2glAppDataReader to be non-null, which holds only when a .psdata file was found
        // when playback was opened.
        String line = s2glAppDataReader.readLine();
        if (line == null)
        {
            throw new EOFException();
        }
        // Every line must hold exactly the number of values its reader expects; any other count is
        // an IOException.
        String[] values = line.trim().split(" ");
        if (values.length != count)
        {
            throw new IOException("Application output line has " + values.length + " values, " + count + " expected");
        }
        return values;
    }

    public TJPUPulseResult readTjpuAppData() throws IOException
    {
        // Eight values, read by position, so they must be in the order the line was written.
        String[] v = readApplicationDataLine(8);
        TJPUPulseResult r = new TJPUPulseResult();
        r.result_cnt = Integer.parseInt(v[0]);
        r.frame_count = Integer.parseInt(v[1]);
        r.velocity_mps = Float.parseFloat(v[2]);
        r.level_nu = Float.parseFloat(v[3]);
        r.target_departing_bool = Integer.parseInt(v[4]);
        r.target_approaching_bool = Integer.parseInt(v[5]);
        r.motion_detected_bool = Integer.parseInt(v[6]);
        r.doppler_frequency_hz = Float.parseFloat(v[7]);
        return r;
    }

    public FmcwResultCnf readTjsfAppData() throws IOException
    {
        // Five values, read by position in this order.
        String[] v = readApplicationDataLine(5);
        FmcwResultCnf r = new FmcwResultCnf();
        r.target_status = Integer.parseInt(v[0]);
        r.direction_of_movement = Integer.parseInt(v[1]);
        r.velocity_mps = Float.parseFloat(v[2]);
        r.range_m = Float.parseFloat(v[3]);
        r.strength_nu = Float.parseFloat(v[4]);
        return r;
    }

    public MotionDirection readLTR11AppData() throws IOException
    {
        // Two flags: "1" means true and any other text means false, so "1 0" gives (true, false).
        String[] v = readApplicationDataLine(2);
        return new MotionDirection(v[0].equals("1"), v[1].equals("1"));
    }

    /**
     * Opens a target text file; readTargetsFromFile reads from it one line at a time.
     */
    public boolean openPlaybackTargetFile(File file)
    {
        try {
            targetFile = file;
            targetFip = new FileInputStream(targetFile.getAbsolutePath());
            targetReader = new BufferedReader(new InputStreamReader(targetFip));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void writeByteToFile(byte[] bytes) throws IOException
    {
        // Appends the bytes as they are, with no frame layout added.
        writeToFile(bytes, rawFile);
    }

    public void writeFrameToFile(FrameInfo frameInfo) throws IOException
    {
        writeToFile(frameToBytes(frameInfo), rawFile);
    }

    private byte[] frameToBytes(FrameInfo frameInfo)
    {
        // Four bytes per float sample plus eight 4-byte ints; 6 samples give 24 + 32 = 56 bytes.
        int size = frameInfo.dataBuffer.length * 4 + 8 * 4;

        ByteBuffer frameBuffer = ByteBuffer.allocate(size);
        // Samples come first; the put moves the position past them, so the ints that follow go
        // after the samples. ByteBuffer is big-endian by default, the same byte order
        // floatArray2ByteArray uses.
        frameBuffer.put(floatArray2ByteArray(frameInfo.dataBuffer));

        frameBuffer.putInt(frameInfo.frameNumber);
        frameBuffer.putInt(frameInfo.numChirps);
        frameBuffer.putInt(frameInfo.numRxAntennas);
        frameBuffer.putInt(frameInfo.numSamplesPerChirp);
        frameBuffer.putInt(frameInfo.rxMask);
        frameBuffer.putInt(frameInfo.adcResolution);
        frameBuffer.putInt(frameInfo.interleavedRx);
        frameBuffer.putInt(frameInfo.dataFormat);

        return frameBuffer.array();
    }

    public FrameInfo readFrameFromFile(int numSampleSize) throws Exception
    {
        // numSampleSize must equal the sample count used when writing, or every later frame is
        // misaligned. A played back .txt recording is read as text.
        if (rawTxtReader != null)
        {
            return readFrameFromTxtFile(numSampleSize);
        }
        // The 32 is the eight 4-byte header ints; 256 samples mean 1056 bytes per frame.
        int readByteSize = numSampleSize * 4 + 32;
        FrameInfo frameInfo = new FrameInfo();

        byte[] dataBuffer = new byte[numSampleSize * 4];
        ByteBuffer frameBuffer = ByteBuffer.allocate(readByteSize);

        try
        {
            // One read call. Any result below the frame size, including -1 at the end of the
            // stream, is treated as the end of the recording.
            int bytesRead = rawFip.read(frameBuffer.array());

            if (bytesRead < readByteSize)
            {
                closeFiles();
                throw new EOFException();
            }

            // Copies the sample bytes and leaves the buffer's position on the first header int.
            frameBuffer.get(dataBuffer, 0, numSampleSize * 4);

            frameInfo.dataBuffer = byteArray2FloatArray(dataBuffer);
            frameInfo.frameNumber = frameBuffer.getInt();
            frameInfo.numChirps = frameBuffer.getInt();
            frameInfo.numRxAntennas = frameBuffer.getInt();
            frameInfo.numSamplesPerChirp = frameBuffer.getInt();
            frameInfo.rxMask = frameBuffer.getInt();
            frameInfo.adcResolution = frameBuffer.getInt();
            frameInfo.interleavedRx = frameBuffer.getInt();
            frameInfo.dataFormat = frameBuffer.getInt();
        }
        catch(BufferUnderflowException e)
        {
            // Reading past the buffer is also treated as the end of the file.
            closeFiles();
            throw new EOFException();
        }
        catch (IOException e)
        {
            closeFiles();
            throw e;
        }
        catch (Exception e)
        {
            closeFiles();
            throw e;
        }

        return frameInfo;
    }

    /**
     * Writes one line per call, such as "[1,0.5,2.0,0.0,0.0,1.5,0.0,0.0];". Targets are separated
     * by ';', and no targets give "[];".
     */
    public void writeTargetsToFile(TargetInfo[] targets) throws IOException
    {
        if(targetFile != null)
        {
            String tgtstr = new String();
            tgtstr += "[";
            for(int i = 0; i < targets.length; i++)
            {
                tgtstr += Integer.toString(targets[i].targetId).concat(",");
                tgtstr += Float.toString(targets[i].level).concat(",");
                tgtstr += Float.toString(targets[i].radius).concat(",");
                tgtstr += Float.toString(targets[i].azimuth).concat(",");
                tgtstr += Float.toString(targets[i].elevation).concat(",");
                tgtstr += Float.toString(targets[i].radialSpeed).concat(",");
                tgtstr += Float.toString(targets[i].azimuthSpeed).concat(",");
                tgtstr += Float.toString(targets[i].elevationSpeed);
                if (i != targets.length - 1) { tgtstr += ";"; }
            }
            tgtstr += "];" + System.getProperty("line.separator");
            writeToFile(tgtstr.getBytes(), targetFile);
        }
    }

    /**
     * Returns an empty array when no target file is open or its end is reached; unlike frame
     * reads, the end does not throw.
     */
    public TargetInfo[] readTargetsFromFile() throws IOException
    {
        TargetInfo[] targets = new TargetInfo[0];
        try
        {
            if (targetReader != null)
            {
                String targetString = targetReader.readLine();
                if(targetString != null) { targets = parseTargetsList(targetString); }
            }
        }
        catch (IOException e)
        {
            closeFiles();
            throw e;
        }

        return targets;
    }

    public void writeResToFile(ResultSet res) throws IOException
    {
        // Each signal of each time domain antenna becomes a line of its name followed by its
        // values in brackets, such as "Name[1.0, 2.0]".
        if(timeDomainFile!= null)
        {
            byte[] tdd = new byte[0];
            for (int i = 0; i < res.getTimeDomainData().length; i++)
            {
                Antenna antenna = res.getTimeDomainData()[i];
                for (int j = 0; j < antenna.getNumberOfSignals(); j++) {
                    tdd =   (antenna.getSignals()[j].getName() +
                            Arrays.toString(antenna.getSignals()[j].getYData()) +
                            System.getProperty("line.separator")).getBytes();
                    writeToFile(tdd, timeDomainFile);
                }
            }
        }

        if(freqDomainFile != null)
        {
            byte[] fdd = new byte[0];
            for (int i = 0; i < res.getFreqDomainData().length; i++)
            {
                Antenna antenna = res.getFreqDomainData()[i];
                // Only the first signal of each frequency domain antenna is written.
                fdd = (antenna.getSignals()[0].getName() +
                        Arrays.toString(antenna.getSignals()[0].getYData()) +
                        System.getProperty("line.separator")).getBytes();
                writeToFile(fdd, freqDomainFile);
            }
        }
    }

    private TargetInfo[] parseTargetsList(String targetsString)
    {
        TargetInfo[] targetList = new TargetInfo[0];

        if(targetsString.length() > 2)
        {
            // readLine has already removed the line end, so "[a;b];" becomes "a;b" once the "["
            // and the closing "];" are dropped. "[];" gives an empty string and thus an empty
            // array.
            targetsString = targetsString.substring(1, targetsString.length() - 2);

            if(!targetsString.isEmpty())
            {
                String[] targets = targetsString.split(";");

                targetList = new TargetInfo[targets.length];

                for(int i = 0; i < targets.length; i++)
                {
                    targetList[i] = parseTargetInfo(targets[i]);
                }
            }
        }

        return targetList;
    }

    private TargetInfo parseTargetInfo(String targetString)
    {
        TargetInfo targetInfo = new TargetInfo();
        String[] targetFields = targetString.split(",");

        // A target with any number of fields but eight is returned with its default values.
        if (targetFields.length == 8)
        {
            targetInfo.targetId = Integer.parseInt(targetFields[0]);
            targetInfo.level = Float.parseFloat(targetFields[1]);
            targetInfo.radius = Float.parseFloat(targetFields[2]);
            targetInfo.azimuth = Float.parseFloat(targetFields[3]);
            targetInfo.elevation = Float.parseFloat(targetFields[4]);
            targetInfo.radialSpeed = Float.parseFloat(targetFields[5]);
            targetInfo.azimuthSpeed = Float.parseFloat(targetFields[6]);
            targetInfo.elevationSpeed = Float.parseFloat(targetFields[7]);
        }

        return targetInfo;
    }

    private File openFile(String path) throws IOException
    {
        File file = new File(path);

        if (!file.exists())
        {
            // Created here because writeToFile appends without creating the file.
            file.createNewFile();
        }

        return file;
    }

    public void closeFiles()
    {
        try
        {
            // The references are cleared before the streams are closed, so they are cleared even
            // when a close below throws.
            rawFile = null;
            timeDomainFile = null;
            freqDomainFile = null;
            targetFile = null;
            appDataFile = null;
            binFile = null;
            txtFile = null;
            if (rawTxtReader != null) {
                rawTxtReader.close();
                rawTxtReader = null;
            }
            if (s2glAppDataReader != null) {
                s2glAppDataReader.close();
                s2glAppDataReader = null;
            }
            if (rawFip != null) {
                rawFip.close();
                rawFip = null;
            }
            if (targetReader != null) {
                targetReader.close();
                targetReader = null;
            }
            if (targetFip != null) {
                targetFip.close();
                targetFip = null;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void writeToFile(byte[] byteArray, File file) throws IOException
    {
        try
        {
            Path path = Paths.get(file.getAbsolutePath());
            // APPEND without CREATE needs the file to exist, which openFile and besideRawFile
            // ensure.
            Files.write(path, byteArray, StandardOpenOption.APPEND);
        }
        catch (IOException e)
        {
            // A failed write closes everything, which stops every recording, not just the file
            // that failed.
            closeFiles();
            throw e;
        }
    }

    /**
     * Big-endian IEEE 754 bits, most significant byte first: 1.0f has bits 0x3F800000, which
     * become bytes 3F 80 00 00.
     */
    private byte[] floatArray2ByteArray(float values[])
    {
        int offset = 0;
        int length = values.length;
        byte[] byteBuffeer = new byte[length * 4];
        for (int i = 0; i < length; i++)
        {
            int data = Float.floatToIntBits(values[i]);

            byteBuffeer[offset++] = (byte) (data >>> 24);
            byteBuffeer[offset++] = (byte) (data >>> 16);
            byteBuffeer[offset++] = (byte) (data >>> 8);
            byteBuffeer[offset++] = (byte) (data >>> 0);
        }
        return byteBuffeer;
    }

    /**
     * The inverse of floatArray2ByteArray. Masking with 0xFF stops sign extension, and any
     * trailing bytes short of four are ignored.
     */
    private float[] byteArray2FloatArray(byte[] bytes)
    {
        float[] floatBuffer = new float[bytes.length / 4];

        for (int i = 0; i < floatBuffer.length; i++)
        {
            int index = i * 4;
            int asInt = (bytes[index + 3] & 0xFF) | ((bytes[index + 2] & 0xFF) << 8) | ((bytes[index + 1] & 0xFF) << 16) | ((bytes[index] & 0xFF) << 24);
            floatBuffer[i] = Float.intBitsToFloat(asInt);
        }

        return floatBuffer;
    }
}
