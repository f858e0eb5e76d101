/*
 * Replays a recording in place of a live endpoint: initialize and deinitialize do nothing, and
 * frames come from the shared FileHandler instead of the device. updateFrameFormat sets how many
 * samples each frame holds, and readFrameFromFile passes that count to the text or binary reader.
 * Each read hands the frame to the LTR processor and the base endpoint. When an app-data reader is
 * open, it also passes the stored motion result to the processor. End of file or any read error
 * shows a dialog and stops playback.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.FileHandler;

import java.io.EOFException;
import java.io.IOException;

import protocol.ProtocolDevice;
import protocol.base.BGTLTR11.MotionDirection;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.enums.SignalPart;
import protocol.endpoint.BGT60LTR11Endpoint;
import protocol.logger.ApplicationLogger;

public class PlaybackBGT60LTR11Endpoint extends BGT60LTR11Endpoint {

    /**
     * Static and taken from the FileHandler singleton, so every instance shares its reader state,
     * which decides the file format and whether results are read.
     */
    private static FileHandler fileHandler = FileHandler.getInstance();
    /**
     * Sample count passed to the file reader for each frame; it stays 128 until updateFrameFormat
     * or the setter replaces it.
     */
    protected int numOfSamplesPerFrame = 128;
    
    public PlaybackBGT60LTR11Endpoint(ProtocolDevice device, int endpointNumber) {
        super(device, endpointNumber);
    }
    
    @Override
    public boolean initialize() {
        return true;
    }
    
    @Override
    public void deinitialize() {        
    }
    
    public void setNumOfSamplesPerFrame(int numOfSamplesPerFrame) {
        this.numOfSamplesPerFrame = numOfSamplesPerFrame;
    }
    
    @Override
    public void updateFrameFormat(FrameFormat ff) {
        numOfSamplesPerFrame = ff.numSamplesPerChirp * ff.numChirpsPerFrame * Integer.bitCount(ff.rxMask);
        // ff.signalPart must be a valid SignalPart ordinal, otherwise the array lookup throws.
        SignalPart signalPart = SignalPart.values()[ff.signalPart];
        if (signalPart == SignalPart.RADAR_SIGNAL_I_AND_Q) {
            numOfSamplesPerFrame *= 2;
        }
    }
    
    @Override
    public void readFrameInfoFromDevice(boolean validate, boolean firstFrame) {
        try {                                    
            FrameInfo frameInfo = readFrameFromFile();
            // Only the first frame of a playback sets the status bar's starting frame number.
            if (firstFrame) {
                UserSettingsManager.getStatusBarProcessor().setFirstFrameNumber(frameInfo.frameNumber);
            }
            UserSettingsManager.getLtrProcessor().processFrameData(frameInfo);        
            ((Device) device).getBaseEndpoint().updateFrameInfo(frameInfo);
            // A motion result is read after each frame only when the recording has an app-data
            // reader open.
            if(fileHandler.s2glAppDataReader != null){
                MotionDirection ltr11Result = readResultsFromFile();
                UserSettingsManager.getProcessor().processResults(ltr11Result);
            }
        }            
        catch (EOFException eof) {
            // End of file is the normal end of playback: the sub-application is closed before the
            // dialog is shown and playback is stopped.
            ApplicationLogger.getInstance().info("EOF reached");
            UserSettingsManager.getSubApplicationsStateMachine().closeSubApplication();
            Utils.showInfoMessageDialogSync("Playback has finished (acquisition is stopped).");
            ((Device)device).getStateMachine().stopPlayback();
        }   
        catch (IOException ioex) {
            ioex.printStackTrace();
            Utils.showInfoMessageDialogSync("Error in reading data from playback file.");
            ((Device) device).getStateMachine().stopPlayback();
        }
        catch (Exception ex){
            ex.printStackTrace();
            Utils.showInfoMessageDialogSync("Error in reading data from playback file.");
            ((Device) device).getStateMachine().stopPlayback();
        }
    }
    
    private  FrameInfo readFrameFromFile() throws Exception {
        FrameInfo frame = new FrameInfo();                                            
        try {
            // The format string picks the reader: ".txt" reads text, and any other value reads
            // binary.
            if(fileHandler.getNewRawFileFormat().equals(".txt")){
                frame = fileHandler.readFrameFromTxtFile(numOfSamplesPerFrame);
            } else{
                frame = fileHandler.readFrameFromBinFile(numOfSamplesPerFrame);
            }          
            return frame;
        } catch(EOFException eof){
            throw eof;
        } catch(Exception e){
            throw e;
        }
    }

    private MotionDirection readResultsFromFile() throws Exception {
        MotionDirection ltr11DetectionResult = new MotionDirection(false, false);
        try{
            ltr11DetectionResult = fileHandler.readLTR11AppData();
            return ltr11DetectionResult;
        } catch (Exception e) {
            throw e;
        }
    }
}
