/*
 * Keeps one SettingsData in memory and persists it to a file with Java object serialization. The
 * constructor loads the file named by filename and leaves data null when the file is missing,
 * empty or unreadable. Each save method first creates a default SettingsData if none is held,
 * applies its values through the SettingsData setters, and then rewrites the whole file, so every
 * call stores all settings and not only those it was given. Write failures are only logged, so the
 * in-memory values can run ahead of the file.
 */
package com.zalrilio.tb.tool.radargui.rcp.state;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Color;

import protocol.logger.ApplicationLogger;

public class SettingsSaver {

    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    /**
     * A relative path, resolved against the process's working directory. The constructor reads it
     * once, so changing it later affects only where saves write.
     */
    public String filename = "session.ser";
    protected SettingsData data;

    public SettingsSaver() {
        // loadFromFile also assigns data itself; on any failure data stays null until a save
        // method creates defaults.
        this.data = loadFromFile(filename);
    }
    
    public void saveUserSettings(boolean isDistanceCm, boolean isSpeedMetersPerSecond,
            boolean isdB, int spectrumRange, int polarRange,
            int angle, int sortSetting,
            int repeatTimes, boolean easyMode, int[] shapeDirections) {
    	
    	if(data == null) {
    		data = new SettingsData();
    	}
    	
        data.setDistanceUnit(isDistanceCm);
        data.setSpeedUnit(isSpeedMetersPerSecond);
        data.setFFTMagnitudeUnit(isdB);

        data.setSpectrumRange(spectrumRange);
        data.setPolarRange(polarRange);
        data.setPolarAngle(angle);
        data.setSortSetting(sortSetting);
        data.setTimingPlotRepeatTimes(repeatTimes);
        data.setEasyMode(easyMode);
        // Stores the caller's array itself, so later writes into that array change the saved
        // settings too.
        data.setShapeDirection(shapeDirections);

        saveToFile(filename, data);
    }

    public void saveVelocityPlotViewSettings(double updateRate, int timeRange, double lower, double upper) {
    	if(data == null) {
    		data = new SettingsData();
    	}
        data.setVelocityPlotUpdateRate(updateRate);
        data.setVelocityPlotTimeRange(timeRange);
        // lower and upper are converted using the speed unit already held in data, so a unit
        // change must be saved through saveUserSettings before bounds given in the new unit.
        data.setVelocityPlotLower(lower);
        data.setVelocityPlotUpper(upper);

        saveToFile(filename, data);
    }
    
    public void saveTimeDomainViewSettings(double upper, double lower, boolean autoAdjust) {
    	if(data == null) {
    		data = new SettingsData();
    	}
        data.setTimeDomainUpper(upper);
        data.setTimeDomainLower(lower);
        data.setTimeDomainAutoAdjust(autoAdjust);

        saveToFile(filename, data);
    }
    
    public void saveFreqDomainViewSettings(double upper, double lower, boolean islogScaleEnable, boolean isSeriesTypeBar, boolean isSpectrumUnitRange, boolean showThresholdData, boolean showTargets, boolean autoAdjust, boolean isdB) {
    	if(data == null) {
    		data = new SettingsData();
    	}
        data.setFreqDomainUpper(upper);
        data.setFreqDomainLower(lower);
        data.setFreqDomainIslogScaleEnable(islogScaleEnable);
        data.setFreqDomainIsSeriesTypeBar(isSeriesTypeBar);
        data.setFreqDomainIsSpectrumUnitRange(isSpectrumUnitRange);
        data.setFreqDomainShowThresholdData(showThresholdData);
        data.setFreqDomainShowTargets(showTargets);
        data.setFreqDomainAutoAdjust(autoAdjust);
        // Writes the same field as the isdB argument of saveUserSettings, so whichever of the two
        // ran last decides the stored unit.
        data.setFFTMagnitudeUnit(isdB);

        saveToFile(filename, data);
    }
    
