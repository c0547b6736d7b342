/*
 * Binds a phone number to the logged-in user using an SMS verification code. Text watchers enable
 * the get-code control only for an 11-character phone while no countdown runs. They enable OK once
 * the code is non-empty and the phone has at least 11 characters. A get-code tap checks the number
 * format and requests a code; a zero result starts a 60-second countdown shown on the control. OK
 * sends phone, code and the user's uid to the bind request, and a zero result closes the dialog.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IBindPhoneCallBack;
import cn.torlevia.marry.listener.ISendVerifyCodeCallBack;
import cn.torlevia.marry.model.request.account.RequestBindPhone;
import cn.torlevia.marry.model.request.account.RequestSendVerifyCode;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.widget.ClearEditText;

/**
 *
 *  绑定手机号的dialog（内部包含验证码按钮的倒计时）
 */
public class CZKBindPhoneDialog extends CZKOkCancelDialog implements ISendVerifyCodeCallBack, IBindPhoneCallBack {
	private ClearEditText etPhone ;
	private ClearEditText etVerifyCode;
	private TextView tvVerifyCode;
	// 是否正在倒计时
	private boolean isCounting=false;
	// 倒计时60秒
	private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			isCounting = true;
			tvVerifyCode.setText(millisUntilFinished / 1000 + "秒");

		}

		@Override
		public void onFinish() {
			isCounting=false;
			tvVerifyCode.setEnabled(true);
			tvVerifyCode.setText(R.string.str_get_auth_code);

		}
	};
	public CZKBindPhoneDialog(Activity context) {
		super(context);
		// Back and outside taps do not close it; within this class it closes through the cancel
		// button or after a successful bind.
		setCancelable(false);
		setDialogContentView();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.d("jerry", "CZKBindPhoneDialog 改绑手机号dialog从window分离,释放定时器");
		// Cancels any pending ticks so they stop updating tvVerifyCode once the dialog has left
		// the window.
		timer.cancel();
	}

	private void setDialogContentView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.bind_phone_dialog, null);
		btnOk = (Button) v.findViewById(R.id.dialog_btn_ok);
		btnOk.setOnClickListener(this);
		btnCancel = (Button) v.findViewById(R.id.dialog_btn_cancel);
		btnCancel.setOnClickListener(this);
		tvTitle = (TextView) v.findViewById(R.id.dialog_tv_title);
		etPhone = (ClearEditText) v.findViewById(R.id.dialog_tv_msg_phone);
		etVerifyCode = (ClearEditText) v.findViewById(R.id.dialog_tv_msg_verify_code);
		tvVerifyCode = (TextView)v.findViewById(R.id.tv_get_auth_code);
		tvVerifyCode.setOnClickListener(this);
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				checkVerifyCodeNeedSetEnable();
				checkOKButtonNeedSetEnable();
			}
		});
		etVerifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				checkOKButtonNeedSetEnable();
			}
		});
		setContentView(v);
	}

	/**
	 * 当手机号为11位且未在倒计时时，获取验证码按钮可点
	 */
	private void checkVerifyCodeNeedSetEnable() {
		String phone = etPhone.getText().toString();
		// Example: a 10-character phone, or any phone during a countdown, leaves the control
		// disabled; exactly 11 characters with no countdown enables it.
		if (TextUtils.isEmpty(phone)||phone.length() != 11||isCounting) {
			tvVerifyCode.setEnabled(false);
		}else{
			tvVerifyCode.setEnabled(true);
		}
	}
	/**
	 * 当手机号至少11位且验证码不为空时，确定按钮可点
	 */
	private void checkOKButtonNeedSetEnable() {
		String verifyCode = etVerifyCode.getText().toString();
		String phone = etPhone.getText().toString();
		// Example: an 11-digit phone with a non-empty code enables OK; clearing either field
		// disables it again.
		if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(phone) || etPhone.getText().toString().length()< 11) {
			btnOk.setEnabled(false);
		}else{
			btnOk.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		String phone = etPhone.getText().toString();
		String verifyCode = etVerifyCode.getText().toString();
		switch (v.getId()) { 
		case R.id.tv_get_auth_code:
			// The format check is delegated to ABAppUtil.isMobileNO; the text watcher above only
			// checks the length.
			if (!ABAppUtil.isMobileNO(phone)) {
				Util.toastMessage(context, context.getString(R.string.str_phone_wrong));
				return;
			}
			Util.showLoadingDialog(context, context.getString(R.string.str_requestverify_code));
			// The outcome arrives asynchronously in sendVerifyCodeSuccess, which receives this
			// dialog as its callback.
			RequestSendVerifyCode.getInstance().requestSendVerifyCode(context, phone, RequestSendVerifyCode.registerType, this);//发送验证码
			break;
		case R.id.dialog_btn_ok:
			//执行绑定手机号
			RequestBindPhone.getInstance().bindPhone(context, phone, verifyCode, MarriedApplication.userInfo.getUid(), this);
			break;
		case R.id.dialog_btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because onClick above is overridden and handles the OK button itself.
	 */
	@Override
	public void okClick() {

	}

	@Override
	public void sendVerifyCodeSuccess(int retCode, String retInfo) {
		// Only retCode 0 counts as sent. The control is disabled before the timer starts, so it
		// cannot be tapped again before the first tick sets isCounting. retInfo is toasted
		// whatever the code.
		if (retCode == 0 ) {//验证码发送成功
			LogUtil.i("jerry", "验证码======="+retInfo);
			tvVerifyCode.setEnabled(false);
			timer.start();
		}
		Util.toastMessage(context, retInfo);
	}

	@Override
	public void bindPhoneSuccess(int retCode, String retInfo) {
		// Only retCode 0 closes the dialog; on other codes it stays open with the server message
		// toasted so the user can retry.
		if (retCode == 0) {//绑定手机号成功
			dismiss();
		}
		Util.toastMessage(context, retInfo);
	}
}
