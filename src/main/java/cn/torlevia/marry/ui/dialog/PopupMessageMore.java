/*
 * Builds small drop-down menus anchored under a view. One menu is for a chat (home page, remark,
 * pin, clear, block, report) and the other is for a guest home page (share, block, report). Each
 * entry gets a ClickEvent that carries one of the type constants. A tap closes the menu and
 * reports that constant to the caller's IPopupwinDowClickCallBack, leaving the action itself to
 * the caller.
 */
package cn.torlevia.marry.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.db.DbUtilsTopUser;
import cn.torlevia.marry.entity.EntityTopMessageUser;

public class PopupMessageMore
{
	
	/**
	 * Type codes handed to popupwindowClick; MESSAGE_BLACK and MESSAGE_REPORT are used by both
	 * menus, so a callback sees the same code whichever menu sent it.
	 */
	public static final int HOMEPAGE_TYPE = 1;
	public static final int REMARK_TYPE = 2;
	public static final int MESSAGE_TOP = 3;
	public static final int MESSAE_CLEAR = 4;
	public static final int MESSAGE_BLACK = 5;
	public static final int MESSAGE_REPORT = 6;
	public static final int HOMEPAGE_SHARE = 7;

	public void showPopupWindow(Context context, View parent, String toUid,
			IPopupwinDowClickCallBack callBack)
	{
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_message_more, null);
		// Sized to its content; the final true makes the window focusable.
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		view.findViewById(R.id.popup_tv_homepage).setOnClickListener(
				new ClickEvent(HOMEPAGE_TYPE, popupWindow, callBack));
		view.findViewById(R.id.popup_tv_remark).setOnClickListener(
				new ClickEvent(REMARK_TYPE, popupWindow, callBack));
		
		TextView tvTopMessage = (TextView)view.findViewById(R.id.popup_tv_message_top);
		tvTopMessage.setOnClickListener(
				new ClickEvent(MESSAGE_TOP, popupWindow, callBack));
		
		view.findViewById(R.id.popup_tv_message_clear).setOnClickListener(
				new ClickEvent(MESSAE_CLEAR, popupWindow, callBack));
		view.findViewById(R.id.popup_tv_message_black).setOnClickListener(
				new ClickEvent(MESSAGE_BLACK, popupWindow, callBack));
		view.findViewById(R.id.popup_tv_message_report).setOnClickListener(
				new ClickEvent(MESSAGE_REPORT, popupWindow, callBack));

		// 设置弹出窗体可点击
		popupWindow.setTouchable(true);
		
		// When a pinned-message record exists for toUid, the pin entry's text changes to the
		// cancel wording. The entry still reports MESSAGE_TOP, so the callback has to decide
		// between pinning and unpinning.
		EntityTopMessageUser messageUser = DbUtilsTopUser.getTopMessageUser(toUid);
		if(messageUser != null){
			tvTopMessage.setText(R.string.str_cancel_message_top);
		}

		// Returning false passes every touch on to normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法弹起PopupWindow
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		// 设置好参数之后再show
		popupWindow.showAsDropDown(parent);

	}
	
	/**
	 * 显示主页的更多操作popup
	 */
	public void showHomePagePopupWindow(Context context, View parent,
			IPopupwinDowClickCallBack callBack)
	{
		// Built the same way as showPopupWindow, but with the guest layout and no database lookup.
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_guest_homepage_more, null);

		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		view.findViewById(R.id.popup_tv_share).setOnClickListener(
				new ClickEvent(HOMEPAGE_SHARE, popupWindow, callBack));
		view.findViewById(R.id.popup_tv_message_black).setOnClickListener(
				new ClickEvent(MESSAGE_BLACK, popupWindow, callBack));
		view.findViewById(R.id.popup_tv_message_report).setOnClickListener(
				new ClickEvent(MESSAGE_REPORT, popupWindow, callBack));

		// 设置弹出窗体可点击
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法弹起PopupWindow
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		// 设置好参数之后再show
		popupWindow.showAsDropDown(parent);

	}

	/**
	 * Binds one menu entry to its type code and its window; one instance is created for each
	 * entry.
	 */
	public class ClickEvent implements View.OnClickListener
	{
		private int type;
		private PopupWindow popupWindow;
		private IPopupwinDowClickCallBack callBack;

		public ClickEvent(int type, PopupWindow popupWindow,
				IPopupwinDowClickCallBack callBack)
		{
			this.type = type;
			this.popupWindow = popupWindow;
			this.callBack = callBack;
		}

		@Override
		public void onClick(View v)
		{
			// The window closes before the callback runs, and it closes even when callBack is
			// null.
			popupWindow.dismiss();
			if (callBack != null)
				callBack.popupwindowClick(type);
		}

	}

	/**
	 * Implemented by the screen that opens a menu; receives one of the type constants above.
	 */
	public interface IPopupwinDowClickCallBack
	{
		public void popupwindowClick(int type);

	}
}
