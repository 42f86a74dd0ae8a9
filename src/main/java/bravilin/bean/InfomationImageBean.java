/*
 * Holds one path that no setter or constructor sets, so it starts null.
 */
package bravilin.bean;

public class InfomationImageBean {
    private String path;

    public String getPath() {
        return path;
    }
}
