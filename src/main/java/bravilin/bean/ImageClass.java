/*
 * Serializable holder for a list of ImageTarget entries, which NewsFragment fills and writes out
 * as JSON with Gson.
 */
package bravilin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageClass implements Serializable {
    private ArrayList<ImageTarget> images;

    public void setImages(ArrayList<ImageTarget> images) {
        this.images = images;
    }

    public ArrayList<ImageTarget> getImages() {
        return images;
    }
}
