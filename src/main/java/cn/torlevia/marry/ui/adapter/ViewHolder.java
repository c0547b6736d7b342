/*
 * Caches a list item's child views by id in a SparseArray kept as the item view's tag.
 */
package cn.torlevia.marry.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表条目控件缓存: 把找到的子控件存在条目View的tag中, 复用时不再findViewById
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The tag must be left to this cache; a tag of another type makes this cast throw.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