    public void saveCustomizationDialogSettings(Color[] chartLineColors, int chartLineWidth, String chartFont,
			int chartTitleFontSize, int chartAxisTitleFontSize, int chartAxisTickFontSize, int chartLegendFontSize,
			Color horizontalMarkerColor, Color targetMarkerColor, Color targetBarHighlightColor, int targetMarkerType,
			Color doaBeamColor, Color micBeamColor, Color targetColor, Color targetIDColor,
			int targetSize) {
   	
    	if(data == null) {
    		data = new SettingsData();
    	}
        data.setStyleCustomization(chartLineColors, chartLineWidth, chartFont,
    			chartTitleFontSize, chartAxisTitleFontSize, 
    			chartAxisTickFontSize, chartLegendFontSize,
    			horizontalMarkerColor, targetMarkerColor, targetBarHighlightColor, targetMarkerType,
    			doaBeamColor, micBeamColor, targetColor, targetIDColor,
    			targetSize);
        saveToFile(filename, data);
    }
    
    public void saveExpandableSectionStates(Map<String, Boolean> expandedStates) {
    	
    	if(data == null) {
    		data = new SettingsData();
    	}
        data.setExpandedStates(expandedStates);
        
        saveToFile(filename, data);
    }

    public void saveFrameInterval(int frameInterval) {
    	
    	if(data == null) {
    		data = new SettingsData();
    	}
        data.setFrameInterval(frameInterval);
        
        saveToFile(filename, data);
    }
    
    public void saveRefreshRate(int refreshRate) {
    	
    	if(data == null) {
    		data = new SettingsData();
    	}
        data.setRefreshRate(refreshRate);
        
        saveToFile(filename, data);
    }
    
    public SettingsData getData(){return this.data;}

    /** Saved network connections, null when none was saved */
    public ArrayList<String> getIpConnections() {
        return data == null ? null : data.getIpConnections();
    }

    /** Saves a network connection ("udp://ip:port") once */
    public void setNewIpConnection(String connection) {
        if (data == null) {
            data = new SettingsData();
        }
        // Reuses the stored list when there is one, so a list returned earlier by getIpConnections
        // also sees the new entry. contains() compares strings by equality, so saving the same
        // string twice keeps a single entry.
        ArrayList<String> connections = data.getIpConnections() == null ? new ArrayList<>() : data.getIpConnections();
        if (!connections.contains(connection)) {
            connections.add(connection);
        }
        data.setIpConnections(connections);
        saveToFile(filename, data);
    }

    public void deleteAllIpConnections() {
        // With no data held there is nothing to clear, and the file is not written.
        if (data != null) {
            data.setIpConnections(null);
            saveToFile(filename, data);
        }
    }

    /** Whether the firmware update check runs on startup (on unless the user turned it off) */
    public boolean getCheckForUpdates() {
        // True when no session was loaded, matching the SettingsData default.
        return data == null || data.getCheckForUpdates();
    }

    public void setCheckForUpdates(boolean check) {
        if (data == null) {
            data = new SettingsData();
        }
        data.setCheckForUpdates(check);
        saveToFile(filename, data);
    }

    /**
     * The try-with-resources closes both streams even if writeObject fails. Any IOException,
     * including NotSerializableException for a field whose object cannot be serialized, is only
     * logged, so callers cannot tell that the file was not updated.
     */
    protected void saveToFile(String filename, SettingsData settingsData) {
        try (FileOutputStream file = new FileOutputStream(filename);
             ObjectOutputStream out = new ObjectOutputStream(file)) {

            out.writeObject(settingsData);

            out.close();
            file.close();
        } catch (IOException ex) {
            logger.warning("saveToFile: IOException");
            ex.printStackTrace();
        }
    }

    protected SettingsData loadFromFile(String filename) {
        try (FileInputStream file = new FileInputStream(filename);
             ObjectInputStream in = new ObjectInputStream(file)) {

            // The field is assigned only after readObject succeeds; if reading throws, data keeps
            // its previous value, which is null when called from the constructor.
            data = (SettingsData) in.readObject();
            // a restored session always starts in easy mode
            data.setEasyMode(true);

            in.close();
            file.close();
        } catch (IOException ex) {
            logger.warning("Could not find file: " + filename + ", creating it.");
            try {
            	new File(filename).createNewFile();
            } catch (IOException e) {
            	logger.severe("IOException: Could not create file: " + filename);
			}
        } catch (ClassNotFoundException ex) {
            logger.warning("ClassNotFoundException is caught");
        }

        // Returns the field rather than a local, so the constructor's assignment stores the same
        // object that was just read.
        return this.data;
    }
}
