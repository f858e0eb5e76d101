/*
 * Plain mutable holder for one offset address and thirteen int data fields, dataByte0 through
 * dataByte12, with no behaviour of its own.
 */
package protocol.base.fivegevb;

/**
 * LongMessage class for fiveg evb
 * 
 * 
 */
public class LongMessage {
	public int offsetAdress;
	/**
	 * Declared as int, so nothing here limits these values to a byte's range.
	 */
	public int dataByte0;
	public int dataByte1;
	public int dataByte2; 
	public int dataByte3;
	public int dataByte4;
	public int dataByte5;
	public int dataByte6;
	public int dataByte7;
	public int dataByte8;
	public int dataByte9;
	public int dataByte10;
	public int dataByte11;
	public int dataByte12;
}
