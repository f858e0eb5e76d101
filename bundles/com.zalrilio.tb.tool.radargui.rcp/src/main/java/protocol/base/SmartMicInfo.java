package protocol.base;

import protocol.ProtocolDevice;

/**
 * @name       SmartMicInfo
 * 
 * contains the SMARTMIC chip microphone detection values.
 *
 */
public class SmartMicInfo {
    /** smart mic device */
    public ProtocolDevice device;
    /** 1: a keyword was detected by the voice detection module */
    public int keywordDetectedEvent;
    /** 
     * 2: keyword was on smart mic endpoint detected. \n
     * 3: keyword was detected by a remote smart mic endpoint.
     * 0: no keyword was detected 
    */
    public int keywordCameFromPerson;
    /** Index of target endpoint which is the best commander endpoint in list */
    public int commanderTarget;
    /** angle where the main DoA was found on the current horizontal level */
    public int doaAngle;
    /** angle corresponding to microphone beam number (debugging)*/
    public int micBeamAngle;
    /** number of distances in the probability map */
    public int numDistancesProbMap;
    /** number of angles in the probability map */
    public int numAnglesProbMap;
    /** Probability values for different distances and angles */
    public int[][] probabilityMap;
}
