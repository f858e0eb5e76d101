package protocol.base.fivegevb;

/**
 * ShortMessage class for fiveg evb
 * 
 * 
 */
public class ShortMessage {
	/**
	 * Same layout as LongMessage, but with only two data bytes.
	 */
	public int offsetAdress;
	public int dataByte0;
	public int dataByte1;
}
