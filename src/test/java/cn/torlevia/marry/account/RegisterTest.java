/*
 * Covers registration in two steps. RegistFirstActivity takes the phone, password and SMS code.
 * RegistSecondActivity then takes sex, nickname, age, home place and an avatar, and MainActivity
 * opens. The avatar is made by writing a JPEG to the camera's output file and running
 * ClipPictureActivity itself, and the uploaded head picture is compared with the clipped bytes.
 * freshPhone and type live here and are imported by the other account tests.
 */
package cn.torlevia.marry.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.account.ClipPictureActivity;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.account.RegistFirstActivity;
import cn.torlevia.marry.ui.account.RegistSecondActivity;
import cn.torlevia.marry.ui.main.MainActivity;

import com.easemob.chat.EMChatManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestCase {
    /**
     * Counter added in freshPhone, so numbers differ even within one second.
     */
    private static int count;

    /** A fresh mobile number for each registration in this JVM. */
    static String freshPhone() {
        // Seconds times 100 plus the counter grows with every call, and the modulo keeps eight
        // digits. Example: 12,345,678,901 ms gives 12,345,678 s, times 100 is 1,234,567,800, plus
        // count 2 is 1,234,567,802, and modulo 100,000,000 that is 34,567,802, giving 13734567802.
        return String.format("137%08d", (System.currentTimeMillis() / 1000 * 100 + count++) % 100_000_000L);
    }

    @Test
    public void registerWithCodeProfileAndAvatarOpensTheMainScreen() throws Exception {
        String phone = freshPhone();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_tv_regist).performClick();
        RegistFirstActivity first = next(login, RegistFirstActivity.class);
        type(first, R.id.regist_edt_phone, phone);
        type(first, R.id.regist_edt_password, "abc123");
        first.findViewById(R.id.regist_tv_get_auth_code).performClick();
        waitFor("code sent", () -> "验证码已发送, 请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The code is typed only after the server has confirmed sending it.
        type(first, R.id.regist_edt_messagecode, server.verifyCode(phone));
        first.findViewById(R.id.regist_next_step).performClick();
        // Step two opens only after the server accepts the code, hence the wait.
        waitFor("step two", () -> shadowOf(first).peekNextStartedActivity() != null);
        RegistSecondActivity second = next(first, RegistSecondActivity.class);

        // The woman option, which the stored user later shows as sex 0.
        second.findViewById(R.id.regist_rb_wowan).performClick();
        type(second, R.id.regist_edt_nick, "小芳");
        second.findViewById(R.id.regist_tv_age).performClick();
        // OK accepts whatever age the dialog shows; the home-place dialog below is handled the
        // same way.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        second.findViewById(R.id.regist_tv_homeaddress).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();

        // avatar: the camera writes its photo, the crop screen gives back the clipped bytes
        second.findViewById(R.id.regist_iv_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_camera).performClick();
        // The camera is started for a result with an output URI, and the photo must be written to
        // that file before the result is delivered.
        ShadowActivity.IntentForResult camera = shadowOf(second).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivering the camera result makes the screen start the crop screen with request code 3.
        shadowOf(second).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        // The crop screen is built from the exact intent the app sent, so it receives the photo's
        // location.
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, crop.intent).setup().get();
        // The crop screen shows a loading dialog while it reads the photo; the OK click waits
        // until that dialog has closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("photo in the crop view", () -> !loading.isShowing());
        clip.findViewById(R.id.clip_iv_ok).performClick();
        waitFor("clipped", clip::isFinishing);
        Intent result = shadowOf(clip).getResultIntent();
        // The clipped bytes are kept to compare with what the server serves back.
        byte[] avatar = result.getByteArrayExtra("image_data");
        shadowOf(second).receiveResult(crop.intent, shadowOf(clip).getResultCode(), result);

        while (shadowOf(second).getNextStartedActivity() != null) ; // camera and crop were started for result
        second.findViewById(R.id.regist_now).performClick();
        waitFor("main screen", () -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue("step one closed by event 304", first.isFinishing());
        Marriage.UserInfo me = MarriedApplication.userInfo;
        assertEquals(phone, me.getPhone());
        assertEquals("小芳", me.getNick());
        assertEquals(0, me.getSex());
        // Only positive values are checked, because the test accepted the dialogs' default
        // choices.
        assertTrue("age and home place reached the server", me.getAge() > 0 && me.getAddressPid() > 0 && me.getAddressCid() > 0);
        // Downloads the head picture from its URL and compares it byte for byte with the clipped
        // avatar.
        try (InputStream in = new URL(me.getHeadPicUrl()).openStream()) {
            assertArrayEquals("the uploaded avatar is the head picture", avatar, in.readAllBytes());
        }
        waitFor("chat login", () -> me.getChatUsername().equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void aRegisteredPhoneAndAWrongCodeAreAnsweredWithTheServersMessage() {
        RegistFirstActivity first = start(RegistFirstActivity.class);
        type(first, R.id.regist_edt_phone, MAN);
        TextView getCode = first.findViewById(R.id.regist_tv_get_auth_code);
        getCode.performClick();
        // The server refuses an already registered number before any code is sent.
        waitFor("answer", () -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("no countdown", getCode.isEnabled());

        String phone = freshPhone();
        type(first, R.id.regist_edt_phone, phone);
        type(first, R.id.regist_edt_password, "abc123");
        getCode.performClick();
        waitFor("code sent", () -> "验证码已发送, 请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // After a sent code the button stays disabled while the countdown runs.
        assertFalse("countdown", getCode.isEnabled());
        // Chosen so that it differs from the issued code.
        String wrong = server.verifyCode(phone).equals("0000") ? "1111" : "0000";
        type(first, R.id.regist_edt_messagecode, wrong);
        first.findViewById(R.id.regist_next_step).performClick();
        waitFor("answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code keeps step one open, and nothing was started.
        assertEquals(null, shadowOf(first).getNextStartedActivity());
    }

    /** Step two refuses to register without a sex, before any request. */
    @Test
    public void stepTwoNeedsTheSex() {
        // Opens step two directly, with the phone and password extras that step one would pass.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegistSecondActivity.class)
                .putExtra(RegistFirstActivity.INTENT_PHONE, freshPhone()).putExtra(RegistFirstActivity.INTENT_PWD, "abc123");
        RegistSecondActivity second = start(RegistSecondActivity.class, intent);
        TextView now = second.findViewById(R.id.regist_now);
        type(second, R.id.regist_edt_nick, "小芳");
        // A nickname alone does not enable the button; age and home place are needed too.
        assertFalse(now.isEnabled());
        second.findViewById(R.id.regist_tv_age).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        second.findViewById(R.id.regist_tv_homeaddress).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // With these fields filled the button is enabled, yet the missing sex is caught on click.
        assertTrue(now.isEnabled());
        now.performClick();
        assertEquals(second.getString(R.string.str_sex_not_empty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * setText fires the field's TextWatchers as typing would, which is what the enabled-state
     * checks in these tests observe.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
