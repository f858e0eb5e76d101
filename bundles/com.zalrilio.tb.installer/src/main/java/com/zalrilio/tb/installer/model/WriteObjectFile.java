/*
 * Saves dependency records to the file ReadObjectFile reads, either adding one record to the
 * stored set or replacing the whole stored set.
 */
package com.zalrilio.tb.installer.model;

import com.zalrilio.tb.utils.LoggerUtils;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

public class WriteObjectFile {

	public static void updateWriteObjectToFile(InstallDependencyModel dependency) {
		WriteObjectFile obj = new WriteObjectFile();
		obj.serializeDependency(dependency);
	}
	
	private void serializeDependency(InstallDependencyModel dependency) {
		// The old set must be read before the output stream below opens, because opening it
		// truncates the file; a failed read starts from an empty set, dropping earlier records.
		Set<InstallDependencyModel> existingObject = ReadObjectFile.readObjectFromFile();
		if(existingObject == null) {
			existingObject = new HashSet<>();
		}
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(ReadObjectFile.FILENAME))) {
			// Adding a record equal to one already stored leaves the set unchanged.
			existingObject.add(dependency);
			oos.writeObject(existingObject);
			oos.flush();
			oos.close();				
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(),e);
		}
	}
	
	public static void overwriteWriteObjectToFile(Set<InstallDependencyModel> dependencyList) {
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(ReadObjectFile.FILENAME))) {
			oos.writeObject(dependencyList);
			oos.flush();
			oos.close();				
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(),e);
		}
	}
	
}
