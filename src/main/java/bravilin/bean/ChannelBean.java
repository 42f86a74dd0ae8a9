/*
 * An immutable pair of channel id and display name; the id is kept as a String, and ChannelAdapter
 * shows only the name.
 */
package bravilin.bean;

import java.io.Serializable;

public class ChannelBean implements Serializable {
    private String channelId;
    private String channelName;

    public ChannelBean(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }
}
