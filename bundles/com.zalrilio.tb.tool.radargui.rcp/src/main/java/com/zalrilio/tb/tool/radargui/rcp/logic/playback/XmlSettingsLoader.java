package com.zalrilio.tb.tool.radargui.rcp.logic.playback;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Rebuilds the device of a recording from the settings file the Recorder wrote next to it
 * (base path + ".xml").
 */
public class XmlSettingsLoader
{
	/** Loads device settings the user chooses from an XML file into the connected device */
	public static void loadSettings(StateMachine stateMachine)
	{
		UserSettingsManager.getInstance().loadFromXml(stateMachine);
	}

	public static Device createPlaybackDevice(String basePath, StateMachine stateMachine) throws IOException
	{
		File settingsFile = new File(basePath + Recorder.EXTENSION_SETTINGS);
		Document doc;
		try
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(settingsFile);
		} catch (Exception e)
		{
			throw new IOException("Settings file " + settingsFile.getAbsolutePath() + " could not be read: " + e.getMessage(), e);
		}
		PlayerDevice device = new PlayerDevice(stateMachine);
		device.loadFromXmlNode(doc.getDocumentElement());
		return device;
	}
}
