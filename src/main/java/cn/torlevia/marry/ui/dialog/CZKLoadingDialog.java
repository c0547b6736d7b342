/*
 * A modal waiting indicator made of an animated loading image and a message line. The animation
 * starts when the layout is inflated in the constructor, and a dismiss listener stops it. setMsg
 * can change the text while the dialog is showing.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.R;

/**
 * 加载等待对话框
 */
public class CZKLoadingDialog extends Dialog implements
		DialogInterface.OnDismissListener {
	private Context context = null;// 上下文
	private ImageView ivLoading;// 等待图标
	private AnimationDrawable animationDrawable;// 动画
	/**
	 * 等待提示框的信息
	 */
	private TextView tvMsg;
	private String msg;

	public CZKLoadingDialog(Context context, int theme, String msg) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		setDialogContentView();
	}

	public void setMsg(String msg) {
		this.msg = msg;
		// A null message keeps the old text. tvMsg is still null when the cancelable-listener
		// constructor was used, since that constructor inflates no layout.
		if (this.msg != null && tvMsg != null) {
			tvMsg.setText(this.msg);
		}
	}

	public CZKLoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public CZKLoadingDialog(Context context, String msg) {
		this(context, R.style.CustomDialog, msg);
		this.context = context;
		this.msg = msg;
		// Cannot be cancelled by the user, so it stays until code dismisses it.
		this.setCancelable(false);
		// 关闭时停止等待动画
		this.setOnDismissListener(this);
	}

	private void setDialogContentView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.showdialog_loading, null);
		ivLoading = (ImageView) v.findViewById(R.id.dialog_iv_loading);
		tvMsg = (TextView) v.findViewById(R.id.dialog_tv_msg);
		setContentView(v);
		ivLoading.setImageResource(R.drawable.loading_dialog);
		animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
		animationDrawable.start();
		tvMsg.setText(msg);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The drawable is read again from the image view, and then the frame animation is stopped.
		animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
		animationDrawable.stop();

	}
}
