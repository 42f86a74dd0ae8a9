/*
 * Runs the single start method through JUnit, so Robolectric can host the app off a device. It
 * then exits with status 0 on success or 1 on any failure, printing each failure's trace to
 * standard error.
 */
package bravilin;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import bravilin.activity.MainActivity;
import bravilin.qingfeng.com.bravilin.R;

/**
 * Starts the app under Robolectric, its host here, against the server replacement, and prints
 * what the main screen shows: the tabs, and the titles of the cards of the page shown. No test:
 * the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// startMainScreen returns only once the strip holds more than one tab, so the channel list
		// has arrived before anything is printed.
		MainActivity activity = TestApp.startMainScreen();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		System.out.println("Tabs: " + String.join(" ", TestApp.tabTitles(activity)));
		// The pager's adapter gives the title of the page shown, which is the current tab's title.
		System.out.println("Cards of \"" + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + "\":");
		for (String title : TestApp.cardTitles(TestApp.currentCards(activity))) {
			System.out.println("  " + title);
		}
	}
}
