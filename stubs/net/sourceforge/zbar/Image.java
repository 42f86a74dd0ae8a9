package net.sourceforge.zbar;

/** Stand-in for ZBar's Image (ZBar's Java API is not served): a camera frame; "Y800" is its luminance plane alone. */
public class Image {
    final int width;
    final int height;
    byte[] data;

    /**
     * The format is ignored and the data is always read as Y800 luminance, unlike ZBar's Image,
     * which keeps its format.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
