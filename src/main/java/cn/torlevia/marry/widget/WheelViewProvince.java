/*
 * Province or city wheel: rows show each EntityAddress's getFormattedNameForWheelView text, user
 * selections are passed to the OnWheelViewListener if one is set, and getSeletedItem never returns
 * null.
 */
package cn.torlevia.marry.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.torlevia.marry.entity.EntityAddress;

/**
 * 省或市的滚轮
 */
public class WheelViewProvince extends WheelViewBase<EntityAddress> {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, EntityAddress item);
	}

	private OnWheelViewListener onWheelViewListener;

	public WheelViewProvince(Context context) {
		super(context);
	}

	public WheelViewProvince(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		onWheelViewListener = listener;
	}

	/** 没有城市的省(如"不限")答 cid 0、名字为空的地址 */
	@Override
	public EntityAddress getSeletedItem() {
		EntityAddress item = super.getSeletedItem();
		// A fresh EntityAddress replaces null, so callers can read its fields with no null check
		// even when the wheel is empty.
		return item == null ? new EntityAddress() : item;
	}

	@Override
	protected String getItemText(EntityAddress item) {
		return item.getFormattedNameForWheelView();
	}

	@Override
	protected void onSelected(int index, EntityAddress item) {
		// Without a listener the selection is silently dropped.
		if (onWheelViewListener != null) {
			onWheelViewListener.onSelected(index, item);
		}
	}
}
