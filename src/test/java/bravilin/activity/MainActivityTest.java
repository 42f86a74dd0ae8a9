/*
 * Robolectric tests of MainActivity against StubServer: the storage permission request, the tabs
 * built from the channel list, the single tab left when no server answers, and the pop-up channel
 * chooser. The pop-up helpers tap the category icon, wait until the activity's categoryClass field
 * holds a new object, then pick a category by focusing its row and a channel by clicking it.
 */
package bravilin.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import bravilin.CustomApplication;
import bravilin.TestApp;
import bravilin.bean.CategoryClass;
import bravilin.qingfeng.com.bravilin.R;
import bravilin.servlet.BaseServlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startAsksForStoragePermissionsWithoutWriteAccess() throws Exception {
		MainActivity activity = TestApp.startMainScreen();

		// Checks that the application singleton is the Robolectric application before reading the
		// request.
		assertSame(RuntimeEnvironment.getApplication(), CustomApplication.getInstance());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Without write access, start asks with request code 1 for read and write storage, in that
		// order.
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE"}, request.requestedPermissions);
	}

	@Test
	public void startAsksNothingWithWriteAccess() {
		// Write access is granted before setup, so onCreate finds it and asks for nothing.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void channelListMakesRecommendFirstThenTheFirstCategorysChannels() throws Exception {
		MainActivity activity = TestApp.startMainScreen();
		ViewPager pager = activity.findViewById(R.id.view_pager);

		// With StubServer's list this is the fixed first tab followed by the first category's
		// three channels, four pages in all, and page 1 carries channel id "1".
		assertEquals(Arrays.asList("推荐", "科技", "文化", "旅游"), TestApp.tabTitles(activity));
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, activity.mlist_fragment.size());
		assertEquals("1", activity.mlist_fragment.get(1).getArguments().getString("channelId"));

		// Tapping tab 2 moves the pager, and the page change marks that tab alone.
		TestApp.tabs(activity).getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(TestApp.tabs(activity).getChildAt(2).isSelected());
		assertFalse(TestApp.tabs(activity).getChildAt(0).isSelected());
	}

	@Test
	public void withoutServerTheMainScreenKeepsOneRecommendTab() throws Exception {
		// Nothing is expected to listen on port 1 of localhost, so the channel request fails.
		BaseServlet.SERVER_ADDRESSS = "http://127.0.0.1:1/yixiu";
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Gives the failing request time to end before the looper is drained once.
		Thread.sleep(500);
		TestApp.until(() -> true);

		assertEquals(Arrays.asList("推荐"), TestApp.tabTitles(activity));
		assertEquals("0", activity.mlist_fragment.get(0).getArguments().getString("channelId"));
	}

	@Test
	public void popUpChannelChoiceShowsThatCategorysChannels() throws Exception {
		MainActivity activity = TestApp.startMainScreen();
		PopupWindow popup = chooseSecondChannelOfSecondCategory(activity);

		assertFalse(popup.isShowing());
		// The choice replaced the tabs with the fixed first tab and the second category's
		// channels, and the chosen channel sits at index 1 behind the fixed tab.
		assertEquals(Arrays.asList("推荐", "绘本", "课堂"), TestApp.tabTitles(activity));
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
		assertTrue(TestApp.tabs(activity).getChildAt(1).isSelected());
		assertEquals(Arrays.asList("恐龙绘本"), TestApp.cardTitles(TestApp.currentCards(activity)));
	}

	@Test
	public void reopenedPopUpKeepsThePagersTabs() throws Exception {
		MainActivity activity = TestApp.startMainScreen();
		chooseSecondChannelOfSecondCategory(activity);
		final PopupWindow popup = openPopUp(activity);
		final RecyclerView channels = (RecyclerView) popup.getContentView().findViewById(R.id.recycle_channel);
		// Waits until the reopened pop-up's channel list has filled its four rows.
		TestApp.until(() -> channels.getChildCount() == 4);

		// A down touch at x 10, y 400 on the content view should dismiss the pop-up without
		// choosing, so the tabs from the earlier choice must survive it.
		popup.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		assertFalse(popup.isShowing());
		TestApp.tabs(activity).getChildAt(2).performClick();
		TestApp.until(() -> true);
		assertEquals(Arrays.asList("推荐", "绘本", "课堂"), TestApp.tabTitles(activity));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(Arrays.asList("科技课堂"), TestApp.cardTitles(TestApp.currentCards(activity)));
	}

	/** Opens the pop-up and lets the channel list that it asks for arrive. */
	private static PopupWindow openPopUp(final MainActivity activity) throws Exception {
		// Keeps the old object, so the wait below ends only once opening the pop-up has stored a
		// newly fetched channel list.
		final CategoryClass before = activity.categoryClass;
		activity.findViewById(R.id.icon_category).performClick();
		TestApp.until(() -> activity.categoryClass != before);
		// Takes the pop-up from the application shadow, which records the latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/** Opens the pop-up, focuses the second category and chooses its second channel. */
	private static PopupWindow chooseSecondChannelOfSecondCategory(MainActivity activity) throws Exception {
		PopupWindow popup = openPopUp(activity);
		final RecyclerView categories = (RecyclerView) popup.getContentView().findViewById(R.id.recycler_category);
		final RecyclerView channels = (RecyclerView) popup.getContentView().findViewById(R.id.recycle_channel);
		TestApp.until(() -> categories.getChildCount() == 2);
		// Focusing the row, not clicking it, is what switches the channel list to that category.
		assertTrue(categories.getChildAt(1).findViewById(R.id.linear_click).requestFocus());
		// Three rows is the second category's count, which shows that the switch has happened.
		TestApp.until(() -> channels.getChildCount() == 3);
		View channel = channels.getChildAt(1).findViewById(R.id.tvContent);
		assertEquals("绘本", ((TextView) channel).getText().toString());
		channel.performClick();
		return popup;
	}
}
