/*
 * The whole channel list as ordered categories, each holding its channels; getCategory returns the
 * held list itself.
 */
package bravilin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryClass implements Serializable {
    private ArrayList<CategoryBean> category;

    public ArrayList<CategoryBean> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<CategoryBean> category) {
        this.category = category;
    }
}
