/*
 * Renders a list of system notification messages from the chat SDK as rows of text, some with a
 * picture and some with tappable keyword links. getView inflates or reuses a row and hands it to
 * showMessage for the content. It then decides whether the row shows a timestamp by comparing its
 * time with the message before it. showMessage picks the layout from the integer attribute
 * "notify_sub_type". For link messages it calls stringAddedLink, which wraps keywords in
 * CZKURLSpan so a tap goes to AppLinkActionAdapter instead of URLSpan's default handling.
 */
package cn.torlevia.marry.ui.adapter.message;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.adapter.AppLinkActionAdapter;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

/**
 * 系统消息中心Adapter
 */

public class NotificationCenterAdapter extends ArrayListAdapter<EMMessage> {

    private LayoutInflater inflater;
    /**
     * Image options are read once from BitmapConfigUtil here and reused for every picture this
     * adapter loads.
     */
    private DisplayImageOptions httpOptions;

    public NotificationCenterAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
        httpOptions = BitmapConfigUtil.getOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EMMessage message = mList.get(position);
        if (convertView == null) {
            // A reused row keeps its views and their old state, so every field must be set again
            // for each position, as showMessage does for the picture view.
            convertView = inflater.inflate(R.layout.adapter_chat_notification_center_message, null);
        }

        showMessage(mContext, convertView, message);

        TextView timestamp = ViewHolder.get(convertView, R.id.chat_item_tv_timedate);
        // The first row always shows its time because there is no earlier message to compare with.
        // For later rows, DateUtils.isCloseEnough compares this message's time with the previous
        // one and hides the timestamp when they are close, so a burst of messages shares one
        // header.
        if (position == 0) {
            timestamp.setText(DateUtils.getTimestampString(new Date(message
                    .getMsgTime())));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
            EMMessage prevMessage = mList.get(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestamp.setVisibility(View.GONE);
            } else {
                timestamp.setText(DateUtils.getTimestampString(new Date(message
                        .getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * 显示消息
     *
     * @param activity
     * @param convertView
     * @param message
     */

    private void showMessage(Activity activity, View convertView, EMMessage message) {

        // A message without "notify_sub_type" falls back to 2 and is shown as plain text; an
        // unknown value also reaches the default branch and shows plain text.
        int notifySubtype = message.getIntAttribute("notify_sub_type", 2);
        String imageURL = message.getStringAttribute("notify_pic", "");
        TextMessageBody txtBody = (TextMessageBody) message.getBody();

        TextView tvMsg = ViewHolder.get(convertView, R.id.tv_content);
        ImageView ivHead = ViewHolder.get(convertView, R.id.iv_bottom);
        // 复用的行可能还显示着上一条消息的图片, 只有带图片的消息才显示
        ivHead.setVisibility(View.GONE);

        switch (notifySubtype) {
            case 1: // 带图片的消息
                tvMsg.setText(txtBody.getMessage());
                ImageLoader.getInstance().displayImage(imageURL, ivHead, httpOptions);
                ivHead.setVisibility(View.VISIBLE);
                break;
            case 2: // 普通消息
                tvMsg.setText(txtBody.getMessage());
                break;
            // Link titles and URLs arrive as two comma-separated attributes matched by index; for
            // example, titles "A,B" with URLs "u1,u2" make A link to u1 and B link to u2.
            case 3: // 只有链接的消息
                if (!TextUtils.isEmpty(txtBody.getMessage())) {
                    // LinkMovementMethod lets the TextView deliver taps to its spans; without it
                    // CZKURLSpan.onClick is never called.
                    tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                    String linkTitles = message.getStringAttribute("notify_link_title", "");
                    String links = message.getStringAttribute("notify_link_url", "");
                    tvMsg.setText(stringAddedLink(txtBody.getMessage(), linkTitles, links));
                }
                break;
            default:
                tvMsg.setText(txtBody.getMessage());
                break;
        }

        // 拦截长按事件
        tvMsg.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    //关键字变链接功能
    private SpannableString stringAddedLink(String originalstr, String allKeyword, String allLink) {
        SpannableString spanString = new SpannableString(originalstr);

        // If the keyword and link lists differ in length, no spans are added and the text comes
        // back without links. With both attributes empty, each splits into one empty string,
        // indexOf returns 0, and a zero-length span is set at 0.
        String[] keywordArray = allKeyword.split(",");
        String[] linkArray = allLink.split(",");
        if (null != keywordArray && null != linkArray) {
            if (keywordArray.length == linkArray.length) {
                for (int i = 0; i < keywordArray.length; i++) {
                    String keyword = keywordArray[i];
                    String link = linkArray[i];

                    // Only the first occurrence of each keyword gets a span, because indexOf
                    // searches from the start; a keyword not found in the text is skipped.
                    int from = originalstr.indexOf(keyword);
                    if (from < 0) {
                        continue;
                    }
                    int to = from + keyword.length();

                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge outside the link;
                    // for example, a keyword of length 4 found at 5 covers the range 5 to 9.
                    spanString.setSpan(new CZKURLSpan(link), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LogUtil.d("dev_a", "构造SpanString的from:" + from + " to:" + to);
                }
            } else {
                LogUtil.d("dev_a", "消息中的链接数量和关键字数量不匹配!!!!==========");
            }
        } else {
            LogUtil.d("dev_a", "消息中的链接和关键字为null!!!!==========");
        }
        return spanString;
    }

    /**
     * Routes link taps into the app's own action dispatcher with the stored URL, using the
     * adapter's context.
     */
    private class CZKURLSpan extends URLSpan {

        public CZKURLSpan(String url) {
            super(url);
            LogUtil.d("dev_a", "url" + url);
        }

        @Override
        public void onClick(View widget) {
            AppLinkActionAdapter.getInstance().dispatchActionResult(mContext, getURL());
        }
    }
}
