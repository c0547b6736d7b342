package cn.torlevia.marry.lib.pickerview.utils;

import android.view.Gravity;

import cn.torlevia.marry.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default animation resource when not defined by the user
     *
     * @param gravity the gravity of the widget/view
     * @param isInAnimation determine if is in or out animation, useful since
     *            in and out animations are different for some gravity types
     * @return the id of the animation resource
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only Gravity.BOTTOM maps to slide animations; every other gravity yields INVALID, -1,
        // which is not a valid resource id.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom
                        : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
