/*
 * Drives LoginActivity through a successful login, a series of refused inputs and a chat conflict.
 * Success is checked wherever the app keeps the signed-in user: MarriedApplication.userInfo,
 * UserUtil, the pre_user_auth preference and the chat manager's current user. The conflict test
 * logs in with the inherited helper and then simulates a chat disconnect.
 */
package cn.torlevia.marry.account;

import static cn.torlevia.marry.account.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    @Test
    public void loginStoresTheAuthLogsIntoChatAndOpensTheMainScreen() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edt_phone, MAN);
        type(login, R.id.login_edt_password, PASSWORD);
        login.findViewById(R.id.login_tv_login).performClick();
        // peek leaves the intent queued, so the next line can take it and check its target.
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(MAN, MarriedApplication.userInfo.getPhone());
        assertEquals(MAN, UserUtil.getUserInfo().getPhone());
        assertFalse(PreExeUtil.getPreString("pre_user_auth", "").isEmpty());
        String chatName = MarriedApplication.userInfo.getChatUsername();
        // The chat login completes after the screen switch, so it is waited for on its own.
        waitFor("chat login", () -> chatName.equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void loginRefusesShortFieldsAndABadNumberAndShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        TextView button = login.findViewById(R.id.login_tv_login);
        type(login, R.id.login_edt_phone, MAN);
        // A five-character password keeps the button disabled.
        type(login, R.id.login_edt_password, "12345");
        assertFalse(button.isEnabled());
        type(login, R.id.login_edt_password, PASSWORD);
        // An empty phone disables the button again, even with an accepted password.
        type(login, R.id.login_edt_phone, "");
        assertFalse(button.isEnabled());
        // A number of this length enables the button, but the click is refused on the client with
        // str_phone_wrong.
        type(login, R.id.login_edt_phone, "12800000004");
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(login.getString(R.string.str_phone_wrong), ShadowToast.getTextOfLatestToast());
        assertNull("no request (its loading dialog) was made", ShadowDialog.getLatestDialog());

        type(login, R.id.login_edt_phone, MAN);
        type(login, R.id.login_edt_password, "654321");
        button.performClick();
        // The wrong password does reach the server, and the server's message is shown as is.
        waitFor("server's answer", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores nothing: no main screen, no user and an empty auth preference.
        assertNull(MarriedApplication.userInfo);
        assertEquals("", PreExeUtil.getPreString("pre_user_auth", ""));
    }

    @Test
    public void chatConflictClearsTheUserAndOpensLoginWithTheNotice() {
        LoginActivity screen = start(LoginActivity.class);
        login(screen, WOMAN);
        // When the chat connection drops with this code, every copy of the user is cleared and the
        // open screen finishes.
        EMChatManager.getInstance().simulateDisconnect(-1023);
        assertNull(MarriedApplication.userInfo);
        assertNull(UserUtil.getUserInfo());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertTrue(screen.isFinishing());
        // The login screen is started from the application context, so its intent is read from the
        // application's shadow, not the finished screen's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Starting a login screen with that intent shows the conflict notice, so the notice
        // travels in the intent.
        Activity login = start(LoginActivity.class, intent);
        assertEquals(login.getString(R.string.str_conflict_account_login_other), ShadowToast.getTextOfLatestToast());
    }
}
