/*
 * Records the user's answer on usage data collection by appending an entry to a JSON array in
 * PrivacyPolicy.json under the workspace's user_data_dir/LauncherInfo folder. setPrivacyPolicyInfo
 * makes sure the folder exists, then reads the existing array or creates an empty file.
 * updatePrivacyPolicyContents then builds the entry through createInstallerIdentifier and rewrites
 * the whole file. Every call adds one entry, so the file keeps a history of answers. The new
 * identifier is returned; it is an empty string for a decline, and null when the folder, read or
 * write fails.
 */
package com.zalrilio.tb.launcher.utils;

import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.DateUtils;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.PrivacyPolicyUtils;
import com.zalrilio.tb.utils.SettingsPreferences;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;
import java.util.logging.Level;

import org.eclipse.core.resources.ResourcesPlugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Installer identifier utility to generate UUID.
 *
 */
public class InstallerIdentifierUtil {
    /**
     * Keys of each record written to the JSON array.
     */
    private static final String PAYLOAD = "Payload";
    private static final String INSTALLER_IDENTIFIER_ID = "InstallerIdentifierId";
    private static final String DATE = "Date";
    private static final String STATUS = "Status";

    /**
     * Capture user response and update privacy policy details.
     */
    public static String setPrivacyPolicyInfo(boolean value) {
        String installerIdentifierId = null;
        ResourcesPlugin.getWorkspace().getRoot().getLocation();
        // The workspace string is joined to user_data_dir directly, with no separator added
        // between them.
        String directoryPath = SettingsPreferences.getWorkspace()+"user_data_dir"+File.separator+"LauncherInfo";
        // If the folder cannot be made, nothing is written and null is returned.
        if(createDirectory(directoryPath)) {
            // Directory is available. Check for an existing JSON file
            String filePath = directoryPath + File.separator + "PrivacyPolicy.json";
            File newFile = new File(filePath);
            try {
                if(newFile.exists()) { // Update contents in existing file.
                    JSONArray jsonArray = readJSONContentsFromFile(newFile);
                    // A null array means the file could not be parsed as a JSON array; the file is
                    // then left as it is and null is returned.
                    if (jsonArray != null) {
                        installerIdentifierId = updatePrivacyPolicyContents(jsonArray, newFile, value);
                    }
                }
                else {  // Create a new file. No prior config file to read JSON.
                    Boolean isCreated = newFile.createNewFile();
                    if (isCreated) {
                        LoggerUtils.getInstance().log(Level.INFO,
                                "Successfully created PrivacyPolicy.json file. FilePath: " + filePath);
                        installerIdentifierId = updatePrivacyPolicyContents(new JSONArray(), newFile, value);
                    } else {
                        LoggerUtils.getInstance().log(Level.SEVERE,
                                "Unable to create PrivacyPolicy.json file. FilePath: " + filePath);
                    }
                }
            } catch (Exception e) {
                LoggerUtils.getInstance().log(Level.SEVERE,
                        "Error while creating PrivacyPolicy.json file. Error: " + e.getMessage());
                return null;
            }
        }
        return installerIdentifierId;
    }

    /**
     * Create Directory to store contents.
     */
    private static boolean createDirectory(String directoryPath){
        boolean isValid = true;
        File newDirectory = new File(directoryPath);
        // Returns true when the path already exists or mkdirs creates it, and false only when
        // creation fails.
        if (!newDirectory.exists()) {
            Boolean isCreated = newDirectory.mkdirs();
            if (isCreated) {
                LoggerUtils.getInstance().log(Level.INFO,
                        "Successfully created LauncherInfo directory. Directory Path: " + directoryPath);
            } else {
                LoggerUtils.getInstance().log(Level.SEVERE, "Unable to create directory");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Generate user response in JSONObject for the captured details in Toolbox Launcher.
     */
    private static JSONObject createInstallerIdentifier(boolean isApproved){
        JSONObject object = new JSONObject();
        String uuid;
        // When UUID_TEST is set in the environment, its value replaces the random UUID, giving a
        // fixed identifier.
        String uuidTest = System.getenv("UUID_TEST");
        if (isApproved) {
            if (uuidTest == null) {
                uuid = UUID.randomUUID().toString();
            } else {
                uuid = uuidTest;
            }
            object.put(PAYLOAD, "Usage data collection flag is true for " +
                    "the toolbox version:" +
                    LauncherPart.getInstance().getInstallerService().getLauncherVersion());
            object.put(STATUS, "Approved");
            object.put(INSTALLER_IDENTIFIER_ID, uuid);
            // The UUID is saved through PrivacyPolicyUtils here, before the record reaches the
            // file, so it is kept even if the later write fails.
            PrivacyPolicyUtils.saveUUID(uuid);
        } else {
            object.put(PAYLOAD, "Usage data collection flag is false for the toolbox version:" +
                    LauncherPart.getInstance().getInstallerService().getLauncherVersion());
            object.put(STATUS, "Declined");
            // A declined answer stores an empty identifier, both in the record and through
            // saveUUID.
            object.put(INSTALLER_IDENTIFIER_ID, "");
            PrivacyPolicyUtils.saveUUID("");
        }
        // Both outcomes carry the time from DateUtils.getGMTTime.
        object.put(DATE, DateUtils.getGMTTime());
        return object;
    }

    /**
     * Update the response in JSON file
     */
    private static String updatePrivacyPolicyContents(@SuppressWarnings("rawtypes") JSONArray jsonArray,
                                                      File newFile, boolean isApproved) throws Exception {
        String installerIdentifierId;
        JSONObject object = createInstallerIdentifier(isApproved);
        installerIdentifierId = (String)object.get(INSTALLER_IDENTIFIER_ID);
        // The new record goes at the end of the array. FileWriter truncates the file, so the whole
        // array replaces the old contents.
        jsonArray.add(object);
        FileWriter fw = new FileWriter(newFile);
        fw.write(jsonArray.toString());
        fw.close();
        return installerIdentifierId;
    }

    /**
     * Get the file contents in JSON.
     */
    @SuppressWarnings("rawtypes")
    private static JSONArray readJSONContentsFromFile(File filePath) {
        JSONParser jsonParser = new JSONParser();
        JSONArray jsonArray = null;
        try (FileReader reader = new FileReader(filePath)) {
            Object obj = jsonParser.parse(reader);
            // A file whose top level is not an array fails this cast. The exception is caught
            // below like a parse or IO error, and null is returned.
            jsonArray = (JSONArray) obj;
        } catch (Exception e) {
            LoggerUtils.getInstance().log(Level.SEVERE,
                    "Unable to read JSON contents from path: " + filePath.getAbsolutePath() +
                            ". Error: " + e.getMessage());
        }
        return jsonArray;
    }
}
