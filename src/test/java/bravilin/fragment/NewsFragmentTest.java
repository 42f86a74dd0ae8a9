/*
 * Tests of the card pages in the pager: each page's items from StubServer, pull to refresh, and
 * what a card tap does. A card tap fetches the item's targets and its data set zip, writes
 * targets.json and the extracted files under external storage, and starts VideoPlayback. The tests
 * check each of these results and the cases in which no screen starts.
 */
package bravilin.fragment;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import bravilin.TestApp;
import bravilin.activity.MainActivity;
import bravilin.qingfeng.com.bravilin.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Test
	public void eachPageShowsItsChannelsItemsAsCards() throws Exception {
		MainActivity activity = TestApp.startMainScreen();

		// Page 0 lists three items; page 1, the first category channel, lists two.
		assertEquals(Arrays.asList("AR 科技展", "敦煌壁画", "恐龙绘本"), TestApp.cardTitles(TestApp.currentCards(activity)));
		TestApp.tabs(activity).getChildAt(1).performClick();
		assertEquals(Arrays.asList("AR 科技展", "科技课堂"), TestApp.cardTitles(TestApp.currentCards(activity)));
	}

	@Test
	public void pullToRefreshAsksAgain() throws Exception {
		MainActivity activity = TestApp.startMainScreen();
		RecyclerView cards = TestApp.currentCards(activity);
		TestApp.cardTitles(cards);
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((android.view.View) cards.getParent()).findViewById(R.id.swipeRefreshLayout);

		swipe.setRefreshing(true);
		// Calls the listener directly because no real pull gesture runs here; mListener is the
		// support library's private field name.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		// The page clears its refreshing flag once the new list has arrived.
		TestApp.until(() -> !swipe.isRefreshing());
		assertEquals(3, TestApp.cardTitles(cards).size());
	}

	/** Taps the first card of the "推荐" page and returns the AR screen's intent once it starts. */
	public static Intent openFirstRecommendedItem() throws Exception {
		MainActivity activity = TestApp.startMainScreen();
		TestApp.cardTitles(TestApp.currentCards(activity));
		TestApp.currentCards(activity).getChildAt(0).findViewById(R.id.cardview).performClick();
		return TestApp.startedActivity();
	}

	@Test
	public void cardTapWritesTargetsUnzipsTheDataSetAndStartsTheArScreen() throws Exception {
		Intent intent = openFirstRecommendedItem();

		File storage = Environment.getExternalStorageDirectory();
		String targets = new String(Files.readAllBytes(new File(storage, "targets.json").toPath()), "UTF-8");
		// For the first item, targets.json names target101.png and video101.mp4, and it is exactly
		// what the json extra carries.
		assertTrue(targets, targets.contains("\"imageName\":\"target101.png\"") && targets.contains("video101.mp4"));
		assertTrue(new File(storage, "bravilin/ar101.xml").isFile());
		assertEquals("bravilin.vuforia.VideoPlayback.app.VideoPlayback.VideoPlayback", intent.getComponent().getClassName());
		assertEquals("ar101.xml", intent.getStringExtra("XMLname"));
		assertEquals(targets, intent.getStringExtra("json"));
	}

	@Test
	public void leavingBeforeTheDataSetArrivesStartsNothing() throws Exception {
		TestApp.useStubServer();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TestApp.until(() -> TestApp.tabs(main.get()).getChildCount() > 1);
		shadowOf(main.get()).clearNextStartedActivities();
		TestApp.cardTitles(TestApp.currentCards(main.get()));
		TestApp.currentCards(main.get()).getChildAt(0).findViewById(R.id.cardview).performClick();
		// Destroys the activity before the zip arrives; the wait below lets the download and unzip
		// finish anyway.
		main.pause().stop().destroy();
		TestApp.until(() -> new File(Environment.getExternalStorageDirectory(), "bravilin/ar101.xml").isFile());

		// Even with the data set on disk, no screen starts once the activity is destroyed.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void itemWithoutDataSetShowsToastAndStartsNothing() throws Exception {
		MainActivity activity = TestApp.startMainScreen();
		// The fourth tab's first item has no data set to recognise.
		TestApp.tabs(activity).getChildAt(3).performClick();
		TestApp.cardTitles(TestApp.currentCards(activity));
		TestApp.currentCards(activity).getChildAt(0).findViewById(R.id.cardview).performClick();
		// Lets the failing fetch finish before the looper is drained once.
		Thread.sleep(200);
		TestApp.until(() -> true);

		assertEquals("未发现可识别的文件！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
