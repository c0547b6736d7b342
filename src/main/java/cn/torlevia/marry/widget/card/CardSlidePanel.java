/*
 * Three reusable card views are cycled over dataList. refreshCards binds cards[i] to user
 * currentIndex + i and stacks them by scale and offset, and a ViewDragHelper lets only the top
 * card be dragged. On release the card either settles back or flies off one side; once the helper
 * goes idle after a fly-off, onCardGone is posted. It advances currentIndex, moves the gone card
 * to the bottom, rebinds and then calls the listener. Layout is skipped while a drag or settle
 * runs.
 */
package cn.torlevia.marry.widget.card;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.torlevia.marry.listener.ISelectEyeCatchUserInfo;
import cn.torlevia.marry.model.request.eyecatch.RequestGetEyeUserList;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;

/**
 * 眼缘卡片堆: 最上面一张显示当前用户, 下面两张稍小稍低. 把最上面的卡片向左滑出为不喜欢(0),
 * 向右滑出为喜欢(1), 回调 clickUserInfo 后露出下一张并回调 selectUserInfo.
 * 全部滑完时, 若这批是满的一批(RequestGetEyeUserList.LOAD_NUM 个)就请求更多(startLoadMoreData),
 * 否则回调 isLastData 并发出 EVENT_VALUE_EYE_CATCH_LAST_PAGE 事件让页面显示最后一页.
 */
public class CardSlidePanel extends FrameLayout {

	/** 左滑: 不喜欢 */
	private static final int TYPE_HATE = 0;
	/** 右滑: 喜欢 */
	private static final int TYPE_LOVE = 1;

	/**
	 * Number of card views made; the data list may be longer, since the views are reused.
	 */
	private static final int VIEW_COUNT = 3;

	/** 第 0 张在最上面(最后一个子 View) */
	private final List<EyeCatchingItemView> cards = new ArrayList<EyeCatchingItemView>();
	private final ViewDragHelper dragHelper;
	/**
	 * Vertical step between stacked cards, used both for each card's translation and for the extra
	 * bottom margin.
	 */
	private final int stackOffset;
	/**
	 * Horizontal speed in px/s above which a release flings the card out whatever the distance;
	 * 1200 at density 2.
	 */
	private final int flingVelocity;

	private List<Marriage.UserInfo> dataList = new ArrayList<Marriage.UserInfo>();
	/** 最上面一张卡片对应的数据下标 */
	private int currentIndex = 0;
	private ISelectEyeCatchUserInfo selectListener;

	/**
	 * Top card's position when grabbed; the return point and the base for measuring swipe
	 * distance.
	 */
	private int originLeft, originTop;
	/** 松手后卡片的去向: -1 回原位, 0 左滑出, 1 右滑出 */
	private int releaseType = -1;

	public CardSlidePanel(Context context) {
		this(context, null);
	}

