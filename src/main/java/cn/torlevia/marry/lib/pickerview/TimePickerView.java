/*
 * Overlay month/day picker. The constructor inflates the layout for the Activity's content view
 * without attaching it, wires the two WheelViews and the cancel and submit buttons, and selects
 * today. show adds the overlay and slides the content in from the bottom; dismiss slides it out
 * and removes the overlay only after the animation ends. A change on the month wheel rebuilds the
 * day wheel for the stored year. Submit builds a Date from that year and the two wheel indexes,
 * then notifies the listener and dismisses.
 */
package cn.torlevia.marry.lib.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.pickerview.adapter.WheelAdapter;
import cn.torlevia.marry.lib.pickerview.lib.WheelView;
import cn.torlevia.marry.lib.pickerview.listener.OnItemSelectedListener;
import cn.torlevia.marry.lib.pickerview.utils.PickerViewAnimateUtil;

/**
 * 时间选择器: 盖在 Activity 内容上的半透明层, 底部是月、日两个滚轮和取消/确定.
 * 年份不显示, 沿用 setTime 传入日期的年份(决定二月的天数).
 */
public class TimePickerView implements View.OnClickListener {

	/** 选择器的样式, 目前只有月日 */
	public enum Type {
		MONTH_DAY
	}

	/**
	 * Receives the chosen day at midnight in the default time zone, because the calendar is
	 * cleared before its fields are set.
	 */
	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final Context context;
	private final ViewGroup decorView;
	private final ViewGroup rootView;
	private final View contentContainer;
	private final WheelView wvMonth;
	private final WheelView wvDay;

	private OnTimeSelectListener timeSelectListener;
	private boolean cancelable = false;
	/**
	 * True while the exit animation runs, so that a second dismiss does not start another one.
	 */
	private boolean dismissing = false;
	/**
	 * The year of the last setTime date. It is never shown, but it decides February's length and
	 * goes into the submitted date.
	 */
	private int year;

	public TimePickerView(Context context, Type type) {
		this.context = context;
		// The context must be an Activity, or this cast throws ClassCastException.
		decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		// With attachToRoot false the overlay stays detached until show; isShowing relies on its
		// parent being null until then.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_time_picker, decorView, false);
		contentContainer = rootView.findViewById(R.id.widget_picker_content);
		wvMonth = (WheelView) rootView.findViewById(R.id.widget_picker_month);
		wvDay = (WheelView) rootView.findViewById(R.id.widget_picker_day);
		// Clicks on the overlay background reach onClick, where they close the picker only if
		// cancelable is set.
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.widget_picker_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.widget_picker_submit).setOnClickListener(this);

		wvMonth.setAdapter(new NumberAdapter(1, 12, R.string.widget_picker_month));
		// 换月份后更新当月天数
		wvMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				updateDays();
			}
		});
		// Starting on today also fills the day wheel for the current month.
		setTime(new Date());
	}

	/** 设置选中的日期, null 为今天 */
	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, which matches the month wheel's index (index 0 shows 1).
		wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
		// Days are rebuilt before the day is selected; otherwise a 31st would be clamped by the
		// previous month's shorter adapter.
		updateDays();
		// DAY_OF_MONTH is 1-based, and the wheel index is one less.
		wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	/** 滚轮是否循环 */
	public void setCyclic(boolean cyclic) {
		wvMonth.setCyclic(cyclic);
		wvDay.setCyclic(cyclic);
	}

	/** 点击遮罩是否关闭 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	private boolean isShowing() {
		return rootView.getParent() != null;
	}

	public void show() {
		// Returns early when already attached, because adding a view that already has a parent
		// throws.
		if (isShowing()) {
			return;
		}
		dismissing = false;
		decorView.addView(rootView);
		contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
	}

	public void dismiss() {
		// Does nothing while the exit animation is running or when nothing is shown.
		if (dismissing || !isShowing()) {
			return;
		}
		dismissing = true;
		Animation out = AnimationUtils.loadAnimation(context,
				PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画回调里不能直接移除正在绘制的 View
				decorView.post(new Runnable() {
					@Override
					public void run() {
						// isShowing turns false only after this removal, so a show called during
						// the exit animation returns without effect.
						decorView.removeView(rootView);
						dismissing = false;
					}
				});
			}
		});
		contentContainer.startAnimation(out);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.widget_picker_submit) {
			if (timeSelectListener != null) {
				Calendar calendar = Calendar.getInstance();
				// clear zeroes the time fields, so the result carries no time of day from now.
				calendar.clear();
				// Both indexes map directly: month index 1 and day index 27 in 2024 give 28
				// February 2024.
				calendar.set(year, wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
				timeSelectListener.onTimeSelect(calendar.getTime());
			}
			// The picker closes on submit even when no listener is set.
			dismiss();
		} else if (id == R.id.widget_picker_cancel) {
			dismiss();
		} else if (v == rootView && cancelable) {
			dismiss();
		}
	}

	/** 日滚轮按当前年月的天数重建, 原来选的日超出时取当月最后一天 */
	private void updateDays() {
		// The day count of the chosen month in the stored year: month index 1 gives 29 in 2024 and
		// 28 in 2023.
		int days = new GregorianCalendar(year, wvMonth.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Read before setAdapter, because setAdapter zeroes the wheel's scroll offset and a day
		// reached by scrolling would be lost.
		int day = wvDay.getCurrentItem();
		wvDay.setAdapter(new NumberAdapter(1, days, R.string.widget_picker_day));
		// Clamps to the last day: day index 30 (the 31st) becomes index 28 when switching to a
		// 29-day February.
		wvDay.setCurrentItem(Math.min(day, days - 1));
	}

	/** min 到 max 的数字, 按 formatRes(如 "%d月")显示 */
	private class NumberAdapter implements WheelAdapter<String> {
		private final int min;
		private final int max;
		private final int formatRes;

		NumberAdapter(int min, int max, int formatRes) {
			this.min = min;
			this.max = max;
			this.formatRes = formatRes;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive, so 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// The shown text is whatever the string resource's pattern makes of min + index.
			return context.getString(formatRes, min + index);
		}

		@Override
		public int indexOf(String o) {
			// A linear search that compares formatted strings; it returns -1 when no item text
			// matches.
			for (int i = 0; i < getItemsCount(); i++) {
				if (getItem(i).equals(o)) {
					return i;
				}
			}
			return -1;
		}
	}
}
