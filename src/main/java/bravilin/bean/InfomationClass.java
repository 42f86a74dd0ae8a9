/*
 * Serializable shape of the information-list response: a message, a count and the list of
 * InfomationBean items. NewsFragment parses the response text into this type with
 * JsonUtils.jsonObject and reads only the item list.
 */
package bravilin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InfomationClass implements Serializable {
    private String message;
    private int count;
    private ArrayList<InfomationBean> information;

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<InfomationBean> getInformation() {
        return information;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInformation(ArrayList<InfomationBean> information) {
        this.information = information;
    }

}
