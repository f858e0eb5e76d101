/*
 * Holds the details of one installed tool and turns them into a JSONObject under fixed capitalised
 * keys.
 */
package com.zalrilio.tb.launcher.utils;

import com.zalrilio.tb.utils.LoggerUtils;

import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class InstalledToolsInfo {
    private String featureId;
    private String version;
    private String title;
    private String isLatestVersion;
    private String description;

    public InstalledToolsInfo(String featureId, String version, String title, boolean isLatestVersion, String description)
    {
        this.featureId = featureId;
        this.version = version;
        this.title = title;
        // Stored as the text true or false, so the JSON carries a string rather than a boolean.
        this.isLatestVersion = String.valueOf(isLatestVersion);
        this.description = description;
    }

    public JSONObject getJSONObject(){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("FeatureID", this.featureId);
            jsonObj.put("Version", this.version);
            jsonObj.put("Title", this.title);
            jsonObj.put("IsLatestVersion", this.isLatestVersion);
            jsonObj.put("Description", this.description);
        } catch (JSONException e) {
            LoggerUtils.getInstance().log(Level.SEVERE, "Json error for installed tools", e);
        }
    
        return jsonObj;
      }
}
