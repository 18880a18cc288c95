/*
 * Turns a picture the app wrote back into text with ZXing. Pixels of the ink colour become black,
 * fully transparent pixels stay white, and any other pixel fails the test. The image is padded
 * with white before decoding, so the code has a quiet zone whatever the file holds at its edges.
 */
package ego.QRWidget;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/** Reads back a QR code picture that the app wrote, as a scanner would. */
final class QRFiles {

    /**
     * The text of the code in the file, whose pixels must all be transparent or of the given ink
     * (its modules).
     */
    static String read(File file, int ink) throws Exception {
        BufferedImage image = ImageIO.read(file);
        // This adds 20 white pixels on each side; for example, a 300 x 300 file becomes 340 x 340.
        int margin = 20;
        int w = image.getWidth() + 2 * margin;
        int h = image.getHeight() + 2 * margin;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                // Ink must match exactly, alpha included.
                if (argb == ink) {
                    pixels[(y + margin) * w + x + margin] = 0xFF000000;
                } else if ((argb >>> 24) != 0) {
                    throw new AssertionError(String.format("pixel %08x at %d,%d", argb, x, y));
                }
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // TRY_HARDER makes the reader search harder before it gives up.
        return new QRCodeReader().decode(bitmap, Map.of(DecodeHintType.TRY_HARDER, true)).getText();
    }

    private QRFiles() {
    }
}
