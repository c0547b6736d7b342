/*
 * Drives the message tab, the notification center, the who-saw-me screen and background message
 * handling end to end under Robolectric, against the test backend and a simulated chat service.
 * Each test logs in through AppTestCase helpers and feeds chat traffic in with simulateSendFrom.
 * It then waits with waitFor or settle until the asynchronous list, badge or database updates
 * appear, and asserts on rows built fresh through the adapters' getView. The static helpers shape
 * messages the way the app's own senders do and read rows back. Events records EventBus flags so a
 * test can see which refreshes a message caused.
 */
package cn.torlevia.marry.chat;

import static cn.torlevia.marry.util.event.MessageEventValue.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.torlevia.marry.AppManager;
import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.db.DbUtilsChatUser;
import cn.torlevia.marry.db.DbUtilsTopUser;
import cn.torlevia.marry.entity.EntityChatUserInfo;
import cn.torlevia.marry.entity.EntityTopMessageUser;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.listener.IGetUserInfoCallBack;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.chat.NotificationCenterActivity;
import cn.torlevia.marry.ui.chat.WhoSawMeActivity;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MessageTabTest extends AppTestCase {
    /**
     * Phone of the account that the first and last tests log in as; the last test addresses this
     * account as hx10005 and reads its counter under uid 10005.
     */
    static final String ME = "13800000005";

    /** Each run of the app opens the logged-in user's chat database afresh. */
    @Before
    public void freshProcess() {
        // The handle is static on MarriedApplication, so it survives from one test to the next in
        // the same JVM unless it is cleared here.
        MarriedApplication.currentDb = null;
    }

    /** A text message as another account's chat screen sends it (BaseShowMsg.addMessageDataSend). */
    static EMMessage text(String to, int fromUid, String nick, String content) {
        // The receiving app takes the peer's nick and uid from these attributes; the last test
        // checks that they reach the saved chat user. The empty head key stands for a sender
        // without a picture.
        EMMessage m = EMMessage.createTxtSendMessage(content, to);
        m.setAttribute("message_username", nick);
        m.setAttribute("message_userheadpickey", "");
        m.setAttribute("message_from_uid", fromUid);
        m.setAttribute("message_age", 25);
        m.setAttribute("message_height", 163);
        return m;
    }

    /**
     * A command carries no text, only the action string that the receiver dispatches on, such as
     * ACTION_HAS_SAW or ACTION_ATTENTION; setReceipt names the account it goes to.
     */
    static EMMessage command(String to, String action) {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.CMD);
        m.addBody(new CmdMessageBody(action));
        m.setReceipt(to);
        return m;
    }

    /**
     * Fails with a cast or null error if the row has no TextView under that id, which makes a
     * wrong id show up as a test error.
     */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Passing a null convertView makes the adapter build a new row, so each call reflects the
     * adapter's data at that moment rather than a view left over from earlier.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Logged in, on the message tab of the main screen. */
    static MainActivity messageTab(String phone) {
        // Login needs a context, so a throwaway blank Activity supplies one. The tab click and the
        // settle then give the message fragment time to load its conversations.
        login(Robolectric.buildActivity(Activity.class).setup().get(), phone);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tab_rl_message).performClick();
        settle(200);
        return main;
    }

    /**
     * The tab list's position 0 is a header holding the notification center and who-saw-me
     * entries; rendering it anew on each call picks up the current counts.
     */
    static View header(MainActivity main, int id) {
        return ((ListView) main.findViewById(R.id.tab_message_listview)).getAdapter().getView(0, null, null).findViewById(id);
    }

    /** Collects the flags of the app's EventBus events. */
    public static class Events {
        /**
         * A copy-on-write list lets events posted from background threads be added while the test
         * thread reads the list inside waitFor.
         */
        final List<Integer> flags = new CopyOnWriteArrayList<>();

        /**
         * EventBus finds this method by its name and parameter type when the object is registered;
         * each MessageEvent posted while registered adds one flag.
         */
        public void onEvent(MessageEvent event) {
            flags.add(event.getFlag());
        }
    }

    @Test
    public void messageTabListsConversationsPinnedFirstMarksAllReadAndLocksChatsForNonVip() {
        // A freshly logged-in account has no conversations yet, so the adapter holds only the
        // header row.
        MainActivity main = messageTab(ME);
        // The current chat user is used as the recipient, so the simulated messages arrive at this
        // account.
        String me = EMChatManager.getInstance().getCurrentUser();
        ListView list = main.findViewById(R.id.tab_message_listview);
        assertEquals(1, list.getAdapter().getCount()); // the header only

        // Two messages from the same sender make a single conversation whose unread count becomes
        // 2; the adapter count of 2 is the header plus that one row.
        EMChatManager.getInstance().simulateSendFrom("hx10001", text(me, 10001, "小雨", "你好"));
        EMChatManager.getInstance().simulateSendFrom("hx10001", text(me, 10001, "小雨", "在吗"));
        waitFor("first conversation", () -> list.getAdapter().getCount() == 2);
        EMChatManager.getInstance().simulateSendFrom("hx10002", text(me, 10002, "晴天", "hi"));
        waitFor("second conversation", () -> list.getAdapter().getCount() == 3);

        // newest first, with nick, unread count and the badge on the tab; a non-VIP user sees the lock
        assertEquals("晴天", rowText(list, 1, R.id.tab_message_adapter_tv_username));
        // hx10002 sent last, so its row comes first, at position 1, and its one message is unread.
        assertEquals("1", rowText(list, 1, R.id.tab_message_adapter_tv_messagecount));
        assertEquals("小雨", rowText(list, 2, R.id.tab_message_adapter_tv_username));
        assertEquals("2", rowText(list, 2, R.id.tab_message_adapter_tv_messagecount));
        // The row's time text for a message received a moment ago.
        assertEquals("刚刚", rowText(list, 2, R.id.tab_message_adapter_tv_messagetime));
        // The tab badge sums the unread counts of the conversations: 2 + 1 = 3.
        waitFor("tab badge", () -> "3".equals(((TextView) main.findViewById(R.id.tab_tv_message_count)).getText().toString()));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tab_message_adapter_iv_lock).getVisibility());

        // pinned (as the chat menu pins) comes first
        assertTrue(DbUtilsTopUser.saveTopMessageUser("hx10001"));
        // Saving the pin alone does not redraw the list; the event makes the tab reload and move
        // hx10001 to position 1, even though its messages are older.
        EventBusUtil.sendEvent(EVENT_VALUE_MESSAGE_HISTORY_CHANGED);
        settle(100);
        assertEquals("小雨", rowText(list, 1, R.id.tab_message_adapter_tv_username));
        // Only the stored pin is removed, without a reload event, so the list keeps the pinned
        // order here; later steps see hx10002 ahead again only after the next reload.
        MarriedApplication.currentDb.deleteByWhere(EntityTopMessageUser.class, "chatName='hx10001'");

        ((View) list.getParent()).findViewById(R.id.titlebar_text_exittip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        settle(200);
        // Once everything is read, the row's count and the tab badge are hidden as INVISIBLE,
        // which keeps their space in the layout, rather than GONE.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.tab_message_adapter_tv_messagecount).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tab_tv_message_count).getVisibility());

        // a non-VIP user gets the buy-VIP dialog instead of the chat
        list.performItemClick(row(list, 1), 1, 1);
        // No chat screen was started; the dialog below is the only outcome of the tap.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.str_buy_vip_right_now),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok)).getText().toString());

        // a hello from a guest page leaves its receiver out of the chat users: a reused row shows nothing of 晴天
        UserConfig.sayHello(main, 10003, "hx10003");
        EventBusUtil.sendEvent(EVENT_VALUE_MESSAGE_HISTORY_CHANGED);
        // The hello becomes a fourth adapter entry once the reload event has been handled.
        waitFor("hello", () -> list.getAdapter().getCount() == 4);
        // Position 2's view is bound to hx10002 at this point. Rebinding it to position 1, the
        // hello to hx10003, checks that each field of the old binding is overwritten: with no
        // saved profile, the name falls back to the chat name and the message line is empty.
        View reused = row(list, 2);
        list.getAdapter().getView(1, reused, list);
        assertEquals("hx10003", ((TextView) reused.findViewById(R.id.tab_message_adapter_tv_username)).getText().toString());
        assertEquals("", ((TextView) reused.findViewById(R.id.tab_message_adapter_tv_messageinfo)).getText().toString());
    }

    @Test
    public void notificationCenterShowsTheAdminMessagesAndALinkGoesThroughTheAppLinks() {
        // three notices while the account is logged out
        EMMessage welcome = text("hx10006", 0, "", "欢迎来到婚恋");
        EMMessage picture = text("hx10006", 0, "", "新活动");
        // Sub type 1 marks a picture notice, which carries its image address; sub type 3 marks a
        // link notice with its title and URL. A notice without a sub type is shown as plain text.
        picture.setAttribute("notify_sub_type", 1);
        picture.setAttribute("notify_pic", "http://127.0.0.1:18080/img/none.png");
        EMMessage link = text("hx10006", 0, "", "开通会员, 查看会员特权");
        link.setAttribute("notify_sub_type", 3);
        link.setAttribute("notify_link_title", "开通会员");
        link.setAttribute("notify_link_url", "goviprecharge://");
        for (EMMessage m : new EMMessage[] { welcome, picture, link }) {
            EMChatManager.getInstance().simulateSendFrom("admin", m);
        }
        // The three admin messages count in the header's notify badge and do not form a
        // conversation row.
        MainActivity main = messageTab("13800000006");
        assertEquals("3", ((TextView) header(main, R.id.tab_message_tv_notify_count)).getText().toString());
        assertEquals(1, ((ListView) main.findViewById(R.id.tab_message_listview)).getAdapter().getCount()); // not a chat

        // Opening the notification center marks the admin conversation read, which the unread
        // count of 0 checks, and starts NotificationCenterActivity.
        header(main, R.id.tab_message_rl_notify_center).performClick();
        assertEquals(0, EMChatManager.getInstance().getConversation("admin").getUnreadMsgCount());
        NotificationCenterActivity center = next(main, NotificationCenterActivity.class);
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.pull_listview)).getRefreshableView();
        // The center lists the notices in the order they were sent, so the plain welcome comes
        // first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("欢迎来到婚恋", rowText(list, 0, R.id.tv_content));
        View pictureRow = row(list, 1);
        // The picture notice shows its bottom image.
        assertEquals(View.VISIBLE, pictureRow.findViewById(R.id.iv_bottom).getVisibility());
        list.getAdapter().getView(0, pictureRow, list); // the picture's row reused for a plain notice
        // Reusing that view for a plain notice must hide the image again, as GONE, or a stale
        // picture would show under text.
        assertEquals(View.GONE, pictureRow.findViewById(R.id.iv_bottom).getVisibility());

        TextView linkText = row(list, 2).findViewById(R.id.tv_content);
        // The link notice's text holds exactly one URLSpan for its link.
        URLSpan[] spans = ((Spanned) linkText.getText()).getSpans(0, linkText.length(), URLSpan.class);
        assertEquals(1, spans.length);
        // Clicking the span with the app's own goviprecharge scheme opens WebViewActivity on the
        // VIP charge page rather than handing the link to an outside app.
        spans[0].onClick(linkText);
        settle(50);
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppUrls.VIP_CHARGE_URL(), web.getStringExtra(WebViewActivity.kURL));
    }

    @Test
    public void whoSawMeCountsVisitsAndListsVisitorsAndVisitedWhoseRowsOpenTheirPages() {
        // 小雨 opens my page: her app asks for my profile and tells me with a command
        Activity blank = Robolectric.buildActivity(Activity.class).setup().get();
        // WOMAN is an AppTestCase account; fetching the profile of uid 10006 as her puts her among
        // 10006's visitors on the server.
        login(blank, WOMAN);
        profile(blank, 10006);
        // Ends her chat session before the same blank Activity logs in as 10006.
        EMChatManager.getInstance().logout();
        login(blank, "13800000006");
        // The visits are made in the order 10002, 10001, 10003, so the newest-first visited list
        // reads 10003, 10001, 10002; the paging checks below depend on this order.
        profile(blank, 10002); // I open 晴天's page, then 小雨's and 安然's
        profile(blank, 10001);
        profile(blank, 10003);
        MainActivity main = messageTab("13800000006");
        // The ACTION_HAS_SAW command raises the header's who-saw-me count to 1.
        EMChatManager.getInstance().simulateSendFrom("hx10001", command("hx10006", "ACTION_HAS_SAW"));
        waitFor("visit count", () -> "1".equals(((TextView) header(main, R.id.tab_message_tv_who_saw_me_count)).getText().toString()));

        // Opening the entry resets the stored counter for uid 10006 to 0 before the screen starts.
        header(main, R.id.tab_message_rl_who_saw_me).performClick();
        assertEquals(0, PreExeUtil.getUserPreInt("pre_who_see_me_count", 10006));
        // The screen is built through a controller from the started intent, so it can be recreated
        // later in this test.
        ActivityController<WhoSawMeActivity> controller = Robolectric.buildActivity(WhoSawMeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        WhoSawMeActivity whoSawMe = controller.get();
        ListView list = ((PullToRefreshListView) whoSawMe.findViewById(R.id.plistview)).getRefreshableView();
        waitFor("visitors", () -> list.getAdapter() != null && visitor(list, "小雨") >= 0);

        int row = visitor(list, "小雨");
        // A visitor row opens her guest page and passes her uid under message_from_uid.
        list.performItemClick(row(list, row), row, row);
        Intent guest = shadowOf(whoSawMe).getNextStartedActivity();
        assertEquals(GuestHomePageActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals(10001, guest.getIntExtra("message_from_uid", 0));

        // The second tab's right edge must lie within the window width, so the tab is laid out on
        // screen and can be tapped.
        View tab = whoSawMe.findViewById(R.id.i_saw_who_rl);
        int[] at = new int[2];
        tab.getLocationOnScreen(at);
        assertTrue("我看过谁 is on screen", tab.getWidth() > 0 && at[0] + tab.getWidth() <= whoSawMe.getWindow().getDecorView().getWidth());
        // 我看过谁 in pages of two, newest first: a failed pull-up leaves the list, the next one brings page 2
        ReflectionHelpers.setField(ReflectionHelpers.getField(whoSawMe, "iSawWhoFragment"), "itemNumOnePage", 2);
        tab.performClick();
        settle(100);
        PullToRefreshListView ptr = whoSawMe.findViewById(R.id.plistview);
        ListView visited = ptr.getRefreshableView();
        // The first tab's ListView must have been replaced, and 10001 must sit at index 1 of page
        // 1.
        waitFor("visited", () -> visited != list && visited.getAdapter() != null && visitor(visited, "小雨") == 1);
        // The next page request fails with an HTTP error; answered waits for that reply so the
        // failed pull has finished before the refusal is lifted.
        server.refuse(Marriage.MSG.Req_GetLookUserList, BackendServer.HTTP_ERROR);
        ChatTest.pull(ptr, 1, 600, 20);
        waitFor("failed page", AppTestCase::answered);
        // A null refusal restores normal answers, so the second pull-up loads page 2 and appends
        // 10002 at index 2.
        server.refuse(Marriage.MSG.Req_GetLookUserList, null);
        ChatTest.pull(ptr, 1, 600, 20);
        waitFor("page 2", () -> visitor(visited, "晴天") == 2);

        // back to the tab after the other one: page 1 again
        whoSawMe.findViewById(R.id.who_saw_me_rl).performClick();
        settle(100);
        tab.performClick();
        settle(100);
        ListView again = ((PullToRefreshListView) whoSawMe.findViewById(R.id.plistview)).getRefreshableView();
        waitFor("page 1 again", () -> again.getAdapter() != null && again.getAdapter().getCount() == 2 && visitor(again, "安然") == 0);

        // turned (the screen is made anew): 我看过谁 stays selected and 谁看过我 still opens
        WhoSawMeActivity turned = controller.recreate().get();
        assertEquals(View.VISIBLE, turned.findViewById(R.id.titlebar_text_right_bottomline).getVisibility());
        turned.findViewById(R.id.who_saw_me_rl).performClick();
        settle(100);
        ListView visitors = ((PullToRefreshListView) turned.findViewById(R.id.plistview)).getRefreshableView();
        waitFor("visitors after turning", () -> visitors.getAdapter() != null && visitor(visitors, "小雨") >= 0);
    }

    /**
     * Renders each row in turn and returns the first index whose name matches, or -1 when there is
     * none; callers wait until it reaches an expected index.
     */
    static int visitor(ListView list, String nick) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (nick.equals(rowText(list, i, R.id.name_text_view))) {
                return i;
            }
        }
        return -1;
    }

    static void profile(Activity activity, int uid) {
        // A one-element array lets the anonymous callback set a flag that the waiting lambda
        // reads, since captured locals must be effectively final.
        boolean[] done = new boolean[1];
        // Fetching a profile is what the app does when a page is opened, so it records a visit on
        // the server; only the success callback ends the wait.
        RequestGetUserInfo.getInstance().getUserInfo(activity, uid, new IGetUserInfoCallBack() {
            @Override
            public void getUserInfoSuccess(int code, String message, Marriage.UserInfo userInfo) {
                done[0] = true;
            }

            @Override
            public void getUserInfoFailed(String message) {
            }
        });
        waitFor("profile", () -> done[0]);
    }

    @Test
    public void aMessageWhileNoScreenIsShownIsSavedAndNotifiedAndCommandsAreCounted() {
        // With no screen in front, incoming messages go to the system notification bar.
        AppManager.getAppManager().finishAllActivity(); // screens left by earlier tests of this JVM
        // one sent while logged out comes at login, as an offline message
        EMChatManager.getInstance().simulateSendFrom("hx10002", text("hx10005", 10002, "晴天", "早上好"));
        login(Robolectric.buildActivity(Activity.class).setup().get(), ME);
        NotificationManager nm = (NotificationManager) MarriedApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("offline notice", () -> shadowOf(nm).getAllNotifications().size() == 1);
        // The notification text is the sender's nick, a colon and the message.
        assertEquals("晴天: 早上好", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        String me = EMChatManager.getInstance().getCurrentUser();
        // Registered after login, so the collector catches the flags that follow from the next
        // message.
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            EMChatManager.getInstance().simulateSendFrom("hx10003", text(me, 10003, "安然", "晚上好"));
            // the chat login posts both as well: the saved peer shows these came with the message
            waitFor("message saved", () -> DbUtilsChatUser.findUserInfoWithChatUserName("hx10003") != null
                    && events.flags.contains(EVENT_VALUE_REFRESH_UNREAD_MESSAGE_COUNT)
                    && events.flags.contains(EVENT_VALUE_MESSAGE_HISTORY_CHANGED));
            // The peer's nick and uid come from the attributes that text() set on the message.
            EntityChatUserInfo peer = DbUtilsChatUser.findUserInfoWithChatUserName("hx10003");
            assertEquals("安然", peer.getNick());
            assertEquals(10003, peer.getUid());
            List<Notification> shown = shadowOf(nm).getAllNotifications();
            // Still one notification, now with the newer text: the second message's notice takes
            // the place of the offline one instead of adding another.
            assertEquals(1, shown.size());
            assertEquals("安然: 晚上好", shadowOf(shown.get(0)).getContentText().toString());

            // Clearing the flags makes the waits below pass only on events caused by the two
            // commands.
            events.flags.clear();
            // A follow command asks the app to fetch its relation counts again.
            EMChatManager.getInstance().simulateSendFrom("hx10003", command(me, "ACTION_ATTENTION"));
            waitFor("relation refresh", () -> events.flags.contains(EVENT_VALUE_NEED_GET_COUNT_INFO));
            EMChatManager.getInstance().simulateSendFrom("hx10003", command(me, "ACTION_HAS_SAW"));
            waitFor("visit count", () -> events.flags.contains(EVENT_VALUE_REFRESH_WHO_SEE_ME_COUNT));
            // ACTION_HAS_SAW raised the stored who-saw-me counter for uid 10005 from 0 to 1.
            assertEquals(1, PreExeUtil.getUserPreInt("pre_who_see_me_count", 10005));
            assertEquals(1, shadowOf(nm).getAllNotifications().size()); // commands are not notified
        } finally {
            // Unregistering in finally keeps the collector off the default EventBus for later
            // tests, even when an assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }
}
