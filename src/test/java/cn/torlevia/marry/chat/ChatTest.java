/*
 * Runs ChatActivity for logged-in accounts, covering text and emoji, images from camera and album,
 * voice recording and playback, history paging, blocking and the title-bar menu. Each screen built
 * through chat is kept in chats and torn down after the test, so it leaves the bus and chat
 * listeners. The other side of a conversation is played by simulateSendFrom. list, row and content
 * read the messages through the list's adapter. Photos answers media-store queries with one known
 * file, so the album picker sees a single photo.
 */
package cn.torlevia.marry.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.db.DbUtilsTopUser;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.listener.IEditMyRelationUserCallBack;
import cn.torlevia.marry.model.request.main.RequestGetBlackList;
import cn.torlevia.marry.model.request.message.RequestUserIsBlack;
import cn.torlevia.marry.model.request.mine.RequestEditMyRelationUser;
import cn.torlevia.marry.ui.adapter.message.VoicePlayClickListener;
import cn.torlevia.marry.ui.chat.ChatActivity;
import cn.torlevia.marry.ui.chat.SelectLocalPhotoActivity;
import cn.torlevia.marry.ui.homepage.GuestHomePageActivity;
import cn.torlevia.marry.ui.mine.ModifyRemarkActivity;
import cn.torlevia.marry.util.marryuserutil.UserBlackMeListUtil;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ChatTest extends AppTestCase {

    @Before
    public void freshProcess() {
        // Drops the static database reference left by an earlier test.
        MarriedApplication.currentDb = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
    }

    static Activity blank() {
        // A plain, fully set-up Activity used as the starting context for logins, requests and
        // chat intents.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Controllers of each ChatActivity built by chat, in opening order; the history test reads the
     * first one.
     */
    private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

    /** Closes the chat screens, so that they leave the event bus and the chat listeners. */
    @After
    public void closeChats() {
        for (ActivityController<ChatActivity> chat : chats) {
            // Pause, stop and destroy follow the lifecycle order.
            chat.pause().stop().destroy();
        }
    }

    /** As the guest page's private chat and the message tab open it. */
    ChatActivity openChat(Activity from, int uid, String nick) {
        // The peer's chat name is hx followed by the uid, e.g. uid 10001 is hx10001, which is how
        // the tests address conversations.
        ChatActivity.jumpChatActivity(from, 1, "hx" + uid, uid, "", nick, 0, 25, 163, 1, 1);
        // Takes the intent that jumpChatActivity started and builds the screen from it.
        return chat(shadowOf(from).getNextStartedActivity());
    }

    ChatActivity chat(Intent intent) {
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and the first layout.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chats.add(chat);
        return chat.get();
    }

    static ListView list(Activity chat) {
        // The pull-to-refresh wrapper holds the real ListView whose adapter the helpers read.
        return ((PullToRefreshListView) chat.findViewById(R.id.chat_listview)).getRefreshableView();
    }

    static View row(Activity chat, int position) {
        ListView list = list(chat);
        // A null convertView makes the adapter build a new row, so each call shows the current
        // message state.
        return list.getAdapter().getView(position, null, list);
    }

    static String content(Activity chat, int position) {
        return ((TextView) row(chat, position).findViewById(R.id.chat_item_tv_chatcontent)).getText().toString();
    }

    static String text(EMMessage m) {
        // Throws ClassCastException for messages that are not text.
        return ((TextMessageBody) m.getBody()).getMessage();
    }

    @Test
    public void textAndEmojiReachTheOtherAccountAndItsReplyShows() {
        Activity blank = blank();
        login(blank, MAN);
        String me = EMChatManager.getInstance().getCurrentUser();
        ChatActivity chat = openChat(blank, 10001, "小雨");
        assertEquals("小雨", ((TextView) chat.findViewById(R.id.titlebar_text_title)).getText().toString());

        EditText input = chat.findViewById(R.id.chat_edt_inputmessage);
        input.setText("你好");
        // Typed text makes the send button visible.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_iv_send).getVisibility());
        chat.findViewById(R.id.chat_iv_send).performClick();
        waitFor("text row", () -> list(chat).getAdapter().getCount() == 1);
        // Sending clears the input.
        assertEquals("", input.getText().toString());
        assertEquals("你好", content(chat, 0));

        // emoji pages: 98 entries, each page ends with the delete key
        chat.findViewById(R.id.chat_iv_face).performClick();
        settle(100);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_rl_face_bottom).getVisibility());
        ViewPager pager = chat.findViewById(R.id.toolbox_pagers_face);
        // 98 entries at 20 emoji plus one delete key per page need 5 pages: four full pages hold
        // 80 and the fifth holds the remaining 18, so a page grid has 21 cells.
        assertEquals(5, pager.getAdapter().getCount());
        GridView grid = chat.findViewById(R.id.face_page_grid);
        assertEquals(21, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Each tap appends its emoji; each one is a surrogate pair, two chars long.
        assertEquals("\uD83D\uDE04\uD83D\uDE03", input.getText().toString());
        grid.performItemClick(null, 20, 20); // 删除
        // The delete key removes the whole last emoji, both of its chars.
        assertEquals("\uD83D\uDE04", input.getText().toString());
        chat.findViewById(R.id.chat_iv_send).performClick();
        waitFor("emoji row", () -> list(chat).getAdapter().getCount() == 2);

        // the other account answers
        EMChatManager.getInstance().simulateSendFrom("hx10001", MessageTabTest.text(me, 10001, "小雨", "你好呀"));
        waitFor("reply row", () -> list(chat).getAdapter().getCount() == 3);
        assertEquals("你好呀", content(chat, 2));

        // the other account has both, with the sender's profile
        EMChatManager.getInstance().logout();
        login(blank, WOMAN);
        // On WOMAN's account the conversation with the first account holds all three messages, the
        // two sent and the reply, oldest first.
        List<EMMessage> got = EMChatManager.getInstance().getConversation(me).loadMoreMsgFromDB(null, 16);
        assertEquals(3, got.size());
        assertEquals("你好", text(got.get(0)));
        assertEquals("\uD83D\uDE04", text(got.get(1)));
        // Sent messages carry the sender's nickname in the message_username attribute.
        assertEquals("阿杰", got.get(0).getStringAttribute("message_username", ""));
    }

    /** The phone's media store, with the photos a test puts in. */
    public static class Photos extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            c.addRow(new Object[] { path });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static File jpeg(File file) throws IOException {
        // Creates missing folders, writes a 40x30 JPEG and returns the same file for chaining.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static EMMessage last(String peer) {
        // Newest message of the conversation; throws IndexOutOfBoundsException when there is none.
        List<EMMessage> all = EMChatManager.getInstance().getConversation(peer).getAllMessages();
        return all.get(all.size() - 1);
    }

    @Test
    public void imagesFromCameraAndAlbumAndVoiceAreSentAndVoicePlays() throws IOException {
        Activity blank = blank();
        login(blank, MAN);
        String me = EMChatManager.getInstance().getCurrentUser();
        ChatActivity chat = openChat(blank, 10002, "晴天");

        // camera
        chat.findViewById(R.id.chat_iv_more).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_ll_btn_container).getVisibility());
        chat.findViewById(R.id.chat_tv_take_picture).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written at the intent's output URI before the result arrives, because the
        // sent image points at this path.
        File shot = jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor("camera image", () -> list(chat).getAdapter().getCount() == 1);
        ImageMessageBody image = (ImageMessageBody) last("hx10002").getBody();
        assertEquals(shot.getAbsolutePath(), image.getLocalUrl());
        // Camera shots go out compressed, not as the original.
        assertFalse(image.isSendOriginalImage());

        // album, as the original
        Photos.path = jpeg(new File(chat.getFilesDir(), "DCIM/a.jpg")).getAbsolutePath();
        // Registers Photos under the media authority, where MediaStore queries go.
        Robolectric.setupContentProvider(Photos.class, "media");
        chat.findViewById(R.id.chat_tv_picture).performClick();
        SelectLocalPhotoActivity pick = next(chat, SelectLocalPhotoActivity.class);
        GridView grid = pick.findViewById(R.id.localphoto_gridView);
        waitFor("photos", () -> grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.adapter_selectlocalimage).performClick();
        ((CheckBox) pick.findViewById(R.id.localphoto_checkbox)).setChecked(true);
        pick.findViewById(R.id.localphoto_tv_send).performClick();
        assertTrue(pick.isFinishing());
        waitFor("album image", () -> list(chat).getAdapter().getCount() == 2);
        image = (ImageMessageBody) last("hx10002").getBody();
        assertEquals(Photos.path, image.getLocalUrl());
        assertTrue(image.isSendOriginalImage());

        // hold to talk for two seconds
        chat.findViewById(R.id.chat_iv_set_mode_voice).performClick();
        View talk = chat.findViewById(R.id.chat_tv_press_to_speak);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // A press starts recording and shows the recording panel.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_ll_recording_container).getVisibility());
        // Two one-second idles advance the clock, so the timer reads 00:02 and the sent voice has
        // length 2.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:02", ((TextView) chat.findViewById(R.id.chat_tv_recording_time)).getText().toString());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor("voice row", () -> list(chat).getAdapter().getCount() == 3);
        assertEquals("2\"", ((TextView) row(chat, 2).findViewById(R.id.chat_item_tv_length)).getText().toString());
        String voice = ((VoiceMessageBody) last("hx10002").getBody()).getLocalUrl();
        // The recorder wrote a file with content.
        assertTrue(new File(voice).length() > 6);

        // a press the system cancels (e.g. the list takes the touch) sends nothing and lets the screen sleep
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Recording holds a wake lock; a cancel releases it and unpresses the button without
        // sending.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(talk.isPressed());

        // the other account sends it back; a tap plays it and marks it heard, a second tap stops
        EMMessage back = EMMessage.createVoiceSendMessage(voice, 2, me);
        EMChatManager.getInstance().simulateSendFrom("hx10002", back);
        waitFor("received voice", () -> list(chat).getAdapter().getCount() == 4);
        EMMessage got = last("hx10002");
        // ShadowMediaPlayer needs media info for a data source before it plays; this gives the
        // received file a 2000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((VoiceMessageBody) got.getBody()).getLocalUrl()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        View voiceRow = row(chat, 3);
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.chat_item_iv_unread_voice).getVisibility());
        voiceRow.findViewById(R.id.chat_item_iv_voice).performClick();
        // The first tap plays, records the message in playMsgId, marks it listened and hides the
        // unread dot.
        assertTrue(VoicePlayClickListener.isPlaying);
        assertEquals(got.getMsgId(), chat.playMsgId);
        assertTrue(got.isListened());
        assertEquals(View.INVISIBLE, voiceRow.findViewById(R.id.chat_item_iv_unread_voice).getVisibility());
        // A new row view for the same message; tapping again stops playback.
        row(chat, 3).findViewById(R.id.chat_item_iv_voice).performClick();
        assertFalse(VoicePlayClickListener.isPlaying);
    }

    /** A finger pulls the list, with the given row in view, from y to y2: down at the top, up at the end. */
    static void pull(PullToRefreshListView ptr, int row, int y, int y2) {
        // The given row is brought into view before the touch sequence starts.
        ptr.getRefreshableView().setSelection(row);
        settle(50);
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
        // The first move goes a third of the way: from 20 to 600 it lands at (40 + 600) / 3 = 213.
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, (2 * y + y2) / 3, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y2, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y2, 0));
    }

    @Test
    public void historyPagesBackWithPullDownAndANewIntentForTheSameChatKeepsTheScreen() {
        // twenty messages come while this account is logged out; at login it has the last one loaded
        for (int i = 1; i <= 20; i++) {
            EMChatManager.getInstance().simulateSendFrom("hx10001", MessageTabTest.text("hx10004", 10001, "小雨", "第" + i + "条"));
        }
        Activity blank = blank();
        login(blank, MAN);
        Intent intent = new Intent(blank, ChatActivity.class).putExtra("chatType", 1)
                .putExtra("user_chat_name", "hx10001").putExtra("message_from_uid", 10001).putExtra("message_username", "小雨");
        ChatActivity chat = chat(intent);
        ActivityController<ChatActivity> controller = chats.get(0);
        // 17 of the 20 messages show, so the oldest row is the fourth message.
        waitFor("a page of history", () -> list(chat).getAdapter().getCount() == 17);
        assertEquals("第4条", content(chat, 0));

        PullToRefreshListView ptr = chat.findViewById(R.id.chat_listview);
        pull(ptr, 0, 20, 600);
        // The pull at the top loads the three older messages that were left.
        waitFor("the rest", () -> list(chat).getAdapter().getCount() == 20);
        assertEquals("第1条", content(chat, 0));

        // singleTop: the same chat stays, another one replaces the screen
        controller.newIntent(new Intent(intent));
        assertFalse(chat.isFinishing());
        controller.newIntent(new Intent(intent).putExtra("user_chat_name", "hx10002"));
        assertTrue(chat.isFinishing());
        assertEquals("hx10002", shadowOf(chat).getNextStartedActivity().getStringExtra("user_chat_name"));
    }

    @Test
    public void sendingToSomeoneWhoBlockedMeIsRefused() {
        Activity blank = blank();
        // 安然 blocks 大伟, as her guest page's menu does
        login(blank, "13800000003");
        block(blank, 10003, 10006, RequestUserIsBlack.DO_BLACK);
        EMChatManager.getInstance().logout();
        login(blank, "13800000006");
        // Fills UserBlackMeListUtil.blackMe, which the wait below checks before the chat opens.
        new RequestGetBlackList().getUserBlackInfoList(blank, 10006, RequestGetBlackList.allBlackListType); // as MainActivity starts
        waitFor("black list", () -> UserBlackMeListUtil.blackMe.containsKey(10003));
        try {
            ChatActivity chat = openChat(blank, 10003, "安然");
            EditText input = chat.findViewById(R.id.chat_edt_inputmessage);
            input.setText("在吗");
            chat.findViewById(R.id.chat_iv_send).performClick();
            // The send is refused on the client: a toast appears and the text stays in the input.
            assertEquals(chat.getString(R.string.str_black_me), ShadowToast.getTextOfLatestToast());
            assertEquals("在吗", input.getText().toString());
            // Even after a pause, nothing reached the conversation.
            settle(100);
            assertEquals(0, EMChatManager.getInstance().getConversation("hx10003").getAllMsgCount());
        } finally {
            // Logs back in as the blocker, sends type 0 in place of DO_BLACK and clears the cached
            // map.
            EMChatManager.getInstance().logout();
            login(blank, "13800000003");
            block(blank, 10003, 10006, 0);
            UserBlackMeListUtil.blackMe.clear();
        }
    }

    static void block(Activity activity, int from, int to, int type) {
        boolean[] done = new boolean[1];
        // done stays false on a nonzero result code.
        new RequestUserIsBlack().requestUserIsBlack(activity, from, to, type, (code, result, msg) -> done[0] = code == 0);
        waitFor("block " + type, () -> done[0]);
    }

    static View menuItem(View menuButton, int item) {
        // Each call reopens the popup and searches the newest popup's content, so items always
        // come from a fresh menu.
        menuButton.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
    }

    @Test
    public void chatMenuOpensTheProfileEditsTheRemarkPinsAndClearsTheHistory() {
        Activity blank = blank();
        login(blank, "13800000006");
        ChatActivity chat = openChat(blank, 10002, "晴天");
        View menu = chat.findViewById(R.id.titlebar_img_menu);
        ((EditText) chat.findViewById(R.id.chat_edt_inputmessage)).setText("你好");
        chat.findViewById(R.id.chat_iv_send).performClick();
        waitFor("text row", () -> list(chat).getAdapter().getCount() == 1);
        try {
            menuItem(menu, R.id.popup_tv_homepage).performClick();
            Intent guest = shadowOf(chat).getNextStartedActivity();
            assertEquals(GuestHomePageActivity.class.getName(), guest.getComponent().getClassName());
            assertEquals(10002, guest.getIntExtra("message_from_uid", 0));

            menuItem(menu, R.id.popup_tv_remark).performClick();
            ModifyRemarkActivity remark = next(chat, ModifyRemarkActivity.class);
            EditText name = remark.findViewById(R.id.tab_mine_modify_remark_edit_text);
            // The remark editor starts with the nickname.
            assertEquals("晴天", name.getText().toString());
            name.setText("晴天姐");
            remark.findViewById(R.id.titlebar_text_exittip).performClick();
            waitFor("remark saved", remark::isFinishing);
            // The saved remark replaces the title.
            assertEquals("晴天姐", ((TextView) chat.findViewById(R.id.titlebar_text_title)).getText().toString());

            menuItem(menu, R.id.popup_tv_message_top).performClick();
            assertTrue(DbUtilsTopUser.getTopMessageUser("hx10002") != null);
            // Reopened, the same item now offers to cancel pinning.
            TextView top = (TextView) menuItem(menu, R.id.popup_tv_message_top);
            assertEquals(chat.getString(R.string.str_cancel_message_top), top.getText().toString());
            top.performClick();
            assertTrue(DbUtilsTopUser.getTopMessageUser("hx10002") == null);

            menuItem(menu, R.id.popup_tv_message_clear).performClick();
            // Clearing asks for confirmation; OK empties the conversation and closes the chat.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
            assertEquals(0, EMChatManager.getInstance().getConversation("hx10002").getAllMsgCount());
            assertTrue(chat.isFinishing());
        } finally {
            // Removes the remark from the local cache, then sends the relation request below and
            // waits for its success callback; the failure callback leaves done false.
            UserRemarkListUtil.userRemarkInfoMap.remove(10002);
            boolean[] done = new boolean[1];
            new RequestEditMyRelationUser().editMyRelationUser(blank, 10006, 1, 10, 10002, "", new IEditMyRelationUserCallBack() {
                @Override
                public void editMyRelationUserSuccess(int retCode, int uid) {
                    done[0] = true;
                }

                @Override
                public void editMyRelationUserFailed(String msg) {
                }
            });
            waitFor("unfollow", () -> done[0]);
        }
    }
}
