/*
 * Drives the mine tab of the main screen, and the screens it opens, end to end against the test
 * backend. Each test logs a user in, clicks views, and waits on the server's answers. The helpers
 * openMine, relate and upload set up state through the app's own request classes, so the
 * followers, eye-loves or profile a test needs are already on the server before the screen under
 * test loads. Started screens are checked through the intents Robolectric records, and list
 * screens through their adapters, whose rows are built with getView. Each server fault set with
 * server.refuse is cleared with null right after the refused call, so later steps and tests see a
 * working server.
 */
package cn.torlevia.marry.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.entity.EntityAddress;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.lib.pickerview.lib.WheelView;
import cn.torlevia.marry.listener.IEditMyRelationUserCallBack;
import cn.torlevia.marry.listener.IGetUploadUserInfoCallBack;
import cn.torlevia.marry.listener.ISetEyeCatchCallback;
import cn.torlevia.marry.model.request.eyecatch.RequestSetEyeCatch;
import cn.torlevia.marry.model.request.mine.RequestEditMyRelationUser;
import cn.torlevia.marry.model.request.mine.RequestUploadUserInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.ui.mine.AlbumActivity;
import cn.torlevia.marry.ui.mine.MainProfileActivity;
import cn.torlevia.marry.ui.mine.ModifyRemarkActivity;
import cn.torlevia.marry.ui.mine.MyAttentionActivity;
import cn.torlevia.marry.ui.mine.MyEyeLoveActivity;
import cn.torlevia.marry.ui.mine.SpecialProfileActivity;
import cn.torlevia.marry.ui.mine.VerifyHeadImageActivity;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;
import cn.torlevia.marry.widget.CZKProfileProgress;
import cn.torlevia.marry.widget.WheelViewProvince;
import cn.torlevia.marry.widget.WheelViewUserProfile;

