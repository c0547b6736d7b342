/*
 * Covers the verification badges on the mine tab and the forms they open: phone rebinding by SMS
 * code, and photo submission for the ID card, house, vehicle and head image. Each test logs in
 * through openMine, taps a badge through tapBadge, and drives the form with faked camera or
 * gallery results that point to JPEG files the test writes. Server and upload faults are switched
 * on for a single submit and switched off in finally blocks, so a failed assert cannot leave them
 * on. Outcomes are read from toasts, the state of the latest dialog, and the user record the
 * server stores.
 */
package cn.torlevia.marry.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.ui.mine.VerifyHeadImageActivity;
import cn.torlevia.marry.ui.mine.VerifyHouseActivity;
import cn.torlevia.marry.ui.mine.VerifyIDCardActivity;
import cn.torlevia.marry.ui.mine.VerifyVehicleActivity;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VerifyTest extends AppTestCase {
    /**
     * The main screen of the current test, set by openMine. Badges are tapped on it, and the
     * intents it started are read from it.
     */
    private MainActivity main;

    private void openMine(String phone) {
        login(start(LoginActivity.class), phone);
        main = start(MainActivity.class);
        main.findViewById(R.id.tab_tv_mine).performClick();
        // Gives the mine tab time to show the user before any badge is tapped.
        settle(300);
    }

    /** Taps a badge on the mine tab and waits for the server's answer. */
    private void tapBadge(int id) {
        View badge = main.findViewById(id);
        badge.performClick();
        // The badge stays unclickable while its verify-info request runs. Once it is clickable
        // again, the answer has arrived and any dialog or screen it opens can be inspected.
        waitFor("verify info", badge::isClickable);
    }

    /** Taps the view, picks the camera in the dialog, and returns the photo the camera took. */
    private static void shoot(Activity a, int id, int color) throws IOException {
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The camera option is tapped only when the latest dialog is showing and contains it. This
        // covers views that open a chooser first.
        if (d != null && d.isShowing() && d.findViewById(R.id.dialog_tv_camera) != null)
            d.findViewById(R.id.dialog_tv_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Plays the camera app: writes a JPEG of the given colour to the path the app asked for in
        // EXTRA_OUTPUT. It then returns RESULT_OK with no data, as a camera does when it writes to
        // that path.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** In the bind dialog: types the phone and asks for an SMS code, which the server keeps for tests. */
    private static String askCode(Dialog d, String phone) {
        ((TextView) d.findViewById(R.id.dialog_tv_msg_phone)).setText(phone);
        // The toast count is taken before the tap, because a new toast is the sign that the SMS
        // request was answered.
        int toasts = ShadowToast.shownToastCount();
        d.findViewById(R.id.tv_get_auth_code).performClick();
        waitFor("sms", () -> ShadowToast.shownToastCount() > toasts);
        // The code comes from the test server, not from a real SMS.
        return server.verifyCode(phone);
    }

    /** Types the code and binds; returns the message shown. */
    private static String confirm(Dialog d, String code) {
        ((TextView) d.findViewById(R.id.dialog_tv_msg_verify_code)).setText(code);
        // As in askCode, a new toast marks the bind answer, and the latest toast's text is
        // returned.
        int toasts = ShadowToast.shownToastCount();
        d.findViewById(R.id.dialog_btn_ok).performClick();
        waitFor("bind", () -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the phone badge and, in the dialog with the bound phone, asks to change it. */
    private Dialog changePhone() {
        // Taps the badge, reads the phone shown in the first dialog, and confirms it. The bind
        // form that opens next is then the latest dialog, and that is what gets returned.
        tapBadge(R.id.tab_mine_iv_authentication_phone);
        String shown = dialogText(R.id.dialog_tv_msg_blue_second);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // The first dialog must show the phone currently bound to the user.
        assertEquals(MarriedApplication.userInfo.getPhone(), shown);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void phoneBadgeRebindsThePhoneWithAnSmsCode() {
        openMine("13800000003");
        Dialog d = changePhone();
        String code = askCode(d, "13911112222");
        // The wrong code is "1234", or "4321" if the real code happens to be "1234". So it never
        // equals the real code and must always fail.
        assertEquals("验证码错误", confirm(d, code.equals("1234") ? "4321" : "1234"));
        // A wrong code leaves the bind dialog open for another try.
        assertTrue(d.isShowing());
        assertEquals("手机绑定成功", confirm(d, code));
        assertFalse(d.isShowing());
        assertEquals("13911112222", serverUser(10003).getPhone());

        // 换回原来的号码
        Dialog back = changePhone();
        // Binding back to the original number keeps the login phone valid for later tests.
        assertEquals("手机绑定成功", confirm(back, askCode(back, "13800000003")));
        assertEquals("13800000003", serverUser(10003).getPhone());
    }

    @Test
    public void idCardBadgeOpensTheFormThatSubmitsBothPhotos() throws Exception {
        openMine(MAN);
        tapBadge(R.id.tab_mine_iv_authentication_idcard);
        VerifyIDCardActivity form = next(main, VerifyIDCardActivity.class);
        // Submitting with no photo is refused: first the hand-held photo is asked for, then the
        // front side.
        form.findViewById(R.id.verify_idcard_sumbit_button).performClick();
        assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());
        shoot(form, R.id.verify_idcard_handup_relative_layout, Color.GRAY);
        // Once a photo is taken, its placeholder button is hidden.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.verify_idcard_handup_button).getVisibility());
        form.findViewById(R.id.verify_idcard_sumbit_button).performClick();
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        shoot(form, R.id.verify_idcard_front_relative_layout, Color.YELLOW);
        server.refuse(Marriage.MSG.Req_UploadVerifyInfo, 1);
        try {
            form.findViewById(R.id.verify_idcard_sumbit_button).performClick();
            waitFor("refused", () -> "服务器拒绝了这个请求".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.refuse(Marriage.MSG.Req_UploadVerifyInfo, null);
        }
        // After the refused submit, the latest dialog, the one shown while submitting, must be
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // 提交被拒后换一张手持照片再提交: 只提交一次
        form.findViewById(R.id.verify_idcard_handup_relative_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_select_pic).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hand.jpg");
        jpeg(photo, Color.BLUE);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Counting toasts before the submit proves that exactly one toast follows, the success
        // message, so the form submitted only once.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.verify_idcard_sumbit_button).performClick();
        waitFor("submitted", form::isFinishing);
        waitFor("answered", AppTestCase::answered);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("身份证认证资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(2, serverUser(10004).getUcardIsverify());

        // 已提交: 再点徽章只显示审核中的说明
        tapBadge(R.id.tab_mine_iv_authentication_idcard);
        assertTrue(dialogText(R.id.dialog_tv_msg_top).contains("审核中"));
        // The second tap shows the review dialog and starts no screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Submits while Qiniu uploads fail: each failed upload closes the dialog and says so. Then it
     * submits again with uploads working.
     */
    private static void failThenSubmit(Activity a, int submit, int failures, BooleanSupplier submitted) {
        // Uploads are refused only for the first click. finally turns them back on even if the
        // wait fails.
        server.refuseUploads(true);
        try {
            int toasts = ShadowToast.shownToastCount();
            a.findViewById(submit).performClick();
            // failures is how many uploads the form makes, and each one shows a toast. The ID card
            // form sends two photos and the other forms send one.
            waitFor("upload failed", () -> ShadowToast.shownToastCount() >= toasts + failures);
        } finally {
            server.refuseUploads(false);
        }
        assertEquals("照片上传失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The second click runs with uploads working again and must complete the submit.
        a.findViewById(submit).performClick();
        waitFor("submitted", submitted);
    }

    @Test
    public void aFailedUploadClosesTheDialogAndEachFormStillSubmits() throws Exception {
        openMine("13800000006");
        tapBadge(R.id.tab_mine_iv_authentication_idcard);
        VerifyIDCardActivity card = next(main, VerifyIDCardActivity.class);
        shoot(card, R.id.verify_idcard_handup_relative_layout, Color.GRAY);
        shoot(card, R.id.verify_idcard_front_relative_layout, Color.YELLOW);
        failThenSubmit(card, R.id.verify_idcard_sumbit_button, 2, card::isFinishing);
        tapBadge(R.id.tab_mine_iv_authentication_house);
        VerifyHouseActivity house = next(main, VerifyHouseActivity.class);
        shoot(house, R.id.verify_house_button, Color.CYAN);
        failThenSubmit(house, R.id.verify_house_submit_button, 1, house::isFinishing);
        tapBadge(R.id.tab_mine_iv_authentication_car);
        VerifyVehicleActivity car = next(main, VerifyVehicleActivity.class);
        shoot(car, R.id.verify_vehicle_button, Color.MAGENTA);
        failThenSubmit(car, R.id.verify_vehicle_submit_button, 1, car::isFinishing);
        main.findViewById(R.id.tab_mine_head_auth_text_view).performClick();
        VerifyHeadImageActivity head = next(main, VerifyHeadImageActivity.class);
        Button submit = head.findViewById(R.id.verify_head_sumbit_button);
        // The submit button is enabled only after the verify info has arrived, so the test waits
        // before shooting.
        waitFor("verify info", submit::isEnabled);
        shoot(head, R.id.verify_head_camera_imageview, Color.WHITE);
        failThenSubmit(head, R.id.verify_head_sumbit_button, 1, () -> submit.getText().toString().equals("审核中"));
        // After the second submits, the server stores 2 for the ID card, house and car flags.
        Marriage.UserInfo saved = serverUser(10006);
        assertEquals(2, saved.getUcardIsverify());
        assertEquals(2, saved.getHouseIsverify());
        assertEquals(2, saved.getCarIsverify());
    }

    @Test
    public void houseFromTheGalleryAndVehicleFromTheCameraAreSubmitted() throws Exception {
        openMine(MAN);
        tapBadge(R.id.tab_mine_iv_authentication_house);
        VerifyHouseActivity house = next(main, VerifyHouseActivity.class);
        house.findViewById(R.id.verify_house_submit_button).performClick();
        assertEquals("请上传房产证照片", ShadowToast.getTextOfLatestToast());
        house.findViewById(R.id.verify_house_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_select_pic).performClick();
        Intent pick = shadowOf(house).getNextStartedActivity();
        // Choosing the gallery must start an ACTION_PICK intent. Its result carries the chosen
        // file's URI.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "house.jpg");
        jpeg(photo, Color.CYAN);
        shadowOf(house).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        house.findViewById(R.id.verify_house_submit_button).performClick();
        waitFor("house submitted", house::isFinishing);
        assertEquals("房产认证资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());

        tapBadge(R.id.tab_mine_iv_authentication_car);
        VerifyVehicleActivity car = next(main, VerifyVehicleActivity.class);
        shoot(car, R.id.verify_vehicle_button, Color.MAGENTA);
        car.findViewById(R.id.verify_vehicle_submit_button).performClick();
        waitFor("vehicle submitted", car::isFinishing);
        assertEquals("车辆认证资料已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        Marriage.UserInfo saved = serverUser(10004);
        assertEquals(2, saved.getHouseIsverify());
        assertEquals(2, saved.getCarIsverify());
    }

    @Test
    public void aVerificationThatTheServerKeepsForVipLeadsToTheChargePage() {
        // Turns the server's VIP-only rule on for the given kind, and off again in finally so
        // other tests see it off.
        server.vipOnlyVerify(4, true);
        try {
            openMine(MAN);
            tapBadge(R.id.tab_mine_iv_authentication_car);
            // A user without VIP gets this dialog. Confirming it must start WebViewActivity with
            // the charge URL among its extras.
            assertEquals("开通VIP后即可进行车辆认证", dialogText(R.id.dialog_tv_msg_bottom));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getExtras().toString().contains(AppUrls.VIP_CHARGE_URL()));
        } finally {
            server.vipOnlyVerify(4, false);
        }
    }

    @Test
    public void headImageIsShotWithTheCameraAndThenUnderReview() throws Exception {
        openMine("13800000005");
        main.findViewById(R.id.tab_mine_head_auth_text_view).performClick();
        VerifyHeadImageActivity head = next(main, VerifyHeadImageActivity.class);
        Button submit = head.findViewById(R.id.verify_head_sumbit_button);
        waitFor("verify info", submit::isEnabled);
        // Submitting before a photo is taken is refused with a toast.
        submit.performClick();
        assertEquals("请先拍摄一张认证照片", ShadowToast.getTextOfLatestToast());
        shoot(head, R.id.verify_head_camera_imageview, Color.WHITE);
        submit.performClick();
        // After the submit, the button reads as under review and is disabled. The mine tab then
        // shows its cover text over the head image.
        waitFor("under review", () -> submit.getText().toString().equals("审核中"));
        assertFalse(submit.isEnabled());
        TextView cover = main.findViewById(R.id.tab_mine_iv_head_cover);
        waitFor("mine tab cover", () -> cover.getVisibility() == View.VISIBLE);
        assertEquals("头像认证中", cover.getText().toString());
    }
}
