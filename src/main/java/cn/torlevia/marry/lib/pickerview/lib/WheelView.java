/*
 * Custom vertical wheel that draws adapter items centered and highlights the row inside the middle
 * band. The position is initPosition plus totalScrollY pixels. getCurrentItem rounds the offset to
 * whole rows, wrapping in loop mode and clamping otherwise. A drag changes the offset directly on
 * the UI thread. A fling starts an inertia task, and a release without a fling starts a snap task;
 * both repeat every 10 ms on one shared executor. The main-thread handler turns the message codes
 * into redraws, snaps and the selection callback. setAdapter, setCurrentItem and each new touch
 * first cancel any running task.
 */
package cn.torlevia.marry.lib.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import cn.torlevia.marry.lib.pickerview.adapter.WheelAdapter;
import cn.torlevia.marry.lib.pickerview.listener.OnItemSelectedListener;

/**
 * 滚轮: 中间一行为选中项. totalScrollY 是相对 initPosition 滚过的像素, 每行高 maxTextHeight * 1.4.
 * 惯性滚动(InertiaTimerTask)和对齐滚动(SmoothScrollTimerTask)在后台线程每 10ms 改一次
 * totalScrollY, 再通过 handler 回到主线程: 1000 重绘, 2000 开始对齐, 3000 滚动结束.
 */
public class WheelView extends View {

	/**
	 * Row height is maxTextHeight times this factor; a 25 px text height gives 35 px rows.
	 */
	static final float LINE_SPACING_MULTIPLIER = 1.4F;
	static final int MSG_INVALIDATE = 1000;
	static final int MSG_SMOOTH_SCROLL = 2000;
	static final int MSG_SCROLL_FINISHED = 3000;

	/**
	 * Bound to the main looper, so messages sent from the background thread touch the view only on
	 * the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INVALIDATE:
				invalidate();
				break;
			case MSG_SMOOTH_SCROLL:
				smoothScroll();
				break;
			case MSG_SCROLL_FINISHED:
				if (onItemSelectedListener != null) {
					// Reports the row the wheel settled on.
					onItemSelectedListener.onItemSelected(getCurrentItem());
				}
				break;
			default:
				break;
			}
		}
	};

	/** 相对 initPosition 滚过的像素, 向下翻(看后面的项)为正 */
	int totalScrollY;
	/**
	 * Looping wraps indexes modulo the item count when drawing and reading, and removes the drag
	 * limits.
	 */
	boolean isLoop = true;
	int maxTextHeight;
	/**
	 * The row shown at zero offset; the scroll offset is measured from it.
	 */
	int initPosition;

