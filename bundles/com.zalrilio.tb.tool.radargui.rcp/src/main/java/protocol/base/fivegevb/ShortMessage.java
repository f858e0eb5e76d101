/*
 * Holds an offset address and one 16-bit word split into two bytes. The constructor reads only
 * index 0 of the entry's array and keeps its low 16 bits, so an empty array throws
 * ArrayIndexOutOfBoundsException. toByteArray and toString rejoin the two bytes.
 */
package protocol.base.fivegevb;

import java.util.Map;

public class ShortMessage {
    public int offsetAdress;
    public int dataByte0;
    public int dataByte1;

    public ShortMessage() {
    }
    
    public ShortMessage(Map.Entry<Integer, int[]> entry) {
        this.offsetAdress = entry.getKey();
        
        dataByte0 = entry.getValue()[0] & 0xff;
        dataByte1 = (entry.getValue()[0] >> 8) & 0xff;
    }
    
    public int getOffsetAdress() {
        return offsetAdress;
    }
    public int[] toByteArray(){
        return new int[]{(dataByte0 +(dataByte1 <<8))};
    }

    @Override
    public String toString() {
        return String.format("%X", (dataByte0 +(dataByte1 <<8)));
    }
}
