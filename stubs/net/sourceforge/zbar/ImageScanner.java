package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Stand-in for ZBar's ImageScanner (ZBar's Java API is not served): hands the decoding of a Y800
 * frame to zxing's QR code reader.
 */
public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    /** ZBar tunes its scan density with these; zxing looks at every pixel, so they change nothing. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns how many codes the frame holds: 1 with a QR code, else 0. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            // Only QR codes are read, at most one per frame. ZBar also reads linear codes such as
            // EAN-13 by default and can return several.
            results.add(new Symbol(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (ReaderException e) {
            // No QR code in this frame.
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
