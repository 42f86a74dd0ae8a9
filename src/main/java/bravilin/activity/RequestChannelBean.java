/*
 * Serializable request for the channel list that carries paging, keywords and a status, which the
 * constructor presets to "1". MainActivity fills in page 1 with size 20 and leaves keywords unset.
 */
package bravilin.activity;

import java.io.Serializable;

public class RequestChannelBean implements Serializable{
	private ChannelPage page;
	private String keywords;
	private String status;
	public   RequestChannelBean(){
		this.setStatus("1");
	};
	public void setPage(ChannelPage page) {
		this.page = page;
	}

	public ChannelPage getPage() {
		return page;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
	
}
