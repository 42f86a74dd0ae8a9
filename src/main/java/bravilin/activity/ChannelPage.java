/*
 * A serializable page number and page size, both set by the caller through the two setters.
 */
package bravilin.activity;

import java.io.Serializable;

/**
 * The page of a list request: which page, and how many entries a page holds.
 */
public class ChannelPage implements Serializable {
	private int page;
	private int size;

	public void setPage(int page) {
		this.page = page;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
