/*
 * Horizontally scrolling tab row bound to one ViewPager. setViewPager registers a page listener
 * and builds one tab per adapter page. Scroll callbacks record the position and fraction, scroll
 * the row and redraw the indicator, while selection callbacks recolour the tabs. Tabs are built
 * only inside setViewPager, so the adapter must be set first, and later adapter changes do not
 * appear.
 */
package cn.torlevia.marry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏: 每页一个标签(适配器实现 IconTabProvider 时为图标, 否则为页标题),
 * 点击标签翻到那一页, 当前页的标签下画一条指示线.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** 适配器实现此接口时, 标签显示图标 */
	public interface IconTabProvider {
		int getPageIconResId(int position);
	}

	private static final int COLOR_SELECTED = 0xffff5a7f;
	private static final int COLOR_NORMAL = 0xff666666;

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int tabPadding;

	private ViewPager pager;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the left page of the pair on screen, and positionOffset is the fraction,
			// from 0 up to 1, toward position + 1.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			scrollToChild(position, positionOffset);
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Tab colours change only once a page is selected, while the indicator follows every
			// scroll frame.
			updateTabStyles(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to at least the strip's width.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// As a ViewGroup this view would otherwise skip onDraw, leaving the indicator undrawn.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (2 * density);
		tabPadding = (int) (16 * density);
		indicatorPaint.setColor(COLOR_SELECTED);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		if (this.pager != null) {
			// Detaching from the previous pager stops it from driving this strip.
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		buildTabs();
	}

	/** 按适配器重建标签 */
	private void buildTabs() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			if (adapter instanceof IconTabProvider) {
				ImageView icon = new ImageView(getContext());
				icon.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
				tab = icon;
			} else {
				TextView text = new TextView(getContext());
				text.setText(adapter.getPageTitle(i));
				text.setGravity(Gravity.CENTER);
				text.setTextSize(14);
				tab = text;
			}
			// Each click listener captures its own index, so tapping a tab selects that page.
			final int position = i;
			tab.setFocusable(true);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Tabs wrap their content, so a few short tabs sit at the left instead of spreading
			// across the width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		updateTabStyles(currentPosition);
		invalidate();
	}

	private void updateTabStyles(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			// The selected state also lets selector drawables on icon tabs react.
			tab.setSelected(i == selected);
			if (tab instanceof TextView) {
				((TextView) tab).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
			}
		}
	}

	private void scrollToChild(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab == null) {
			return;
		}
		// x follows the scroll fraction across the current tab, and the row scrolls so that x sits
		// three paddings from the left. At density 2, a tab at 400 px, 200 px wide and half
		// scrolled, gives x 500 and a scroll of 404.
		int x = tab.getLeft() + (int) (tab.getWidth() * offset);
		// 当前标签尽量靠左, 前面留一个标签宽的位置
		scrollTo(Math.max(0, x - tabPadding * 3), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		// 翻页过程中指示线在两个标签之间移动
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (next != null && currentPositionOffset > 0f) {
			// Both edges move linearly toward the next tab: current 0–200, next 200–360 and offset
			// 0.25 give left 50 and right 240.
			left = left + (next.getLeft() - left) * currentPositionOffset;
			right = right + (next.getRight() - right) * currentPositionOffset;
		}
		int height = getHeight();
		// A bar indicatorHeight pixels tall along the bottom edge.
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}
}
