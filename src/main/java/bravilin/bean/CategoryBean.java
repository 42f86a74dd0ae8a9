/*
 * A category name with its list of channels. Neither a setter nor a constructor sets them, so both
 * stay null unless set by reflection.
 */
package bravilin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryBean implements Serializable {
    private String categoryName;
    private ArrayList<ChannelBean> channel;

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<ChannelBean> getChannel() {
        return channel;
    }
}
