/*
 * Renders the conversation list, showing for each EMConversation an avatar, a name, a short
 * profile, the last-message time and the unread count. Profile data comes from the chat-user
 * database through sessionUserMap, which caches each row found so later binds skip the query.
 * Lookup tables for province, city, age and height are loaded once when the adapter is built. The
 * set of pinned usernames, replaceable through setSet, picks the row background.
 */
package cn.torlevia.marry.ui.adapter.message;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.db.DbUtilsChatUser;
import cn.torlevia.marry.entity.EntityAddress;
import cn.torlevia.marry.entity.EntityChatUserInfo;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.ui.adapter.ArrayListAdapter;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.util.ABTimeUtil;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.ProvinceUtil;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 消息会话列表adapter
 *
 */
public class MessageSessionAdapter extends ArrayListAdapter<EMConversation> {

	/**
	 * Usernames whose rows use the pinned background; setSet replaces the whole set, and getView
	 * reads it on each bind.
	 */
	private HashSet<String> set = new HashSet<String>();
	/**
	 * Only users found in the database are cached; a username with no row is queried again on
	 * every bind.
	 */
	private HashMap<String , EntityChatUserInfo> sessionUserMap = new HashMap<String,EntityChatUserInfo>();
	private HashMap<Integer,String> provinceMap = ProvinceUtil.getProvinceMap(); 	// 省份
	private HashMap<Integer,String> cityMap = ProvinceUtil.getCityMap(); 	// 市级
	private HashMap<Integer, EntityUserProfile> ageMaps = UserProfileUtil.getMaps(UserProfileUtil.MY_AGE_TYPE);//年龄map
	private HashMap<Integer, EntityUserProfile> heightMaps = UserProfileUtil.getMaps(UserProfileUtil.MY_HEIGHT_TYPE);//身高map
	
	

	/**
	 * @param context	上下文
	 */
	public MessageSessionAdapter(Activity context) {
		super(context);
	}

	public HashSet<String> getSet() {
		return set;
	}

	public void setSet(HashSet<String> set) {
		this.set = set;
	}

