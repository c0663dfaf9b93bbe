// Example: encodes the text of the first argument as a QR code with c2.a_2, at the size of the second
// (none: the smallest), and prints the matrix as text, "X" for a dark module.
package game;

import c2.a_2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class QrExample {
    public static void main(String[] args) throws WriterException {
        int size = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        System.out.print(new a_2().encode(args[0], BarcodeFormat.QR_CODE, size, size));
    }
}
