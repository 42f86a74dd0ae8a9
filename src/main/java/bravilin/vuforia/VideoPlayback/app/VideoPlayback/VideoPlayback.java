/*
 * Reads the targets from the intent, loads the data set from external storage, and on each
 * rendered frame maps the tracked names to target videos. The load is posted to the same handler
 * after the show message, so the indicator is asked to show before the load runs and is hidden
 * only when the load succeeds. play remembers the last path, so a target tracked over many frames
 * starts its video once.
 */
package bravilin.vuforia.VideoPlayback.app.VideoPlayback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.VideoView;

import com.vuforia.DataSet;
import com.vuforia.State;

import bravilin.bean.ImageClass;
import bravilin.bean.ImageTarget;
import bravilin.qingfeng.com.bravilin.R;
import bravilin.util.JsonUtils;
import bravilin.vuforia.SampleApplication.SampleAppRendererControl;
import bravilin.vuforia.SampleApplication.utils.LoadingDialogHandler;

/**
 * The AR screen. Extras: "json", the ImageClass of the item's targets, and "XMLname", the data
 * set's XML file in bravilin/. While the data set loads, the loading indicator shows; then each
 * frame plays the video of the target that the frame tracks.
 */
public class VideoPlayback extends Activity implements SampleAppRendererControl {
	private LoadingDialogHandler loadingDialogHandler = new LoadingDialogHandler(this);
	private ImageClass imageClass;
	private VideoView videoView;
	private String playingPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_playback);
		videoView = findViewById(R.id.video_view);
		imageClass = JsonUtils.jsonObject(ImageClass.class, getIntent().getStringExtra("json"));
		final String dataSetPath = Environment.getExternalStorageDirectory().getPath() + "/bravilin/" + getIntent().getStringExtra("XMLname");

		// The handler gets the indicator view before the show message is sent.
		loadingDialogHandler.mLoadingDialogContainer = findViewById(R.id.loading_indicator);
		loadingDialogHandler.sendEmptyMessage(LoadingDialogHandler.SHOW_LOADING_DIALOG);
		loadingDialogHandler.post(new Runnable() {
			@Override
			public void run() {
				if (new DataSet().load(dataSetPath)) {
					loadingDialogHandler.sendEmptyMessage(LoadingDialogHandler.HIDE_LOADING_DIALOG);
				} else {
					Log.e("VideoPlayback", "Failed to load data set " + dataSetPath);
				}
			}
		});
	}

	/**
	 * Plays the video of each tracked target: the ImageTarget whose image name, without its
	 * extension, is the trackable's name.
	 */
	@Override
	public void renderFrame(State state, float[] projectionMatrix) {
		for (int i = 0; i < state.getNumTrackables(); i++) {
			String name = state.getTrackable(i).getName();
			for (final ImageTarget target : imageClass.getImages()) {
				String imageName = target.getImageName();
				int dot = imageName.lastIndexOf('.');
				// Example: image name target101.png becomes target101 and matches trackable
				// target101; a name without a dot is compared whole.
				if (name.equals(dot < 0 ? imageName : imageName.substring(0, dot))) {
					play(target.getFilePath());
				}
			}
		}
	}

	private void play(final String path) {
		// renderFrame calls this on every frame, so an unchanged path returns here instead of
		// restarting the video.
		if (path.equals(playingPath)) {
			return;
		}
		// Set before the UI task runs, so frames that arrive in the meantime skip the same path
		// too.
		playingPath = path;
		// Posting to the UI thread keeps the VideoView calls there, whatever thread renderFrame
		// runs on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				videoView.setVideoPath(path);
				videoView.start();
			}
		});
	}
}
