/*
 * Helpers shared by the Robolectric tests. They point the app at StubServer, start MainActivity,
 * and read the tabs and cards from its views. until drives the main looper by hand, because under
 * Robolectric queued main-thread work runs only when idled, and every waiting helper builds on it.
 */
package bravilin;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bravilin.activity.MainActivity;
import bravilin.qingfeng.com.bravilin.R;
import bravilin.servlet.BaseServlet;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app against the server replacement and lets its replies arrive on the main thread. */
public class TestApp {

	public static void useStubServer() throws Exception {
		// Stores the address from StubServer.start in the app's static server field, so every
		// later request in the process goes there.
		BaseServlet.SERVER_ADDRESSS = StubServer.start();
	}

	/** Runs the main thread's tasks until the condition holds; fails after 10 s. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs every task queued on the main looper, including the replies that background
			// requests posted.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives background threads time to post their work before the next idle.
			Thread.sleep(10);
		}
	}

	/** Waits until the app starts an activity; returns its intent. */
	public static Intent startedActivity() throws InterruptedException {
		// A one-element array lets the lambda keep the intent it polled, since a lambda cannot
		// assign a local.
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call sees a later start.
		until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Starts the launcher screen and waits until the channel list has made its tabs. */
	public static MainActivity startMainScreen() throws Exception {
		useStubServer();
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// More than one tab means the channel list arrived; without it the strip keeps a single
		// tab.
		until(() -> tabs(activity).getChildCount() > 1);
		// Drops the starts made while launching, so startedActivity sees only what a test
		// triggers.
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	public static ViewGroup tabs(MainActivity activity) {
		// The strip's first child is the LinearLayout that holds one TextView per tab.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_strip)).getChildAt(0);
	}

	public static List<String> tabTitles(MainActivity activity) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs(activity).getChildCount(); i++) {
			titles.add(((TextView) tabs(activity).getChildAt(i)).getText().toString());
		}
		return titles;
	}

	/** The card grid of the page that the pager shows. */
	public static RecyclerView currentCards(MainActivity activity) {
		ViewPager pager = activity.findViewById(R.id.view_pager);
		android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
	}

	/** The titles of the cards that the grid shows, once it shows some. */
	public static List<String> cardTitles(final RecyclerView cards) throws InterruptedException {
		// Waits first, because the grid fills only after the page's request answers.
		until(() -> cards.getChildCount() > 0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < cards.getChildCount(); i++) {
			titles.add(((TextView) cards.getChildAt(i).findViewById(R.id.tvContent)).getText().toString());
		}
		return titles;
	}
}