import com.baidu.location.LocationClient;
import com.easemob.chat.EMChatManager;
import com.iapppay.sdk.main.IAppPay;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MineTest extends AppTestCase {
    /**
     * The user that openMine last logged in. Tests read its info percent to know what the mine tab
     * must show. Only openMine sets it, so it is null until openMine has run in the current test.
     */
    private Marriage.UserInfo me;

    /** Logs in (on the login screen), opens the main screen and its mine tab. */
    private MainActivity openMine(String phone) {
        // The login happens on a freshly started login screen, and the returned server record is
        // kept before the main screen starts, so the main screen starts with the session already
        // in place.
        me = login(start(LoginActivity.class), phone);
        MainActivity main = start(MainActivity.class);
        // The mine tab fills its views only after it is shown and its data has come back. settle
        // gives the UI a short pass. The wait then ends once the completeness text matches the
        // server's percent; for example, a percent of 62 waits for the text "62%".
        main.findViewById(R.id.tab_tv_mine).performClick();
        settle(50);
        waitFor("counts", () -> text(main, R.id.tab_mine_tv_information_complete).equals(me.getInfoPercent() + "%"));
        return main;
    }

    /**
     * The cast fails at once if the id names a view that is not a TextView, rather than returning
     * a wrong text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The click goes to the dialog shown most recently, so it must directly follow the click that
     * opened that dialog.
     */
    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** As the user of fromPhone: follow (10) or eye-love (20) the given user, through the app's requests. */
    private void relate(String fromPhone, int relation, int toUid) {
        Marriage.UserInfo from = login(start(LoginActivity.class), fromPhone);
        // A one-element array lets the anonymous callback set the flag from inside it. Failure
        // callbacks leave the flag false, so a refused request never satisfies the wait below.
        boolean[] done = {false};
        // Any relation other than 10 takes the eye-catch branch, so callers must pass 10 or 20 as
        // documented above.
        if (relation == 10) {
            new RequestEditMyRelationUser().editMyRelationUser(MarriedApplication.getInstance(), from.getUid(), 0, 10, toUid, "",
                    new IEditMyRelationUserCallBack() {
                        public void editMyRelationUserSuccess(int status, int uid) { done[0] = status == 0; }
                        public void editMyRelationUserFailed(String msg) { }
                    });
        } else {
            RequestSetEyeCatch.getInstance().setEyeCatch(MarriedApplication.getInstance(), from.getUid(), toUid, 1, "", new ISetEyeCatchCallback() {
                public void setEyeCatchSuccess(int status, String msg, boolean isSet, String userid) { done[0] = status == 0; }
                public void setEyeCatchFailed(String msg) { }
            });
        }
        // Returns only after the server has confirmed with status 0, so a user who logs in next
        // already sees the relation stored.
        waitFor("relation", () -> done[0]);
    }

    /** Saves the logged-in user's profile through the app's request, as another device of the user would. */
    private static void upload(Marriage.UserInfo u) {
        // Uses the same flag pattern as relate: only code 0 sets it. The whole UserInfo passed in
        // is what gets saved.
        boolean[] saved = {false};
        RequestUploadUserInfo.getInstance().getUploadUserInfo(MarriedApplication.getInstance(), u.getUid(), u, new IGetUploadUserInfoCallBack() {
            public void getUploadUserInfoSuccess(int code, String msg) { saved[0] = code == 0; }
            public void getUploadUserInfoFailed(String msg) { }
        });
        // Callers rely on the save being finished before they go on. For example, the follow list
        // test needs the cleared address on the server before any list loads.
        waitFor("profile saved", () -> saved[0]);
    }

    /**
     * Each call takes one recorded intent off the queue, so checks must follow the clicks in the
     * same order. The assert fails if the intent targets any class other than the expected one.
     */
    private static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mineTabShowsTheUserAndEachEntryOpensItsScreen() {
        MainActivity main = openMine("13800000006");
        assertEquals("ID:10006", text(main, R.id.tab_mine_tv_id));
        assertEquals("大伟", text(main, R.id.tab_mine_tv_name));
        assertEquals("29岁, 北京", text(main, R.id.tab_mine_tv_age));
        assertEquals("资料完整度", me.getInfoPercent() + "%", text(main, R.id.tab_mine_tv_information_complete));

        // Each pair holds the entry view and the kType the started list must receive. Values below
        // 20 expect the attention list and the others expect the eye-love list. For example, 11
        // gives MyAttentionActivity with kType 11, and 21 gives MyEyeLoveActivity with kType 21.
        int[][] entries = {{R.id.tab_mine_i_follow_layout, 10}, {R.id.tab_mine_ll_attention_me, 11},
                {R.id.tab_mine_my_eye_catching, 20}, {R.id.tab_mine_ll_who_eye_catching_me, 21}};
        for (int[] e : entries) {
            main.findViewById(e[0]).performClick();
            // Each click is checked before the next one, so every intent is matched to the entry
            // that started it.
            Intent i = nextStarted(main, e[1] < 20 ? MyAttentionActivity.class : MyEyeLoveActivity.class);
            assertEquals(e[1], i.getIntExtra("kType", 0));
        }
        main.findViewById(R.id.tab_mine_profile_linearlayout).performClick();
        nextStarted(main, MainProfileActivity.class);
        main.findViewById(R.id.tab_mine_album_linelayout).performClick();
        // The album must open for the logged-in user's own uid, 10006 for this login.
        assertEquals(10006, nextStarted(main, AlbumActivity.class).getIntExtra(AlbumActivity.kUID, 0));
        main.findViewById(R.id.tab_mine_tv_credit_grade).performClick();
        assertEquals(AppUrls.CREDIT_GRADE_URL(), nextStarted(main, WebViewActivity.class).getStringExtra(WebViewActivity.kURL));
        main.findViewById(R.id.tab_mine_vip_image_view).performClick();
        assertEquals(AppUrls.VIP_PRIVILEGE_URL(), nextStarted(main, WebViewActivity.class).getStringExtra(WebViewActivity.kURL));
        main.findViewById(R.id.tab_mine_head_auth_text_view).performClick();
        nextStarted(main, VerifyHeadImageActivity.class);

        // 服务器拒绝给出认证状态: 说明失败, 点过的标识可以再点
        server.refuse(Marriage.MSG.Req_GetVerifyInfo, 1);
        // While its verify-info request runs, the badge is not clickable. Once it is clickable
        // again, the refused answer has been handled.
        View car = main.findViewById(R.id.tab_mine_iv_authentication_car);
        car.performClick();
        waitFor("refused", car::isClickable);
        // The refusal is cleared before the assert, so a failing assert cannot leave it in place
        // for later tests.
        server.refuse(Marriage.MSG.Req_GetVerifyInfo, null);
        assertEquals(main.getString(R.string.str_verify_info_get_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Unwraps the pull-to-refresh wrapper to its inner ListView and waits for at least one row, so
     * callers can index row 0 at once. A list that stays empty never ends the wait.
     */
    private static ListView rowsOf(Activity list) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.plistview)).getRefreshableView();
        waitFor("rows", () -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    /** Pulls the list down and lets go, as a finger does; true while it refreshes. */
    private static boolean pulled(Activity list) {
        // Moves the finger down from y 20 to y 600 in two steps and then lifts it. The pull is
        // meant to be long enough that the view starts a refresh.
        PullToRefreshListView ptr = list.findViewById(R.id.plistview);
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 20, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 200, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 600, 0));
        // Reads the private refreshing flag by reflection right after the release, so true means
        // the release started a refresh.
        return ReflectionHelpers.getField(ptr, "mRefreshing");
    }

    /**
     * Callers poll this same reflected flag until a refused refresh has ended.
     */
    private static boolean refreshing(Activity list) {
        return ReflectionHelpers.getField(list.findViewById(R.id.plistview), "mRefreshing");
    }

    /**
     * Passes a null convertView, so each call builds a new row from the adapter's current data.
     * Clicks on that row reach the listeners getView attaches.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Works like the activity variant, but searches only one row view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void followListShowsRowsTakesARemarkUnfollowsAndOpensTheGuestPage() {
        // 安然没有填居住地
        upload(login(start(LoginActivity.class), "13800000003").toBuilder().setAddressPid(0).setAddressCid(0).build());
        // The list is expected newest first. After these three calls, 10002 is row 0, 10001 is row
        // 1, and 10003, whose address was cleared above, is row 2.
        relate("13800000005", 10, 10003);
        relate("13800000005", 10, 10001);
        relate("13800000005", 10, 10002);
        MainActivity main = openMine("13800000005");
        main.findViewById(R.id.tab_mine_i_follow_layout).performClick();
        MyAttentionActivity list = next(main, MyAttentionActivity.class);
        ListView lv = rowsOf(list);
        // The follow count on the mine tab must equal the number of rows the list loaded.
        assertEquals(text(main, R.id.tab_mine_tv_attention), lv.getAdapter().getCount() + "");
        assertEquals("晴天", text(row(lv, 0), R.id.tab_mine_attention_name_text_view));
        assertEquals("28, 北京", text(row(lv, 0), R.id.tab_mine_attention_subtitle_text_view));
        // 复用的行换成没有居住地的人时不留上一个人的年龄和城市
        assertEquals("", text(lv.getAdapter().getView(2, row(lv, 0), lv), R.id.tab_mine_attention_subtitle_text_view));

        // Edits the remark for row 0, user 10002. A one-character name is refused with a toast and
        // the screen stays open. A four-character name then saves and closes it.
        row(lv, 0).findViewById(R.id.tab_mine_attention_remark_text_view).performClick();
        ModifyRemarkActivity remark = next(list, ModifyRemarkActivity.class);
        EditText name = remark.findViewById(R.id.tab_mine_modify_remark_edit_text);
        name.setText("晴");
        remark.findViewById(R.id.titlebar_text_exittip).performClick();
        assertEquals("名字至少要2个字", ShadowToast.getTextOfLatestToast());
        name.setText("小晴同学");
        remark.findViewById(R.id.titlebar_text_exittip).performClick();
        waitFor("remark saved", remark::isFinishing);
        // A newly built row shows the remark in place of the nickname, so the adapter reads the
        // saved remark.
        assertEquals("小晴同学", text(row(lv, 0), R.id.tab_mine_attention_name_text_view));

        // The starting count lets each unfollow be checked. With the three rows here, the count
        // drops to 2 after the first unfollow and to 1 after the second.
        int rows = lv.getAdapter().getCount();
        // Unfollowing row 1, user 10001, leaves 10002 at index 0, as the next assert checks.
        row(lv, 1).findViewById(R.id.tab_mine_attention_follow_text_view).performClick();
        waitFor("unfollowed", () -> lv.getAdapter().getCount() == rows - 1);
        assertEquals(10002, ((Marriage.MyUserInfo) lv.getAdapter().getItem(0)).getUid());

        // Tapping a row must open the guest page with that row's uid in message_from_uid.
        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals(10002, nextStarted(list, GuestHomePageActivity.class).getIntExtra("message_from_uid", 0));
        // 备注和取消关注都已存到服务器: 重新打开的列表相同
        MyAttentionActivity reopened = start(MyAttentionActivity.class, new Intent(main, MyAttentionActivity.class).putExtra("kType", 10));
        // A new list screen loads from the server again, so the matching count and remark show
        // that both changes were stored remotely.
        ListView again = rowsOf(reopened);
        assertEquals(rows - 1, again.getAdapter().getCount());
        assertEquals("小晴同学", text(row(again, 0), R.id.tab_mine_attention_name_text_view));

        // 下拉刷新失败时刷新结束, 已有的行留着
        server.refuse(Marriage.MSG.Req_GetMyUserList, BackendServer.HTTP_ERROR);
        // The pull must start a refresh; the refused request then has to end it.
        assertTrue(pulled(reopened));
        waitFor("refresh ended", () -> !refreshing(reopened));
        server.refuse(Marriage.MSG.Req_GetMyUserList, null);
        // Rows loaded before the failed refresh must still be there.
        assertEquals(rows - 1, again.getAdapter().getCount());

        // 取消关注唯一有备注的人后, 重新启动的应用里也没有这个备注
        row(again, 0).findViewById(R.id.tab_mine_attention_follow_text_view).performClick();
        waitFor("unfollowed", () -> again.getAdapter().getCount() == rows - 2);
        // The remark fetch must have been answered before the local remark list is reloaded. The
        // lookup then gives an empty string for 10002, whose remark went away with the unfollow.
        waitFor("remarks fetched", AppTestCase::answered);
        UserRemarkListUtil.getRemarkListFromData();
        assertEquals("", UserRemarkListUtil.remarkNameOfUID(10002));
    }

    @Test
    public void followerAndEyeLoveListsShowWhoChoseWhom() {
        // Before the MAN user, uid 10004, logs in: 10003 follows and eye-loves 10004, and 10004
        // eye-loves 10001. These relations fill the three lists checked below.
        relate("13800000003", 10, 10004);
        relate("13800000003", 20, 10004);
        relate("13800000004", 20, 10001);
        MainActivity main = openMine(MAN);
        // Each row holds the entry to tap, its count view on the mine tab, and the uid expected in
        // row 0. Followers expect 10003, my eye-loves expect 10001, and who eye-loves me expects
        // 10003.
        int[][] entries = {{R.id.tab_mine_ll_attention_me, R.id.tab_mine_attention_me_count, 10003},
                {R.id.tab_mine_my_eye_catching, R.id.tab_mine_my_catching_count, 10001},
                {R.id.tab_mine_ll_who_eye_catching_me, R.id.tab_mine_catching_me_count, 10003}};
        for (int[] e : entries) {
            main.findViewById(e[0]).performClick();
            // Only the followers entry opens MyAttentionActivity; the two eye-love entries open
            // MyEyeLoveActivity.
            Activity list = e[0] == R.id.tab_mine_ll_attention_me ? next(main, MyAttentionActivity.class) : next(main, MyEyeLoveActivity.class);
            ListView lv = rowsOf(list);
            assertEquals(text(main, e[1]), lv.getAdapter().getCount() + "");
            assertEquals(e[2], ((Marriage.MyUserInfo) lv.getAdapter().getItem(0)).getUid());
            if (e[0] == R.id.tab_mine_ll_attention_me) {
                assertEquals("安然", text(row(lv, 0), R.id.tab_mine_attention_name_text_view));
                // Rows of people who follow the viewer keep their operation layout invisible,
                // unlike rows in the viewer's own follow list.
                assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.attention_type_operation_layout).getVisibility());
            } else {
                assertEquals(e[2] == 10001 ? "小雨" : "安然", text(row(lv, 0), R.id.tab_mine_i_like_who_name_text_view));
                lv.performItemClick(row(lv, 0), 0, 0);
                assertEquals(e[2], nextStarted(list, GuestHomePageActivity.class).getIntExtra("message_from_uid", 0));
                if (e[0] == R.id.tab_mine_my_eye_catching) { // 下拉刷新失败时刷新结束
                    server.refuse(Marriage.MSG.Req_GetMyUserEyeList, BackendServer.HTTP_ERROR);
                    assertTrue(pulled(list));
                    waitFor("refresh ended", () -> !refreshing(list));
                    server.refuse(Marriage.MSG.Req_GetMyUserEyeList, null);
                }
            }
        }
    }

    @Test
    public void profileEditsGoThroughTheWheelsAddressBirthdayAndTraitsToTheServer() {
        MainActivity main = openMine("13800000006");
        String percentBefore = text(main, R.id.tab_mine_tv_information_complete);
        main.findViewById(R.id.tab_mine_profile_linearlayout).performClick();
        MainProfileActivity profile = next(main, MainProfileActivity.class);
        waitFor("profile", AppTestCase::answered);
        CZKProfileProgress progress = profile.findViewById(R.id.main_profile_progree);
        // Idles the main looper for three seconds so the progress widget has reached its value
        // before its private progress field is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(me.getInfoPercent(), (int) ReflectionHelpers.getField(progress, "progress"));
        assertEquals("大伟", text(profile, R.id.tab_mine_main_profile_nickname_text_view));

        profile.findViewById(R.id.main_profile_ll_constellation).performClick();
        WheelViewUserProfile astro = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheel_view_userprofile);
        // Dragging the constellation wheel by 3 items must select the entry with id 6. Its
        // description shows on the profile once OK is tapped, and the server later stores astro 6.
        drag(astro, 3);
        EntityUserProfile sign = astro.getSeletedItem();
        assertEquals(6, sign.getId());
        clickDialog(R.id.dialog_btn_ok);
        assertEquals(sign.getDesc(), text(profile, R.id.tab_mine_main_profile_constellation_text_view));

        profile.findViewById(R.id.main_profile_ll_my_home_place).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Both wheels sit in one dialog. After the province wheel moves, the city wheel's selected
        // item must belong to that province, which the pid check proves.
        WheelViewProvince province = d.findViewById(R.id.dialog_wheel_view_province), city = d.findViewById(R.id.dialog_wheel_view_city);
        drag(province, 4);
        EntityAddress p = province.getSeletedItem();
        assertEquals(p.getPid(), city.getSeletedItem().getPid());
        drag(city, 1);
        EntityAddress c = city.getSeletedItem();
        clickDialog(R.id.dialog_btn_ok);
        // The expected text comes from the app's own EntityAddress formatter, built from the
        // chosen city and province, so the test does not fix the display format.
        String place = new EntityAddress(c.getCid(), c.getcName(), p.getPid(), p.getpName()).getFormattedFullName();
        assertEquals(place, text(profile, R.id.tab_mine_main_profile_hometown_text_view));

        profile.findViewById(R.id.main_profile_ll_my_birthday).performClick();
        // The date wheels are part of the profile layout, not a dialog. Each drag direction keeps
        // the index inside its range. Months below index 6 move forward 3 and others move back 3;
        // days below 15 move forward 4 and others move back 4. For example, month index 8 becomes
        // 5 and shows "06".
        WheelView month = profile.findViewById(R.id.widget_picker_month), day = profile.findViewById(R.id.widget_picker_day);
        drag(month, month.getCurrentItem() < 6 ? 3 : -3);
        drag(day, day.getCurrentItem() < 15 ? 4 : -4);
        // Wheel indexes start at zero, so adding 1 gives the month and day numbers. Only the
        // month-day suffix is compared, since the year wheel is left as it was.
        String md = String.format("-%02d-%02d", month.getCurrentItem() + 1, day.getCurrentItem() + 1);
        profile.findViewById(R.id.widget_picker_submit).performClick();
        String birthday = text(profile, R.id.tab_mine_main_profile_birthday_text_view);
        assertTrue(birthday, birthday.endsWith(md));

        profile.findViewById(R.id.main_profile_iv_add_personality_traits).performClick();
        Intent asked = shadowOf(profile).getNextStartedActivity();
        // The traits screen is built from the recorded intent through its own controller, so it
        // can be paused, stopped and restarted below.
        ActivityController<SpecialProfileActivity> tc = Robolectric.buildActivity(SpecialProfileActivity.class, asked).setup();
        SpecialProfileActivity traits = tc.get();
        ViewGroup tags = traits.findViewById(R.id.special_info_tagcloudview);
        // After the first tag is tapped, the result must carry three ids in this order. The
        // profile then shows one trait view per id.
        tags.getChildAt(0).performClick();
        tc.pause().stop().restart().start().resume(); // 切到别的应用再回来, 选择还在
        traits.findViewById(R.id.titlebar_text_exittip).performClick();
        assertEquals("14,18,12", shadowOf(traits).getResultIntent().getStringExtra("special_profile_result"));
        // The result is handed back by hand, because the traits screen was built apart from the
        // profile screen.
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, shadowOf(traits).getResultIntent());
        assertEquals(3, ((ViewGroup) profile.findViewById(R.id.main_profile_ll_traits)).getChildCount());

        ((EditText) profile.findViewById(R.id.tab_mine_main_profile_love_declaration_edit_text)).setText("想找一个能一起旅行的人");
        // 服务器拒绝保存: 资料页留着, 本机的用户资料不变
        server.refuse(Marriage.MSG.Req_UploadUserInfo, 1);
        profile.findViewById(R.id.titlebar_text_exittip).performClick();
        waitFor("refused", AppTestCase::answered);
        server.refuse(Marriage.MSG.Req_UploadUserInfo, null);
        // After the refusal, the profile stays open for another try. Both the application field
        // and UserUtil keep the old nickname.
        assertFalse(profile.isFinishing());
        assertEquals("大伟", MarriedApplication.userInfo.getNick());
        assertEquals("大伟", UserUtil.getUserInfo().getNick());
        // The second tap, with the refusal cleared, saves and closes the screen.
        profile.findViewById(R.id.titlebar_text_exittip).performClick();
        waitFor("saved", profile::isFinishing);
        // Waiting for any change in the completeness text avoids guessing the new percent. The
        // exact value is then compared with the server's figure.
        waitFor("completeness", () -> !text(main, R.id.tab_mine_tv_information_complete).equals(percentBefore));

        Marriage.UserInfo saved = serverUser(10006);
        assertEquals(6, saved.getAstro());
        assertEquals(c.getCid(), saved.getHomeAddressCid());
        assertEquals(birthday, saved.getBirthday());
        assertEquals("14,18,12", saved.getGexinTag());
        assertEquals("想找一个能一起旅行的人", saved.getLoveText());
        assertEquals(saved.getInfoPercent() + "%", text(main, R.id.tab_mine_tv_information_complete));

        // 身高在别处改过, 本机缓存的还是旧的: 再保存时不把它改回去
        Marriage.UserInfo cached = MarriedApplication.userInfo;
        // Saves height plus one as if from elsewhere, then puts the old cached object back. The
        // app now holds a stale height, for example 175 while the server has 176.
        upload(cached.toBuilder().setHeight(cached.getHeight() + 1).build());
        MarriedApplication.userInfo = cached;
        // 少于8个字的恋爱宣言不保存
        MainProfileActivity again = start(MainProfileActivity.class);
        // Lets the new profile screen ask for the server's profile and waits for the answer before
        // its fields are read.
        settle(300);
        waitFor("server profile", AppTestCase::answered);
        assertEquals(sign.getDesc(), text(again, R.id.tab_mine_main_profile_constellation_text_view));
        ((EditText) again.findViewById(R.id.tab_mine_main_profile_love_declaration_edit_text)).setText("太短了");
        again.findViewById(R.id.titlebar_text_exittip).performClick();
        waitFor("saved", again::isFinishing);
        // The short declaration must leave the stored one unchanged, and the height changed
        // elsewhere must survive this save.
        assertEquals("想找一个能一起旅行的人", serverUser(10006).getLoveText());
        assertEquals(cached.getHeight() + 1, serverUser(10006).getHeight());
    }

    /**
     * Reads the whole response body from the test backend as UTF-8. try-with-resources closes the
     * stream even when reading fails.
     */
    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's link, followed as WebView does when the user taps it. */
    private static void tapLink(WebViewActivity web, String link) {
        // Calls the WebViewClient the screen installed, as the WebView does on a tap. The assert
        // requires the client to take the link itself rather than let the WebView load it. settle
        // then lets any work the link started run.
        WebView wv = web.findViewById(R.id.web_view);
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
        settle(200);
    }

    @Test
    public void vipPagesLoadWithTheUserParametersAndTheirLinksDoWhatTheAppSays() throws Exception {
        // Grants the location permission and feeds a fixed GPS fix before the main screen starts,
        // so later location uploads have a position to send.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        MainActivity main = openMine(MAN);
        // Every VIP page URL must carry these query parameters in this order: platform, app
        // version, uid 10004, sex 1 and the stored auth value.
        String params = "?p=android&v=" + MarriedApplication.appVersion + "&uid=10004&sex=1&auth=" + PreExeUtil.getPreString("pre_user_auth");

        main.findViewById(R.id.tab_mine_vip_image_view).performClick();
        WebViewActivity privilege = next(main, WebViewActivity.class);
        String url = shadowOf((WebView) privilege.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(AppUrls.VIP_PRIVILEGE_URL() + params, url);
        // The page served by the backend must contain the recharge link that the test then taps.
        assertTrue(fetch(url).contains("href=\"goviprecharge://\""));
        tapLink(privilege, "goviprecharge://");
        Intent go = shadowOf(privilege).getNextStartedActivity();
        assertEquals(AppUrls.VIP_CHARGE_URL(), go.getStringExtra(WebViewActivity.kURL));
        // The charge page must be started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((go.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        WebViewActivity charge = start(WebViewActivity.class, go);
        url = shadowOf((WebView) charge.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(AppUrls.VIP_CHARGE_URL() + params, url);
        String page = fetch(url);
        assertTrue(page.contains("你还不是VIP会员"));
        // Takes the first viprecharge link from the page. Tapping it must start a payment whose
        // order, read back through the payment SDK's test hook, names user 10004 and price 30. The
        // link, once URL-decoded, must contain the order id.
        Matcher link = Pattern.compile("href=\"(viprecharge://[^\"]+)\"").matcher(page);
        assertTrue(link.find());
        tapLink(charge, link.group(1));
        JSONObject order = new JSONObject(IAppPay.lastTransdataForTest());
        assertEquals("10004", order.getString("appuserid"));
        assertEquals(30.0, order.getDouble("price"), 0);
        assertTrue(URLDecoder.decode(link.group(1), "utf-8").contains(order.getString("cporderid")));

        // 其他网站的页面不能调用应用内操作
        tapLink(charge, "http://example.org/");
        tapLink(charge, "appback://");
        assertFalse(charge.isFinishing());
        // Loading the app's own charge URL again is handled as well. After it, the later appback
        // closes the screen.
        tapLink(charge, AppUrls.VIP_CHARGE_URL());

        // needrefreshuserinfo must replace the cached user object with a new copy from the server.
        // This user is not VIP, so the flag stays 0 and the page still says so.
        Marriage.UserInfo before = MarriedApplication.userInfo;
        tapLink(charge, "needrefreshuserinfo://");
        waitFor("user info refreshed", () -> MarriedApplication.userInfo != before);
        assertEquals(0, MarriedApplication.userInfo.getIsVip());
        assertFalse(UserUtil.hasVipPrivilege());
        assertTrue(fetch(url).contains("你还不是VIP会员"));

        // The main screen's location client is expected to be stopped once its upload is done.
        // uploadlocation must create a new client, which in turn stops after uploading.
        LocationClient located = main.mLocationClient;
        assertFalse("定位上报后停止", located.isStarted());
        tapLink(charge, "uploadlocation://");
        assertTrue(main.mLocationClient != located);
        waitFor("location uploaded", () -> !main.mLocationClient.isStarted());

        tapLink(charge, "appback://");
        assertTrue(charge.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        // Logout is confirmed in the dialog. Afterwards the chat user, both user caches, the
        // database and the app config are all null, and login opens while the main screen
        // finishes.
        MainActivity main = openMine("13800000005");
        main.findViewById(R.id.tab_mine_exit_account).performClick();
        clickDialog(R.id.dialog_btn_ok);
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertNull(MarriedApplication.userInfo);
        assertNull(UserUtil.getUserInfo());
        assertNull(MarriedApplication.currentDb);
        assertNull(MarriedApplication.appconfig);
        nextStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
