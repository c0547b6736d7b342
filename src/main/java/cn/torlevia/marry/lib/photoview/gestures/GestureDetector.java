/*
 * Detector fed MotionEvents through onTouchEvent, reporting scale and drag state and forwarding
 * gestures to its OnGestureListener.
 */
package cn.torlevia.marry.lib.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);

}
