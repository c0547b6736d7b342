/*
 * Generic wheel over a private copy of the item list. setItems wraps that copy in a WheelAdapter
 * that asks the subclass for each row's text. The listener set in the constructor reports user
 * selections through onSelected, with the item at the wheel's current index. getSeletedItem maps
 * that index back into the copy.
 */
package cn.torlevia.marry.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import cn.torlevia.marry.lib.pickerview.adapter.WheelAdapter;
import cn.torlevia.marry.lib.pickerview.lib.WheelView;
import cn.torlevia.marry.lib.pickerview.listener.OnItemSelectedListener;

/**
 * 省市、资料选项两种对话框共用的滚轮: 不循环, 选中行上下各显示 offset 行.
 * 子类决定每项显示的文字; 只有用户滚动停下时回调 onSelected, setSeletion 不回调.
 */
public abstract class WheelViewBase<T> extends WheelView {

	/**
	 * Never null; setItems replaces it with a copy, so later changes to the caller's list do not
	 * reach the wheel.
	 */
	private List<T> items = new ArrayList<T>();

	public WheelViewBase(Context context) {
		this(context, null);
	}

	public WheelViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Non-cyclic, with one row shown above and below the selected one until setOffset changes
		// it.
		setCyclic(false);
		setVisibleOffset(1);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// The item is read through getSeletedItem, so a subclass override of it, such as
				// WheelViewProvince's, also shapes what onSelected receives.
				onSelected(index, getSeletedItem());
			}
		});
	}

	/** 每项显示的文字 */
	protected abstract String getItemText(T item);

	/** 用户滚动后选中了 index */
	protected void onSelected(int index, T item) {
	}

	/** 选中行上下各显示几行 */
	public void setOffset(int offset) {
		setVisibleOffset(offset);
	}

	/** 换一组数据, 选中第一项 */
	public void setItems(List<T> list) {
		items = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		setAdapter(new WheelAdapter<String>() {
			@Override
			public int getItemsCount() {
				return items.size();
			}

			@Override
			public String getItem(int index) {
				// Null text becomes empty, so the wheel and the equals call in indexOf never get
				// null.
				String text = getItemText(items.get(index));
				return text == null ? "" : text;
			}

			@Override
			public int indexOf(String o) {
				for (int i = 0; i < items.size(); i++) {
					if (getItem(i).equals(o)) {
						return i;
					}
				}
				return -1;
			}
		});
		// Every new data set starts at the first row.
		setCurrentItem(0);
	}

	public void setSeletion(int position) {
		setCurrentItem(position);
	}

	/** 选中的项, 没有数据时为 null */
	public T getSeletedItem() {
		int index = getCurrentItem();
		// A negative current index gives null.
		return index < 0 ? null : items.get(index);
	}
}
