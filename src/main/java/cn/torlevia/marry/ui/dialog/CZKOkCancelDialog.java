/*
 * Abstract confirmation dialog with OK and Cancel buttons. The theme constructor inflates the
 * OK/Cancel layout, binds the buttons, title and message views, and makes the dialog
 * non-cancelable. Subclasses supply okClick. onClick runs okClick before dismissing when OK is
 * pressed, while Cancel only dismisses.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torlevia.marry.R;

public abstract class CZKOkCancelDialog extends Dialog implements
		View.OnClickListener {
	protected Activity context = null;

	protected Button btnOk;

	protected Button btnCancel;

	protected TextView tvTitle;

	protected TextView tvContent;

	public CZKOkCancelDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
		setDialogContentView();
	}

	/**
	 * Skips setDialogContentView, so btnOk, btnCancel, tvTitle and tvContent stay null when this
	 * constructor is used.
	 */
	public CZKOkCancelDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public CZKOkCancelDialog(Activity context) {
		this(context, R.style.CustomDialog);
		this.context = context;
	}

	/**
	 * Delegates to the theme constructor first, so tvContent is already bound by the time the
	 * message is written.
	 */
	public CZKOkCancelDialog(Activity context, String strMsg) {
		this(context, R.style.CustomDialog);
		this.context = context;
		tvContent.setText(strMsg);
	}

	private void setDialogContentView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.showdialog_ok_cancel, null);
		btnOk = (Button) view.findViewById(R.id.dialog_btn_ok);
		btnOk.setOnClickListener(this);
		btnCancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
		btnCancel.setOnClickListener(this);
		tvTitle = (TextView) view.findViewById(R.id.dialog_tv_title);
		tvContent = (TextView) view.findViewById(R.id.dialog_tv_msg);
		setContentView(view);
		// Applied last, so the Back key cannot close the dialog and only the two buttons dismiss
		// it.
		this.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_cancel:
			dismiss();
			break;
		case R.id.dialog_btn_ok:
			// okClick runs while the dialog is still showing; dismiss follows only after it
			// returns.
			okClick();
			dismiss();
			break;
		}
	}

	/**
	 * Called when the OK button is clicked, before the dialog is dismissed.
	 */
	public abstract void okClick();

}
