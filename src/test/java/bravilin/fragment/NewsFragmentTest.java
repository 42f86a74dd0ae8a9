package bravilin.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import bravilin.TestApp;
import bravilin.activity.MainActivity;
import bravilin.qingfeng.com.bravilin.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Test
	public void eachPageShowsItsChannelsItemsAsCards() throws Exception {
		MainActivity activity = TestApp.startMainScreen();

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
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		TestApp.until(() -> !swipe.isRefreshing());
		assertEquals(3, TestApp.cardTitles(cards).size());
	}
}
