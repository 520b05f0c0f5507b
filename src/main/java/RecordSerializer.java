import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordSerializer {
    
    /**
     * Record layout is cash then jackpot, each a 4-byte big-endian int, 8 bytes in all. SlotCanvas
     * and SpinTask read and write the same layout.
     */
    public static byte[] createInitialRecord() throws IOException {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        // write to ByteArrayOutputStream
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            //record serialization
            dos.writeInt(1000); //starting amount
            dos.writeInt(10000); //initial jackpot amount
            //slender data - this is the record!
            return baos.toByteArray();
        } finally {
            if (dos != null) {dos.close();}
            if (baos != null) {baos.close();}
        }
    }
}
