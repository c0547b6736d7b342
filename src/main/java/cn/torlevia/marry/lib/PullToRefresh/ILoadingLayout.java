/*
 * Setters a loading layout exposes for its indicator image, the labels shown while pulling,
 * refreshing and ready to release, the last-updated text and the font.
 */
package cn.torlevia.marry.lib.PullToRefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define an interface for an "internal" LoadingLayout.
 */
public interface ILoadingLayout {
    void setLoadingDrawable(Drawable imageDrawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLastUpdatedLabel(CharSequence label);

    void setTextTypeface(Typeface tf);
}
