/*
 * Lazily creates one InformationServlet and builds the information detail and list request paths.
 * Each request is sent through BaseServlet's shared static client with its 60000 ms timeout. The
 * Activity from the first getInstance call is kept for every later request.
 */
package bravilin.servlet;

import android.app.Activity;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * @Description 资讯管理
 * 
 * 
 */
public class InformationServlet extends BaseServlet {

	public static final String SUFFIXINTERFACE = "/client/information/";
	private Activity activity = null;
	private static InformationServlet instance;

	public InformationServlet(Activity act) {
		activity = act;
	}

	public static InformationServlet getInstance(Activity act) {
		if (instance == null) {
			instance = new InformationServlet(act);
		}
		return instance;
	}

	/**
	 * 获取资讯详情
	 * 
	 * @param obeject
	 * @param callBack
	 */
	public void actionGetInformationInfo(Object obeject, RequestCallBack<String> callBack) {
		String servlet = SUFFIXINTERFACE + "getInformationInfo";
		// Sends through instance rather than this, so an object built with the public constructor
		// still uses the singleton's Activity.
		instance.HttpSend(activity, servlet, obeject, callBack);
	}

	/**
	 * 获取资讯列表
	 * 
	 * @param obeject
	 * @param callBack
	 */
	public void getInformationList(Object obeject, RequestCallBack<String> callBack) {
		String servlet = SUFFIXINTERFACE + "getInformationList";
		instance.HttpSend(activity, servlet, obeject, callBack);
	}

}
