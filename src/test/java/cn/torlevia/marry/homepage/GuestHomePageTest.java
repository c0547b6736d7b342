/*
 * Exercises the guest home page end to end with Robolectric and the test backend. It covers
 * profile loading, VIP-gated fields, following, daily limits on greetings and photo invites,
 * impressions, album access, and report and block from both the guest page and the chat menu.
 * loginAs signs accounts in through one LoginActivity kept in host, which also serves as the
 * context for direct requests. show builds the page from the extras a home-list row passes and
 * keeps its controller in opened, and open adds the wait for the profile. Backend state persists
 * between tests, so refusals are lifted in finally blocks and blocks are undone through unblock.
 */
package cn.torlevia.marry.homepage;

import static cn.torlevia.marry.util.event.MessageEventValue.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import backend.BackendServer;
import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshGridView;
import cn.torlevia.marry.listener.IUploadAlbumPhotoCallBack;
import cn.torlevia.marry.model.request.account.RequestChkVerifyCode;
import cn.torlevia.marry.model.request.account.RequestRegister;
import cn.torlevia.marry.model.request.account.RequestSendVerifyCode;
import cn.torlevia.marry.model.request.main.RequestGetBlackList;
import cn.torlevia.marry.model.request.message.RequestUserIsBlack;
import cn.torlevia.marry.model.request.mine.RequestUploadAlbumPhoto;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.chat.ChatActivity;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.ui.main.ShowBigImagePagerActivity;
import cn.torlevia.marry.ui.mine.AlbumActivity;
import cn.torlevia.marry.ui.mine.SpecialProfileActivity;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserBlackMeListUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The guest page as a non-VIP man sees a woman's page. Seeded: 13800000002 晴天 (10002) and
 * 13800000003 安然 (10003) are women, 13800000005 老陈 (10005) and 13800000006 大伟 (10006) men;
 * they are left to these tests, since what the backend stores outlives a test. 晴天 keeps no photos
 * and no impressions; 安然 gets both.
 */
public class GuestHomePageTest extends AppTestCase {
    private static final String LAO_CHEN = "13800000005", DA_WEI = "13800000006";
    private static final String QING_TIAN = "13800000002", AN_RAN = "13800000003";
    /**
     * The page's chat peer is "hx" followed by these uids, which open and lastSentText build on.
     */
    private static final int QING_TIAN_UID = 10002, AN_RAN_UID = 10003;

    /**
     * Created on the first loginAs of a test and reused for every later login and direct request
     * in that test.
     */
    private Activity host;
    /** The controller of the page that show opened last. */
    private ActivityController<GuestHomePageActivity> opened;

    private Marriage.UserInfo loginAs(String phone) {
        if (host == null) {
            host = start(LoginActivity.class);
        }
        // Returns the logged-in user's info from AppTestCase.login, which tests use for their own
        // uid.
        return login(host, phone);
    }