	/**
	 * set中的会话使用置顶背景
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_tab_message, parent, false);
		}
		
		LinearLayout rootLayout = ViewHolder.get(convertView, R.id.tab_message_adapter_layout);
		RoundedImageView ivHead = ViewHolder.get(convertView, R.id.tab_message_adapter_iv_head);	
		TextView tvName = ViewHolder.get(convertView, R.id.tab_message_adapter_tv_username);			
		TextView tvCount = ViewHolder.get(convertView, R.id.tab_message_adapter_tv_messagecount);
		TextView tvTime = ViewHolder.get(convertView, R.id.tab_message_adapter_tv_messagetime);	
		TextView tvInfo = ViewHolder.get(convertView, R.id.tab_message_adapter_tv_messageinfo);
		// The lock icon depends only on the current user's VIP privilege, not on the conversation,
		// and uses INVISIBLE so the row layout keeps its space.
		ImageView ivLock=ViewHolder.get(convertView, R.id.tab_message_adapter_iv_lock);
	     //如果是vip或者svip
		if (UserUtil.hasVipPrivilege() ) {
			//隐藏小锁
			ivLock.setVisibility(View.INVISIBLE);	     
		}else {
			//显示小锁
			ivLock.setVisibility(View.VISIBLE);
		}
		

		// A null conversation skips all binding below, so apart from the lock icon the row keeps
		// what it last showed.
		EMConversation conversation = mList.get(position);
		
		if(conversation != null){
			String username = conversation.getUserName();

			LogUtil.i("dev_one", "用户聊天记录======="+username);
			if(set.contains(username)){
				rootLayout.setBackgroundResource(R.drawable.selector_messagetop_item_click);
			}else{
				rootLayout.setBackgroundResource(R.drawable.selector_mine_item_click);
			}
			//查询到相应用户
			EntityChatUserInfo sessionUser = sessionUserMap.get(username);
			if(null == sessionUser){
				sessionUser = DbUtilsChatUser.findUserInfoWithChatUserName(username);
			}
			if(sessionUser != null){
				sessionUserMap.put(username, sessionUser);
				ImageLoader.getInstance().displayImage(sessionUser.getHeadurl(), ivHead,BitmapConfigUtil.getHeadImageOption()); 
				//显示省份/市/年龄/身高
				StringBuffer simpleProfileSB = new StringBuffer();
				// Parts are appended in the order age, height, place, each followed by ", ". An
				// age or height missing from its map is left out, as is an empty height or place.
				// For example, parts A and C with no height build "A, C, ", which is trimmed below
				// to "A, C".
				if (ageMaps.containsKey(sessionUser.getAge())) {
					String ageStr = ageMaps.get(sessionUser.getAge()).getDesc();
					simpleProfileSB.append(ageStr + ", ");
				}
				
				if (heightMaps.containsKey(sessionUser.getHeight())) {
					String heightStr = heightMaps.get(sessionUser.getHeight()).getDesc();
					if (!TextUtils.isEmpty(heightStr)) {
						simpleProfileSB.append(heightStr + ", ");
					}
				}
				
				String placeStr = getAddress(sessionUser.getCityid(),sessionUser.getProvinceid());
				if (!TextUtils.isEmpty(placeStr)) {
					simpleProfileSB.append(placeStr + ", ");
				}
				String simpleProfileStr = simpleProfileSB.toString();
				// Drops the separator after the last part; if no part was found, the profile line
				// is set to empty text.
				if (simpleProfileStr.length() > 2 && simpleProfileStr.endsWith(", ")) {
					simpleProfileStr = simpleProfileStr.substring(0, simpleProfileStr.length() - 2);
				}
				tvInfo.setText(simpleProfileStr);
			}else{
				// 数据库中没有该用户: 复用的行不再显示上一个会话的头像和资料
				ImageLoader.getInstance().displayImage(null, ivHead, BitmapConfigUtil.getHeadImageOption());
				tvInfo.setText("");
			}
			// Groups and chat rooms show their name, or their id when the name is missing. The two
			// fixed ids get fixed labels. Other users show their remark name if one exists,
			// otherwise their nick, and a user not in the database shows its chat id.
			if(conversation.getType() == EMConversation.EMConversationType.GroupChat){
				// 群聊消息
				EMGroup group = EMGroupManager.getInstance().getGroup(username);
				if(group!=null&&!TextUtils.isEmpty(group.getGroupName())){
					username = group.getGroupName();
				}
				tvName.setText(username);
			}else if(conversation.getType() == EMConversation.EMConversationType.ChatRoom){
				EMChatRoom room = EMChatManager.getInstance().getChatRoom(username);
				if(room!=null&&!TextUtils.isEmpty(room.getName())){
					username = room.getName(); 
				}
				tvName.setText(username);
			}else if(username.equals("item_groups")){ 
				tvName.setText("群聊");
			}else if(username.equals("item_new_friends")){
				tvName.setText("申请与通知");
			}else if(sessionUser != null){
				int uid = sessionUser.getUid();
				//判断是否是通讯录用户
				String remarkName = UserRemarkListUtil.remarkNameOfUID(uid);
				if(!TextUtils.isEmpty(remarkName)){
					//是通讯录用户
					tvName.setText(remarkName);
				}else{
					tvName.setText(sessionUser.getNick());
				}
			}else{
				tvName.setText(username);
			}
			
			//显示最后一条消息时间
			EMMessage lastMessage = conversation.getLastMessage();
			// With no last message, the row shows the current time instead.
			long time = System.currentTimeMillis();
			
			if(lastMessage != null){
				time = lastMessage.getMsgTime();
			}
			tvTime.setText(ABTimeUtil.millisToLifeString(time));
			//显示未读消息条数
			int unReadMsgCount = conversation.getUnreadMsgCount();
			// Counts from 1 to 99 are shown as digits on one badge; above 99 a different badge
			// with no text is used. Zero hides the badge with INVISIBLE, keeping its space.
			if(unReadMsgCount > 0){
				tvCount.setVisibility(View.VISIBLE);
				if(unReadMsgCount > 99){
					tvCount.setBackgroundResource(R.drawable.message_prompt_g);
					tvCount.setText("");
				}else{
					tvCount.setBackgroundResource(R.drawable.message_prompt_h);
					tvCount.setText(String.valueOf(unReadMsgCount));
				}
			}else{
				tvCount.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * 
	 * 功能描述:获取省份 城市
	 * 
	 */
	private String getAddress(int scid, int spid) {
		// 获取现居住市级
		String cityName =cityMap.get(scid);
		// 获取现居住省份
		String provinceName = provinceMap.get(spid);
		
		// Debug log of the province id and name paired with this one city name; it does not affect
		// the result.
		if ("珠海".equals(cityName)) {
			LogUtil.d("dev_two","当为珠海时,省份pid为:"+spid+" 省份名字:"+provinceName);
			}

		// Ids missing from the maps give null names. The returned text is whatever EntityAddress
		// formats from both ids and names, and the caller skips it when empty.
		EntityAddress address = new EntityAddress(scid,cityName , spid, provinceName);
		return address.getFormattedFullName();
	}
	
}
