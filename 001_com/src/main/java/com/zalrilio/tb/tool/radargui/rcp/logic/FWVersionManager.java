package com.zalrilio.tb.tool.radargui.rcp.logic;

import java.util.HashMap;

import protocol.base.DriverVersion;

/**
 * Holds the minimum firmware version for each device family, keyed by the first word of the device
 * description.
 */
public class FWVersionManager {

    public static FWVersionManager instance = null;
    private static HashMap<String, DriverVersion> deviceMap = new HashMap<>();
    private FWVersionManager() {
        deviceMap.put("Distance2Go", new DriverVersion(2,0,1));
        deviceMap.put("Position2Go", new DriverVersion(1,0,1));
        deviceMap.put("BGT", new DriverVersion(0,0,0));
    }

    public static FWVersionManager getInstance()
    {
        if(instance == null)
        {
            return new FWVersionManager();
        }

        return instance;
    }

    public DriverVersion getMinFWVersion(String deviceDesc)
    {
        if(deviceDesc != null){
            // Only the first space-separated word is looked up, so "Position2Go V1" uses
            // "Position2Go". A description of only spaces splits into an empty array, hence the
            // length check. Null and unknown names give 0.0.0, which every version meets.
            String[] parts = deviceDesc.split(" ");

            if (parts.length >= 1)
            {
                return deviceMap.getOrDefault(parts[0], new DriverVersion(0,0,0));
            }
        }
        return new DriverVersion(0,0,0);
    }

    public boolean isDriverVersionSupported(String deviceDesc, DriverVersion version)
    {
        DriverVersion minVersion = getMinFWVersion(deviceDesc);
        return checkVersions(minVersion, version);
    }

    /**
     * Compares major, then minor, then revision, and fails only when the version is below the
     * minimum. For example, 2.0.0 against 2.0.1 fails, while 2.1.0 passes.
     */
    private static boolean checkVersions(DriverVersion minVersion, DriverVersion version)
    {
        // is smaller
        if (checkIsSmaller(version.major, minVersion.major)) {
            return false;
        }
        // is equal
        else if (checkIsEqual(version.major, minVersion.major)) {
            if (checkIsSmaller(version.minor, minVersion.minor)) {
                return false;
            }
            //is equal
            else if (checkIsEqual(version.minor, minVersion.minor)) {
                if (checkIsSmaller(version.revision, minVersion.revision)) {
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean checkIsSmaller(int referent, int min) {
        return referent < min;
    }

    private static boolean checkIsEqual(int referent, int min) {
        return referent == min;
    }
}
