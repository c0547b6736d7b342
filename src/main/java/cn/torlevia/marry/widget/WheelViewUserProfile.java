/*
 * Wheel of profile options whose rows show each EntityUserProfile's desc; WheelViewBase does the
 * rest, including turning null text into empty.
 */
package cn.torlevia.marry.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.torlevia.marry.entity.EntityUserProfile;

/**
 * 资料选项(年龄、身高、星座等)的滚轮
 */
public class WheelViewUserProfile extends WheelViewBase<EntityUserProfile> {

	public WheelViewUserProfile(Context context) {
		super(context);
	}

	public WheelViewUserProfile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getItemText(EntityUserProfile item) {
		return item.getDesc();
	}
}
