/*
 * Sends plain text chat messages and binds text rows, including rows for message types this
 * version cannot show. sendText builds and sends the message and posts the send event.
 * handleTextMessage fills a reused row with emoji-aware text and the avatar. On outgoing rows it
 * then shows the send status; on incoming one-to-one messages it sends a read ack.
 */
package cn.torlevia.marry.ui.adapter.message;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.rockerhieu.emojicon.EmojiconTextView;

/**
 * 文字消息的发送与展示
 */

public class ShowTextMsg extends BaseShowMsg {

    private static ShowTextMsg instance = null;

    /**
     * Created lazily on first call and then shared by all callers.
     */
    public static ShowTextMsg getInstance() {
        if (instance == null) {
            instance = new ShowTextMsg();
        }
        return instance;
    }

    /**
     * 展示默认消息
     */

    public void showDefaultTextMsg(Activity activity, View convertView, EMMessage message) {
        TextView tvMsg = ViewHolder.get(convertView, R.id.chat_item_tv_chatcontent);
        // The message content is ignored and a fixed string resource is shown instead.
        tvMsg.setText(activity.getString(R.string.str_version_lower));
    }

    /**
     * 发送消息
     */

    public static void sendText(String content, int chatType, String toChatUsername) {
        // Empty content sends nothing and posts no event.
        if (content.length() > 0) {
            EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
            addMessageDataSend(message, chatType, toChatUsername);
            // Sent with a null callback through EMChatManager directly, where the image and voice
            // senders use the base class sendMessage.
            EMChatManager.getInstance().sendMessage(message, null);

            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE);
        }
    }

    /**
     * 文字消息处理
     */

    public void handleTextMessage(Activity activity, final View convertView, final EMMessage message) {
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        EmojiconTextView tvMsg = ViewHolder.get(convertView, R.id.chat_item_tv_chatcontent);
        // Emoji icons are drawn at 24 dp, converted to pixels for this screen.
        tvMsg.setEmojiconSize(ABTextUtil.dip2px(activity, 24));
        tvMsg.setText(txtBody.getMessage());

        RoundedImageView ivHead = ViewHolder.get(convertView, R.id.chat_item_iv_userhead);
        setUserAvatar(message, ivHead);

        // 设置内容
        tvMsg.setText(txtBody.getMessage());

        if (message.direct == EMMessage.Direct.SEND) {
            ProgressBar progressBar = ViewHolder.get(convertView, R.id.pb_sending);
            ImageView statusView = ViewHolder.get(convertView, R.id.chat_item_msg_status);

            reSendMessage(statusView, message);
            // The callback gets no percentage view because text rows have no progress label.
            setMessageSendCallback(activity, message, null);

            // CREATE and INPROGRESS show the progress bar, SUCCESS hides both views, and FAIL
            // shows only the status icon; any other status leaves both views as they were.
            switch (message.status) {
                case CREATE:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                case SUCCESS: // 发送成功
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case FAIL: // 发送失败
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS: // 发送中
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // 如果是单聊，发送已读回执
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    message.isAcked = true;
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
