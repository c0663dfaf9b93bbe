package c2;

import S1.c;
import S1.g_2;
import S1.h_2;

import V1.b_2;

import e2.f_2;

import java.util.Map;

public final class a_2 implements g_2 {
    private static b_2 b(f_2 qrCode, int width, int height, int quietZone) {
        e2.b_2 input = qrCode.a();
        if (input == null) {
            throw new IllegalStateException();
        } else {
            int inputWidth = input.e();
            int inputHeight = input.d();
            int qrWidth = inputWidth + (quietZone << 1);
            int qrHeight = inputHeight + (quietZone << 1);
            int outputWidth = Math.max(width, qrWidth);
            int outputHeight = Math.max(height, qrHeight);
            int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            int leftPadding = (outputWidth - inputWidth * multiple) / 2;
            int topPadding = (outputHeight - inputHeight * multiple) / 2;
            b_2 output = new b_2(outputWidth, outputHeight);
            int inputY = 0;

            for (int outputY = topPadding; inputY < inputHeight; outputY += multiple) {
                int inputX = 0;

                for (int outputX = leftPadding; inputX < inputWidth; outputX += multiple) {
                    if (input.b(inputX, inputY) == 1) {
                        output.i(outputX, outputY, multiple, multiple);
                    }

                    ++inputX;
                }

                ++inputY;
            }

            return output;
        }
    }

    @Override
    public b_2 a(String contents, S1.a_2 format, int width, int height, Map hints) throws h_2 {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != S1.a_2.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + String.valueOf(format));
        } else if (width >= 0 && height >= 0) {
            d2.a_2 errorCorrectionLevel = d2.a_2.L;
            int quietZone = 4;
            if (hints != null) {
                if (hints.containsKey(c.ERROR_CORRECTION)) {
                    errorCorrectionLevel = d2.a_2.valueOf(hints.get(c.ERROR_CORRECTION).toString());
                }

                if (hints.containsKey(c.MARGIN)) {
                    quietZone = Integer.parseInt(hints.get(c.MARGIN).toString());
                }
            }

            f_2 qrCode = e2.c.n(contents, errorCorrectionLevel, hints);
            return b(qrCode, width, height, quietZone);
        } else {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }
    }
}
