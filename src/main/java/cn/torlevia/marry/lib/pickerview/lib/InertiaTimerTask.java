/*
 * Runs one tick of fling inertia on a WheelView and relies on repeated scheduling: the first tick
 * caps the speed at ±2000, each tick moves totalScrollY by speed×10/1000, cuts speed by 20 toward
 * zero and posts MSG_INVALIDATE. Once speed is 20 or less it calls cancelFuture and posts
 * MSG_SMOOTH_SCROLL. Integer.MAX_VALUE in currentVelocity marks the first tick.
 */
package cn.torlevia.marry.lib.pickerview.lib;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    float currentVelocity = Integer.MAX_VALUE;
    final float velocityY;
    final WheelView loopView;

    InertiaTimerTask(WheelView loopview, float velocityY) {
        super();
        this.loopView = loopview;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(WheelView.MSG_SMOOTH_SCROLL);
            return;
        }
        // Example: speed 1500 gives 15 pixels; positive speed lowers totalScrollY.
        int i = (int) ((currentVelocity * 10F) / 1000F);
        loopView.totalScrollY -= i;
        if (!loopView.isLoop) {
            float itemHeight = loopView.maxTextHeight * WheelView.LINE_SPACING_MULTIPLIER;
            // Non-looping wheels clamp at the first and last item and reverse with speed 40, which
            // the decay below cuts to 20, so the next tick stops.
            if (loopView.totalScrollY <= (int) ((-loopView.initPosition) * itemHeight)) {
                currentVelocity = 40F;
                loopView.totalScrollY = (int) ((-loopView.initPosition) * itemHeight);
            } else
                if (loopView.totalScrollY >= (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight)) {
                    loopView.totalScrollY = (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight);
                    currentVelocity = -40F;
                }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        loopView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
    }
}
