/*
 * Robolectric tests that log a seeded or freshly registered user in, open MainActivity and drive
 * its tabs, lists, dialogs and popups by touch and click events. Each result is checked three
 * ways: in the views, by posting protobuf Marriage.Message requests straight to the backend double
 * over HTTP through api, and in the chat double through EMChatManager. startMain fills the shared
 * controller, main and me fields, and most helpers read main, so it has to run before them.
 * closeMain tears the activity down and puts the static timer state back after every test. Tests
 * that change server-side relations, black lists, liked users or the head image undo those changes
 * in finally blocks.
 */
package cn.torlevia.marry.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.entity.EntityAddress;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.lib.convenientbanner.ConvenientBanner;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.protocal.Marriage.MSG;
import cn.torlevia.marry.protocal.Marriage.Req;
import cn.torlevia.marry.ui.account.ClipPictureActivity;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.adapter.AppLinkActionAdapter;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.main.MyHomeUserInfoAdapter;
import cn.torlevia.marry.ui.homepage.FindFateFilterActivity;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.ui.main.ShowBigImagePagerActivity;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.ui.main.fragment.TabEyeCatchingFragment;
import cn.torlevia.marry.ui.main.fragment.TabFindFateFragment;
import cn.torlevia.marry.ui.main.fragment.TabMessageFragment;
import cn.torlevia.marry.ui.main.fragment.TabMineFragment;
import cn.torlevia.marry.util.ABTimeUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.TimerEventUtil;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserBlackMeListUtil;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;
import cn.torlevia.marry.widget.WheelViewProvince;
import cn.torlevia.marry.widget.WheelViewUserProfile;
import cn.torlevia.marry.widget.card.CardSlidePanel;

import com.easemob.EMCallBack;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 主界面的工作: 非VIP的预置用户登录后打开 MainActivity, 在各标签页上操作, 对照后台替身与聊天替身的结果.
 */
public class MainScreenTest extends AppTestCase {
    /** 预置用户的密码 123456 在客户端提交的形式 */
    private static final String SEED_PASSWD = "2ab9d77a95c0ba81ded4726b157efcfa";
    /**
     * Seeded uids the filter tests expect. After the 25-30 age filter, WOMAN_1 stays in the list
     * and WOMAN_3 drops out. With the place left open, both appear.
     */
    private static final int WOMAN_1 = 10001, WOMAN_3 = 10003;
    /**
     * Static, so the counter is shared by every register call in the JVM. incrementAndGet gives
     * 13711000001 first, which makes each new account's phone distinct, and register's
     * substring(8) turns that phone into the nick "新朋友001".
     */
    private static final AtomicLong PHONES = new AtomicLong(13711000000L);

    /**
     * Null until startMain runs, so closeMain skips the teardown for a test that never opened the
     * main screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The logged-in user as login returned it. Server-side checks compare against its uid, nick,
     * attention count and head URL.
     */
    private Marriage.UserInfo me;