    /** Opens the page as TabFindFateFragment does from a row of the home list. */
    private GuestHomePageActivity show(int uid, String nick) {
        // These are the keys and values the page reads from its intent; sex 0 and a seeded head
        // image on the test server.
        Bundle bundle = new Bundle();
        bundle.putInt("message_from_uid", uid);
        bundle.putInt("message_sex", 0);
        bundle.putString("message_username", nick);
        bundle.putString("message_userheadpickey", server.baseUrl() + BackendServer.IMG_PATH + "seed-head-" + uid + ".png");
        // setup runs the page through create, start and resume. Each call replaces opened, so only
        // the latest page can later be paused, destroyed or recreated.
        opened = Robolectric.buildActivity(GuestHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuestHomePageActivity.class).putExtras(bundle)).setup();
        return opened.get();
    }

    /** Opens the page and waits for the profile. */
    private GuestHomePageActivity open(int uid, String nick) {
        GuestHomePageActivity page = show(uid, nick);
        // toChatUsername takes the "hx" plus uid form only once the profile has arrived; the
        // settle then gives the page's other requests time to start.
        waitFor("the guest's profile", () -> page.toChatUsername.equals("hx" + uid));
        settle(300);
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed also fails here, not only a missing one, so a stale dialog
        // cannot pass.
        assertTrue(dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_tv_msg)).getText().toString();
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The text of the last chat message to the peer, once the chat service has delivered it. */
    private static String lastSentText(String peer) {
        // Waits until the last message in the conversation has status SUCCESS, then reads its body
        // as text; a non-text last message would fail the cast.
        waitFor("a message to " + peer, () -> {
            EMMessage m = EMChatManager.getInstance().getConversation(peer).getLastMessage();
            return m != null && m.status == EMMessage.Status.SUCCESS;
        });
        return ((TextMessageBody) EMChatManager.getInstance().getConversation(peer).getLastMessage().getBody()).getMessage();
    }

    /** Picks an item of the menu popup that the title bar's menu button opened. */
    private static void menu(View menuButton, int item) {
        menuButton.performClick();
        // The popup is found as the application's latest popup window, so the menu button must
        // have just opened it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** Asks the server for my blacklist as MainActivity does at start; UserBlackMeListUtil keeps the answer. */
    private void waitForServerBlock(int me, int other) {
        // The cache is cleared first, so the wait can pass only on the new reply and not on an
        // entry left by an earlier request.
        UserBlackMeListUtil.blackOthers.clear();
        new RequestGetBlackList().getUserBlackInfoList(host, me, RequestGetBlackList.allBlackListType);
        waitFor("the server's blacklist", () -> UserBlackMeListUtil.blackOthers.containsKey(other));
    }

    private void unblock(int me, int other) {
        boolean[] done = {false};
        // Lifts the block on the server again, since backend state outlives the test; the callback
        // sets the flag whatever its result.
        new RequestUserIsBlack().requestUserIsBlack(host, me, other, 0, (ret, ok, msg) -> done[0] = true);
        waitFor("unblock", () -> done[0]);
    }

    private static boolean reported(int from, int to, int reason) {
        // The server records each report as an array of reporter uid, reported uid and reason
        // code.
        return server.reports().stream().anyMatch(r -> r[0] == from && r[1] == to && r[2] == reason);
    }

    /** Collects the flags of the app's EventBus events. */
    public static class Events {
        final List<Integer> flags = new CopyOnWriteArrayList<>();

        public void onEvent(MessageEvent event) {
            flags.add(event.getFlag());
        }
    }

    @Test
    public void openingAGuestFillsHerPageHidesVipFieldsAndTellsHerSheWasSeen() {
        loginAs(DA_WEI);
        GuestHomePageActivity page = open(QING_TIAN_UID, "晴天");
        // answered waits for the replies to the page's other requests before their fields are
        // checked.
        waitFor("distance, photos, impressions, partner conditions", AppTestCase::answered);
        // The distance shows the VIP-only text instead of a value.
        assertEquals(str(R.string.str_vip_can_see), text(page, R.id.guest_homepage_tv_distance));
        // This guest has no photos and no impressions, so both placeholder texts are visible, and
        // the empty partner conditions show the not-filled text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.guest_homepage_photo_text_view).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.impression_default_text_view).getVisibility());
        assertEquals("暂未填写择偶要求", text(page, R.id.guest_homepage_tv_love_condition));

        TextView title = page.getActionBar().getCustomView().findViewById(R.id.titlebar_text_title);
        assertEquals("晴天", title.getText().toString());
        assertEquals("愿得一人心, 白首不相离", text(page, R.id.guest_homepage_tv_love_declaration));
        assertEquals("28岁, 北京", text(page, R.id.guest_homepage_tv_user_info));
        assertEquals(str(R.string.str_attention), text(page, R.id.guest_homepage_tv_attention));
        // a non-VIP user sees none of these, and a tap on one offers VIP
        for (int id : new int[]{R.id.guest_homepage_tv_recent_login_time, R.id.guest_homepage_tv_phone,
                R.id.guest_homepage_replypercent, R.id.guest_homepage_visitor_count}) {
            assertEquals(str(R.string.str_vip_can_see), text(page, id));
        }
        // Tapping a hidden field shows the buy-VIP dialog with the private-profile message.
        page.findViewById(R.id.guest_homepage_tv_phone).performClick();
        assertEquals(str(R.string.str_buy_vip_see_private_profile), dialogMessage());

        // the guest hears of the visit the next time she is online
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            loginAs(QING_TIAN);
            waitFor("who-saw-me count", () -> PreExeUtil.getUserPreInt("pre_who_see_me_count", QING_TIAN_UID) == 1);
            waitFor("who-saw-me event", () -> events.flags.contains(EVENT_VALUE_REFRESH_WHO_SEE_ME_COUNT));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void followingAndUnfollowingChangeTheButtonAndFollowerCountAndTellTheGuest() {
        loginAs(LAO_CHEN);
        GuestHomePageActivity page = open(AN_RAN_UID, "安然");
        // The follower count read before any change is the baseline, since earlier runs may have
        // changed it on the server.
        int followers = Integer.parseInt(text(page, R.id.guest_homepage_follow_count));
        View follow = page.findViewById(R.id.guest_homepage_tv_attention);

        // One tap follows and a second tap unfollows; each must change both the button text and
        // the follower count by one.
        follow.performClick();
        waitFor("followed", () -> text(page, R.id.guest_homepage_tv_attention).equals(str(R.string.str_have_attention))
                && text(page, R.id.guest_homepage_follow_count).equals(String.valueOf(followers + 1)));
        follow.performClick();
        waitFor("unfollowed", () -> text(page, R.id.guest_homepage_tv_attention).equals(str(R.string.str_attention))
                && text(page, R.id.guest_homepage_follow_count).equals(String.valueOf(followers)));

        // a follow that fails after he left the page leaves the app running
        server.refuse(Marriage.MSG.Req_EditMyRelationUser, BackendServer.HTTP_ERROR);
        try {
            follow.performClick();
            // The page is destroyed while the refused request is still pending, so the failure
            // callback comes back after the screen is gone; the test only requires that this does
            // not crash.
            opened.pause().stop().destroy();
            waitFor("the failed follow", AppTestCase::answered);
        } finally {
            // Lifting the refusal in finally keeps it from leaking into later steps and tests.
            server.refuse(Marriage.MSG.Req_EditMyRelationUser, null);
        }

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            loginAs(AN_RAN);
            // Exactly two NEED_GET_COUNT_INFO events, one for the follow and one for the unfollow;
            // the failed follow sends no command, so a third would fail the count.
            waitFor("two ACTION_ATTENTION commands", () -> events.flags.stream().filter(f -> f == EVENT_VALUE_NEED_GET_COUNT_INFO).count() == 2);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void sayingHelloGreetsOncePerGuestAndDayUpToTheCapAndPrivateChatNeedsVip() {
        loginAs(DA_WEI);
        // a tap before her profile is in only says it is loading, and the greeting stays open
        server.refuse(Marriage.MSG.Req_GetUserInfo, BackendServer.HTTP_ERROR);
        try {
            View early = show(AN_RAN_UID, "安然").findViewById(R.id.guest_homepage_rl_say_hello);
            early.performClick();
            // The tap only shows a loading toast and leaves the button enabled, so it can still be
            // used once the profile arrives.
            assertEquals(str(R.string.str_loading), ShadowToast.getTextOfLatestToast());
            assertTrue(early.isEnabled());
        } finally {
            server.refuse(Marriage.MSG.Req_GetUserInfo, null);
        }
        // turned (recreated), the page asks for her profile again
        opened.recreate();
        GuestHomePageActivity page = opened.get();
        waitFor("the guest's profile after the turn", () -> page.toChatUsername.equals("hx" + AN_RAN_UID));
        View hello = page.findViewById(R.id.guest_homepage_rl_say_hello);
        assertTrue(hello.isEnabled());
        hello.performClick();
        // The greeting is sent as a chat message with the fixed hello text.
        assertEquals(str(R.string.str_say_hi_message_content), lastSentText("hx" + AN_RAN_UID));
        settle(50);
        assertEquals(str(R.string.str_say_hi_success), ShadowToast.getTextOfLatestToast());
        // After a successful greeting the button is disabled, and reopening the page keeps it
        // disabled, because the greeting is recorded for this guest and day.
        assertFalse(hello.isEnabled());
        assertFalse(open(AN_RAN_UID, "安然").findViewById(R.id.guest_homepage_rl_say_hello).isEnabled());

        // private chat is for VIP members only
        page.findViewById(R.id.guest_homepage_rl_secret_chat).performClick();
        // A non-VIP user gets the buy-VIP dialog and no chat screen.
        assertEquals(str(R.string.str_guest_tip_buy_vip), dialogMessage());
        assertNull(shadowOf(page).getNextStartedActivity());

        // a non-VIP user greets 10 people a day
        for (int uid = 20001; uid < 20009; uid++) {
            UserConfig.saveSayHelloFromUser(uid);
        }
        assertTrue(open(QING_TIAN_UID, "晴天").findViewById(R.id.guest_homepage_rl_say_hello).isEnabled());
        // The tenth saved greeting reaches the cap, and the button is disabled even for a guest
        // not yet greeted.
        UserConfig.saveSayHelloFromUser(20009);
        assertFalse(open(QING_TIAN_UID, "晴天").findViewById(R.id.guest_homepage_rl_say_hello).isEnabled());
    }

    @Test
    public void anImpressionIsPickedInSpecialProfileThenShownAndToldToTheGuest() {
        loginAs(LAO_CHEN);
        GuestHomePageActivity page = open(AN_RAN_UID, "安然");
        page.findViewById(R.id.guest_homepage_tv_other_impression).performClick();
        // The impression button starts SpecialProfileActivity for a result; the intent is kept so
        // the result can be delivered to the page by hand.
        waitFor("the impression options", () -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent asked = shadowOf(page).peekNextStartedActivityForResult().intent;
        SpecialProfileActivity special = next(page, SpecialProfileActivity.class);

        ViewGroup options = special.findViewById(R.id.special_info_tagcloudview);
        // The first tag offered is picked, and its text becomes the expected impression.
        TextView first = (TextView) options.getChildAt(0);
        String impression = first.getText().toString();
        first.performClick();
        // The title bar button finishes the picker with its result intent, which receiveResult
        // hands back to the page.
        special.findViewById(R.id.titlebar_text_exittip).performClick();
        assertTrue(special.isFinishing());
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, shadowOf(special).getResultIntent());

        // The page tells the guest by chat, with the impression between a fixed left text and
        // right text.
        assertEquals(str(R.string.str_add_impression_send_msg_content_left) + impression
                + str(R.string.str_add_impression_send_msg_content_right), lastSentText("hx" + AN_RAN_UID));
        ViewGroup shown = page.findViewById(R.id.guset_homepage_tagcloudview);
        waitFor("the impression on the page", () -> shown.getChildCount() > 0);
        boolean found = false;
        for (int i = 0; i < shown.getChildCount(); i++) {
            found |= ((TextView) shown.getChildAt(i)).getText().toString().equals(impression);
        }
        assertTrue(found);
        // Once an impression has been given, the button is disabled.
        assertFalse(page.findViewById(R.id.guest_homepage_tv_other_impression).isEnabled());
    }

    @Test
    public void invitingPhotosSendsTheInviteFiveTimesADay() {
        loginAs(DA_WEI);
        GuestHomePageActivity page = open(QING_TIAN_UID, "晴天");
        View invite = page.findViewById(R.id.guest_homepage_invite_upload_photo);
        // Inviting sends a fixed message to the guest, shows a success toast and disables the
        // button for this guest.
        invite.performClick();
        assertEquals(str(R.string.str_invite_he_upload_photo_before_upload), lastSentText("hx" + QING_TIAN_UID));
        settle(50);
        assertEquals(str(R.string.str_guest_tip_invited_success), ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isEnabled());

        // One real invite plus three saved ones makes four, still under the cap, so inviting
        // another guest is allowed.
        for (int uid = 20001; uid < 20004; uid++) {
            UserConfig.saveInviteUploadPhotoFromUser(uid);
        }
        assertTrue(open(AN_RAN_UID, "安然").findViewById(R.id.guest_homepage_invite_upload_photo).isEnabled());
        // The fifth saved invite reaches the daily cap of five, and the button is disabled.
        UserConfig.saveInviteUploadPhotoFromUser(20004);
        assertFalse(open(AN_RAN_UID, "安然").findViewById(R.id.guest_homepage_invite_upload_photo).isEnabled());
    }

    @Test
    public void theAlbumOpensReadOnlyForThoseWithAHeadAndPagesInTheBigImageViewer() {
        // the guest puts two pictures that the server already holds into her album
        Marriage.UserInfo anRan = loginAs(AN_RAN);
        // The keys name images the test server already holds, so the album entries need no upload
        // of file data; status 0 means the server stored the entry.
        for (String key : new String[]{"seed-head-10001.png", "seed-head-10002.png"}) {
            int[] status = {-1};
            RequestUploadAlbumPhoto.getInstance().uploadAlbumPhotoInfo(host, anRan.getUid(), key,
                    new IUploadAlbumPhotoCallBack() {
                        public void uploadAlbumPhotoSuccess(int s) {
                            status[0] = s;
                        }

                        public void uploadAlbumPhotoFailed(String msg) {
                        }
                    });
            waitFor("photo stored", () -> status[0] == 0);
        }

        // a user who registered without a head picture (headCheckStatus 1) may neither look nor invite
        String phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000);
        int[] step = {-1, -1, -1};
        RequestSendVerifyCode.getInstance().requestSendVerifyCode(host, phone, 1, (s, m) -> step[0] = s);
        waitFor("code sent", () -> step[0] == 0);
        // The verification code is read from the test server, as a user would read it from a text
        // message.
        RequestChkVerifyCode.getInstance().requestChkVerifyCode(host, phone, server.verifyCode(phone), (s, m) -> step[1] = s);
        waitFor("code checked", () -> step[1] == 0);
        // The empty head key registers the account without a picture.
        RequestRegister.getInstance().requestRegister(host, phone, PASSWORD, "", "小新", 30, 1, 1, 1, (s, u, m) -> step[2] = s);
        waitFor("registered", () -> step[2] == 0);
        // No loginAs follows, so the album checks below are made under the session that
        // registration leaves.
        GuestHomePageActivity page = open(AN_RAN_UID, "安然");
        GridView grid = page.findViewById(R.id.guest_homepage_photo_gridview);
        waitFor("the album on the page", () -> grid.getAdapter().getCount() >= 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle(50);
        // Tapping a photo gives only a toast asking for a head picture and starts no screen.
        assertEquals(str(R.string.str_guest_tip_upload_my_head_image_to_look_other_album), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.guest_homepage_invite_upload_photo).performClick();
        // Inviting photos is refused the same way, with a dialog.
        assertEquals(str(R.string.str_guest_tip_upload_my_head_image), dialogMessage());

        loginAs(LAO_CHEN);
        page = open(AN_RAN_UID, "安然");
        GridView photosOnPage = page.findViewById(R.id.guest_homepage_photo_gridview);
        waitFor("the album on the page", () -> photosOnPage.getAdapter().getCount() >= 2);
        // A user with a head picture sees the grid, not the no-photo text.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.guest_homepage_photo_text_view).getVisibility());
        photosOnPage.performItemClick(photosOnPage.getAdapter().getView(0, null, photosOnPage), 0, 0);

        AlbumActivity album = next(page, AlbumActivity.class);
        // The album screen is opened for the guest's uid, not the viewer's.
        assertEquals(AN_RAN_UID, album.getIntent().getIntExtra(AlbumActivity.kUID, 0));
        GridView photos = ((PullToRefreshGridView) album.findViewById(R.id.mine_album_grid_view)).getRefreshableView();
        waitFor("the album", () -> photos.getAdapter().getCount() >= 2);
        // read-only: no edit button and no camera cell
        assertEquals(View.GONE, album.findViewById(R.id.titlebar_text_exittip).getVisibility());
        assertTrue(photos.getAdapter().getItem(0) != Marriage.PhotoInfo.getDefaultInstance());
        // Tapping the second photo opens the big image viewer at index 1, with one page for each
        // album photo.
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);

        ShowBigImagePagerActivity big = next(album, ShowBigImagePagerActivity.class);
        ViewPager pager = big.findViewById(R.id.show_big_image_viewpager);
        assertEquals(photos.getAdapter().getCount(), pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Scrolling left moves to the first photo, so the viewer pages through the whole album.
        pager.arrowScroll(View.FOCUS_LEFT);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void reportAndBlockOnTheGuestPageConcernTheGuest() {
        Marriage.UserInfo me = loginAs(DA_WEI);
        GuestHomePageActivity page = open(QING_TIAN_UID, "晴天");
        View menuButton = page.getActionBar().getCustomView().findViewById(R.id.titlebar_img_menu);

        menu(menuButton, R.id.popup_tv_message_report);
        // The porn reason button is recorded on the server as reason 3.
        clickInDialog(R.id.dialog_tv_report_porn);
        waitFor("the report", () -> reported(me.getUid(), QING_TIAN_UID, 3));

        menu(menuButton, R.id.popup_tv_message_black);
        assertEquals(str(R.string.str_message_user_black), dialogMessage());
        // Confirming blocks the guest in the chat service's blacklist and on the server; both are
        // checked before the block is lifted again.
        clickInDialog(R.id.dialog_btn_ok);
        waitFor("blocked", () -> str(R.string.str_do_black_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains("hx" + QING_TIAN_UID));
        waitForServerBlock(me.getUid(), QING_TIAN_UID);
        unblock(me.getUid(), QING_TIAN_UID);
    }

    @Test
    public void reportAndBlockFromTheChatMenuConcernThePeer() {
        Marriage.UserInfo me = loginAs(LAO_CHEN);
        Bundle bundle = new Bundle();
        // Chat type 1 and these extras open a one-to-one chat with the guest, as the page's chat
        // entry would.
        bundle.putInt("chatType", 1);
        bundle.putString("user_chat_name", "hx" + AN_RAN_UID);
        bundle.putInt("message_from_uid", AN_RAN_UID);
        bundle.putString("message_username", "安然");
        ChatActivity chat = start(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtras(bundle));
        View menuButton = chat.findViewById(R.id.titlebar_img_menu);

        menu(menuButton, R.id.popup_tv_message_report);
        // The advertising reason button is recorded on the server as reason 1.
        clickInDialog(R.id.dialog_tv_report_adv);
        waitFor("the report", () -> reported(me.getUid(), AN_RAN_UID, 1));

        menu(menuButton, R.id.popup_tv_message_black);
        clickInDialog(R.id.dialog_btn_ok);
        waitFor("blocked", () -> str(R.string.str_do_black_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(EMContactManager.getInstance().getBlackListUsernames().contains("hx" + AN_RAN_UID));
        waitForServerBlock(me.getUid(), AN_RAN_UID);
        // Undoes the block, since the backend keeps it for later tests.
        unblock(me.getUid(), AN_RAN_UID);
    }
}
