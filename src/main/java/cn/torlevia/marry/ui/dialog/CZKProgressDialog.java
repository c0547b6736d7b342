/*
 * Custom progress dialog whose theme constructor inflates a layout with a title, a message and a
 * progress bar. The setters write into those views and take either plain text or a string resource
 * resolved through the stored context. The cancelable/listener constructor never inflates the
 * layout, so there the null checks make every setter do nothing.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torlevia.marry.R;

public class CZKProgressDialog extends Dialog {
	private Context context = null;

	private TextView titleText;

	private TextView msgText;

	private ProgressBar progressBar;

	public CZKProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setDialogContentView();
	}

	public CZKProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public CZKProgressDialog(Context context) {
		this(context, R.style.CustomDialog);
		this.context = context;
	}

	private void setDialogContentView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.showdialog_progress, null);
		titleText = (TextView) view.findViewById(R.id.dialog_tv_title);
		msgText = (TextView) view.findViewById(R.id.dialog_tv_msg);
		progressBar = (ProgressBar) view.findViewById(R.id.dialog_progress_bar);
		setContentView(view);
	}

	/**
	 * Writes into the layout's message view; it has no effect when the layout was not inflated.
	 */
	public void setMsg(String msg) {
		if (msgText != null) {
			msgText.setText(msg);
		}
	}

	public void setMsg(int resId) {
		if (msgText != null) {
			msgText.setText(context.getString(resId));
		}
	}

	public void setTitle(String t) {
		if (titleText != null) {
			titleText.setText(t);
		}
	}

	/**
	 * Overrides Dialog.setTitle(int) so the text lands in the layout's title view rather than the
	 * window title.
	 */
	@Override
	public void setTitle(int resId) {
		if (titleText != null) {
			titleText.setText(context.getString(resId));
		}
	}
}
