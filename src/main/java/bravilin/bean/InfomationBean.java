/*
 * Serializable record for one information item as it arrives in a list response: id, name, cover
 * path, recommendation and status values kept as strings, the URL of a downloadable recognition
 * archive, and a list of file groups. NewsFragment shows the name and cover on a card, and on a
 * tap uses the file groups, the id and the archive URL to build image targets and fetch the
 * archive.
 */
package bravilin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InfomationBean implements Serializable {
    private String isRecommend;
    private String informationId;               //id
    private String pPath;                       //封面
    private String vuforiaUrl;                  //可识别文件
    private String informationName;
    private String status;
    /**
     * Each entry pairs a path with its own nested list of images.
     */
    private ArrayList<InfomationFileBean> file;

    public String getInformationId() {
        return informationId;
    }

    public void setInformationId(String informationId) {
        this.informationId = informationId;
    }

    public String getInformationName() {
        return informationName;
    }

    public void setInformationName(String informationName) {
        this.informationName = informationName;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getpPath() {
        return pPath;
    }

    public void setpPath(String pPath) {
        this.pPath = pPath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<InfomationFileBean> getFile() {
        return file;
    }

    public void setFile(ArrayList<InfomationFileBean> file) {
        this.file = file;
    }

    public String getVuforiaUrl() {
        return vuforiaUrl;
    }

    public void setVuforiaUrl(String vuforiaUrl) {
        this.vuforiaUrl = vuforiaUrl;
    }
}
