/*
 * A FrameLayout holding a full-size ViewPager and a row of dots centred at the bottom. setPages
 * installs a fresh adapter and rebuilds the dots, setPageIndicator supplies the two dot images,
 * and every page change repaints the dots. Auto-turning is a single Runnable posted on this view.
 * startTurning schedules it, touches pause and resume it, detaching cancels it and reattaching
 * reschedules it while turning is set.
 */
package cn.torlevia.marry.lib.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import cn.torlevia.marry.lib.convenientbanner.holder.CBViewHolderCreator;
import cn.torlevia.marry.lib.convenientbanner.holder.Holder;
import cn.torlevia.marry.lib.convenientbanner.listener.OnBannerItemClickListener;

/**
 * 轮播控件: 一个 ViewPager 显示每页, 底部居中一排指示点. 自动翻页到最后一页后回到第一页.
 */
public class ConvenientBanner<T> extends FrameLayout {

	private final ViewPager viewPager;
	private final LinearLayout indicatorLayout;

	private List<T> datas;
	private CBViewHolderCreator<? extends Holder<T>> holderCreator;
	private int[] indicatorRes;
	private OnBannerItemClickListener onItemClickListener;

	/**
	 * Whether auto-turning is wanted; the runnable and the touch and attach handlers all check it
	 * before posting.
	 */
	private boolean turning = false;
	private long turningTime;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			// For example, 3 pages on page 2 gives (2+1)%3 = 0, back to the first. With 0 or 1
			// pages the runnable does not repost. Only a later startTurning, touch release or
			// reattach starts it again.
			int count = datas == null ? 0 : datas.size();
			if (turning && count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
				postDelayed(this, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(10);
		addView(indicatorLayout, lp);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	/**
	 * 设置每页的数据和创建页面的 Holder
	 */
	public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
		// A new adapter each time makes the pager re-read the count. The list is kept as given, so
		// later changes to it are not signalled to the adapter.
		viewPager.setAdapter(new BannerPagerAdapter());
		buildIndicator();
		return this;
	}

	/**
	 * 设置指示点: indicatorRes[0] 为普通状态, indicatorRes[1] 为选中状态
	 */
	public ConvenientBanner setPageIndicator(int[] indicatorRes) {
		// Needs at least two entries; with fewer, buildIndicator leaves the dot row empty.
		this.indicatorRes = indicatorRes;
		buildIndicator();
		return this;
	}

	public ConvenientBanner setOnItemClickListener(OnBannerItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		return this;
	}

	/**
	 * 开始自动翻页, 每 autoTurningTime 毫秒翻一页
	 */
	public ConvenientBanner startTurning(long autoTurningTime) {
		// Removing any pending run first stops repeated calls from stacking several runnables.
		removeCallbacks(turnTask);
		turning = true;
		turningTime = autoTurningTime;
		postDelayed(turnTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turnTask);
	}

	public List<T> getList() {
		return datas;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停自动翻页, 松开后继续
		int action = ev.getActionMasked();
		// A press cancels the pending turn even when turning is off.
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(turnTask);
		} else if (turning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			removeCallbacks(turnTask);
			// After release the full interval runs again before the next turn.
			postDelayed(turnTask, turningTime);
		}
		// The event is still delivered normally, so the pager can still be swiped by hand.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed so the runnable does not keep running while the view is off screen.
		removeCallbacks(turnTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (turning) {
			removeCallbacks(turnTask);
			postDelayed(turnTask, turningTime);
		}
	}

	private void buildIndicator() {
		indicatorLayout.removeAllViews();
		int count = datas == null ? 0 : datas.size();
		// The old dots are already cleared, so missing images leave no dots at all.
		if (indicatorRes == null || indicatorRes.length < 2) {
			return;
		}
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 4dp on each side puts 8dp between neighbouring dots.
			lp.leftMargin = lp.rightMargin = dp(4);
			indicatorLayout.addView(dot, lp);
		}
		updateIndicator();
	}

	private void updateIndicator() {
		if (indicatorRes == null || indicatorRes.length < 2) {
			return;
		}
		// There is one dot per page, so the dot index matches the page index.
		int current = viewPager.getCurrentItem();
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(
					i == current ? indicatorRes[1] : indicatorRes[0]);
		}
	}

	private int dp(int value) {
		// Adding 0.5 rounds to the nearest pixel; for example, 10dp at density 1.5 gives 15.5,
		// which truncates to 15.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 每页由 holderCreator 新建一个 Holder 来创建和填充 */
	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets a new Holder; holderCreator must already be set by setPages before
			// the pager asks for pages.
			Holder<T> holder = holderCreator.createHolder();
			View view = holder.createView(getContext());
			holder.UpdateUI(getContext(), position, datas.get(position));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so setting it after setPages still takes
					// effect.
					if (onItemClickListener != null) {
						onItemClickListener.onBannerItemClick(position);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
