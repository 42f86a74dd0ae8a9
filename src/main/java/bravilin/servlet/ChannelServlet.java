/*
 * Lazily creates one ChannelServlet with its own HttpUtils client, and sends the channel-list
 * request through BaseServlet's POST path using that client. Only the Activity passed on the first
 * getInstance call is kept; later arguments are ignored.
 */
package bravilin.servlet;

import android.app.Activity;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * @Description 频道列表
 * 
 * 
 */
public class ChannelServlet extends BaseServlet {

	public static final String SUFFIXINTERFACE = "/client/channel/";

	private Activity activity = null;

	private static ChannelServlet instance;
	private static HttpUtils httUtils;

	public ChannelServlet(Activity act) {
		activity = act;
	}

	public static ChannelServlet getInstance(Activity act) {
		if (instance == null) {
			instance = new ChannelServlet(act);
			httUtils = new HttpUtils();
			// 30 * 1000 = 30000 ms, half the base class's 60000 ms default.
			httUtils.configTimeout(30 * 1000);
		}
		return instance;
	}

	/**
	 * 获取频道列表
	 * 
	 * @param obeject
	 * @param callBack
	 */
	public void actionGetChannelList(Object obeject, RequestCallBack<String> callBack) {
		String servlet = SUFFIXINTERFACE + "getChannelList";
		instance.HttpSend(httUtils, activity, servlet, obeject, callBack);
	}

}
