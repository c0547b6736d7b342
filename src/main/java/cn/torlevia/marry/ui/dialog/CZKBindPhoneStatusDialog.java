/*
 * Shows a title and up to three message lines, each visible only when its text is non-empty. After
 * construction, the OK label can be changed or OK hidden, and the cancel label can be changed. OK
 * is forwarded through okClick to an optional IBtnOkCallBack.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torlevia.marry.R;

public class CZKBindPhoneStatusDialog extends CZKOkCancelDialog {

	private String firstBlackContent;
	private String secondBlueContent;
	private String thirdRedContent ;
	private IBtnOkCallBack callBack;
	private String strTitle;
	public CZKBindPhoneStatusDialog(Activity context, String title,String firstBlack, String secondBlue,String thirdRed) {
		super(context);

		tvTitle.setText(title);
		// Null arguments become empty strings so that the emptiness checks in setDialogContentView
		// treat null and empty the same way.
		firstBlackContent = "";
		secondBlueContent = "";
		thirdRedContent = "";
		strTitle = "";
		if(firstBlack!=null){
			this.firstBlackContent = firstBlack;
		}
		if(secondBlue!=null){
			this.secondBlueContent = secondBlue;
		}
		if(thirdRed!=null){
			this.thirdRedContent = thirdRed;
		}
		strTitle = title;
		setCancelable(false);
		// Must run after the fields are assigned, because inflation reads them to fill the text
		// views and to show or hide each one.
		setDialogContentView();
	}


	public void setStrOkBtn(String  strOk){
		// A null or empty label hides the OK button entirely; any other label sets its text and
		// makes it visible again.
		if(TextUtils.isEmpty(strOk)){
			btnOk.setVisibility(View.GONE);
		}else {
			btnOk.setText(strOk);
			btnOk.setVisibility(View.VISIBLE);
		}

	}

	public void setStrCancelBtn(String strCancel){
		btnCancel.setText(strCancel);
	}

	public void setCallBack(IBtnOkCallBack callback) {
		this.callBack = callback;
	}

	private void setDialogContentView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.bind_phone_status_dialog, null);
		btnOk = (Button) v.findViewById(R.id.dialog_btn_ok);
		btnOk.setOnClickListener(this);
		btnCancel = (Button) v.findViewById(R.id.dialog_btn_cancel);
		btnCancel.setOnClickListener(this);
		tvTitle = (TextView) v.findViewById(R.id.dialog_tv_title);
		TextView blackFirstTextView = (TextView) v.findViewById(R.id.dialog_tv_msg_black_first);
		TextView blueSecondTextView = (TextView) v.findViewById(R.id.dialog_tv_msg_blue_second);
		TextView redThirdTextView = (TextView) v.findViewById(R.id.dialog_tv_msg_red_third);
		if(!TextUtils.isEmpty(strTitle)){
			tvTitle.setText(strTitle);
		}
		if (!TextUtils.isEmpty(firstBlackContent)) {
			blackFirstTextView.setText(firstBlackContent);
			blackFirstTextView.setVisibility(View.VISIBLE);
		}else{
			blackFirstTextView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(secondBlueContent)) {
			blueSecondTextView.setText(secondBlueContent);
			blueSecondTextView.setVisibility(View.VISIBLE);
		}else{
			blueSecondTextView.setVisibility(View.GONE);

		}
		if (!TextUtils.isEmpty(thirdRedContent)) {
			redThirdTextView.setText(thirdRedContent);
			redThirdTextView.setVisibility(View.VISIBLE);
		}else{
			redThirdTextView.setVisibility(View.GONE);
		}
		setContentView(v);
	}

	/**
	 * Does nothing when no callback was set through setCallBack.
	 */
	@Override
	public void okClick() {
		if (callBack != null) {
			callBack.okBtnClick();
		}

	}

	public interface IBtnOkCallBack{
		public void okBtnClick();
	}
}
