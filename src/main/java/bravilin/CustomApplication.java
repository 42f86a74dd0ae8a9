/*
 * Keeps a static reference to the running Application, static screen-size fields that MainActivity
 * fills in, and helpers that give the external storage root and append text to a file there.
 */
package bravilin;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CustomApplication extends Application{
	private static CustomApplication instance;
	public static int screenW=0;
	public static int screenH=0;
	
	@Override
	public void onCreate() {
		instance =this;
		
		super.onCreate();
	}
	/** 获取实例 */
	public static CustomApplication getInstance() {
		return instance;
	}
	/**内置SD卡路径 */
	public String getInnerSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 保存SD卡
	 * 
	 * @param content
	 * @throws Exception
	 */
	public static void saveSD(String content) throws Exception {
		File file = new File(Environment
				.getExternalStorageDirectory(), "targets.json");
		// Append mode adds each call's text after what earlier calls wrote instead of replacing
		// the file, and getBytes encodes with the platform default charset.
		OutputStream out = new FileOutputStream(file,true);
		try {
			out.write(content.getBytes());
		} finally {
			out.close();
		}
	}

}
