/*
 * Builds one clickable TextView for each pager page inside a single horizontal LinearLayout, and
 * keeps each tab's selected flag and colour in step with the pager. setViewPager must come after
 * the pager has its adapter, because it rebuilds the tabs from that adapter at once. After the
 * adapter's pages change, the caller must call notifyDataSetChanged to rebuild every tab.
 */
package bravilin.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs over the pager: one title a page, a tap shows that page, and the current tab is marked.
 */
public class CategoryTabStrip extends HorizontalScrollView {
	/**
	 * The strip's only child, which holds the tabs in page order; tests reach the tabs through
	 * getChildAt(0).
	 */
	private final LinearLayout tabsContainer;
	private ViewPager pager;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			markCurrentTab();
		}
	};

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		if (this.pager != null) {
			// Detaching from the old pager stops its page changes from marking the tabs of the new
			// one.
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** Builds the tabs anew from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// The padding is in pixels, not dp.
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Marks the tabs after rebuilding, because new tabs start unselected.
		markCurrentTab();
	}

	private void markCurrentTab() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == pager.getCurrentItem());
			tab.setTextColor(tab.isSelected() ? Color.parseColor("#E53935") : Color.parseColor("#424242"));
		}
	}
}
