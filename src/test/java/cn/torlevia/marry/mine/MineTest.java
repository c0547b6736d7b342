package cn.torlevia.marry.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.listener.IEditMyRelationUserCallBack;
import cn.torlevia.marry.listener.ISetEyeCatchCallback;
import cn.torlevia.marry.model.request.eyecatch.RequestSetEyeCatch;
import cn.torlevia.marry.model.request.mine.RequestEditMyRelationUser;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.ui.mine.AlbumActivity;
import cn.torlevia.marry.ui.mine.MainProfileActivity;
import cn.torlevia.marry.ui.mine.ModifyRemarkActivity;
import cn.torlevia.marry.ui.mine.MyAttentionActivity;
import cn.torlevia.marry.ui.mine.MyEyeLoveActivity;
import cn.torlevia.marry.ui.mine.VerifyHeadImageActivity;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestCase {
    private Marriage.UserInfo me;

    /** Logs in (on the login screen), opens the main screen and its mine tab. */
    private MainActivity openMine(String phone) {
        me = login(start(LoginActivity.class), phone);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_tv_mine).performClick();
        settle(50);
        waitFor("counts", () -> text(main, R.id.tab_mine_tv_information_complete).endsWith("%"));
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** As the user of fromPhone: follow (10) or eye-love (20) the given user, through the app's requests. */
    private void relate(String fromPhone, int relation, int toUid) {
        Marriage.UserInfo from = login(start(LoginActivity.class), fromPhone);
        boolean[] done = {false};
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
        waitFor("relation", () -> done[0]);
    }

    private static Intent nextStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mineTabShowsTheServerCountsAndEachEntryOpensItsScreen() {
        relate("13800000002", 10, 10006);
        relate("13800000002", 20, 10006);
        MainActivity main = openMine("13800000006");
        assertEquals("ID:10006", text(main, R.id.tab_mine_tv_id));
        assertEquals("大伟", text(main, R.id.tab_mine_tv_name));
        assertEquals("29岁, 北京", text(main, R.id.tab_mine_tv_age));
        assertEquals("资料完整度", me.getInfoPercent() + "%", text(main, R.id.tab_mine_tv_information_complete));

        int[][] entries = {{R.id.tab_mine_i_follow_layout, 10}, {R.id.tab_mine_ll_attention_me, 11},
                {R.id.tab_mine_my_eye_catching, 20}, {R.id.tab_mine_ll_who_eye_catching_me, 21}};
        for (int[] e : entries) {
            main.findViewById(e[0]).performClick();
            Intent i = nextStarted(main, e[1] < 20 ? MyAttentionActivity.class : MyEyeLoveActivity.class);
            assertEquals(e[1], i.getIntExtra("kType", 0));
        }
        main.findViewById(R.id.tab_mine_profile_linearlayout).performClick();
        nextStarted(main, MainProfileActivity.class);
        main.findViewById(R.id.tab_mine_album_linelayout).performClick();
        assertEquals(10006, nextStarted(main, AlbumActivity.class).getIntExtra(AlbumActivity.kUID, 0));
        main.findViewById(R.id.tab_mine_tv_credit_grade).performClick();
        assertEquals(AppUrls.CREDIT_GRADE_URL(), nextStarted(main, WebViewActivity.class).getStringExtra(WebViewActivity.kURL));
        main.findViewById(R.id.tab_mine_vip_image_view).performClick();
        assertEquals(AppUrls.VIP_PRIVILEGE_URL(), nextStarted(main, WebViewActivity.class).getStringExtra(WebViewActivity.kURL));
        main.findViewById(R.id.tab_mine_head_auth_text_view).performClick();
        nextStarted(main, VerifyHeadImageActivity.class);
    }

    private static ListView rowsOf(Activity list) {
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.plistview)).getRefreshableView();
        waitFor("rows", () -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void followListShowsRowsTakesARemarkUnfollowsAndOpensTheGuestPage() {
        relate("13800000005", 10, 10001);
        relate("13800000005", 10, 10002);
        MainActivity main = openMine("13800000005");
        main.findViewById(R.id.tab_mine_i_follow_layout).performClick();
        MyAttentionActivity list = next(main, MyAttentionActivity.class);
        ListView lv = rowsOf(list);
        assertEquals(text(main, R.id.tab_mine_tv_attention), lv.getAdapter().getCount() + "");
        assertEquals("晴天", text(row(lv, 0), R.id.tab_mine_attention_name_text_view));
        assertEquals("28, 北京", text(row(lv, 0), R.id.tab_mine_attention_subtitle_text_view));

        row(lv, 0).findViewById(R.id.tab_mine_attention_remark_text_view).performClick();
        ModifyRemarkActivity remark = next(list, ModifyRemarkActivity.class);
        EditText name = remark.findViewById(R.id.tab_mine_modify_remark_edit_text);
        name.setText("晴");
        remark.findViewById(R.id.titlebar_text_exittip).performClick();
        assertEquals("名字至少要2个字", ShadowToast.getTextOfLatestToast());
        name.setText("小晴同学");
        remark.findViewById(R.id.titlebar_text_exittip).performClick();
        waitFor("remark saved", remark::isFinishing);
        assertEquals("小晴同学", text(row(lv, 0), R.id.tab_mine_attention_name_text_view));

        int rows = lv.getAdapter().getCount();
        row(lv, 1).findViewById(R.id.tab_mine_attention_follow_text_view).performClick();
        waitFor("unfollowed", () -> lv.getAdapter().getCount() == rows - 1);
        assertEquals(10002, ((Marriage.MyUserInfo) lv.getAdapter().getItem(0)).getUid());

        lv.performItemClick(row(lv, 0), 0, 0);
        assertEquals(10002, nextStarted(list, GuestHomePageActivity.class).getIntExtra("message_from_uid", 0));
        // 备注已存到服务器: 重新打开列表仍显示备注
        MyAttentionActivity again = start(MyAttentionActivity.class, new Intent(main, MyAttentionActivity.class).putExtra("kType", 10));
        assertEquals("小晴同学", text(row(rowsOf(again), 0), R.id.tab_mine_attention_name_text_view));
    }

    @Test
    public void followerAndEyeLoveListsShowWhoChoseWhom() {
        relate("13800000003", 10, 10004);
        relate("13800000003", 20, 10004);
        relate("13800000004", 20, 10001);
        MainActivity main = openMine(MAN);
        int[][] entries = {{R.id.tab_mine_ll_attention_me, R.id.tab_mine_attention_me_count, 10003},
                {R.id.tab_mine_my_eye_catching, R.id.tab_mine_my_catching_count, 10001},
                {R.id.tab_mine_ll_who_eye_catching_me, R.id.tab_mine_catching_me_count, 10003}};
        for (int[] e : entries) {
            main.findViewById(e[0]).performClick();
            Activity list = e[0] == R.id.tab_mine_ll_attention_me ? next(main, MyAttentionActivity.class) : next(main, MyEyeLoveActivity.class);
            ListView lv = rowsOf(list);
            assertEquals(text(main, e[1]), lv.getAdapter().getCount() + "");
            assertEquals(e[2], ((Marriage.MyUserInfo) lv.getAdapter().getItem(0)).getUid());
            if (e[0] == R.id.tab_mine_ll_attention_me) {
                assertEquals("安然", text(row(lv, 0), R.id.tab_mine_attention_name_text_view));
                assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.attention_type_operation_layout).getVisibility());
            } else {
                assertEquals(e[2] == 10001 ? "小雨" : "安然", text(row(lv, 0), R.id.tab_mine_i_like_who_name_text_view));
                lv.performItemClick(row(lv, 0), 0, 0);
                assertEquals(e[2], nextStarted(list, GuestHomePageActivity.class).getIntExtra("message_from_uid", 0));
            }
        }
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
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
