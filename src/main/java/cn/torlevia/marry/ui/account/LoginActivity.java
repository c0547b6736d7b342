/*
 * Login screen: the login button is enabled only once the phone and password meet length rules,
 * and a click checks the phone format before sending the login request with this activity as
 * callback. On return code 0 it starts the chat login, opens MainActivity and closes itself; any
 * other code shows the server message. It subscribes to EventBus (sticky) from initData until
 * onDestroy, and it closes when it receives the account-finish event.
 */
package cn.torlevia.marry.ui.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.ILoginCallBack;
import cn.torlevia.marry.model.chat.RequestLoginEaseMob;
import cn.torlevia.marry.model.request.account.RequestLogin;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.BaseActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.widget.ClearEditText;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements ILoginCallBack {
	@BindView(id = R.id.login_edt_phone)
	private ClearEditText edtPhone;
	@BindView(id = R.id.login_edt_password)
	private ClearEditText edtPassword;

	@BindView(id = R.id.login_tv_login, click = true)
	private TextView tvLogin;
	@BindView(id = R.id.login_tv_regist, click = true)
	private TextView tvRegist;
	@BindView(id = R.id.login_tv_find_password, click = true)
	private TextView tvFindPwd;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initData() {
		// With registerSticky, a sticky MessageEvent posted earlier is delivered to onEvent during
		// registration, not only events posted later.
		EventBus.getDefault().registerSticky(this);
		try {
			// Defaults to false when the extra is missing, so the conflict toast shows only when
			// the caller set it.
			boolean isConflict = getIntent().getBooleanExtra("account_conflict", false);
			if (isConflict) {
				Util.toastMessage(this, getString(R.string.str_conflict_account_login_other));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initWidget() {
		edtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				loginIsEnable();
			}
		});
		edtPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				loginIsEnable();
			}
		});
	}

	/**
	 * 登录是否可用
	 */
	private void loginIsEnable() {
		String phone = edtPhone.getText().toString();
		String pwd = edtPassword.getText().toString();
		boolean isEnable = false;
		// Requires exactly 11 characters for the phone and at least 6 for the password; for
		// example, a 5-character password keeps login disabled.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
				isEnable = true;
			}
		}
		tvLogin.setEnabled(isEnable);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// 登录
		case R.id.login_tv_login:
			String phone = edtPhone.getText().toString();
			String pwd = edtPassword.getText().toString();
			// isMobileNO is checked on click, a stricter test than the length rule that enabled
			// the button.
			if (!ABAppUtil.isMobileNO(phone)) {
				Util.toastMessage(this, getString(R.string.str_phone_wrong));
				return;
			}
			// The result arrives in loginSuccess because this activity is passed as the callback.
			RequestLogin.getInstance().requestLogin(this, phone, pwd, this);
			break;
		// 注册
		case R.id.login_tv_regist:
			showActivity(this, RegistFirstActivity.class);
			break;
		// 找回密码
		case R.id.login_tv_find_password:
			showActivity(this, FindPwdActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void loginSuccess(int retCode, Marriage.UserInfo userInfo, String retMsg) {
		LogUtil.i("jeff", "登录返回码======" + retCode);
		if (retCode == 0) {
			// 登录环信
			RequestLoginEaseMob.requestLoginEaseMob(this, userInfo);
			// 进入首页
			showActivity(this, MainActivity.class);
			// Finishing after MainActivity starts keeps the login screen out of the back stack.
			LoginActivity.this.finish();
		} else {
			Util.toastMessage(this, retMsg);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ABAppUtil.hideSoftInput(LoginActivity.this, edtPhone);
		return super.onTouchEvent(event);
	}

	/**
	 * 接收消息
	 */
	public void onEvent(MessageEvent event) {
		switch (event.getFlag()) {
		// 退出登录
		case MessageEventValue.EVENT_VALUE_ACCOUNT_FINISH_ACTIVITY:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData so the bus stops delivering to this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
}
