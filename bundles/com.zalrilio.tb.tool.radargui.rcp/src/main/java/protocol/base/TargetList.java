package protocol.base;

import protocol.ProtocolDevice;

/**
 * List of targets reported by a device, limited to MAX_TARGET_NUMBER entries.
 */
public class TargetList {
	public static final int MAX_TARGET_NUMBER = 16;

	public ProtocolDevice device;
	/** Targets of this list **/
	public TargetInfo[] targetList;

	/**
	 * Constructor
	 * @param device device that reported the targets
	 * @param targetList targets; only the first MAX_TARGET_NUMBER are kept
	 */
	public TargetList(ProtocolDevice device, TargetInfo[] targetList) {
       this.device = device;
       setTargets(targetList);
	}

	/**
	 * Keeps at most MAX_TARGET_NUMBER entries in a new array, so 20 targets in gives the first 16.
	 */
	public void setTargets(TargetInfo[] targetList) {
		int targetsNum =  targetList.length;

		if (targetList.length > MAX_TARGET_NUMBER) {
			targetsNum = MAX_TARGET_NUMBER;
		}
		this.targetList = new TargetInfo[targetsNum];
		for(int i = 0; i < targetsNum; i++) {
			this.targetList[i] = targetList[i];
		}
	}
	
	/**
	 * Requires at least one target. On a tie the earliest entry wins, because only a strictly
	 * higher level replaces it.
	 */
	public TargetInfo getStrongestTarget(){
		TargetInfo result = targetList[0];
		for(int i=1; i<targetList.length; i++) {
			if (targetList[i].level > result.level)
				result = targetList[i];
		}
		
		return result;
	}

}
