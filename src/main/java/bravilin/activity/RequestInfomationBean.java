/*
 * Serializable request holding a page, keywords and a channel id. Unlike the channel request, it
 * sets no defaults, so each field stays null until its setter is called.
 */
package bravilin.activity;

import java.io.Serializable;

public class RequestInfomationBean implements Serializable{
	private ChannelPage page;
	private String keywords;
    private String channelId;
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setPage(ChannelPage page) {
		this.page = page;
	}

	public ChannelPage getPage() {
		return page;
	}

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
