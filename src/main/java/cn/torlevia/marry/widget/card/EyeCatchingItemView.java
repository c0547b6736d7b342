/*
 * A card item view that inflates a layout with a head image and two text lines, then fills them
 * either from one user record or as a closing last-page card. Both constructors run the same
 * setup, which caches the child views and two image option sets before either display method can
 * use them.
 */
package cn.torlevia.marry.widget.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("SetJavaScriptEnabled")
public class EyeCatchingItemView extends RelativeLayout {

	public ImageView imageView;

	private TextView tvName;

	private TextView tvInfo;

	/**
	 * Used for head pictures when the sex value is 1; the other set covers every other value.
	 */
	private DisplayImageOptions manOptions;
	
	private DisplayImageOptions womanOptions;

	public EyeCatchingItemView(Context context) {
		super(context);
		initView(context);
	}

	public EyeCatchingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化资源
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.adapter_eye_catching_item, this);
		imageView = (ImageView) this.findViewById(R.id.adapter_eye_catching_iv_head);
		tvName = (TextView) this.findViewById(R.id.adapter_eye_catching_tv_name);
		tvInfo = (TextView) this.findViewById(R.id.adapter_eye_catching_tv_info);
		
		manOptions = BitmapConfigUtil.getEyeCatchingMan();
		womanOptions = BitmapConfigUtil.getEyeCatchingWoMan();
	}

	/**
	 * 显示用户的信息
	 * 
	 * @param user
	 */
	public void showUserInfo(Marriage.UserInfo user) {
		if (user != null) {
			// Only sex 1 picks the man options, so 0 or any unexpected value falls to the woman
			// options.
			if (user.getSex() == 1) {
				ImageLoader.getInstance().displayImage(user.getHeadPicUrl(), imageView, manOptions);
			} else {
				ImageLoader.getInstance().displayImage(user.getHeadPicUrl(), imageView, womanOptions);
			}
			// A saved remark name for this uid wins over the nickname; a null or empty remark
			// falls back to the nick.
			String mark = UserRemarkListUtil.remarkNameOfUID(user.getUid());
			if(!TextUtils.isEmpty(mark)){
				tvName.setText(mark);
			}else{
				tvName.setText(user.getNick());
			}
			// For example, age 28 and height 170 give "28岁,170cm".
			tvInfo.setText(user.getAge() + "岁" + "," + user.getHeight() + "cm");
		}
	}

	public void showLastPager() {
		// If the static user record is null, the view is left unchanged.
		if (MarriedApplication.userInfo != null) {
			if (MarriedApplication.userInfo.getSex() != 1) {
				// The shown options follow the opposite of the current user's sex, and the empty
				// URL means no picture is requested.
				ImageLoader.getInstance().displayImage("", imageView, manOptions);
			} else {
				ImageLoader.getInstance().displayImage("", imageView, womanOptions);
			}
			// Only the name line is replaced, so tvInfo keeps whatever text it held before.
			tvName.setText(R.string.str_last_pager);
		}
	}

}
