/*
 * Password-recovery form with four input fields: phone, SMS code, new password and repeated
 * password. Text watchers recompute which buttons are enabled after every edit. "Get code" checks
 * the phone number and requests a code; when the request succeeds, a 60-second countdown runs and
 * the `isCountTime` flag stops the button from being re-enabled meanwhile. "Modify" checks that
 * both passwords match and sends the reset request. The activity closes when the server returns
 * code 0. Both requests report back through the callback interfaces this activity implements.
 */
package cn.torlevia.marry.ui.account;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IFindPwdCallBack;
import cn.torlevia.marry.listener.ISendVerifyCodeCallBack;
import cn.torlevia.marry.model.request.account.RequestFindPwd;
import cn.torlevia.marry.model.request.account.RequestSendVerifyCode;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.widget.ClearEditText;

import org.kymjs.kjframe.ui.BindView;

/**
 * 找回密码
 */
public class FindPwdActivity extends TitleBarActivity implements IFindPwdCallBack, ISendVerifyCodeCallBack {
    @BindView(id = R.id.findpwd_edt_phone)
    private ClearEditText edtPhone;
    @BindView(id = R.id.findpwd_edt_messagecode)
    private ClearEditText edtMessageCode;
    @BindView(id = R.id.findpwd_edt_password)
    private ClearEditText edtPwd;
    @BindView(id = R.id.findpwd_edt_password_again)
    private ClearEditText edtPwdAgain;

    @BindView(id = R.id.findpwd_modify, click = true)
    private TextView tvModify;
    @BindView(id = R.id.findpwd_tv_get_auth_code, click = true)
    private TextView tvGetAuthCode;

    /**
     * Set on each countdown tick and cleared in onFinish, so getAuthCodIsEnable keeps the button
     * disabled while the phone field is being edited mid-countdown.
     */
    private boolean isCountTime = false;
    private static final int PHONE_TYPE = 1;
    private static final int VERIFYCODE_TYPE = 2;
    private static final int PWD_TYPE = 3;
    private static final int AGAIN_PWD_TYPE = 4;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_findpwd);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_find_pwd);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer write to the views; cancel is called whether
        // or not the timer was ever started.
        timer.cancel();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        edtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only phone edits affect the get-code button; the other three watchers only
                // update the modify button.
                getAuthCodIsEnable();
                nextStepIsEnable();
            }
        });
        edtMessageCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextStepIsEnable();
            }
        });
        edtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextStepIsEnable();
            }
        });
        edtPwdAgain.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextStepIsEnable();
            }
        });
    }

    /**
     * 下一步可用
     */
    private void nextStepIsEnable() {
        String phone = edtPhone.getText().toString();
        String pwd = edtPwd.getText().toString();
        String authCode = edtMessageCode.getText().toString();
        String againPwd = edtPwdAgain.getText().toString();
        boolean isEnable = false;
        // The modify button needs an 11-character phone, a 4-character code and two passwords of
        // at least 6 characters each. For example, a 3-character code keeps it disabled. Whether
        // the passwords match is checked only on click.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            if (!TextUtils.isEmpty(authCode) && authCode.length() == 4) {
                if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
                    if (!TextUtils.isEmpty(againPwd) && againPwd.length() >= 6) {
                        isEnable = true;
                    }
                }
            }
        }
        tvModify.setEnabled(isEnable);
    }

    /**
     * 获取验证码是否可用
     */
    public void getAuthCodIsEnable() {
        String phone = edtPhone.getText().toString();
        boolean isEnable = false;
        // Enabled only for an 11-character phone and when no countdown is running.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            if (!isCountTime) {
                isEnable = true;
            }
        }
        tvGetAuthCode.setEnabled(isEnable);
    }

    /**
     * 校验两次输入的密码是否一致
     */
    public boolean isTwoPasswordSame() {
        String pwd = edtPwd.getText().toString();
        String againPwd = edtPwdAgain.getText().toString();
        // Exact, case-sensitive comparison; two empty fields would count as equal, but the enable
        // rule already requires 6 or more characters.
        if (pwd.equals(againPwd)) {
            return true;
        }
        return false;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // 获取验证码
            case R.id.findpwd_tv_get_auth_code:
                String phone = edtPhone.getText().toString();
                // On click, the phone is checked with isMobileNO, which is a stricter test than
                // the length rule used for enabling.
                if (!ABAppUtil.isMobileNO(phone)) {
                    Util.toastMessage(this, getString(R.string.str_phone_wrong));
                    return;
                }
                Util.showLoadingDialog(this, getString(R.string.str_requestverify_code));
                // Passing this as the callback routes the outcome to sendVerifyCodeSuccess.
                RequestSendVerifyCode.getInstance().requestSendVerifyCode(getApplicationContext(), phone, RequestSendVerifyCode.findpwd, this);

                break;
            // 保存
            case R.id.findpwd_modify:
                if (!isTwoPasswordSame()) {
                    Util.toastMessage(this, getString(R.string.str_two_pwd_not_the_same));
                    return;
                }
                // The request sends the phone, code and first password; the repeated password
                // serves only the match check above.
                RequestFindPwd.getInstance().requestFindPwd(getApplicationContext(), edtPhone.getText().toString(), edtMessageCode.getText().toString(), edtPwd.getText().toString(), this);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the soft keyboard, using the phone field, then
        // falls through to default handling.
        ABAppUtil.hideSoftInput(FindPwdActivity.this, edtPhone);
        return super.onTouchEvent(event);
    }

    @Override
    public void findPwdSuccess(int retCode, String retMsg) {
        Util.toastMessage(this, retMsg);
        // The server message is always shown; only retCode 0 closes the screen, so on any other
        // code the user can correct the input and retry.
        if (retCode == 0) {
            finish();
        }
    }

    @Override
    public void sendVerifyCodeSuccess(int retCode, String msg) {
        if (retCode == 0) {
            LogUtil.i("jeff", "验证码=======" + msg);
            // The button is disabled at once and stays disabled through the ticks until onFinish.
            tvGetAuthCode.setEnabled(false);
            timer.start();
        }
        Util.toastMessage(this, msg);
    }

    //验证码计时器
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // The timer runs 60000 ms with a tick every 1000 ms; the label shows whole seconds left by
        // integer division, e.g. 45999 ms gives "45秒".
        @Override
        public void onTick(long millisUntilFinished) {
            isCountTime = true;
            tvGetAuthCode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enabled without rechecking the phone; the next phone edit runs getAuthCodIsEnable
            // again.
            tvGetAuthCode.setEnabled(true);
            isCountTime = false;
            tvGetAuthCode.setText(R.string.str_get_auth_code);
        }
    };
}
