/*
 * Scans barcodes in the live camera preview with ZBar and turns the decoded text into a server
 * lookup and a set of downloads for the video playback screen. Preview frames reach previewCb,
 * which stops the preview on a hit and calls actionGetInformationInfo. Its success callback passes
 * the parsed bean to goCamera, which downloads the image targets and zipped recognition data under
 * <storage>/bravilin/ and writes targets.json. When the zip arrives, it is unzipped and
 * VideoPlayback starts. The previewing flag gates the one-second autofocus loop, and
 * barcodeScanned lets the back key restart scanning; onPause releases the camera and onResume
 * reopens it.
 */
package bravilin.zxing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import bravilin.activity.BaseActivity;
import bravilin.bean.ImageClass;
import bravilin.bean.ImageTarget;
import bravilin.bean.InfomationBean;
import bravilin.bean.InfomationFileBean;
import bravilin.bean.InfomationImageBean;
import bravilin.qingfeng.com.bravilin.R;
import bravilin.servlet.InformationServlet;
import bravilin.util.FileUtil;
import bravilin.util.JsonUtils;

public class CameraZxingActivity extends BaseActivity {
	static {
		// Loaded once when the class is initialised, before onCreate builds any ImageScanner.
		System.loadLibrary("iconv");
	}
	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	TextView info_url;

	ImageScanner scanner;

	/**
	 * Set once a frame decodes; while it is true, releasing the back key restarts scanning instead
	 * of leaving.
	 */
	private boolean barcodeScanned = false;
	/**
	 * Gates the autofocus loop: doAutoFocus refocuses only while this is true, so clearing it ends
	 * the loop.
	 */
	private boolean previewing = true;

