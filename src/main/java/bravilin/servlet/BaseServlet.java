/*
 * Sends JSON-bodied POST requests. HttpSend joins the base address with a path, getParams
 * serializes the request object with Gson into a UTF-8 body, and the xUtils HttpUtils sends it
 * asynchronously to the callback. The handle of the latest send is kept in a static field shared
 * by all instances, so HttpStop can cancel it.
 */
package bravilin.servlet;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/*
 * http请求基类
 */
public class BaseServlet {
	public static String SERVER_ADDRESSS = "http://api.server.example:8080/yixiu";

	/**
	 * Shared across all subclasses and instances; each send overwrites it, so HttpStop reaches
	 * only the most recent request.
	 */
	public static HttpHandler<String> httpHandler = null;
	// 请求对象
	public static HttpUtils http = new HttpUtils();
	
	//超时时间
	public int timeout = 60000;
	
	/**
	 * 构造方法
	 */
	public BaseServlet() {
		// Runs on every construction, subclasses included, and reapplies the 60000 ms timeout to
		// the shared static client.
		http.configTimeout(timeout);
	}

	/**
	 * 发送http请求
	 * 
	 * @param servlet
	 *            服务地址
	 * @param obj
	 *            请求的对象
	 * @param callBack
	 *            请求回调对象
	 */
	public void HttpSend(HttpUtils http, Context context, String servlet, Object obj, RequestCallBack<String> callBack) {
		// Plain concatenation with nothing inserted, so servlet paths such as
		// /client/channel/getChannelList carry their own leading slash.
		String url = SERVER_ADDRESSS + servlet;
		RequestParams params = getParams(obj, context);
		
		httpHandler = http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		System.out.println("请求的网址-》" + url);
	}
	
	public void HttpSend(Context context, String servlet, Object obj, RequestCallBack<String> callBack) {
	     HttpSend(http,context, servlet, obj, callBack);
	}
	
	/**
	 * 取消请求
	 */
	public void HttpStop() {
		if (httpHandler != null) {
			httpHandler.cancel(true);
		}
	}

	public RequestParams getParams(Object obj, Context mContext) {
		// 参数
		RequestParams params = new RequestParams();
		StringEntity entity;
		try {
			// If UTF-8 is unsupported, the exception is only printed and the params are returned
			// with no body or content type.
			entity = new StringEntity(new Gson().toJson(obj),
					"utf-8");
			params.setContentType("application/json");
			params.setBodyEntity(entity);
	
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("请求的参数列表-》" + new Gson().toJson(obj));
		return params;
	}


}
