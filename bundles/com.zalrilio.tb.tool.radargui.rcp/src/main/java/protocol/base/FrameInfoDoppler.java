package protocol.base;

/* FrameInfo with additional Doppler related fields */
public class FrameInfoDoppler extends FrameInfo {	
	/**
	 * All fields stay false or zero until a Doppler frame fills them.
	 */
	public boolean isDopplerSet = false;
	public int shapeSetNumRepetitions = 0;
	public int currentShapeNum = 0;
}
