/*
 * Loads the stored set of dependency records from a file named relative to the working directory,
 * returning null when reading fails for any reason.
 */
package com.zalrilio.tb.installer.model;

import com.zalrilio.tb.utils.LoggerUtils;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Set;
import java.util.logging.Level;

public class ReadObjectFile {
	
	public static String FILENAME = "InstallInfoObject.bin";
	 
	public static Set<InstallDependencyModel> readObjectFromFile() {
		ReadObjectFile readObj = new ReadObjectFile();
		return readObj.deserialzeObjectFile(FILENAME);
	}	 
	 
	@SuppressWarnings("unchecked")
	private Set<InstallDependencyModel> deserialzeObjectFile(String filename) {
		Set<InstallDependencyModel> dependency = null;
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename))){ 
			// The cast checks only that the object is a Set; element types are not checked until
			// the elements are used.
			dependency = (Set<InstallDependencyModel>)ois.readObject();
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(),e);
		}
		return dependency;
	}
}
