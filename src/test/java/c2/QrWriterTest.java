/*
 * Checks the BitMatrix that writer.encode returns for QR requests: that the symbol is scaled by a
 * whole factor and centred in the asked-for size, that the MARGIN and ERROR_CORRECTION hints
 * change the side length, and that an empty text, a format other than QR_CODE and a negative size
 * are each refused with IllegalArgumentException.
 */
package c2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

import org.junit.Test;

public class QrWriterTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own writer.
     */
    private final a_2 writer = new a_2();

    @Test
    public void symbolIsScaledByTheLargestWholeMultipleAndCentred() throws WriterException {
        BitMatrix matrix = writer.encode("HELLO", BarcodeFormat.QR_CODE, 100, 100);
        assertEquals(100, matrix.getWidth());
        assertEquals(100, matrix.getHeight());
        // 21 modules and a quiet zone of 4 on each side: 100 / 29 gives 3, and the padding (100 - 21 * 3) / 2 is 18;
        // the finder patterns, 7 modules wide, stand in the top corners
        assertFalse(matrix.get(17, 18));
        // Column 18 is the first dark module of the top-left finder, and column 17 lies in the
        // padding; the finder's 7 modules of 3 pixels cover columns 18 to 38, and column 39 is the
        // light separator next to it.
        assertTrue(matrix.get(18, 18));
        assertTrue(matrix.get(38, 18));
        assertFalse(matrix.get(39, 18));
        // The top-right finder starts at module 14, pixel 18 + 14 * 3 = 60, and ends at pixel 80;
        // pixel 81 falls in the right padding, which is 100 - 18 - 63 = 19 pixels wide.
        assertTrue(matrix.get(80, 18));
        assertFalse(matrix.get(81, 18));
    }

    @Test
    public void hintsSetTheQuietZoneAndTheErrorCorrection() throws WriterException {
        String text = "HELLO WORLD 12345";
        // With a size of 0 the result is the bare symbol plus the quiet zone of 4 on each side: 21
        // + 8 = 29.
        assertEquals(29, writer.encode(text, BarcodeFormat.QR_CODE, 0, 0).getWidth());
        // MARGIN 0 leaves the bare 21-module symbol; in the check after this one, level H moves
        // the text to version 2, and 25 modules plus the 8 of the quiet zone give 33.
        assertEquals(21, writer.encode(text, BarcodeFormat.QR_CODE, 0, 0, Map.of(EncodeHintType.MARGIN, 0)).getWidth());
        // at level H the text no longer fits version 1 (21 modules) but needs version 2 (25)
        assertEquals(33, writer.encode(text, BarcodeFormat.QR_CODE, 0, 0, Map.of(EncodeHintType.ERROR_CORRECTION, "H")).getWidth());
    }

    @Test
    public void badRequestsAreRefused() {
        // assertThrows also fails if a WriterException or no exception comes, so each of these
        // requests must be refused with exactly IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> writer.encode("", BarcodeFormat.QR_CODE, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("HELLO", BarcodeFormat.EAN_13, 10, 10));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("HELLO", BarcodeFormat.QR_CODE, -1, 10));
    }
}
