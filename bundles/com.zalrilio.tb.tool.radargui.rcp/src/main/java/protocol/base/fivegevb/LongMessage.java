/*
 * Holds an offset address and up to seven data words split into bytes. Six 16-bit words occupy
 * dataByte0 to dataByte11, and a seventh word is kept whole in dataByte12. The Map.Entry
 * constructor splits the words, toByteArray rejoins them in index order, and toString prints them
 * as hex.
 */
package protocol.base.fivegevb;

import java.util.Map;

public class LongMessage {
    public int offsetAdress;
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

    public LongMessage() {
    }

    public LongMessage(Map.Entry<Integer, int[]> entry) {
        this.offsetAdress = entry.getKey();
        
        dataByte0 = 0;
        dataByte1 = 0;
        dataByte2 = 0;
        dataByte3 = 0;
        dataByte4 = 0;
        dataByte5 = 0;
        dataByte6 = 0;
        dataByte7 = 0;
        dataByte8 = 0;
        dataByte9 = 0;
        dataByte10 = 0;
        dataByte11 = 0;
        dataByte12 = 0;

        // Cases fall through without a break until case 1, so an array of length n fills the bytes
        // for indexes n-1 down to 0. For length 3, only dataByte0 to dataByte5 are set. Length 0,
        // or any length above 7, matches no case and leaves every byte at the zero set above. A
        // null value array throws NullPointerException.
        switch (entry.getValue().length){
        case 7:
            dataByte12 = entry.getValue()[6];
        case 6:
            dataByte10 = entry.getValue()[5] & 0xff;
            dataByte11 = (entry.getValue()[5] >> 8) & 0xff;
        case 5:
            dataByte8 = entry.getValue()[4] & 0xff;
            dataByte9 = (entry.getValue()[4] >> 8) & 0xff;
        case 4:
            dataByte6 = entry.getValue()[3] & 0xff;
            dataByte7 = (entry.getValue()[3] >> 8) & 0xff;
        case 3:
            dataByte4 = entry.getValue()[2] & 0xff;
            dataByte5 = (entry.getValue()[2] >> 8) & 0xff;
        case 2:
            dataByte2 = entry.getValue()[1] & 0xff;
            dataByte3 = (entry.getValue()[1] >> 8) & 0xff;
        case 1:
            // Each word keeps only its low 16 bits. For example, 0x1234 gives dataByte0 = 0x34 and
            // dataByte1 = 0x12, and toByteArray turns them back into 0x1234.
            dataByte0 = entry.getValue()[0] & 0xff;
            dataByte1 = (entry.getValue()[0] >> 8) & 0xff;
            break;
        }
    }

    public int getOffsetAdress() {
        return offsetAdress;
    }
    public int[] toByteArray(){
        return new int[]{(dataByte0 +(dataByte1 <<8)),(dataByte2 +(dataByte3 <<8)),(dataByte4 +(dataByte5 <<8)),(dataByte6 +(dataByte7 <<8)),(dataByte8 +(dataByte9 <<8)),(dataByte10 +(dataByte11 <<8)),dataByte12};
    }

    @Override
    public String toString() {
        // Words print most significant first, with no zero padding, so a word of 0x0005
        // contributes just "5".
        return String.format("%X", dataByte12) + 
        String.format("%X", (dataByte10 +(dataByte11 <<8))) + 
        String.format("%X", (dataByte8 +(dataByte9 <<8))) + 
        String.format("%X", (dataByte6 +(dataByte7 <<8))) + 
        String.format("%X", (dataByte4 +(dataByte5 <<8))) + 
        String.format("%X", (dataByte2 +(dataByte3 <<8))) + 
        String.format("%X", (dataByte0 +(dataByte1 <<8)));
    }
    
    
}
