/*
 * A vertical LinearLayout that holds a header label, the subclass's content view and a footer
 * label. Negative top and bottom padding equal to the label height keeps both labels just outside
 * the visible area. onInterceptTouchEvent and onTouchEvent share the start point and the drag
 * flag. Once a vertical move passes the touch slop at the content's top (or at its bottom in BOTH
 * mode), the container scrolls itself to reveal a label. Releasing at least one label height away
 * enters refreshing, pins that label in view and calls the listener. The caller must then call
 * onRefreshComplete, because no pull is accepted while refreshing.
 */
package cn.torlevia.marry.lib.PullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.PullToRefresh.internal.EmptyViewMethodAccessor;

/**
 * 下拉刷新/上拉加载的容器: 竖直的 LinearLayout, 依次是头部文字、可刷新的 View、底部文字.
 * 头部和底部用负的 padding 藏在可见区外, 拉动时滚动整个容器把它们露出来.
 * 可刷新的 View 在顶端时向下拉触发 onPullDownToRefresh, 模式为 BOTH 且在底端时向上拉触发 onPullUpToRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拉动的模式 */
	public enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能从顶端下拉 */
		PULL_FROM_START,
		/** 顶端下拉和底端上拉都可以 */
		BOTH
	}

	/** 下拉和上拉分别回调 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与手指移动距离之比 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLabel mHeader;
	private final LoadingLabel mFooter;
	/**
	 * 50dp in pixels, truncated; at density 1.5 this is 75px. It is also the pull distance needed
	 * for release to start a refresh.
	 */
	private final int mLabelHeight;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;

	/**
	 * Set in release and cleared only by onRefreshComplete; while it is true, canPull rejects
	 * every touch.
	 */
	private boolean mRefreshing = false;
	private boolean mBeingDragged = false;
	/** 当前拉动的是头部(true)还是底部(false) */
	private boolean mPullingStart = true;
	/**
	 * Start of the current gesture. mInitialY moves to the point where the slop is crossed, so the
	 * pull distance starts there.
	 */
	private float mInitialX, mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLabelHeight = (int) (50 * getResources().getDisplayMetrics().density);

		mHeader = new LoadingLabel(context, context.getString(R.string.widget_ptr_pull_down),
				context.getString(R.string.widget_ptr_release_refresh),
				context.getString(R.string.widget_ptr_refreshing));
		mFooter = new LoadingLabel(context, context.getString(R.string.widget_ptr_pull_up),
				context.getString(R.string.widget_ptr_release_load),
				context.getString(R.string.widget_ptr_loading));
		// This runs inside the base constructor, before any subclass field initializers, so
		// implementations must not rely on their own instance fields.
		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeader.textView, new LayoutParams(LayoutParams.MATCH_PARENT, mLabelHeight));
		// The two labels take up the room added by the negative padding, so the weighted content
		// gets exactly the visible height.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter.textView, new LayoutParams(LayoutParams.MATCH_PARENT, mLabelHeight));
		// 头部和底部放在可见区外
		setPadding(0, -mLabelHeight, 0, -mLabelHeight);
	}

	/** 子类创建真正显示内容的 View, attrs 是布局里写给本控件的属性 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		// A null mode counts as DISABLED. Disabling during a drag drops the drag and scrolls back,
		// so no label stays half shown.
		mMode = mode == null ? Mode.DISABLED : mode;
		if (mMode == Mode.DISABLED && mBeingDragged) {
			mBeingDragged = false;
			scrollTo(0, 0);
		}
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** 结束刷新状态, 收起头部或底部 */
	public final void onRefreshComplete() {
		// Both labels are reset whichever side was refreshing, and scrollTo(0, 0) hides them
		// again.
		mRefreshing = false;
		mBeingDragged = false;
		mHeader.showPull();
		mFooter.showPull();
		scrollTo(0, 0);
	}

	/**
	 * 修改头部(includeStart)和/或底部(includeEnd)的文字
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// Any side passed as false becomes null and is skipped by the proxy; with both false,
		// every call does nothing.
		return new LoadingLayoutProxy(includeStart ? mHeader : null, includeEnd ? mFooter : null);
	}

	/** 空数据时显示的 View, 交给内部的列表 */
	public void setEmptyView(View emptyView) {
		// Only content views that implement the accessor receive the empty view; any other view
		// type ignores the call.
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
		}
	}

	/** 可刷新的 View 已到顶端 */
	protected boolean isReadyForPullStart() {
		if (mRefreshableView instanceof AbsListView) {
			return !((AbsListView) mRefreshableView).canScrollList(-1);
		}
		return !mRefreshableView.canScrollVertically(-1);
	}

	/** 可刷新的 View 已到底端 */
	protected boolean isReadyForPullEnd() {
		if (mRefreshableView instanceof AbsListView) {
			return !((AbsListView) mRefreshableView).canScrollList(1);
		}
		return !mRefreshableView.canScrollVertically(1);
	}

	private boolean canPull() {
		return mMode != Mode.DISABLED && !mRefreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or refreshing, nothing is intercepted, so child views get every touch.
		if (!canPull()) {
			mBeingDragged = false;
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfPulled(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		default:
			break;
		}
		// Returning true once a drag starts takes the rest of the gesture from the child and sends
		// the following events to onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canPull()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 列表没有接收的按下(例如空列表), 在边缘时由自己接收
			mInitialX = event.getX();
			mInitialY = event.getY();
			mBeingDragged = false;
			// Claiming the down only at an edge keeps later moves coming here; otherwise false
			// lets the touch go on elsewhere.
			return isReadyForPullStart() || (mMode == Mode.BOTH && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				startDragIfPulled(event);
			}
			if (mBeingDragged) {
				pullTo(event.getY());
			}
			// Once this view owns the gesture, every move is consumed, even before the slop is
			// crossed.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				release();
				return true;
			}
			return false;
		default:
			// Other actions, such as an extra pointer, are consumed only while dragging.
			return mBeingDragged;
		}
	}

	private void startDragIfPulled(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		// The vertical move must beat both the slop and the horizontal move. For example, with
		// slop 24, dy 30 and dx 40 no drag starts, because the gesture is mostly sideways.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (dy > 0 && isReadyForPullStart()) {
				mPullingStart = true;
				mBeingDragged = true;
			} else if (dy < 0 && mMode == Mode.BOTH && isReadyForPullEnd()) {
				mPullingStart = false;
				mBeingDragged = true;
			}
			if (mBeingDragged) {
				// 从越过阈值的地方开始计算拉动距离
				mInitialY = event.getY();
			}
		}
	}

	private void pullTo(float y) {
		// For example, starting at y 200 with the finger now at 460 gives (460-200)/2 = 130.
		int distance = Math.round((y - mInitialY) / FRICTION);
		if (mPullingStart) {
			// Clamped at zero so that moving back above the start point cannot reveal the footer;
			// a negative scroll shifts content down to show the header.
			distance = Math.max(0, distance);
			scrollTo(0, -distance);
			mHeader.showPullOrRelease(distance >= mLabelHeight);
		} else {
			// The sign is flipped so an upward finger move gives a positive scroll that reveals
			// the footer.
			distance = Math.max(0, -distance);
			scrollTo(0, distance);
			mFooter.showPullOrRelease(distance >= mLabelHeight);
		}
	}

	private void release() {
		int distance = Math.abs(getScrollY());
		// For example, with a 150px label a 120px pull snaps back with no refresh.
		if (distance < mLabelHeight) {
			scrollTo(0, 0);
			mHeader.showPull();
			mFooter.showPull();
			return;
		}
		// Set before the listener runs, so a listener that calls onRefreshComplete straight away
		// leaves the state correctly cleared.
		mRefreshing = true;
		if (mPullingStart) {
			// The scroll is pinned to exactly the label height, so the whole label stays visible
			// while refreshing.
			scrollTo(0, -mLabelHeight);
			mHeader.showRefreshing();
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullDownToRefresh(this);
			}
		} else {
			scrollTo(0, mLabelHeight);
			mFooter.showRefreshing();
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * 头部或底部的文字: 拉动中、松开可刷新、刷新中三种状态各有一句
	 */
	private static class LoadingLabel implements ILoadingLayout {
		final TextView textView;
		CharSequence pullLabel;
		CharSequence releaseLabel;
		CharSequence refreshingLabel;
		CharSequence lastUpdatedLabel;
		/** 0 拉动中, 1 松开可刷新, 2 刷新中 */
		int state = 0;

		LoadingLabel(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
			textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.GRAY);
			textView.setTextSize(14);
			pullLabel = pull;
			releaseLabel = release;
			refreshingLabel = refreshing;
			update();
		}

		void showPull() {
			state = 0;
			update();
		}

		void showPullOrRelease(boolean release) {
			state = release ? 1 : 0;
			update();
		}

		void showRefreshing() {
			state = 2;
			update();
		}

		private void update() {
			// Any state other than 0 or 1 shows the refreshing text.
			CharSequence label = state == 0 ? pullLabel : state == 1 ? releaseLabel : refreshingLabel;
			// Any non-empty last-updated text goes on a second line under the current label.
			if (!TextUtils.isEmpty(lastUpdatedLabel)) {
				label = TextUtils.concat(label, "\n", lastUpdatedLabel);
			}
			textView.setText(label);
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			// The image is placed to the left of the text; passing null removes it.
			textView.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
		}

		@Override
		public void setPullLabel(CharSequence label) {
			pullLabel = label;
			update();
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			update();
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
			update();
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			update();
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			textView.setTypeface(tf);
		}
	}

	/** 同时改头部和底部(为 null 的一方跳过) */
	private static class LoadingLayoutProxy implements ILoadingLayout {
		private final ILoadingLayout[] targets;

		LoadingLayoutProxy(ILoadingLayout start, ILoadingLayout end) {
			// The array always has two slots, and each setter skips the null ones.
			targets = new ILoadingLayout[] { start, end };
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			for (ILoadingLayout t : targets) if (t != null) t.setLoadingDrawable(imageDrawable);
		}

		@Override
		public void setPullLabel(CharSequence label) {
			for (ILoadingLayout t : targets) if (t != null) t.setPullLabel(label);
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			for (ILoadingLayout t : targets) if (t != null) t.setRefreshingLabel(label);
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			for (ILoadingLayout t : targets) if (t != null) t.setReleaseLabel(label);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (ILoadingLayout t : targets) if (t != null) t.setLastUpdatedLabel(label);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			for (ILoadingLayout t : targets) if (t != null) t.setTextTypeface(tf);
		}
	}
}
