/*
 * Shows the chat conversation with id "admin" in a pull-to-refresh list, newest at the bottom, and
 * loads older messages from the chat SDK's local database when the user pulls down. initData takes
 * the messages already held by the conversation, tops them up to one page of 16 if more are
 * stored, and scrolls to the last row. A pull runs loadMoreMessage on TaskExecutor, which reads
 * the 16 messages older than the adapter's first item and posts them, or a failure, to the
 * handler. The handler then inserts them at the top and ends the refresh on the main thread.
 * Pulling stays on until a page comes back short.
 */
package cn.torlevia.marry.ui.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshListView;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.adapter.message.NotificationCenterAdapter;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.event.MessageEvent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class NotificationCenterActivity extends TitleBarActivity implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Reaches the activity only through a SoftReference, so a result that arrives after the
     * activity is reclaimed is dropped.
     */
    NotificationCenterActivityHandler handler = new NotificationCenterActivityHandler(this);
    @BindView(id = R.id.pull_listview)
    private PullToRefreshListView listView;
    private NotificationCenterAdapter adapter;
    private EMConversation conversation;
    private List<EMMessage> msgList;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_message_notification_center);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(getString(R.string.str_notify_center));
    }

    @Override
    public void initData() {
        super.initData();
        // Sticky registration also hands the last posted MessageEvent to onEvent at once;
        // onDestroy undoes it.
        EventBus.getDefault().registerSticky(this);
        conversation = EMChatManager.getInstance().getConversation("admin");
        adapter = new NotificationCenterAdapter(this);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter);
        // Pulling starts off and is turned on below only when there is at least one message, so a
        // pull always has a first item to page back from.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (null != conversation) {
            // 获取最新的EMConversation 的 EMMessage
            msgList = conversation.getAllMessages();
            if (msgList != null && msgList.size() > 0) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                int msgCount = msgList.size();
                // 每页16条
                if (msgCount < conversation.getAllMsgCount() && msgCount < 16) {
                    String msgId = msgList.get(0).getMsgId();
                    conversation.loadMoreMsgFromDB(msgId, 16);
                    msgList = conversation.getAllMessages();
                }
                adapter.setList(msgList);
                int count = adapter.getCount();
                if (count > 0) {
                    // Jumps to the last, newest row.
                    listView.getRefreshableView().setSelection(count - 1);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The database read runs off the main thread; its result comes back through handler.
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                loadMoreMessage();
            }
        });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    public void onEvent(MessageEvent event) {
        event.getFlag();
    }

    /**
     * Pages back from adapter position 0, the oldest shown message. A full page of 16 sends 20484
     * and keeps pulling on. Any other size, e.g. 5, sends 20485, which also turns pulling off. A
     * null list or any exception sends 20486, which only stops the refresh indicator. If there is
     * no first item, nothing is sent.
     */
    private void loadMoreMessage() {
        try {
            EMMessage message = (EMMessage) adapter.getItem(0);
            if (message != null) {
                List<EMMessage> list = conversation.loadMoreMsgFromDB(message.getMsgId(), 16);
                if (list != null) {
                    if (list.size() != 16) {
                        handler.sendMessage(handler.obtainMessage(20485,list));
                    } else {
                        handler.sendMessage(handler.obtainMessage(20484,list));
                    }
                } else {
                    handler.sendEmptyMessage(20486);
                }
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(20486);
        }
    }


    private static class NotificationCenterActivityHandler extends Handler {
        private final SoftReference<NotificationCenterActivity> mOuterInstance;
        NotificationCenterActivityHandler(NotificationCenterActivity outer) {
            mOuterInstance = new SoftReference<>(outer);
        }
        @Override
        public void handleMessage(Message msg) {
            final NotificationCenterActivity instance = mOuterInstance.get();
            if (null != instance) {
                // Both load cases insert the page at position 0, so older messages stay above
                // newer ones.
                switch (msg.what) {
                    case 20484:
                        List<EMMessage> loadMessages = (List<EMMessage>) msg.obj;
                        instance.listView.onRefreshComplete();
                        instance.adapter.appendPositionToList(0, loadMessages);
                        break;
                    case 20485:
                        instance.listView.onRefreshComplete();
                        List<EMMessage> messages = (List<EMMessage>) msg.obj;
                        instance.adapter.appendPositionToList(0,messages);
                        instance.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        break;
                    case 20486:
                        instance.listView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
