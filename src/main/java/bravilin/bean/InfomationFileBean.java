/*
 * One file group of an information item: a path plus a nested image list (pFile). NewsFragment
 * pairs each image with this path when it builds targets.
 */
package bravilin.bean;

import java.util.ArrayList;

public class InfomationFileBean {
    private ArrayList<InfomationImageBean> pFile;
    private String path;

    public void setpFile(ArrayList<InfomationImageBean> pFile) {
        this.pFile = pFile;
    }

    public ArrayList<InfomationImageBean> getpFile() {
        return pFile;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