	public CardSlidePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		stackOffset = (int) (8 * density);
		flingVelocity = (int) (600 * density);
		int margin = (int) (12 * density);
		for (int i = 0; i < VIEW_COUNT; i++) {
			EyeCatchingItemView card = new EyeCatchingItemView(context);
			card.setVisibility(View.GONE);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The bottom margin reserves two steps so the lowest card, moved down by 2 *
			// stackOffset, stays inside; at density 2 that is 24 + 32 = 56px.
			lp.setMargins(margin, margin, margin, margin + stackOffset * (VIEW_COUNT - 1));
			cards.add(card);
			// Each card is inserted at child index 0, so the first one created, cards.get(0), ends
			// up last in child order and is drawn on top.
			addView(card, 0, lp);
		}
		dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
	}

	/** 换一批用户, 从第一个开始显示 */
	public void fillData(List<Marriage.UserInfo> list) {
		// Any drag or settle is stopped and the pending release cleared before the list is
		// switched.
		dragHelper.abort();
		releaseType = -1;
		// The caller's list is kept as is, not copied.
		dataList = list == null ? new ArrayList<Marriage.UserInfo>() : list;
		currentIndex = 0;
		for (EyeCatchingItemView card : cards) {
			// Cleared tags force refreshCards to rebind every card, even where the new list holds
			// the same user objects.
			card.setTag(null);
		}
		// A new layout puts any card moved by an earlier drag back at its laid-out position.
		requestLayout();
		refreshCards();
	}

	/** 设置监听, 并把当前最上面的用户告诉它 */
	public void setSelectListener(ISelectEyeCatchUserInfo listener) {
		selectListener = listener;
		if (listener != null && currentIndex < dataList.size()) {
			listener.selectUserInfo(dataList.get(currentIndex));
		}
	}

	/** 按 currentIndex 给三张卡片填数据, 已经显示同一用户的卡片不重填 */
	private void refreshCards() {
		for (int i = 0; i < cards.size(); i++) {
			EyeCatchingItemView card = cards.get(i);
			int index = currentIndex + i;
			if (index < dataList.size()) {
				Marriage.UserInfo user = dataList.get(index);
				// Identity check on the tag skips rebinding a card whose user is unchanged, such
				// as the two lower cards moving up after a swipe.
				if (card.getTag() != user) {
					card.setTag(user);
					card.showUserInfo(user);
				}
				card.setVisibility(View.VISIBLE);
				// Card i shrinks by 4% per level and drops by stackOffset * i; card 2 is at scale
				// 0.92 and 2 * stackOffset lower.
				float scale = 1.0f - 0.04f * i;
				card.setScaleX(scale);
				card.setScaleY(scale);
				card.setTranslationY(stackOffset * i);
			} else {
				card.setTag(null);
				card.setVisibility(View.GONE);
			}
		}
	}

	/** 最上面的卡片已滑出 */
	private void onCardGone(int type) {
		// Ignores a swipe that arrives after the list is used up.
		if (currentIndex >= dataList.size()) {
			return;
		}
		Marriage.UserInfo user = dataList.get(currentIndex);
		currentIndex++;
		// 滑出的卡片放到最下面, 由重新布局放回原位
		EyeCatchingItemView top = cards.remove(0);
		cards.add(top);
		removeView(top);
		addView(top, 0);
		refreshCards();

		if (selectListener == null) {
			return;
		}
		// The swiped user and direction are reported before the next user is announced.
		selectListener.clickUserInfo(user, type);
		if (currentIndex < dataList.size()) {
			selectListener.selectUserInfo(dataList.get(currentIndex));
		} else if (dataList.size() >= RequestGetEyeUserList.LOAD_NUM) {
			selectListener.startLoadMoreData();
		} else {
			selectListener.isLastData();
			EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_EYE_CATCH_LAST_PAGE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The helper takes over the touch stream once a drag on the top card begins.
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming here, so the helper sees the whole
		// drag.
		return true;
	}

	@Override
	public void computeScroll() {
		// Advances the settle animation by one frame and asks for another while the card is still
		// moving.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// 拖动或滑出途中不重新布局, 否则卡片会跳回原位
		if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the visible top card can be grabbed, and only with no release pending, so a
			// card flying out cannot be caught again.
			return !cards.isEmpty() && child == cards.get(0) && child.getVisibility() == View.VISIBLE
					&& releaseType == -1;
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			originLeft = capturedChild.getLeft();
			originTop = capturedChild.getTop();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// No clamping: the card follows the finger freely on both axes.
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return top;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// The helper needs nonzero drag ranges to treat finger movement as a drag; the panel's
			// size is used.
			return getWidth();
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return getHeight();
		}

		@Override
		public void onViewReleased(View child, float xvel, float yvel) {
			// Example: a panel 400 wide gives a threshold of 100; a release 120px right of the
			// origin counts as a like even when slow, and so does a flick faster than
			// flingVelocity from only 20px.
			int dx = child.getLeft() - originLeft;
			int threshold = getWidth() / 4;
			if (dx > threshold || xvel > flingVelocity) {
				releaseType = TYPE_LOVE;
				// A left edge at the panel's width puts the card fully off the right side; minus
				// the card's width puts it fully off the left.
				dragHelper.settleCapturedViewAt(getWidth(), child.getTop());
			} else if (dx < -threshold || xvel < -flingVelocity) {
				releaseType = TYPE_HATE;
				dragHelper.settleCapturedViewAt(-child.getWidth(), child.getTop());
			} else {
				releaseType = -1;
				dragHelper.settleCapturedViewAt(originLeft, originTop);
			}
			ViewCompat.postInvalidateOnAnimation(CardSlidePanel.this);
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// Settling has finished; only a completed fly-off, not a return to place, moves the
			// stack on.
			if (state == ViewDragHelper.STATE_IDLE && releaseType != -1) {
				final int type = releaseType;
				releaseType = -1;
				// 在绘制流程之外改动子 View
				post(new Runnable() {
					@Override
					public void run() {
						onCardGone(type);
					}
				});
			}
		}
	}
}
