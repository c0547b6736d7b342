/*
 * Exercises the password-reset flow against the server. One test makes a fresh account through the
 * request classes, resets its password in FindPwdActivity and checks logins through LoginActivity.
 * The other test feeds bad input in sequence and checks each refusal. Both tests read issued codes
 * with server.verifyCode once the send toast appears.
 */
package cn.torlevia.marry.account;

import static cn.torlevia.marry.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.R;
import cn.torlevia.marry.model.request.account.RequestChkVerifyCode;
import cn.torlevia.marry.model.request.account.RequestRegister;
import cn.torlevia.marry.model.request.account.RequestSendVerifyCode;
import cn.torlevia.marry.ui.account.FindPwdActivity;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FindPwdTest extends AppTestCase {

    @Test
    public void aNewPasswordSetWithTheCodeLogsIn() {
        // The account is made through requests, not screens, so only the reset flow is driven
        // through the UI.
        String phone = register();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_tv_find_password).performClick();
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.findpwd_edt_phone, phone);
        find.findViewById(R.id.findpwd_tv_get_auth_code).performClick();
        // The code is read from the server only after the send toast confirms it was issued, so it
        // is the code just sent.
        waitFor("code sent", () -> "验证码已发送, 请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.findpwd_edt_messagecode, server.verifyCode(phone));
        type(find, R.id.findpwd_edt_password, "654321");
        type(find, R.id.findpwd_edt_password_again, "654321");
        find.findViewById(R.id.findpwd_modify).performClick();
        // A successful reset closes the screen, so isFinishing marks completion.
        waitFor("password reset", find::isFinishing);

        // The old password is tried first; each check goes through a new LoginActivity.
        assertFalse(logsIn(phone, PASSWORD));
        assertTrue(logsIn(phone, "654321"));
    }

    @Test
    public void anUnknownPhoneUnequalPasswordsAndAWrongCodeAreRefused() {
        FindPwdActivity find = start(FindPwdActivity.class);
        TextView getCode = find.findViewById(R.id.findpwd_tv_get_auth_code);
        type(find, R.id.findpwd_edt_phone, RegisterTest.freshPhone());
        getCode.performClick();
        // The server refuses an unregistered number with this toast.
        waitFor("answer", () -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the get-code button stays enabled, so no countdown started.
        assertTrue("no countdown", getCode.isEnabled());

        type(find, R.id.findpwd_edt_phone, WOMAN);
        getCode.performClick();
        waitFor("code sent", () -> "验证码已发送, 请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that cannot match: 1111 if the issued code is 0000, otherwise 0000.
        String wrong = server.verifyCode(WOMAN).equals("0000") ? "1111" : "0000";
        type(find, R.id.findpwd_edt_messagecode, wrong);
        type(find, R.id.findpwd_edt_password, "654321");
        type(find, R.id.findpwd_edt_password_again, "654322");
        // With earlier dialogs cleared, a null latest dialog proves that the click below opened no
        // loading dialog.
        ShadowDialog.reset();
        find.findViewById(R.id.findpwd_modify).performClick();
        // Mismatched passwords are caught on the client, so the toast is already there without
        // waiting.
        assertEquals(find.getString(R.string.str_two_pwd_not_the_same), ShadowToast.getTextOfLatestToast());
        assertEquals("no request (its loading dialog) was made", null, ShadowDialog.getLatestDialog());

        // With matching passwords the request goes out, and only the wrong code is left to refuse.
        type(find, R.id.findpwd_edt_password_again, "654321");
        find.findViewById(R.id.findpwd_modify).performClick();
        waitFor("answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        // The refused reset left the account's old password working.
        assertTrue("the old password still logs in", logsIn(WOMAN, PASSWORD));
    }

    /** Logs in through LoginActivity; true when it opens the main screen. */
    private boolean logsIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edt_phone, phone);
        type(login, R.id.login_edt_password, password);
        // Clearing toasts keeps one from an earlier step from ending the wait below too early.
        ShadowToast.reset();
        login.findViewById(R.id.login_tv_login).performClick();
        waitFor("answer", () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // Success needs both a finished screen and MainActivity as the started screen;
        // getNextStartedActivity also removes that intent from the queue.
        return login.isFinishing() && MainActivity.class.getName()
                .equals(shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A fresh account with the password 123456, registered through the app's requests. */
    private static String register() {
        Context app = RuntimeEnvironment.getApplication();
        String phone = RegisterTest.freshPhone();
        // One flag per request, set inside its callback, because a lambda cannot assign a local
        // boolean; a flag turns true only on result code 0.
        boolean[] done = new boolean[3];
        // The code must be sent before it can be read and checked, and checked before registering,
        // so the three waits keep this order.
        RequestSendVerifyCode.getInstance().requestSendVerifyCode(app, phone, 1, (code, msg) -> done[0] = code == 0);
        waitFor("code", () -> done[0]);
        RequestChkVerifyCode.getInstance().requestChkVerifyCode(app, phone, server.verifyCode(phone), (code, msg) -> done[1] = code == 0);
        waitFor("code checked", () -> done[1]);
        RequestRegister.getInstance().requestRegister(app, phone, PASSWORD, "", "小丽", 25, 1, 1, 0,
                (code, user, msg) -> done[2] = code == 0);
        waitFor("registered", () -> done[2]);
        return phone;
    }
}
