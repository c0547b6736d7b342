/*
 * Message tab: a list header with a banner and two entries (notification center and who-saw-me,
 * each with a count badge), above the chat conversations from EMChatManager. refreshMessage
 * rebuilds the conversation list and both badges; it runs on resume while visible, when the tab is
 * shown again, after mark-all-read and on EventBus events, which are registered in initData and
 * unregistered in onDestroy. The banner comes from getMedia, with the result arriving in
 * getMediaSuccess; lazyLoad is empty, so the visibility hooks of TitleBarFragment add no loading
 * of their own.
 */
package cn.torlevia.marry.ui.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.db.DbUtilsChatUser;
import cn.torlevia.marry.db.DbUtilsTopUser;
import cn.torlevia.marry.entity.EntityChatUserInfo;
import cn.torlevia.marry.entity.EntityTopMessageUser;
import cn.torlevia.marry.lib.convenientbanner.ConvenientBanner;
import cn.torlevia.marry.lib.convenientbanner.holder.CBViewHolderCreator;
import cn.torlevia.marry.lib.convenientbanner.listener.OnBannerItemClickListener;
import cn.torlevia.marry.listener.IGetMediaCallBack;
import cn.torlevia.marry.model.chat.ChatMessageUtil;
import cn.torlevia.marry.model.request.main.RequestGetMedia;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.TitleBarFragment;
import cn.torlevia.marry.ui.adapter.BuyVIPTipDialogAdapter;
import cn.torlevia.marry.ui.adapter.main.BannerImagePagerAdapter;
import cn.torlevia.marry.ui.adapter.message.MessageSessionAdapter;
import cn.torlevia.marry.ui.chat.ChatActivity;
import cn.torlevia.marry.ui.chat.NotificationCenterActivity;
import cn.torlevia.marry.ui.chat.WhoSawMeActivity;
import cn.torlevia.marry.ui.dialog.CZKMessageAllReadDialog;
import cn.torlevia.marry.ui.main.WebViewActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 消息界面: 广告banner, 通知中心与谁看过我入口, 会话列表(置顶的在前, 其余按最后一条消息时间倒序)
 */
