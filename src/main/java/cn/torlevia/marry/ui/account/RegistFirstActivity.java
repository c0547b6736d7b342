/*
 * Collects a phone number, an SMS verification code and a password as the first registration step,
 * then passes phone and password to RegistSecondActivity once the server accepts the code. Text
 * watchers on the three fields keep the get-code and next-step buttons enabled only while the
 * inputs have the required lengths. Tapping get-code sends a register-type code request. A
 * successful reply starts a 60-second CountDownTimer, and the isCountTime flag that timer
 * maintains keeps the button disabled while it runs. Tapping next step asks the server to check
 * the code, and sticky event registration in initData lets the second step close this screen after
 * registration.
 */
package cn.torlevia.marry.ui.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IChkVerifyCodeCallBack;
import cn.torlevia.marry.listener.ISendVerifyCodeCallBack;
import cn.torlevia.marry.model.request.account.RequestChkVerifyCode;
import cn.torlevia.marry.model.request.account.RequestSendVerifyCode;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.widget.ClearEditText;

import de.greenrobot.event.EventBus;

import org.kymjs.kjframe.ui.BindView;

/**
 * 注册——第一步
 */
public class RegistFirstActivity extends TitleBarActivity implements ISendVerifyCodeCallBack, IChkVerifyCodeCallBack {

    /**
     * Bundle keys for the phone and password sent to RegistFirstActivity's successor, which reads
     * them back with these same constants.
     */
    public static final String INTENT_PHONE = "intent_phone";
    public static final String INTENT_PWD = "intent_pwd";

    @BindView(id = R.id.regist_edt_phone)
    private ClearEditText edtPhone;
    @BindView(id = R.id.regist_edt_messagecode)
    private ClearEditText edtMessageCode;
    @BindView(id = R.id.regist_edt_password)
    private ClearEditText edtPwd;

    @BindView(click = true, id = R.id.regist_tv_get_auth_code)
    private TextView tvGetAuthCode;
    @BindView(click = true, id = R.id.regist_next_step)
    private TextView tvNextStep;

    /**
     * 是否正在计时
     */
    private boolean isCountTime = false;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_regist_first);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_regist_first_step);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }


    @Override
    public void initData() {
        super.initData();
        // registerSticky also delivers a matching event posted before registration, and the
        // unregister in onDestroy stops events reaching this activity after it is destroyed.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Cancelling stops onTick and onFinish from updating the button of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The watchers re-run the enable checks after each edit. Only the phone watcher updates
        // the get-code button, because that button depends only on the phone.
        edtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
    }

    /**
     * Enables next step only when the phone has exactly 11 characters, the code exactly 4 and the
     * password at least 6. For example, an 11-digit phone, code "123" and password "abcdef" keep
     * it disabled until a fourth code digit is typed.
     */
    private void nextStepIsEnable() {
        boolean isEnable = false;
        String phone = edtPhone.getText().toString();
        String pwd = edtPwd.getText().toString();
        String authCode = edtMessageCode.getText().toString();

        if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !TextUtils.isEmpty(authCode)
                && !TextUtils.isEmpty(pwd) && pwd.length() >= 6 && authCode.length() == 4) {
            isEnable = true;
        }
        tvNextStep.setEnabled(isEnable);
    }

    /**
     * An 11-character phone enables the button, but a running countdown overrides that, so editing
     * the phone during the 60 seconds cannot re-enable it.
     */
    private void getAuthCodIsEnable() {
        boolean isEnable = false;
        String phone = edtPhone.getText().toString();
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            isEnable = true;
        }
        if (isCountTime) {
            isEnable = false;
        }
        tvGetAuthCode.setEnabled(isEnable);
    }

    @Override
    public void widgetClick(View v) {
        // Read before the switch because both branches send the phone.
        String phone = edtPhone.getText().toString();
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.regist_tv_get_auth_code:
                // The enable check only tests length, so the number's format is checked with
                // isMobileNO before any request is made.
                if (!ABAppUtil.isMobileNO(phone)) {
                    Util.toastMessage(RegistFirstActivity.this, getString(R.string.str_phone_wrong));
                    return;
                }
                Util.showLoadingDialog(RegistFirstActivity.this, getString(R.string.str_requestverify_code));
                // This activity is passed as the callback, so the result arrives in
                // sendVerifyCodeSuccess.
                RequestSendVerifyCode.getInstance().requestSendVerifyCode(getApplicationContext(), phone, RequestSendVerifyCode.registerType, this);
                break;

            case R.id.regist_next_step:
                String verifyCode = edtMessageCode.getText().toString();
                Util.showLoadingDialog(RegistFirstActivity.this, getString(R.string.str_checking_verify_code));
                RequestChkVerifyCode.getInstance().requestChkVerifyCode(getApplicationContext(), phone, verifyCode, this);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard whenever a touch reaches the activity itself rather than being
        // consumed by a child view.
        ABAppUtil.hideSoftInput(RegistFirstActivity.this, edtPhone);
        return super.onTouchEvent(event);
    }

    /**
     * 获取验证码
     */
    @Override
    public void sendVerifyCodeSuccess(int retCode, String msg) {
        // Only retCode 0 counts as sent, which disables the button and starts the countdown. The
        // server message is toasted for every code.
        if (retCode == 0) {
            LogUtil.i("alex", "验证码=======" + msg);
            // Disabling here covers the moment before the first onTick sets isCountTime.
            tvGetAuthCode.setEnabled(false);
            timer.start();
        }
        Util.toastMessage(RegistFirstActivity.this, msg);
    }

    /**
     * 验证验证码回来
     */
    @Override
    public void chkVerifyCodeSuccess(int retCode, String msg) {
        LogUtil.i("alex", "校验回来======" + msg + "=====" + retCode);
        if (retCode == 0) {
            // The password travels in the bundle to the second step, which sends it with the
            // registration request.
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_PHONE, edtPhone.getText().toString());
            bundle.putString(INTENT_PWD, edtPwd.getText().toString());
            showActivity(RegistFirstActivity.this, RegistSecondActivity.class, bundle);// 进入第二步

            // Resets the countdown, button label and code field so the screen is fresh if the user
            // comes back from step two. The finish event from step two is what finally closes it.
            if (timer != null) {
                timer.cancel();
            }
            isCountTime = false;
            tvGetAuthCode.setEnabled(true);
            tvGetAuthCode.setText(getString(R.string.str_get_auth_code));
            edtMessageCode.setText("");
            edtMessageCode.setEnabled(true);
        } else {
            Util.toastMessage(RegistFirstActivity.this, msg);
        }
    }

    /**
     * 为获取验证码设置计时器
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // With 60000 ms in 1000 ms steps, the label shows whole seconds by integer division. For
        // example, 45500 ms left shows "45秒".
        @Override
        public void onTick(long millisUntilFinished) {
            // Setting the flag on every tick keeps getAuthCodIsEnable from enabling the button
            // while text is edited.
            isCountTime = true;
            tvGetAuthCode.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // Clearing the flag and re-enabling the button lets a new code be requested.
            isCountTime = false;
            tvGetAuthCode.setEnabled(true);
            tvGetAuthCode.setText(R.string.str_get_auth_code);
        }
    };

    /**
     * EVENT_VALUE_ACCOUNT_FINISH_ACTIVITY is sent by RegistSecondActivity after a successful
     * registration and closes this step. Other flags are ignored.
     */
    public void onEvent(MessageEvent event) {
        switch (event.getFlag()) {
            case MessageEventValue.EVENT_VALUE_ACCOUNT_FINISH_ACTIVITY:
                finish();
                break;
        }
    }
}
