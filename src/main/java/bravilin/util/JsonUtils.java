package bravilin.util;

import com.google.gson.Gson;

public class JsonUtils {

	/**
	 * json字符串转换成对象
	 * 
	 * @param Obclass
	 *            对象类型
	 * @param json
	 *            json字符串
	 * @return 对象
	 */
	public static <T> T jsonObject(Class<T> Obclass, String json) {
		// Returns null on a parse failure, so callers must check.
		Gson gson = new Gson();
		T t = null;
		try {

			t = gson.fromJson(json, Obclass);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
	

}
