/*
 * Persists a ProxyModel with Java serialization to sysProxy.bin inside the workspace's .metadata
 * folder and reads it back. Both directions log I/O problems as warnings instead of throwing.
 */
package com.zalrilio.tb.launcher.utils;

import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Level;

/**
 *
 * Utility to save and read the model of Proxy in File named sysProxy.bin
 */
public class ReadWriteProxyModel {

    private static final String PROXY_FILE = "sysProxy.bin";

    private ReadWriteProxyModel() {
    }

    public static void writeObjectToFile(ProxyModel proxyModel) {
        // Append is false, so each write replaces the earlier file.
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(getProxyModelFile(), false))) {
            oos.writeObject(proxyModel);
        } catch (IOException e) {
            LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
        }
    }

    // Deserialization  
    public static ProxyModel readObjectFromFile() {
        // Stays null when the file is missing, unreadable or holds another class, so callers must
        // check the result.
        ProxyModel proxyModel = null;
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(getProxyModelFile()))) {
            proxyModel = (ProxyModel) ois.readObject();
        } catch (Exception ex) {
            LoggerUtils.getInstance().log(Level.WARNING, ex.getMessage(), ex);
        }
        return proxyModel;
    }

    public static String getProxyModelFile() {

        String wsPath = SettingsPreferences.getWorkspace();
        return wsPath + File.separator + ".metadata" + File.separator + PROXY_FILE;
    }
}
