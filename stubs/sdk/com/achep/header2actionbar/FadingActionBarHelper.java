/*
 * Stand-in for the header2actionbar library's FadingActionBarHelper (com.achep.header2actionbar,
 * shipped only as a jar file, not served by any registry): shows the given drawable as the action
 * bar's background at an alpha the caller sets, starting fully clear over the header.
 */
package com.achep.header2actionbar;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class FadingActionBarHelper {
	private final ActionBar actionBar;
	private final Drawable drawable;

	public FadingActionBarHelper(ActionBar actionBar, Drawable drawable) {
		this.actionBar = actionBar;
		// mutate: the alpha must not reach other users of the same drawable resource
		this.drawable = drawable.mutate();
		setActionBarAlpha(0);
	}

	/** alpha 0 (clear) .. 255 (opaque). */
	public void setActionBarAlpha(int alpha) {
		drawable.setAlpha(alpha);
		actionBar.setBackgroundDrawable(drawable);
	}
}
