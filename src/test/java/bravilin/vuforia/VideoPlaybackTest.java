/*
 * Tests the AR screen with the intent that a real card tap produces: whether the loading indicator
 * shows while the data set loads, and which video plays for a tracked name.
 */
package bravilin.vuforia;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.vuforia.State;
import com.vuforia.Trackable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import bravilin.fragment.NewsFragmentTest;
import bravilin.qingfeng.com.bravilin.R;
import bravilin.vuforia.VideoPlayback.app.VideoPlayback.VideoPlayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

	@Test
	public void showsLoadingWhileTheDataSetLoadsThenPlaysTheTrackedTargetsVideo() throws Exception {
		Intent intent = NewsFragmentTest.openFirstRecommendedItem();
		// Only create runs, so the loading tasks stay queued and can be stepped one at a time.
		ActivityController<VideoPlayback> controller = Robolectric.buildActivity(VideoPlayback.class, intent).create();
		View loading = controller.get().findViewById(R.id.loading_indicator);
		boolean shown = false;
		// Runs the main-looper tasks one by one and notes whether the indicator was ever visible
		// between them; draining them all at once would reveal only the final hidden state.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			shown |= loading.getVisibility() == View.VISIBLE;
		}
		assertTrue(shown);
		assertEquals(View.GONE, loading.getVisibility());

		// Feeds one frame that tracks target101, which matches target101.png once the extension is
		// dropped.
		controller.get().renderFrame(new State(new Trackable("target101")), new float[16]);
		VideoView video = (VideoView) controller.get().findViewById(R.id.video_view);
		assertTrue(shadowOf(video).getVideoPath().endsWith("/yixiu/files/video101.mp4"));
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void aTrackedNameThatNoTargetHasPlaysNothing() throws Exception {
		VideoPlayback activity = Robolectric.buildActivity(VideoPlayback.class, NewsFragmentTest.openFirstRecommendedItem()).setup().get();

		// target999 matches no image name, so no video path is ever set.
		activity.renderFrame(new State(new Trackable("target999")), new float[16]);
		assertNull(shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath());
	}
}
