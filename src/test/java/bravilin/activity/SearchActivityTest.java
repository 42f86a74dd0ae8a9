/*
 * Tests of SearchActivity, reached from the main screen's header: its back control, keyword
 * results, the empty keyword, and a result tap that opens the AR screen. Each search is sent the
 * way a keyboard would send it, by setting the text and dispatching Enter on the field.
 */
package bravilin.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import bravilin.TestApp;
import bravilin.qingfeng.com.bravilin.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void headerTapOpensSearchAndItsBackButtonCloses() throws Exception {
		SearchActivity search = openSearch();

		search.findViewById(R.id.iv_sao).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void keywordGivesJustTheMatchingItemsAndNoMatchAnEmptyGrid() throws Exception {
		SearchActivity search = openSearch();
		final RecyclerView cards = search.findViewById(R.id.recyclerView);

		enter(search, "科技");
		// Example: the keyword 科技 matches two of StubServer's items; 火星 matches none, and the grid
		// empties.
		assertEquals(Arrays.asList("AR 科技展", "科技课堂"), TestApp.cardTitles(cards));
		enter(search, "火星");
		TestApp.until(() -> cards.getChildCount() == 0);
	}

	@Test
	public void emptyFieldGivesEveryItem() throws Exception {
		SearchActivity search = openSearch();
		final RecyclerView cards = search.findViewById(R.id.recyclerView);

		enter(search, "");
		// An empty keyword returns all five items.
		TestApp.until(() -> cards.getChildCount() == 5);
	}

	@Test
	public void resultCardOpensTheItemInAr() throws Exception {
		SearchActivity search = openSearch();
		RecyclerView cards = search.findViewById(R.id.recyclerView);
		enter(search, "绘本");
		TestApp.cardTitles(cards);

		cards.getChildAt(0).findViewById(R.id.cardview).performClick();
		Intent started = TestApp.startedActivity();
		// The tapped item's data set name and targets reach the AR intent as the XMLname and json
		// extras.
		assertEquals("ar104.xml", started.getStringExtra("XMLname"));
		assertTrue(started.getStringExtra("json").contains("target104.png"));
	}

	private static SearchActivity openSearch() throws Exception {
		MainActivity main = TestApp.startMainScreen();
		main.findViewById(R.id.head).performClick();
		// The header tap only records the start intent, so the search screen is built from it by
		// hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static void enter(SearchActivity search, String keywords) {
		EditText field = search.findViewById(R.id.et_head_editext);
		field.setText(keywords);
		// The field must hold focus, because the search acts on the focused view when Enter comes.
		field.requestFocus();
		// Robolectric answers getCurrentFocus from its shadow, not from the focused view.
		shadowOf(search).setCurrentFocus(field);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}
}