public class TabMessageFragment extends TitleBarFragment implements AdapterView.OnItemClickListener,
        IGetMediaCallBack, OnBannerItemClickListener {

    @BindView(id = R.id.titlebar_img_back)
    private ImageView ivBack;

    @BindView(id = R.id.titlebar_text_exittip, click = true)
    private TextView tvAllRead;

    @BindView(id = R.id.tab_message_listview)
    private ListView listView;

    /**
     * Holds the banner and both entries; inflated without a parent and attached only when initData
     * adds it as the list header.
     */
    private View headerView;
    private ConvenientBanner convenientBanner;
    private TextView tvNotifyCount;
    private TextView tvWhoSawMeCount;

    private MessageSessionAdapter adapter;
    /**
     * Null until a banner response arrives; fragmentShow requests again while it is null or empty.
     */
    private List<Marriage.MediaInfo> mediaList;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated before the fragment layout, with the entry click handlers bound now, because
        // the header is not part of that layout.
        headerView = inflater.inflate(R.layout.view_tab_message_header, null, false);
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        tvNotifyCount = (TextView) headerView.findViewById(R.id.tab_message_tv_notify_count);
        tvWhoSawMeCount = (TextView) headerView.findViewById(R.id.tab_message_tv_who_saw_me_count);
        headerView.findViewById(R.id.tab_message_rl_notify_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotificationCenter();
            }
        });
        headerView.findViewById(R.id.tab_message_rl_who_saw_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhoSawMe();
            }
        });
        return inflater.inflate(R.layout.fragment_tab_message, container, false);
    }

    @Override
    protected void setActionBarRes(ActionBarRes actionBarRes) {
        // Read by TitleBarFragment.onViewCreated to fill the title bar.
        actionBarRes.title = getString(R.string.str_tab_message);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initData() {
        super.initData();
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adapter = new MessageSessionAdapter(getActivity());
        // header须在setAdapter之前添加
        listView.addHeaderView(headerView);
        // With a header added, the list wraps this adapter and positions include the header row,
        // which onItemClick handles by asking the parent's adapter for the item.
        listView.setAdapter(adapter);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // The back arrow is hidden, and the right-hand title text, bound with click = true,
        // becomes the mark-all-read button.
        ivBack.setVisibility(View.INVISIBLE);
        tvAllRead.setVisibility(View.VISIBLE);
        tvAllRead.setText(R.string.str_message_all_read);
        listView.setOnItemClickListener(this);
        // 会话列表在onResume中加载
        getMedia(RequestGetMedia.MESSAGE_BANNER_TYPE, this);
    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        refreshMessage();
        // Retries the banner after an earlier failure or empty result, since both leave mediaList
        // null or empty.
        if (mediaList == null || mediaList.isEmpty()) {
            getMedia(RequestGetMedia.MESSAGE_BANNER_TYPE, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次显示或从聊天等界面返回时刷新
        if (!isHidden()) {
            // A hidden tab is skipped here; it refreshes through fragmentShow when switched to.
            refreshMessage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so events keep refreshing the list while the tab is hidden or
        // covered by another screen.
        EventBus.getDefault().unregister(this);
        if (convenientBanner != null) {
            // Stops the automatic page turning started in getMediaSuccess.
            convenientBanner.stopTurning();
        }
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // 全部标为已读
            case R.id.titlebar_text_exittip:
                new CZKMessageAllReadDialog(getActivity(), getString(R.string.str_mind),
                        getString(R.string.str_message_all_read_tip), new CZKMessageAllReadDialog.IReadOkCallBack() {
                    @Override
                    public void readMessageOk() {
                        // Runs only after the user confirms in the dialog; the event asks
                        // subscribers to refresh the unread message count.
                        EMChatManager.getInstance().markAllConversationsAsRead();
                        refreshMessage();
                        EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_REFRESH_UNREAD_MESSAGE_COUNT);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * 新消息、会话变化和谁看过我计数变化时刷新; 事件可能来自聊天线程, 在主线程处理
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.getFlag()) {
            case MessageEventValue.EVENT_VALUE_MESSAGE_HISTORY_CHANGED:
                refreshMessage();
                break;
            case MessageEventValue.EVENT_VALUE_REFRESH_WHO_SEE_ME_COUNT:
                showWhoSawMeCount();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新会话列表和入口上的计数
     */
    private void refreshMessage() {
        // Skipped until initData has created the adapter.
        if (adapter == null) {
            return;
        }
        HashSet<String> topSet = new HashSet<String>();
        // loadConversations fills topSet as it goes, so the set is complete before the adapter
        // receives it together with the list.
        List<EMConversation> conversations = loadConversations(topSet);
        adapter.setSet(topSet);
        adapter.setList(conversations);
        showNotifyCount();
        showWhoSawMeCount();
    }

    /**
     * 当前账号的会话(不含通知中心和空会话): 置顶的按置顶时间倒序在前, 其余按最后一条消息时间倒序
     */
    private List<EMConversation> loadConversations(HashSet<String> topSet) {
        List<EMConversation> conversations = new ArrayList<EMConversation>();
        if (MarriedApplication.userInfo == null) {
            return conversations;
        }
        final HashMap<String, Long> topTimes = new HashMap<String, Long>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            String username = conversation.getUserName();
            // The admin conversation feeds the notification center badge instead of the list, and
            // conversations without messages are left out.
            if (ChatMessageUtil.ADMIN_USERNAME.equals(username) || conversation.getAllMsgCount() <= 0) {
                continue;
            }
            // One database lookup per conversation; a row there marks the conversation as pinned
            // and supplies its pin time.
            EntityTopMessageUser topUser = DbUtilsTopUser.getTopMessageUser(username);
            if (topUser != null) {
                topSet.add(username);
                topTimes.put(username, topUser.getTime());
            }
            conversations.add(conversation);
        }
        // Pinned conversations come first, newest pin first, then the rest by newest last message;
        // for example A pinned at 100, B pinned at 200 and unpinned C with a last message at 500
        // sort as B, A, C.
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                Long lhsTop = topTimes.get(lhs.getUserName());
                Long rhsTop = topTimes.get(rhs.getUserName());
                if (lhsTop != null && rhsTop != null) {
                    return Long.compare(rhsTop, lhsTop);
                }
                if (lhsTop != null || rhsTop != null) {
                    return lhsTop != null ? -1 : 1;
                }
                return Long.compare(lastMessageTime(rhs), lastMessageTime(lhs));
            }
        });
        return conversations;
    }

    private static long lastMessageTime(EMConversation conversation) {
        EMMessage lastMessage = conversation.getLastMessage();
        // A conversation without a last message sorts as time 0, behind any unpinned conversation
        // with a later timestamp.
        return lastMessage == null ? 0 : lastMessage.getMsgTime();
    }

    /**
     * 通知中心未读数
     */
    private void showNotifyCount() {
        int count = 0;
        if (MarriedApplication.userInfo != null) {
            // The notification center is the admin user's conversation; its unread messages give
            // the badge count.
            EMConversation admin = EMChatManager.getInstance().getAllConversations().get(ChatMessageUtil.ADMIN_USERNAME);
            count = admin == null ? 0 : admin.getUnreadMsgCount();
        }
        showCount(tvNotifyCount, count);
    }

    /**
     * 新的访客数(收到"看过TA"指令时累加, 进入谁看过我时清零)
     */
    private void showWhoSawMeCount() {
        int count = 0;
        if (MarriedApplication.userInfo != null) {
            // Stored per user id under this key; openWhoSawMe resets it to 0.
            count = PreExeUtil.getUserPreInt("pre_who_see_me_count", MarriedApplication.userInfo.getUid());
        }
        showCount(tvWhoSawMeCount, count);
    }

    private void showCount(TextView tvCount, int count) {
        if (count <= 0) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            tvCount.setVisibility(View.INVISIBLE);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            // Counts above 99 switch to another background with no text; 120 shows that background
            // alone, while 5 shows "5".
            if (count > 99) {
                tvCount.setBackgroundResource(R.drawable.message_prompt_g);
                tvCount.setText("");
            } else {
                tvCount.setBackgroundResource(R.drawable.message_prompt_h);
                tvCount.setText(String.valueOf(count));
            }
        }
    }

    private void openNotificationCenter() {
        if (MarriedApplication.userInfo != null) {
            EMConversation admin = EMChatManager.getInstance().getAllConversations().get(ChatMessageUtil.ADMIN_USERNAME);
            // Marks the admin conversation read and broadcasts the unread-count event before
            // opening; the badge is hidden right after in every case.
            if (admin != null && admin.getUnreadMsgCount() > 0) {
                admin.markAllMessagesAsRead();
                EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_REFRESH_UNREAD_MESSAGE_COUNT);
            }
        }
        showCount(tvNotifyCount, 0);
        ActivityIntentUtils.openActivity(getActivity(), NotificationCenterActivity.class);
    }

    private void openWhoSawMe() {
        if (MarriedApplication.userInfo != null) {
            PreExeUtil.saveUserPreInt("pre_who_see_me_count", MarriedApplication.userInfo.getUid(), 0);
        }
        showCount(tvWhoSawMeCount, 0);
        ActivityIntentUtils.openActivity(getActivity(), WhoSawMeActivity.class);
    }

    /**
     * 打开会话; 私聊是VIP功能, 非VIP提示开通
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // A click on the header row gives a non-conversation item and is ignored.
        if (!(item instanceof EMConversation)) {
            return;
        }
        // Users without VIP get the purchase dialog instead of the chat.
        if (!UserUtil.hasVipPrivilege()) {
            BuyVIPTipDialogAdapter.showBuyVIPDialog(getActivity(), getString(R.string.str_guest_tip_buy_vip),
                    getString(R.string.str_buy_vip_reject_from_user));
            return;
        }
        String username = ((EMConversation) item).getUserName();
        // The peer's profile comes from the local chat-user table; without a row the chat opens
        // with empty or zero profile fields.
        EntityChatUserInfo user = DbUtilsChatUser.findUserInfoWithChatUserName(username);
        LogUtil.i("message", "打开会话=====" + username);
        if (user != null) {
            ChatActivity.jumpChatActivity(getActivity(), 1, username, user.getUid(), user.getHeadurl(), user.getNick(),
                    user.getSex(), user.getAge(), user.getHeight(), user.getProvinceid(), user.getCityid());
        } else {
            ChatActivity.jumpChatActivity(getActivity(), 1, username, 0, "", "", 0, 0, 0, 0, 0);
        }
    }

    @Override
    public void getMediaSuccess(int status, Marriage.MediaInfoList mediaInfoList, String msg) {
        if (status == 0 && mediaInfoList != null) {
            // Stored even when empty, so fragmentShow keeps retrying until a non-empty list
            // arrives; a non-zero status leaves the banner and mediaList as they were.
            mediaList = mediaInfoList.getMediainfoList();
            if (mediaList != null && !mediaList.isEmpty()) {
                convenientBanner.setVisibility(View.VISIBLE);
                convenientBanner.setPages(new CBViewHolderCreator<BannerImagePagerAdapter>() {
                    @Override
                    public BannerImagePagerAdapter createHolder() {
                        return new BannerImagePagerAdapter(RequestGetMedia.MESSAGE_BANNER_TYPE);
                    }
                }, mediaList).setOnItemClickListener(this);
                // A single page neither turns automatically nor shows an indicator; more pages
                // turn every 5000 ms.
                if (mediaList.size() > 1) {
                    convenientBanner.startTurning(5000);
                    convenientBanner.setPageIndicator(new int[] { R.drawable.vip_yuan, R.drawable.vip_yuan_sel });
                }
            } else {
                convenientBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Failures are ignored and mediaList stays as it was, so a null or empty list is requested
     * again on the next fragmentShow.
     */
    @Override
    public void getMediaFailed() {
    }

    @Override
    public void onBannerItemClick(int position) {
        // The position is checked against the current list, which a later response can replace; a
        // banner without a URL does nothing on click.
        if (mediaList != null && position < mediaList.size()) {
            String jumpURL = mediaList.get(position).getUrl();
            if (!TextUtils.isEmpty(jumpURL)) {
                ActivityIntentUtils.openActivity(getActivity(), WebViewActivity.class, WebViewActivity.getBundle(jumpURL, false));
            }
        }
    }
}
