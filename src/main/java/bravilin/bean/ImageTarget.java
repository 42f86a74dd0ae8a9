/*
 * Immutable. VideoPlayback compares getImageName, with its extension dropped, against tracked
 * names and plays getFilePath; imagePath has no getter here.
 */
package bravilin.bean;

import java.io.Serializable;

/**
 * One picture the AR screen recognises: where the image lies, its file name, and the file
 * (video) that plays over it.
 */
public class ImageTarget implements Serializable {
    private String imagePath;
    private String imageName;
    private String filePath;

    public ImageTarget(String imagePath, String imageName, String filePath) {
        this.imagePath = imagePath;
        this.imageName = imageName;
        this.filePath = filePath;
    }

    public String getImageName() {
        return imageName;
    }

    public String getFilePath() {
        return filePath;
    }
}