	/**
	 * Posted one second after each autofocus finishes (see autoFocusCB), so focusing repeats until
	 * previewing turns false.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camerazxing);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		autoFocusHandler = new Handler();
		// May be null if the camera could not be opened; it is passed to CameraPreview as is.
		mCamera = getCameraInstance();

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = findViewById(R.id.cameraPreview);
		preview.addView(mPreview);

		info_url = findViewById(R.id.info_url);
		// The label starts empty and hidden; onKeyUp restores this state when scanning restarts.
		info_url.setText("");
		info_url.setVisibility(View.GONE);
	}

	/**
	 * 扫描成功后获取信息并跳转
	 * @param information 扫描得到的信息 id
	 * */
	public void actionGetInformationInfo(String information){
		// The scanned text is wrapped as the request id; the callback shows the loading dialog on
		// start and dismisses it on both success and failure.
		InformationId informationId = new InformationId();
		informationId.setInformationId(information);
		InformationServlet.getInstance(this).actionGetInformationInfo(informationId, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				LoadingDialogShow("正在加载中");
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				InfomationBean infomationBean = JsonUtils.jsonObject(InfomationBean.class, responseInfo.result);
				// Only a bean with a non-null, non-empty name moves on to goCamera; otherwise the
				// dialog just closes and scanning stays stopped until back is pressed.
				if (infomationBean != null && !"".equals(infomationBean.getInformationName()) && infomationBean.getInformationName() != null) {
					goCamera(infomationBean);
				}
				LoadingDialogDismiss();
				Log.i("成功", responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDialogDismiss();
				Log.i("失败", error.getMessage());
			}
		});
	}

	/**
	 * 跳转识图页面
	 * */
	public void goCamera(final InfomationBean infomationBean){
		final ImageClass imageClass = new ImageClass();
		// Collects one ImageTarget per usable image path across all files; a file whose image list
		// is null adds nothing.
		ArrayList<ImageTarget> targets = new ArrayList<ImageTarget>();
		ArrayList<InfomationFileBean> infomationFileBeans = infomationBean.getFile();
		if (infomationFileBeans != null && infomationFileBeans.size() > 0) {
			for (InfomationFileBean infomationFileBean:infomationFileBeans) {
				ArrayList<InfomationImageBean> infomationImageBeen = infomationFileBean.getpFile();
				if (infomationImageBeen == null) {
					continue;
				}
				for (InfomationImageBean infomationImageBean:infomationImageBeen) {
					final String imageurl = infomationImageBean.getPath();
					if (imageurl != null && !"".equals(imageurl)) {
						// The last path segment names the local copy; split drops trailing empty
						// strings, so "a/b/" gives "b", not an empty name.
						final String[] path = imageurl.split("/");
						// Skips names that resolve outside the bravilin folder: "a/.." yields
						// "..", which resolves to the storage root and is dropped.
						if (!isInsideFolder(new File(getInnerSDCardPath() + "/bravilin/"), new File(getInnerSDCardPath() + "/bravilin/" + path[path.length-1]))) {
							continue;
						}
						// The target is listed before its download starts, whether or not the
						// download later succeeds; download results are only logged.
						final ImageTarget target = new ImageTarget(getInnerSDCardPath() + "/bravilin/" + path[path.length-1], path[path.length-1], infomationFileBean.getPath());
						targets.add(target);
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.download(imageurl, getInnerSDCardPath() + "/bravilin/" + path[path.length-1], new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								Log.i("文件", "" + responseInfo.result);
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								Log.i("文件", "" + msg);
							}
						});
					}
				}
			}
		}
		imageClass.setImages(targets);
		try {
			// targets.json is written now, while image downloads may still be running.
			saveSD(new Gson().toJson(imageClass));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Playback starts only when a Vuforia URL exists and the zip's local name, the information
		// id, stays inside the bravilin folder; otherwise a toast reports that nothing
		// recognisable was found.
		if (infomationBean != null && infomationBean.getVuforiaUrl() != null && !"".equals(infomationBean.getVuforiaUrl())
				&& isInsideFolder(new File(getInnerSDCardPath() + "/bravilin/"), new File(getInnerSDCardPath() + "/bravilin/" + infomationBean.getInformationId()))) {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.download(infomationBean.getVuforiaUrl(), getInnerSDCardPath() + "/bravilin/" + infomationBean.getInformationId(), new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// The zip is extracted into the bravilin folder, and Unzip's return value is
					// passed on as XMLname.
					String XMLname = FileUtil.Unzip(getInnerSDCardPath() + "/bravilin/" + infomationBean.getInformationId(), getInnerSDCardPath() + "/bravilin/");
					Intent i = new Intent();
					i.putExtra("json", new Gson().toJson(imageClass));
					i.putExtra("XMLname", XMLname);
					i.setClassName(getPackageName(), "bravilin.vuforia.VideoPlayback.app.VideoPlayback.VideoPlayback");
					startActivity(i);
					Log.i("文件", "" + responseInfo.result);
					// Finishing here means leaving playback does not return to this scanner.
					finish();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					Log.i("文件", "" + msg);
				}
			});
		} else {
			Toast.makeText(this, "未发现可识别的文件！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取存储卡路径
	 */
	public String getInnerSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The trailing separator stops a sibling such as bravilin2 from matching the bravilin
			// prefix; an IOException counts as outside.
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public static void saveSD(String param) throws Exception{
		// Always overwrites targets.json at the storage root, not under bravilin, using the
		// default charset; close runs even if write throws.
		File file = new File(Environment.getExternalStorageDirectory(), "targets.json");
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(param.getBytes());
		} finally {
			out.close();
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only after a scan: clears the flag, reattaches previewCb, restarts the preview and
		// autofocus loop, and hides the label; skipping super keeps the back press from leaving.
		if (barcodeScanned && keyCode == KeyEvent.KEYCODE_BACK) {
			barcodeScanned = false;
			mCamera.setPreviewCallback(this.previewCb);
			mCamera.startPreview();

			this.previewing = true;
			this.mCamera.autoFocus(this.autoFocusCB);

			this.info_url.setText("");

			info_url.setVisibility(View.GONE);

			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	public void onPause() {
		super.onPause();
		// Releasing leaves mCamera null, which onResume takes as its signal to reopen.
		releaseCamera();
	}

	public void onResume() {
		super.onResume();
		if (mCamera == null) {
			// The camera was released when the screen paused; a new preview shows the reopened one.
			mCamera = getCameraInstance();
			previewing = true;
			FrameLayout preview = findViewById(R.id.cameraPreview);
			// The old view is removed first, so only one CameraPreview, bound to the new camera,
			// sits in the frame.
			preview.removeView(mPreview);
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			preview.addView(mPreview);
		}
	}

	public static Camera getCameraInstance() {
		Camera camera = null;
		try {
			// Any open failure is swallowed and null is returned.
			camera = Camera.open();
		} catch (Exception e) {
		}
		return camera;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// previewing is cleared first so a pending doAutoFocus skips the camera, and the frame
			// callback is detached before release.
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Frame size comes from the current preview parameters, and the raw data is handed to
			// ZBar as a Y800 image of that size.
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode);

			// A non-zero result means symbols were found: the preview stops so no further frames
			// are scanned, and each decoded symbol triggers its own lookup.
			if (result != 0) {
				previewing = false;
				mCamera.setPreviewCallback(null);

				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {
					actionGetInformationInfo(sym.getData());
					barcodeScanned = true;
				}
			}
		}
	};

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Reschedules whether or not focus succeeded, so another attempt follows one second
			// after each one ends.
			autoFocusHandler.postDelayed(doAutoFocus, 1000L);
		}
	};

	/**
	 * Request wrapper that carries the scanned id to InformationServlet.
	 */
	class InformationId{
		private String informationId;

		public void setInformationId(String informationId) {
			this.informationId = informationId;
		}

		public String getInformationId() {
			return informationId;
		}

	}
}