    /**
     * Destroys the activity in lifecycle order (pause, stop, destroy). It then stops the singleton
     * timer, which outlives the activity, and sets the reflected TIME field back to 5000 ms. The
     * heartbeat test shrinks that field to 5 ms, and being static it would otherwise carry into
     * later tests.
     */
    @After
    public void closeMain() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TimerEventUtil.getInstance().stopTimer();
        timerPeriod(5000);
    }

    // ------------------------------------------------------------ 主界面

    @Test
    public void startLoadsTheUserDataSwitchesTabsAndCountsUnreadMessages() throws Exception {
        // appAuth is read right after this login, so auth holds the MAN account's token. The
        // register calls below post with an empty auth and do not replace it.
        me = login(start(LoginActivity.class), MAN);
        String auth = appAuth();
        int friend = uid(register(1));
        // The whole registration message is kept, because its head carries the auth token used
        // below to act as the blocker account.
        Marriage.Message blockerAccount = register(1);
        int blocker = uid(blockerAccount);
        String blockerAuth = blockerAccount.getHead().getAuth();
        try {
            // 登录之后才有的变化: 备注、被拉黑、新的关注者, 由主界面启动时重新取回
            relation(auth, friend, 0, "老同学");
            // Type 1 records the blocker account as blocking me. This is reversed with type 0 in
            // the finally block.
            black(blockerAuth, blocker, 1);
            relation(blockerAuth, me.getUid(), 0, "");
            startMain();
            waitFor("remark list", () -> "老同学".equals(UserRemarkListUtil.remarkNameOfUID(friend)));
            waitFor("black list", () -> UserBlackMeListUtil.blackMe.containsKey(blocker));
            waitFor("user info", () -> MarriedApplication.userInfo.getAttentionNum() == me.getAttentionNum() + 1);

            // The find-fate tab is the one shown on start. Each tab click below must show its own
            // fragment and hide the previous one.
            assertTrue(fragment(TabFindFateFragment.class).isVisible());
            click(main.findViewById(R.id.tab_tv_eye_catching));
            assertTrue(fragment(TabEyeCatchingFragment.class).isVisible());
            assertFalse(fragment(TabFindFateFragment.class).isVisible());
            assertEquals(main.getResources().getColor(R.color.text_tab_select_color),
                    ((TextView) main.findViewById(R.id.tab_tv_eye_catching)).getCurrentTextColor());
            click(main.findViewById(R.id.tab_rl_message));
            assertTrue(fragment(TabMessageFragment.class).isVisible());
            click(main.findViewById(R.id.tab_tv_mine));
            assertTrue(fragment(TabMineFragment.class).isVisible());
            assertEquals(me.getNick(), text(main, R.id.tab_mine_tv_name));
            assertEquals("ID:" + me.getUid(), text(main, R.id.tab_mine_tv_id));
            // Going back to the first tab must hide the mine fragment again, so the tabs swap
            // rather than stack.
            click(main.findViewById(R.id.tab_tv_search_edge));
            assertTrue(fragment(TabFindFateFragment.class).isVisible());
            assertFalse(fragment(TabMineFragment.class).isVisible());

            // 另一个账号发来消息, 消息标签上显示未读数
            TextView badge = main.findViewById(R.id.tab_tv_message_count);
            // The badge starts INVISIBLE, not GONE, because nothing has been received since the
            // conversations started empty.
            assertEquals(View.INVISIBLE, badge.getVisibility());
            // Delivers a text message to me from the chat account "hx" + WOMAN_1, as if another
            // phone had sent it.
            EMChatManager.getInstance().simulateSendFrom("hx" + WOMAN_1,
                    EMMessage.createTxtSendMessage("你好呀", me.getChatUsername()));
            waitFor("unread badge", () -> badge.getVisibility() == View.VISIBLE);
            // One incoming message gives a badge of "1".
            assertEquals("1", badge.getText().toString());
        } finally {
            // Removes the relations (isDel 1) before lifting the block, undoing the setup in
            // reverse of how it was made.
            relation(auth, friend, 1, "");
            relation(blockerAuth, me.getUid(), 1, "");
            black(blockerAuth, blocker, 0);
        }
    }

    // ------------------------------------------------------------ 寻缘列表

    @Test
    public void homeListPagesRefreshesOpensAGuestOrAHeadAndSaysHiUpToTheDailyCap() throws Exception {
        // Logged in as the seeded woman, so the home list holds the men the server picks for her.
        login(start(LoginActivity.class), WOMAN);
        // 一页 20 行: 男士不够一页多时补注册几位
        int total = homeRowsOnServer();
        // The loop runs up to 20 inclusive. With 15 rows it registers 6 men, giving 21 rows, so
        // there is a second page to append; with 20 or more rows it registers nobody.
        for (int i = total; i <= 20; i++) {
            register(1);
        }
        // Read again after the registrations, since it bounds the counts expected after paging.
        int rows = homeRowsOnServer();
        startMain();
        PullToRefreshListView refresh = main.findViewById(R.id.plistview);
        ListView list = homeList();
        assertEquals(20, homeAdapter().getCount());

        // 上拉: 下一页接在后面; 到最后一页后不再加
        for (int page = 2; page <= 3; page++) {
            // Scrolls to the last row first, because the pull-up gesture only loads more once the
            // list sits at its end.
            list.setSelection(list.getCount() - 1);
            ShadowLooper.idleMainLooper();
            // Drags from near the bottom to near the top, which is a pull-up.
            drag(refresh, refresh.getWidth() / 2f, refresh.getHeight() - 20, refresh.getWidth() / 2f, 20);
            // Each page adds at most 20 rows. With 45 rows the counts are 40 and then 45; with 21
            // rows they are 21 and 21, because the last page adds nothing more.
            assertEquals(Math.min(rows, 20 * page), homeAdapter().getCount());
        }
        // 下拉: 重新请求, 回到第一页
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // Drags from the top downwards, which is a pull-down. That asks for page one again, so the
        // list shrinks back to 20 rows.
        drag(refresh, refresh.getWidth() / 2f, 20, refresh.getWidth() / 2f, refresh.getHeight() - 20);
        waitFor("refreshed", () -> homeAdapter().getCount() == 20);
        // 下拉时请求失败 (如没有网络): 刷新的头部收起, 列表照旧
        server.refuse(MSG.Req_GetHomeUserList, BackendServer.HTTP_ERROR);
        try {
            drag(refresh, refresh.getWidth() / 2f, 20, refresh.getWidth() / 2f, refresh.getHeight() - 20);
            // A scrollY of 0 means the pulled refresh header has been put away, even though the
            // request failed.
            waitFor("refresh ended", () -> refresh.getScrollY() == 0);
            assertEquals(20, homeAdapter().getCount());
        } finally {
            server.refuse(MSG.Req_GetHomeUserList, null);
        }

        // 点一行打开对方主页, 点头像看大图
        int p = userRow(0);
        Marriage.HomeUserInfo first = homeAdapter().getList().get(p).getHomeuserinfo();
        View row = rowView(p);
        // The ListView position is p + 1 because the banner header takes position 0 ahead of the
        // adapter rows.
        list.performItemClick(row, p + 1, 0);
        Intent guest = shadowOf(main).getNextStartedActivity();
        assertEquals(GuestHomePageActivity.class.getName(), guest.getComponent().getClassName());
        // The guest page gets the tapped user's uid in the "message_from_uid" extra. A default of
        // 0 would make this fail if the extra were missing.
        assertEquals(first.getUid(), guest.getIntExtra("message_from_uid", 0));
        click(row.findViewById(R.id.adapter_find_fate_riv_head));
        ShowBigImagePagerActivity big = next(main, ShowBigImagePagerActivity.class);
        // The big-image pager opens with this user's head key as the first item of the "lists"
        // extra.
        assertEquals(first.getHeadkey(), big.getIntent().getStringArrayListExtra("lists").get(0));

        // 群打招呼只给VIP
        click(main.findViewById(R.id.find_fate_tv_group_sayhi));
        assertBuyVipDialog(main.getString(R.string.str_vip_group_say_hi_tips));
        // The VIP gate must stop the group greeting before any conversation is created.
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());

        // 今天已向 9 人打过招呼: 第 10 人还可以, 第 11 人要开通VIP
        for (int uid = 1; uid <= 9; uid++) {
            // Records nine greetings for today, so the next one is the tenth and still free.
            UserConfig.saveSayHelloFromUser(uid);
        }
        View sayHi = row.findViewById(R.id.adapter_find_fate_iv_sayhi);
        click(sayHi);
        // Exactly one text, the standard greeting, goes to this user's chat account.
        assertEquals(List.of(main.getString(R.string.str_say_hi_message_content)), sentTexts(first.getChatUsername()));
        // The button turns disabled after a greeting, so the same row cannot greet twice.
        assertFalse(sayHi.isEnabled());
        assertEquals(main.getString(R.string.str_say_hi_success), ShadowToast.getTextOfLatestToast());
        // Looks for the next single-user row after p, so the eleventh greeting goes to a different
        // person.
        int q = userRow(p + 1);
        click(rowView(q).findViewById(R.id.adapter_find_fate_iv_sayhi));
        assertBuyVipDialog(main.getString(R.string.str_guest_free_say_hello_run_out_msg));
        // The capped attempt must send nothing to that second user.
        assertTrue(sentTexts(homeAdapter().getList().get(q).getHomeuserinfo().getChatUsername()).isEmpty());
    }

    @Test
    public void bannerShowsTheHomeMediaAndOpensTheTappedPage() throws Exception {
        startMain(MAN);
        ConvenientBanner<?> banner = main.findViewById(R.id.convenientBanner);
        // A non-null list means the banner has received the media from the server.
        waitFor("banner", () -> banner.getList() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Media of type 1 for me, fetched directly from the server. Protobuf messages compare by
        // value, so the list equality below checks each item.
        List<Marriage.MediaInfo> media = api(appAuth(), MSG.Req_GetMedia, Req.newBuilder().setReqGetMedia(
                Marriage.ReqGetMedia.newBuilder().setUid(me.getUid()).setType(1)))
                .getRsp().getRspGetMedia().getMediainfolist().getMediainfoList();
        assertEquals(media, banner.getList());
        // Page 1 is tapped below, so there must be at least two items.
        assertTrue(media.size() > 1);

        // Child 0 of the banner is taken to be its ViewPager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // false jumps straight to the page without a smooth scroll, so one idle of the main looper
        // lays it out.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        click(pageView(pager, 1));
        WebViewActivity web = next(main, WebViewActivity.class);
        // The tapped page's URL is passed to WebViewActivity under kURL.
        assertEquals(media.get(1).getUrl(), web.getIntent().getStringExtra(WebViewActivity.kURL));
        // Compared with startsWith rather than equals, so anything the web view adds after the URL
        // still passes.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith(media.get(1).getUrl()));
    }

    @Test
    public void filterStoresTheFreeChoicesReloadsTheListAndKeepsTheVipOnesClosed() throws Exception {
        startMain(MAN);
        // The title-bar text opens the filter screen for a result.
        click(main.findViewById(R.id.titlebar_text_exittip));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TabFindFateFragment.TAB_FIND_FATE_REQUEST_CODE, open.requestCode);
        // Robolectric only records the started intent, so the filter activity is built by hand
        // from that same intent.
        FindFateFilterActivity filter = Robolectric.buildActivity(FindFateFilterActivity.class, open.intent).setup().get();

        click(filter.findViewById(R.id.find_fate_filter_ll_age));
        Dialog ages = ShadowDialog.getLatestDialog();
        ((WheelViewUserProfile) ages.findViewById(R.id.dialog_wheel_view_userprofile)).setSeletion(2);
        click(ages.findViewById(R.id.dialog_btn_ok));
        assertEquals("25-30岁", text(filter, R.id.find_fate_filter_tv_age));

        // 体重、学历等高级条件只给VIP
        click(filter.findViewById(R.id.find_fate_filter_ll_weight));
        assertBuyVipDialog(filter.getString(R.string.str_vip_filter_msg));
        click(filter.findViewById(R.id.find_fate_filter_ll_education));
        assertBuyVipDialog(filter.getString(R.string.str_vip_filter_msg));

        // The title-bar text on the filter screen saves the choices and finishes the screen.
        click(filter.findViewById(R.id.titlebar_text_exittip));
        assertTrue(filter.isFinishing());
        assertEquals(2, PreExeUtil.getPreInt(UserConfig.CONDITIONS_FIND_FATE_FILTER_AGE, -1));
        // Nothing was stored for weight, so the default -1 comes back, because the VIP gate
        // blocked that choice.
        assertEquals(-1, PreExeUtil.getPreInt(UserConfig.CONDITIONS_FIND_FATE_FILTER_WEIGHT, -1));
        // Hands the filter's result back to MainActivity, which is what makes it reload the home
        // list.
        shadowOf(main).receiveResult(open.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor("filtered list", () -> homeUids().contains(WOMAN_1) && !homeUids().contains(WOMAN_3));
        for (Marriage.MyHomeUserInfo row : homeAdapter().getList()) {
            int age = row.getHomeuserinfo().getAge();
            // Only single-user rows (type 1) must fall in 25-30. Other row types, such as the VIP
            // bar, are not checked.
            assertTrue("age " + age, row.getType() != 1 || age >= 25 && age <= 30);
        }
    }

    @Test
    public void filterPlaceNoLimitLeavesTheListOpenAndARealPlaceStillPicks() {
        startMain(MAN);
        click(main.findViewById(R.id.titlebar_text_exittip));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        FindFateFilterActivity filter = Robolectric.buildActivity(FindFateFilterActivity.class, open.intent).setup().get();
        click(filter.findViewById(R.id.find_fate_filter_ll_live_place));
        Dialog places = ShadowDialog.getLatestDialog();
        // The wheel is dragged by rows rather than pixels. Going up two rows lands on "不限", which
        // is stored as province 0.
        drag(places.findViewById(R.id.dialog_wheel_view_province), -2); // 不限, two rows above the province it opens on
        click(places.findViewById(R.id.dialog_btn_ok));
        assertEquals("不限", text(filter, R.id.find_fate_filter_tv_live_place));
        click(filter.findViewById(R.id.titlebar_text_exittip));
        assertEquals(0, PreExeUtil.getPreInt(UserConfig.CONDITIONS_FIND_FATE_FILTER_LIVE_PLACE_PROVINCE, -1));
        // Keeps the old list object, so the wait below can spot the reload by identity even if the
        // contents come back the same.
        List<Marriage.MyHomeUserInfo> before = homeAdapter().getList();
        shadowOf(main).receiveResult(open.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor("reloaded list", () -> homeAdapter().getList() != before);
        assertTrue(homeUids().contains(WOMAN_1) && homeUids().contains(WOMAN_3)); // 北京 and 上海

        // A fresh filter screen from the same intent, for a second choice.
        filter = Robolectric.buildActivity(FindFateFilterActivity.class, open.intent).setup().get();
        click(filter.findViewById(R.id.find_fate_filter_ll_live_place));
        places = ShadowDialog.getLatestDialog();
        WheelViewProvince province = places.findViewById(R.id.dialog_wheel_view_province), city = places.findViewById(R.id.dialog_wheel_view_city);
        // Five rows down on the province wheel, then one on the city wheel. The first assertion
        // checks that this lands on 广东.
        drag(province, 5);
        drag(city, 1);
        EntityAddress p = province.getSeletedItem(), c = city.getSeletedItem();
        click(places.findViewById(R.id.dialog_btn_ok));
        assertEquals("广东", p.getpName());
        // The expected label is built from the chosen city with province id 5 and 广东, formatted
        // the same way the screen formats it.
        assertEquals(new EntityAddress(c.getCid(), c.getcName(), 5, "广东").getFormattedFullName(), text(filter, R.id.find_fate_filter_tv_live_place));
    }

    // ------------------------------------------------------------ 眼缘

    @Test
    public void eyeCatchingSwipeLikesSendsTheCommandAndEndsOnTheLastPage() throws Exception {
        startMain(MAN);
        String auth = appAuth();
        // Stays null until a card is read, so the finally block only undoes a like that may really
        // have happened.
        Marriage.UserInfo liked = null;
        try {
            click(main.findViewById(R.id.tab_tv_eye_catching));
            CardSlidePanel panel = main.findViewById(R.id.image_slide_panel);
            waitFor("cards", () -> topCard(panel).getVisibility() == View.VISIBLE);
            // Each card's tag holds the UserInfo it shows.
            liked = (Marriage.UserInfo) topCard(panel).getTag();
            assertEquals(liked.getNick(), text(topCard(panel), R.id.adapter_eye_catching_tv_name));
            assertEquals(String.valueOf(liked.getWhoeyefatenum()), text(main, R.id.eye_catch_tv_love_count));

            // A right swipe is a like. It shows a toast, sends the standard greeting and records
            // the like on the server.
            swipe(panel, true);
            assertEquals(main.getString(R.string.str_eye_catch_success), ShadowToast.getTextOfLatestToast());
            assertEquals(List.of(main.getString(R.string.str_say_hi_message_content)), sentTexts(liked.getChatUsername()));
            int likedUid = liked.getUid();
            waitFor("eye catch saved", () -> myEyeUsers(auth).contains(likedUid));

            View last = main.findViewById(R.id.eye_catch_last_page);
            // Swipes left until the last-page card shows. The cap of 50 keeps a screen that never
            // ends from looping forever.
            for (int i = 0; i < 50 && last.getVisibility() != View.VISIBLE; i++) {
                swipe(panel, false);
            }
            assertEquals(View.VISIBLE, last.getVisibility());
            assertEquals(main.getString(R.string.str_last_pager), text(last, R.id.adapter_eye_catching_tv_name));
            // The left swipes must not add anyone, so the server still lists only the liked user.
            assertEquals(List.of(liked.getUid()), myEyeUsers(auth));
            // Logs in to chat as the liked user to read what arrived. This leaves the chat double
            // logged out.
            assertEquals(List.of("ACTION_EYE_CATCH"), commandsReceivedBy(liked.getChatUsername()));
        } finally {
            if (liked != null) {
                // Type 0 removes the like, so later tests start without it.
                api(auth, MSG.Req_SetEyeFateUser, Req.newBuilder().setReqSetEyeFateUser(
                        Marriage.ReqSetEyeFateUser.newBuilder().setFromUid(me.getUid()).setToUid(liked.getUid()).setType(0)));
            }
        }
    }

    @Test
    public void eyeCatchingAsksAUserWithoutACheckedHeadForOne() throws Exception {
        // Gives the device a known GPS location before MainActivity starts.
        deviceLocation(39.92, 116.41);
        Marriage.Message fresh = register(1);
        startMain(fresh.getRsp().getRspRegister().getUserinfo().getPhone());
        // The test relies on a fresh registrant having head-check status 1, the state the gate
        // below reacts to.
        assertEquals(1, me.getHeadCheckStatus());
        click(main.findViewById(R.id.tab_tv_eye_catching));
        CardSlidePanel panel = main.findViewById(R.id.image_slide_panel);
        waitFor("cards", () -> topCard(panel).getVisibility() == View.VISIBLE);
        swipe(panel, true);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.str_cant_use_eye_catching_if_no_head_image), text(gate, R.id.dialog_tv_msg));
        assertEquals(main.getString(R.string.str_upload_headimg), text(gate, R.id.dialog_btn_ok));
        click(gate.findViewById(R.id.dialog_btn_ok));
        // The upload button leads on to the photo source dialog, whose camera option is shown.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_camera).isShown());
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
        // Gives any background request time to reach the server before checking that no like was
        // stored.
        settle(300);
        assertTrue(myEyeUsers(appAuth()).isEmpty());
    }

    // ------------------------------------------------------------ 每日推荐, 位置, 心跳

    @Test
    public void dailyRecommendationAfterAFixGreetsTheChosenOnceADay() throws Exception {
        // A last-known GPS location is present, so the daily recommendation follows on start.
        deviceLocation(39.93, 116.42);
        startMain(MAN);
        PopupWindow popup = waitForPopup();
        View content = popup.getContentView();
        ArrayListAdapter<?> adapter = (ArrayListAdapter<?>) ((GridView) content.findViewById(R.id.main_grid_view)).getAdapter();
        List<Marriage.HomeUserInfo> shown = new ArrayList<>();
        for (Object o : adapter.getList()) {
            shown.add((Marriage.HomeUserInfo) o);
        }
        assertTrue(shown.size() >= 3 && shown.size() <= 12);
        // Every recommended user has sex 0, the value the server returns for this male account.
        assertTrue(shown.stream().allMatch(u -> u.getSex() == 0));
        // 默认全选, 取消第一个
        click(adapter.getView(0, null, null).findViewById(R.id.recommend_item_image_view));
        click(content.findViewById(R.id.iv_i_like_them));
        assertFalse(popup.isShowing());
        String hi = main.getString(R.string.str_say_hi_message_content);
        assertTrue(sentTexts(shown.get(0).getChatUsername()).isEmpty());
        // Only up to index 9 is checked. With 12 shown, users 1 to 9 must each have exactly one
        // greeting.
        for (Marriage.HomeUserInfo u : shown.subList(1, Math.min(shown.size(), 10))) {
            assertEquals(List.of(hi), sentTexts(u.getChatUsername()));
        }
        // Today's date in yyyyMMdd marks the recommendation as done for today.
        assertEquals(ABTimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd"),
                PreExeUtil.getUserPreString(UserConfig.USERCONFIG_KEY_DATE_LAST_REQUESTED_EVERYDAY_RECOMMEND, me.getUid()));

        // 同一天再次定位不再推荐
        AppLinkActionAdapter.getInstance().dispatchActionResult(main, AppLinkActionAdapter.kActionUploadLocation);
        settle(500);
        // The latest popup is still the first one, so no second recommendation appeared.
        assertEquals(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aNewRegistrantGetsTheRegisterRecommendationOnlyOnce() throws Exception {
        deviceLocation(39.93, 116.42);
        me = login(start(LoginActivity.class), MAN);
        // Sets the per-user flag that asks for the register recommendation when the main screen
        // starts.
        PreExeUtil.saveUserPreBoolean(UserConfig.USERCONFIG_KEY_NEED_REQUEST_REGISTER_RECOMMEND, me.getUid(), true);
        startMain();
        View content = waitForPopup().getContentView();
        PullToRefreshBase<?> grid = content.findViewById(R.id.main_grid_view);
        ArrayListAdapter<?> adapter = (ArrayListAdapter<?>) ((GridView) grid.getRefreshableView()).getAdapter();
        // The flag is cleared once the popup shows, so the popup will not show again.
        assertFalse(PreExeUtil.getUserPreBoolean(UserConfig.USERCONFIG_KEY_NEED_REQUEST_REGISTER_RECOMMEND, me.getUid()));
        // 无人选中时不发招呼
        click(content.findViewById(R.id.recommend_catch_eye_image_view));
        assertEquals(main.getString(R.string.str_register_recommend_please_select_user), ShadowToast.getTextOfLatestToast());
        Marriage.HomeUserInfo chosen = (Marriage.HomeUserInfo) adapter.getItem(0);
        click(adapter.getView(0, null, null).findViewById(R.id.recommend_item_image_view));
        click(content.findViewById(R.id.recommend_catch_eye_image_view));
        assertEquals(List.of(main.getString(R.string.str_say_hi_message_content)), sentTexts(chosen.getChatUsername()));
        // Only one conversation exists, so nobody else was greeted.
        assertEquals(1, EMChatManager.getInstance().getAllConversations().size());
        // 关闭后不再留在事件总线上
        assertFalse(EventBus.getDefault().isRegistered(shadowOf((View) content.findViewById(R.id.recommend_catch_eye_image_view)).getOnClickListener()));
    }

    @Test
    public void locationIsUploadedEveryThreeHoursAndWhenTheServerAsksForIt() throws Exception {
        deviceLocation(39.92, 116.41);
        String phone = register(1).getRsp().getRspRegister().getUserinfo().getPhone();
        me = login(start(LoginActivity.class), phone);
        // 上次上报在三小时之内: 启动时不定位
        PreExeUtil.saveUserPreLong(UserConfig.PRE_EXECUTE_3HOURS_TASK_TIME, me.getUid(), System.currentTimeMillis() - 3600_000L);
        startMain();
        settle(300);
        // Asking the distance from me to myself returns NEED_UPLOAD_LOCATION while the server has
        // no location for me.
        assertEquals(BaseReq.NEED_UPLOAD_LOCATION, distanceCode());

        // 眼缘列表要位置, 服务器答 NEED_UPLOAD_LOCATION, 主界面定位并上报
        click(main.findViewById(R.id.tab_tv_eye_catching));
        // A return code of 0 shows the server now holds my location.
        waitFor("location uploaded", () -> distanceCode() == 0);
        assertEquals(main.getString(R.string.str_no_find_fate_users_as_no_location), ShadowToast.getTextOfLatestToast());
        // The latitude 39.92 is stored as an int scaled by one million, which is 39920000.
        assertEquals(39920000, PreExeUtil.getPreInt(UserConfig.CONDITIONS_FIND_FATE_FILTER_LAT, 0));
        long ran = PreExeUtil.getUserPreLong(UserConfig.PRE_EXECUTE_3HOURS_TASK_TIME, me.getUid());
        // The three-hour mark moved to now, so the next automatic upload is three hours away.
        assertTrue(System.currentTimeMillis() - ran < 60_000L);

        CardSlidePanel panel = main.findViewById(R.id.image_slide_panel);
        // Tapping the empty layout asks for the eye-catching list again, and cards now appear
        // because the location is known.
        click(emptyLayoutOf(TabEyeCatchingFragment.class));
        waitFor("cards", () -> topCard(panel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void heartbeatEvery150SecondsIsRecordedAndKeepsTheLoadingDialog() throws Exception {
        // Shrinks each timer tick to 5 ms so the heartbeat comes within the test. closeMain puts
        // it back.
        timerPeriod(5);
        startMain(MAN);
        waitFor("start answered", AppTestCase::answered); // from here only the heartbeat posts
        // 某个界面正在加载时, 心跳的应答不关闭加载框
        Util.showLoadingDialog(main, main.getString(R.string.str_loading));
        ShadowLooper.idleMainLooper();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The server's last-active value for me before any heartbeat.
        long before = server.lastActive(me.getUid());
        // Sleeps one tick so that a later heartbeat has to raise the value strictly above before.
        Thread.sleep(5);
        // 计时间隔缩为 5 毫秒: 第 30 次计时 (即"150 秒") 时上报心跳
        waitFor("heartbeat", () -> server.lastActive(me.getUid()) > before);
        waitFor("heartbeat answered", AppTestCase::answered);
        // The dialog is still showing, so the heartbeat's response did not close a loading dialog
        // it did not open.
        assertTrue(loading.isShowing());
    }

    // ------------------------------------------------------------ 更换头像

    @Test
    public void avatarChangeFromTheMineHeadUploadsUpToTheDailyCap() throws Exception {
        startMain(MAN);
        String auth = appAuth();
        // The original head URL, restored in the finally block and used to notice the change.
        String head = me.getHeadPicUrl();
        try {
            click(main.findViewById(R.id.tab_tv_mine));
            click(main.findViewById(R.id.tab_mine_iv_head));
            Dialog notice = ShadowDialog.getLatestDialog();
            // The first tap shows a notice of one upload per day before offering a source.
            assertEquals(main.getString(R.string.str_upload_head_image_once_one_day), text(notice, R.id.dialog_tv_msg));
            click(notice.findViewById(R.id.dialog_btn_ok));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_camera));

            // 相机把照片写到给它的文件里
            ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // Plays the camera's part by writing a JPEG to the path MainActivity gave it.
            writeJpeg(MainActivity.cameraPath);
            // Only RESULT_OK matters here; the picture is read from cameraPath, so an empty intent
            // is enough.
            shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
            ClipPictureActivity clip = next(main, ClipPictureActivity.class);
            // The clip screen shows a loading dialog while decoding; clipping before it closes
            // would act on no picture.
            waitFor("picture loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
            click(clip.findViewById(R.id.clip_iv_ok));
            waitFor("head changed", () -> !head.equals(MarriedApplication.userInfo.getHeadPicUrl()));
            assertTrue(clip.isFinishing());
            assertEquals(main.getString(R.string.str_upload_head_image_success), ShadowToast.getTextOfLatestToast());
            byte[] uploaded = httpGet(MarriedApplication.userInfo.getHeadPicUrl());
            // The upload begins with the JPEG start bytes FF D8, so the clipped picture went up as
            // a JPEG.
            assertTrue(uploaded[0] == (byte) 0xff && uploaded[1] == (byte) 0xd8); // 裁剪后压缩的 JPEG
            String today = ABTimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd");
            // The count is stored as date plus count; one success today gives "yyyyMMdd_1".
            assertEquals(today + "_1", PreExeUtil.getUserPreString(UserConfig.USERCONFIG_KEY_IMAGE_UPLOAD_COUNT, me.getUid()));

            // 上传失败时提示, 不计次数
            server.refuseUploads(true);
            click(main.findViewById(R.id.tab_mine_iv_head));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_camera));
            camera = shadowOf(main).getNextStartedActivityForResult();
            writeJpeg(MainActivity.cameraPath);
            shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
            ClipPictureActivity failing = next(main, ClipPictureActivity.class);
            waitFor("picture loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
            click(failing.findViewById(R.id.clip_iv_ok));
            String failed = main.getString(R.string.str_guest_upload_my_head_image_failed);
            waitFor("upload failed", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
            server.refuseUploads(false);
            // Still _1 after the failure, so only successful uploads are counted.
            assertEquals(today + "_1", PreExeUtil.getUserPreString(UserConfig.USERCONFIG_KEY_IMAGE_UPLOAD_COUNT, me.getUid()));

            // 非VIP每天两次, 用完后提示开通VIP
            UserConfig.saveUploadHeadImage();
            click(main.findViewById(R.id.tab_mine_iv_head));
            assertBuyVipDialog(main.getString(R.string.str_upload_head_image_more_time_if_buy_vip));
        } finally {
            // Restores the original head by its file name, the part after the last '/':
            // ".../a.jpg" gives "a.jpg".
            api(auth, MSG.Req_UploadVerifyInfo, Req.newBuilder().setReqUploadVerifyInfo(Marriage.ReqUploadVerifyInfo
                    .newBuilder().setUid(me.getUid()).setType(0).setVerifyImages(head.substring(head.lastIndexOf('/') + 1))));
        }
    }

    // ------------------------------------------------------------ 帮助

    private void startMain(String phone) {
        // Logs in through LoginActivity with the shared password, then opens the main screen.
        me = login(start(LoginActivity.class), phone);
        startMain();
    }

    /** 登录后进入主界面, 如同登录界面所做 */
    private void startMain() {
        // setup runs create, start and resume, like a normal launch.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Blocks until the first home page has rows, so every test starts with a loaded list.
        waitFor("home list", () -> homeList() != null && homeAdapter().getCount() > 0);
    }

    /**
     * Writes the static int TIME on TimerEventUtil by reflection; setInt with a null target is how
     * a static field is set. The value is the length of one timer tick in milliseconds.
     */
    private static void timerPeriod(int millis) throws Exception {
        Field time = TimerEventUtil.class.getDeclaredField("TIME");
        time.setAccessible(true);
        time.setInt(null, millis);
    }

    /**
     * Enables the GPS provider and gives it a last-known location stamped with the current time,
     * for the app to read instead of waiting for an update.
     */
    private static void deviceLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private ListView homeList() {
        PullToRefreshListView refresh = main.findViewById(R.id.plistview);
        // Null before the view exists, which lets startMain's wait poll safely.
        return refresh == null ? null : refresh.getRefreshableView();
    }

    private MyHomeUserInfoAdapter homeAdapter() {
        // The list has a header, so its adapter is a HeaderViewListAdapter wrapping the app's
        // adapter.
        return (MyHomeUserInfoAdapter) ((HeaderViewListAdapter) homeList().getAdapter()).getWrappedAdapter();
    }

    private List<Integer> homeUids() {
        List<Integer> uids = new ArrayList<>();
        for (Marriage.MyHomeUserInfo row : homeAdapter().getList()) {
            uids.add(row.getHomeuserinfo().getUid());
        }
        return uids;
    }

    /** 服务器给当前用户的寻缘列表行数 */
    private static int homeRowsOnServer() {
        // Uses the uid stored in MarriedApplication, so it only works after a login.
        return api(appAuth(), MSG.Req_GetHomeUserList, Req.newBuilder().setReqGetHomeUserList(
                Marriage.ReqGetHomeUserList.newBuilder().setUid(MarriedApplication.userInfo.getUid())))
                .getRsp().getRspGetHomeUserList().getHomeUserList().getMyhomeuserinfoCount();
    }

    /** 从 from 起第一个单人行 (type 1; 另一种是VIP会员栏) */
    private int userRow(int from) {
        int p = from;
        // Type 1 is a single user. The loop has no bound, so it fails with an index error if no
        // such row follows from.
        while (homeAdapter().getList().get(p).getType() != 1) {
            p++;
        }
        return p;
    }

    /** 列表滚到这一行, 返回它的 View (列表第 0 项是 banner) */
    private View rowView(int position) {
        ListView list = homeList();
        // The header shifts positions by one. Selecting makes the row a visible child once the
        // looper idles.
        list.setSelection(position + 1);
        ShadowLooper.idleMainLooper();
        // The child index is the list position minus the first visible one. For position 3, list
        // position 4 with first visible 4 gives child 0.
        return list.getChildAt(position + 1 - list.getFirstVisiblePosition());
    }

    private Fragment fragment(Class<?> cls) {
        // Fragments are found by a tag equal to their class name.
        return main.getFragmentManager().findFragmentByTag(cls.getName());
    }

    private View emptyLayoutOf(Class<?> cls) {
        return fragment(cls).getView().findViewById(R.id.empty_layout);
    }

    private static View topCard(CardSlidePanel panel) {
        // The card drawn last, at the highest index, is the one on top.
        return panel.getChildAt(panel.getChildCount() - 1);
    }

    /** 把最上面的卡片向右(喜欢)或向左滑出, 再让滑出动画一帧帧走完 */
    private static void swipe(CardSlidePanel panel, boolean right) {
        View card = topCard(panel);
        float x = card.getLeft() + card.getWidth() / 2f, y = card.getTop() + card.getHeight() / 2f;
        // Drags from the card's centre by 0.6 of the panel width, right or left.
        drag(panel, x, y, x + (right ? 0.6f : -0.6f) * panel.getWidth(), y);
        // 60 steps of 16 ms move the fling about 960 ms along, calling computeScroll each frame so
        // the card really leaves.
        for (int i = 0; i < 60; i++) {
            panel.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Sends DOWN, then ten MOVEs spaced 10 ms apart on a straight line, then UP at 110 ms. From y
     * 20 to y 220, the moves go 40, 60, and so on up to 220.
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    private static View pageView(ViewPager pager, int item) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager lays its pages side by side, so page n starts at n times its width.
            if (child.getLeft() == item * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page " + item);
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Checks the latest dialog is a buy-VIP offer with the given message, then cancels it so the
     * next check sees a new dialog.
     */
    private static void assertBuyVipDialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, text(dialog, R.id.dialog_tv_msg));
        assertEquals(dialog.getContext().getString(R.string.str_buy_vip_right_now), text(dialog, R.id.dialog_btn_ok));
        click(dialog.findViewById(R.id.dialog_btn_cancel));
    }

    private static PopupWindow waitForPopup() {
        // Robolectric records the last popup shown in the application.
        waitFor("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** 已发给 chatUser 的文字消息 (聊天替身中本账号与对方的会话) */
    private static List<String> sentTexts(String chatUser) {
        List<String> texts = new ArrayList<>();
        for (EMMessage m : EMChatManager.getInstance().getConversation(chatUser).getAllMessages()) {
            // Keeps only texts this account sent, leaving out received messages and command
            // bodies.
            if (m.direct == EMMessage.Direct.SEND && m.getBody() instanceof TextMessageBody) {
                texts.add(((TextMessageBody) m.getBody()).getMessage());
            }
        }
        return texts;
    }

    /** 对方手机上收到的指令: 让聊天替身以对方账号登录 */
    private static List<String> commandsReceivedBy(String chatUser) {
        // Copy-on-write because the chat double may deliver events on another thread while this
        // list is returned.
        List<String> actions = new CopyOnWriteArrayList<>();
        boolean[] done = new boolean[1];
        EMChatManager chat = EMChatManager.getInstance();
        // The test user is logged out first, so the listener sees commands for chatUser only.
        chat.logout();
        chat.registerEventListener(event -> {
            EMMessage m = (EMMessage) event.getData();
            actions.add(((CmdMessageBody) m.getBody()).action);
        }, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewCMDMessage});
        // Logging in as chatUser is what delivers the commands waiting for that account to the
        // listener.
        chat.login(chatUser, "pw", null);
        // The callback sets done once logout finishes; waitFor blocks until then, so the list is
        // complete when returned.
        chat.logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        waitFor("other phone", () -> done[0]);
        return actions;
    }

    private int distanceCode() {
        // Asks for the distance from me to myself and keeps only the return code, which the
        // location test reads.
        return api(appAuth(), MSG.Req_GetDistance, Req.newBuilder().setReqGetDistance(
                Marriage.ReqGetDistance.newBuilder().setFromUid(me.getUid()).setToUid(me.getUid()))).getRsp().getRetCode();
    }

    private List<Integer> myEyeUsers(String auth) {
        List<Integer> uids = new ArrayList<>();
        for (Marriage.MyUserInfo u : api(auth, MSG.Req_GetMyUserEyeList, Req.newBuilder().setReqGetMyUserEyeList(
                Marriage.ReqGetMyUserEyeList.newBuilder().setUid(me.getUid()).setType(20)))
                .getRsp().getRspGetMyUserEyeList().getMyuserlist().getMyuserinfoList()) {
            uids.add(u.getUid());
        }
        return uids;
    }

    private static void relation(String auth, int friend, int isDel, String remark) {
        // isDel 0 adds or edits the relation with a remark; 1 removes it.
        api(auth, MSG.Req_EditMyRelationUser, Req.newBuilder().setReqEditMyRelationUser(Marriage.ReqEditMyRelationUser
                .newBuilder().setFrienduid(friend).setIsdel(isDel).setRelationtype(10).setRemarknick(remark)));
    }

    private void black(String auth, int from, int type) {
        // from is the blocking account and the target is always me; type 1 blocks and 0 unblocks.
        api(auth, MSG.Req_UserIsBlack, Req.newBuilder().setReqUserIsBlack(
                Marriage.ReqUserIsBlack.newBuilder().setFromUid(from).setToUid(me.getUid()).setType(type)));
    }

    private static String appAuth() {
        // An empty string when nobody has logged in.
        return PreExeUtil.getPreString("pre_user_auth", "");
    }

    private static int uid(Marriage.Message registered) {
        return registered.getRsp().getRspRegister().getUserinfo().getUid();
    }

    /** 一个新账号, 如同注册界面所做: 验证码, 校验, 注册; 密码同预置用户 */
    private static Marriage.Message register(int sex) {
        // Each call takes the next number, so accounts never clash within a run.
        String phone = String.valueOf(PHONES.incrementAndGet());
        api("", MSG.Req_SendVerifyCode, Req.newBuilder().setReqSendVerifyCode(
                Marriage.ReqSendVerifyCode.newBuilder().setPhone(phone).setType(1)));
        api("", MSG.Req_ChkVerifyCode, Req.newBuilder().setReqChkVerifyCode(
                Marriage.ReqChkVerifyCode.newBuilder().setPhone(phone).setVerifyCode(server.verifyCode(phone))));
        Marriage.Message m = api("", MSG.Req_Register, Req.newBuilder().setReqRegister(Marriage.ReqRegister.newBuilder()
                .setPhone(phone).setPasswd(SEED_PASSWD).setNick("新朋友" + phone.substring(8)).setSex(sex)
                .setAge(27).setProvinceId(1).setCityId(1)));
        // Fails with the server's retMsg as the message unless retCode is 0.
        assertEquals(m.getRsp().getRetMsg(), 0, m.getRsp().getRetCode());
        return m;
    }

    /** 直接对后台替身发一个协议请求 (准备数据, 或从服务器一方核对结果) */
    private static Marriage.Message api(String auth, MSG type, Req.Builder req) {
        try {
            // One POST per call, with a protobuf Message as the body. The head carries the auth,
            // which is empty for register steps.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + BackendServer.API_PATH).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            // The body is written and the stream closed before the response is read.
            try (OutputStream out = c.getOutputStream()) {
                Marriage.Message.newBuilder().setHead(Marriage.Head.newBuilder().setAuth(auth)).setType(type).setReq(req)
                        .build().writeTo(out);
            }
            try (InputStream in = c.getInputStream()) {
                return Marriage.Message.parseFrom(in);
            }
        } catch (IOException e) {
            // Rethrown unchecked, so the helper works inside waitFor lambdas and callers need not
            // declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads the whole body, here the uploaded head image.
     */
    private static byte[] httpGet(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void writeJpeg(String path) throws Exception {
        File file = new File(path);
        // Creates missing folders so the write into cameraPath cannot fail for a missing parent.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 160, 220));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 240x240 single-colour bitmap at quality 90 gives a small but valid JPEG for the
            // clip screen to decode.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