	/** 所有滚轮共用一个后台线程(守护线程, 不阻止进程退出) */
	private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "WheelView");
					thread.setDaemon(true);
					return thread;
				}
			});
	/**
	 * The running inertia or snap task, kept so that a new gesture or setter can cancel it before
	 * starting anything else.
	 */
	private volatile ScheduledFuture<?> future;
	private final GestureDetector gestureDetector;

	private WheelAdapter<?> adapter;
	private OnItemSelectedListener onItemSelectedListener;
	/** 显示的行数(奇数) */
	private int itemsVisible = 7;

	private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintIndicator = new Paint();

	/**
	 * The last raw Y of the touch, advanced only by whole consumed pixels, so fractional movement
	 * carries into the next move event.
	 */
	private float previousY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		paintOuterText.setTextSize(textSize);
		paintOuterText.setColor(0xffa8a8a8);
		paintOuterText.setTextAlign(Paint.Align.CENTER);
		paintCenterText.setTextSize(textSize);
		paintCenterText.setColor(0xff2a2a2a);
		paintCenterText.setTextAlign(Paint.Align.CENTER);
		paintIndicator.setColor(0xffd5d5d5);
		// The divider is at least 1 px, or one density unit on denser screens.
		paintIndicator.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		Paint.FontMetrics fm = paintCenterText.getFontMetrics();
		// 字体量不出高度时按字号算
		maxTextHeight = (int) Math.ceil(Math.max(fm.descent - fm.ascent, textSize));

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scrollBy(velocityY);
				return true;
			}
		});
		// Long press is off; otherwise a hold followed by a flick would not report onFling on
		// release.
		gestureDetector.setIsLongpressEnabled(false);
		setBackgroundColor(Color.WHITE);
	}

	public final void setAdapter(WheelAdapter<?> adapter) {
		// Stops any running scroll so that it cannot move the offset over the new items.
		cancelFuture();
		this.adapter = adapter;
		int count = getItemsCount();
		// Keeps initPosition inside the new range; with no items it becomes 0.
		if (initPosition >= count) {
			initPosition = Math.max(0, count - 1);
		}
		// Drops the offset, so a row reached by scrolling is lost unless it is read with
		// getCurrentItem first.
		totalScrollY = 0;
		invalidate();
	}

	public final void setCyclic(boolean cyclic) {
		isLoop = cyclic;
		invalidate();
	}

	/** 显示的行数: 选中行上下各 offset 行 */
	public final void setVisibleOffset(int offset) {
		// An offset of 3 gives 7 rows; the layout request lets onMeasure apply the new height.
		itemsVisible = offset * 2 + 1;
		requestLayout();
	}

	public final void setCurrentItem(int currentItem) {
		cancelFuture();
		int count = getItemsCount();
		// Clamps out-of-range values: -5 gives 0, and 40 with 31 items gives 30.
		initPosition = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
		totalScrollY = 0;
		invalidate();
	}

	/** 当前在中间一行的项, 没有项时为 -1 */
	public final int getCurrentItem() {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		// Float division, so the row flips at half a row: with 35 px rows, 52 px rounds to 1 and
		// 53 px rounds to 2.
		int index = initPosition + Math.round(totalScrollY / itemHeight());
		if (isLoop) {
			// The double modulo keeps negative indexes in range: -1 with 12 items gives 11.
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	void cancelFuture() {
		// A local copy, so the null check and the cancel act on the same task.
		ScheduledFuture<?> f = future;
		if (f != null) {
			// Passing true also interrupts the task if it is running.
			f.cancel(true);
			future = null;
		}
	}

	private float itemHeight() {
		return maxTextHeight * LINE_SPACING_MULTIPLIER;
	}

	/** 惯性滚动, velocityY 为手指的速度(像素/秒, 向下为正) */
	private void scrollBy(float velocityY) {
		cancelFuture();
		// Starts at once and runs again 10 ms after each run ends.
		future = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 10,
				TimeUnit.MILLISECONDS);
	}

	/** 滚到最近的一行对齐 */
	private void smoothScroll() {
		cancelFuture();
		float itemHeight = itemHeight();
		// The double modulo gives the distance past the row above, from 0 up to one row, for
		// negative offsets too: with 35 px rows, -10 gives 25.
		int offset = (int) (((totalScrollY % itemHeight) + itemHeight) % itemHeight);
		// More than half a row moves forward, otherwise the wheel moves back: with 35 px rows, 25
		// gives +10 and 10 gives -10.
		if (offset > itemHeight / 2.0F) {
			offset = (int) (itemHeight - offset);
		} else {
			offset = -offset;
		}
		future = EXECUTOR.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, 10,
				TimeUnit.MILLISECONDS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for exactly the visible rows; the width takes the size the parent
		// offers.
		int height = (int) (itemHeight() * itemsVisible);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = itemHeight();
		float centerY = getHeight() / 2.0F;
		float top = centerY - itemHeight / 2;
		canvas.drawLine(0, top, getWidth(), top, paintIndicator);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paintIndicator);

		int count = getItemsCount();
		// With no items, only the two divider lines are drawn.
		if (count == 0) {
			return;
		}
		// Uses the same rounding as getCurrentItem, so the row in the middle band is the row that
		// gets reported.
		int steps = Math.round(totalScrollY / itemHeight);
		int centerIndex = initPosition + steps;
		// 不足一行的偏移
		float rest = totalScrollY - steps * itemHeight;
		Paint.FontMetrics fm = paintCenterText.getFontMetrics();
		// Moves the baseline so the text's vertical middle sits on the row's center.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// One extra row at each edge, so rows that are partly scrolled into view are also drawn.
		int half = itemsVisible / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int index = centerIndex + k;
			if (isLoop) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// With 35 px rows and a totalScrollY of 45: steps is 1 and rest is 10, so item
			// initPosition+1 is drawn 10 px above the center.
			float y = centerY + k * itemHeight - rest;
			// Only the row whose center lies within half a row of the middle uses the dark paint.
			Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? paintCenterText : paintOuterText;
			canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2.0F, y + baselineShift, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On ACTION_UP this is true when onFling ran; the inertia task then owns the scroll.
		boolean flung = gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			cancelFuture();
			previousY = event.getRawY();
			if (getParent() != null) {
				// Stops parents such as scroll containers from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up gives a positive dy, which scrolls toward later items.
			int dy = (int) (previousY - event.getRawY());
			// Only whole pixels are consumed; the fraction cut off by the int cast stays in
			// previousY.
			previousY -= dy;
			totalScrollY += dy;
			if (!isLoop) {
				float itemHeight = itemHeight();
				// Without looping, the drag stops with the first or last item centered:
				// initPosition 2 with 35 px rows gives a minimum of -70.
				int min = (int) (-initPosition * itemHeight);
				int max = (int) ((getItemsCount() - 1 - initPosition) * itemHeight);
				totalScrollY = Math.max(min, Math.min(totalScrollY, max));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release without a fling snaps to the nearest row.
			if (!flung) {
				smoothScroll();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the background task so that it no longer drives a detached view.
		cancelFuture();
		super.onDetachedFromWindow();
	}
}
