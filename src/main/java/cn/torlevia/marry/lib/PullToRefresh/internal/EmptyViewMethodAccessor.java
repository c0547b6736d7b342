/*
 * Two ways to attach an empty-state view, one marked internal.
 */
package cn.torlevia.marry.lib.PullToRefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);
}
