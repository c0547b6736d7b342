/*
 * Moves a WheelView by a fixed pixel offset in repeated ticks: each run adds a tenth of the
 * remaining offset to totalScrollY, at least one pixel in its sign, and posts MSG_INVALIDATE. When
 * one pixel or less remains, a non-looping wheel is clamped to its first or last item, then the
 * task calls cancelFuture and posts MSG_SCROLL_FINISHED. Integer.MAX_VALUE in realTotalOffset
 * marks the first run.
 */
package cn.torlevia.marry.lib.pickerview.lib;

import java.util.TimerTask;

/**
 * Real smooth scroll task
 */
final class SmoothScrollTimerTask extends TimerTask {
	int realTotalOffset;
	int realOffset;
	int offset;
	final WheelView loopView;

	SmoothScrollTimerTask(WheelView loopview, int offset) {
		this.loopView = loopview;
		this.offset = offset;
		realTotalOffset = Integer.MAX_VALUE;
		realOffset = 0;
	}

	@Override
	public final void run() {
		if (realTotalOffset == Integer.MAX_VALUE) {
			realTotalOffset = this.offset;
		}
		// 把要滚动的范围细分成十小份,按是小份单位来重绘
		realOffset = (int) (realTotalOffset * 0.1F);

		// Example: 9 remaining gives 0.9, truncated to 0, so the step becomes 1; -9 gives -1.
		if (realOffset == 0) {
			if (realTotalOffset < 0) {
				realOffset = -1;
			} else {
				realOffset = 1;
			}
		}
		if (Math.abs(realTotalOffset) <= 1) {
			if (!loopView.isLoop) {
				float itemHeight = loopView.maxTextHeight * WheelView.LINE_SPACING_MULTIPLIER;
				if (loopView.totalScrollY <= (int) ((-loopView.initPosition) * itemHeight)) {
					loopView.totalScrollY = (int) ((-loopView.initPosition) * itemHeight);
					loopView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
				} else if (loopView.totalScrollY >= (int) ((loopView.getItemsCount() - 1 - loopView.initPosition)
						* itemHeight)) {
					loopView.totalScrollY = (int) ((loopView.getItemsCount() - 1 - loopView.initPosition)
							* itemHeight);
					loopView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
				}
			}
			loopView.cancelFuture();
			loopView.handler.sendEmptyMessage(WheelView.MSG_SCROLL_FINISHED);
		} else {
			loopView.totalScrollY = loopView.totalScrollY + realOffset;
			loopView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
			realTotalOffset = realTotalOffset - realOffset;
		}
	}
}
