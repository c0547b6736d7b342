/*
 * Persists the protobuf app config as a preference string and keeps per-day, per-user quotas for
 * greetings, eye-catching greetings, photo-upload invites, guest impressions and avatar uploads.
 * Quota records live in preferences under the action key plus the current uid. Most actions store
 * "date,uid_uid_…", while avatar uploads store "date_count" through a separate per-user preference
 * call. Callers ask a can* method for the quota, then call the matching save* method after acting.
 * The save side appends without checking, so the check must come first. sayHello runs the whole
 * sequence (check, send, record, show feedback) for one target.
 */
package cn.torlevia.marry.constant;

import android.app.Activity;
import android.text.TextUtils;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.model.chat.ChatMessageUtil;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.adapter.BuyVIPTipDialogAdapter;
import cn.torlevia.marry.util.ABTimeUtil;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.marryuserutil.PreExeUtil;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

/**
 * 全局常量配置
 */
public class UserConfig {

    public static final String ROOT_PATH = "married";
    public static final String SAVE_IMAGE_PATH = ROOT_PATH + "/zhuangbi/";
    public static final String CACHE_IMAGE_PATH = ROOT_PATH + "/image";
    public static final String CONFIG_FIRST_USE_APP = "config_first_use_app";

    public static final String USERCONFIG_KEY = "userconfig_key";
    public static final String CONFIG_USERINFO_KEY = "config_userinfo_key";
    public static final String USERCONFIG_KEY_IMAGE_UPLOAD_COUNT = "USERCONFIG_KEY_IMAGE_UPLOAD_COUNT";

    //招呼与待仁处理
    public static final String USERCONFIG_KEY_SAY_HELLO_COUNT = "user_config_say_hello_count";
    public static final String USERCONFIG_KEY_EYE_CATCHING_COUNT = "user_config_eye_catching_count";
    public static final String USERCONFIG_KEY_INVITE_UPLOAD_PHOTO_COUNT = "USERCONFIG_KEY_INVITE_UPLOAD_PHOTO_COUNT";
    public static final String USERCONFIG_KEY_GUEST_MAKE_IMPRESSION_COUNT = "USERCONFIG_KEY_GUEST_MAKE_IMPRESSION_COUNT";
    /**
     * 每日推荐相关
     */
    public static final String USERCONFIG_KEY_DATE_LAST_REQUESTED_EVERYDAY_RECOMMEND = "USERCONFIG_KEY_DATE_LAST_REQUESTED_EVERYDAY_RECOMMEND";
    public static final String USERCONFIG_KEY_NEED_REQUEST_REGISTER_RECOMMEND = "USERCONFIG_KEY_NEED_REQUEST_REGISTER_RECOMMEND";

    public static final String kAPI_URL = "kAPI_URL";//后台请求API
    public static final String kH5_URL = "kH5_URL";
    public static final String PRE_EXECUTE_3HOURS_TASK_TIME = "PRE_EXECUTE_3HOURS_TASK_TIME";
    public static final String PRE_USER_AUTH = "pre_user_auth";
    /*
     * 是否处于预执行账号被删除状态
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * ISO-8859-1 maps each byte value 0–255 to exactly one char and back, so the protobuf bytes
     * survive being stored as a String and read again.
     */
    public static final String CHARSET = "ISO-8859-1";

    //搜索意中人时用到的数据
    public static final String CONDITIONS_FIND_FATE_FILTER_AGE = "conditions_find_fate_filter_age";
    public static final String CONDITIONS_FIND_FATE_FILTER_HEIGHT = "conditions_find_fate_filter_height";
    public static final String CONDITIONS_FIND_FATE_FILTER_BLOOD = "conditions_find_fate_filter_blood";
    public static final String CONDITIONS_FIND_FATE_FILTER_CONSTELLATION = "conditions_find_fate_filter_constellation";
    public static final String CONDITIONS_FIND_FATE_FILTER_LIVE_PLACE_PROVINCE = "conditions_find_fate_filter_live_place_province";
    public static final String CONDITIONS_FIND_FATE_FILTER_LIVE_PLACE_CITY = "conditions_find_fate_filter_live_place_city";
    public static final String CONDITIONS_FIND_FATE_FILTER_HOME_PLACE_PROVINCE = "conditions_find_fate_filter_home_place_province";
    public static final String CONDITIONS_FIND_FATE_FILTER_HOME_PLACE_CITY = "conditions_find_fate_filter_home_place_city";
    public static final String CONDITIONS_FIND_FATE_FILTER_EDU = "conditions_find_fate_filter_edu";
    public static final String CONDITIONS_FIND_FATE_FILTER_LOVE_STATUS = "conditions_find_fate_filter_love_status";
    public static final String CONDITIONS_FIND_FATE_FILTER_INCOME = "conditions_find_fate_filter_income";
    public static final String CONDITIONS_FIND_FATE_FILTER_WEIGHT = "conditions_find_fate_filter_weight";
    public static final String CONDITIONS_FIND_FATE_FILTER_ONLINE = "conditions_find_fate_filter_online";
    public static final String CONDITIONS_FIND_FATE_FILTER_NEARBY = "conditions_find_fate_filter_nearby";
    public static final String CONDITIONS_FIND_FATE_FILTER_PHOTO_NUM = "conditions_find_fate_filter_photo_num";
    public static final String CONDITIONS_FIND_FATE_FILTER_DATA_INTEGRITY = "conditions_find_fate_filter_data_integrity";
    public static final String CONDITIONS_FIND_FATE_FILTER_REAL = "conditions_find_fate_filter_real";
    public static final String CONDITIONS_FIND_FATE_FILTER_LNG = "conditions_find_fate_filter_lng";
    public static final String CONDITIONS_FIND_FATE_FILTER_LAT = "conditions_find_fate_filter_lat";


    public static final String USER_REMARK_LIST_KEY = "USER_REMARK_LIST_KEY";
    public static final String USER_BLACK_ME_LIST_KEY = "USER_BLACK_ME_LIST_KEY";
    public static final String USER_MY_BLACK_LIST_KEY = "USER_MY_BLACK_LIST_KEY";

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    //扩展消息类型
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    /**
     * A null config is stored as an empty string, which getAppConfig reads back as null. The
     * result is false only when the charset is rejected.
     */
    public static boolean saveAppConfig(Marriage.Appconfig appconfig) {
        boolean result = true;
        if (appconfig == null) {
            PreExeUtil.savePreString(USERCONFIG_KEY, "");
        } else {
            byte[] data = appconfig.toByteArray();
            try {
                String temp = new String(data, CHARSET);
                PreExeUtil.savePreString(USERCONFIG_KEY, temp);
            } catch (UnsupportedEncodingException e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when nothing is stored, when the stored string is empty, or when encoding or
     * protobuf parsing throws. Callers must handle null.
     */
    public static Marriage.Appconfig getAppConfig() {
        String temp = PreExeUtil.getPreString(USERCONFIG_KEY, "");
        if (!TextUtils.isEmpty(temp)) {
            try {
                byte[] data = temp.getBytes(CHARSET);
                if (data != null && data.length != 0) {
                    return Marriage.Appconfig.parseFrom(data);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /////////////////////////////////////招呼与待人处理/////////////////////////////////////////////

    private static int sayHelloCountTotalLimit = 10;//普通用户每天可向10个人甩招呼
    /**
     * These limits are compared with the number of uid tokens recorded for today. The VIP value
     * 200 is used by canDo for every key except guest impressions, so eye-catching greetings share
     * the same 10/200 limits as normal greetings.
     */
    private static int sayHelloCountTotalLimitForVip = 200;//Vip每天可向200个人甩招呼
    private static int inviteCountTotalLimit = 5;//普通用户每天可邀请5个人上传照片
    private static int makeGuestImpressionTotalLimit = Integer.MAX_VALUE;//普通用户无上限限制
    private static int uploadHeadImageCount = 2;//普通用户每天可上传2次头像
    private static int uploadHeadImageCountForVip = 5;//Vip用户每天可上传5次头像

    /**
     * Builds the per-user preference key as mainKey + "," + uid. For example,
     * "user_config_say_hello_count" and uid 123 give "user_config_say_hello_count,123". Every
     * caller in this class checks userInfo for null before calling.
     */
    private static String formattedKey(String mainKey) {
        String key = "";
        if (MarriedApplication.userInfo == null && TextUtils.isEmpty(mainKey)) {
            return key;
        }

        StringBuffer stringBufferKey = new StringBuffer(30);
        stringBufferKey.append(mainKey);
        stringBufferKey.append("," + MarriedApplication.userInfo.getUid());
        key = stringBufferKey.toString();
        return key;
    }

    /**
     * Keys of the map returned by the quota checks: whether the action is allowed, whether the
     * target already appears today, and whether today's count has reached the limit.
     */
    public static final String kCanDoIsExisted = "kCanDoIsExisted";
    public static final String kCanDoHasReachedMaxLimit = "kCanDoHasReachedMaxLimit";
    public static final String kCanDoAbility = "kCanDoAbility";

    /**
     * 普通用户与Vip用户共用
     *
     * @return {kCanDoAbility:是否允许操作(boolean), kCanDoIsExisted:IsExcted(boolean), kCanDoHasReachedMaxLimit:boolean}
     */
    private static HashMap<String,Boolean> canDo(String mainKey, int toUID) {
        //默认使用普通用户限制数, 如果是Vip则更改为Vip总限制值
        int currentCountLimit = sayHelloCountTotalLimit;

        // Both flags start false, and the ability flag is added at the end. Callers can therefore
        // unbox all three values without null checks.
        HashMap<String,Boolean> hashMap = new HashMap<String, Boolean>(2);
        hashMap.put(kCanDoIsExisted, false);
        hashMap.put(kCanDoHasReachedMaxLimit, false);

        // Stays false when no user is logged in, so every quota check denies in that case.
        boolean canDo = false;
        if (MarriedApplication.userInfo != null) {
            // Guest impressions use Integer.MAX_VALUE whatever the VIP status, so only a repeat
            // target can block them.
            if (mainKey.equals(USERCONFIG_KEY_GUEST_MAKE_IMPRESSION_COUNT)) {
                currentCountLimit = makeGuestImpressionTotalLimit;
            }
            //其他计数, Vip使用Vip限制值
            else{
                if (UserUtil.hasVipPrivilege()) {
                    currentCountLimit = sayHelloCountTotalLimitForVip;
                }
            }
            String key = formattedKey(mainKey);
            String currentDateStr = ABTimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd");
            // When no record exists, the default "D," (D = today) splits into a single element,
            // because String.split drops trailing empty strings. It therefore lands in the
            // length-mismatch branch below, which allows the action.
            String value = PreExeUtil.getPreString(key, currentDateStr + ",");
            //取出日期串,与当前时间串比较
            LogUtil.d("jerry", "正在取值的key为:"+ key + "取出的计数值为:"+ value);
            // A stored record such as "D,12_34_" splits into exactly two parts, the date and
            // "12_34_".
            String[] components1 = value.split(",");
            if (components1.length == 2) {
                String str1 = components1[0];
                String str2 = components1[1];
                //同一天, 检查计数限制
                if (str1.equals(currentDateStr)) {
                    // "12_34_" splits into ["12", "34"] because the trailing empty token is
                    // dropped, giving a count of 2. An array of length 0 only comes from a part
                    // made entirely of underscores.
                    String[] uidArray = str2.split("_");
                    if (uidArray.length > 0) {
                        // Worked example for a non-VIP user (limit 10): 9 recorded uids allow the
                        // action, while 10 set the max-limit flag and leave canDo false.
                        if(uidArray.length < currentCountLimit){
                            canDo = true;
                        }else{
                            LogUtil.d("jerry", "已有的记录数:"+ uidArray.length + " 最大数限制:" + currentCountLimit);
                            hashMap.put(kCanDoHasReachedMaxLimit, true);
                        }

                        //检查数组中是否存在这个uid, 存在的话不能操作
                        for (String oneUID : uidArray) {
                            if (Integer.parseInt(oneUID) == toUID) {
                                canDo = false;//已向该用户甩过招呼,不能再甩
                                hashMap.put(kCanDoIsExisted, true);
                                LogUtil.d("jerry", new StringBuilder().append(mainKey)
                                        .append("检查到uid:").append(toUID).append("今天已存在, 立即跳出循环").toString());
                                break;
                            }
                        }
                    } else {
                        canDo = true;
                        LogUtil.d("jerry", mainKey+ "当前"+ currentDateStr+ "计数为空, 检查允许");
                    }
                }else{
                    canDo = true;
                    LogUtil.d("jerry", "当前"+ currentDateStr+ "和记录中的日期" +str1 + "不是同一天,检查允许"+mainKey);
                }
            }else{
                // This branch covers a missing record as well as a record in any other format, and
                // it allows the action.
                canDo = true;
                LogUtil.d("jerry", mainKey + "记录格式不正确,可能是旧版本,计数检查通过");
            }
        }

        if (canDo) {
            LogUtil.d("jerry", mainKey+ "检查计数通过, 允许操作");
        }else{
            LogUtil.d("jerry", mainKey+ "检查计数不通过, 禁止操作");
        }
        // The ability flag is the decision the callers use. The other two flags only choose the
        // message shown.
        hashMap.put(kCanDoAbility, canDo);
        return hashMap;
    }

    /**
     * 普通用户与Vip用户共用
     */
    private static void saveCount(String mainKey, int toUID) {
        // Does nothing when no user is logged in, which mirrors the check in canDo.
        if (MarriedApplication.userInfo != null) {
            String key = formattedKey(mainKey);
            StringBuffer stringBufferValue = new StringBuffer(10000);
            //需要对比日期,并保存当前uid
            String currentDateStr = ABTimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd");

            String tempStr = currentDateStr +",";
            String value = PreExeUtil.getPreString(key, tempStr);
            // Keeps today's record and appends to it. A record from another day, or no record at
            // all, is replaced with a fresh "D," prefix, which drops the earlier uids.
            if(value.startsWith(tempStr)){
                stringBufferValue.append(value);
            }else{
                stringBufferValue.append(tempStr);
            }

            LogUtil.d("jerry", mainKey + "当前计数值为:"+ value);
            // Appends unconditionally, without checking the limit or duplicates. Example: "D,12_"
            // plus uid 34 becomes "D,12_34_". That is why callers run the matching can* check
            // first.
            stringBufferValue.append(toUID + "_");
            value = stringBufferValue.toString();

            //要保存
            LogUtil.d("jerry", "要保存的总计数key:"+ key + " value:"+ value);
            PreExeUtil.savePreString(key, value);
        }
    }

    /**
     * Values for the sendType argument of sayHello. Each one selects a separate counter: the
     * greeting counter or the eye-catching counter.
     */
    public static int sayHelloTypeNormal = 1;
    /*
     * 弹幕
     */
    public static int sayHelloTypeCatchEye = 2;

    /**
     * Passing null for all four texts makes the full overload use the default string resources.
     * The normal greeting counter is used.
     */
    public static boolean sayHello(Activity act, int toUID, String chatUserName) {
        return sayHello(act, toUID, chatUserName, null, null, null, null, sayHelloTypeNormal);
    }

    /**
     * Sends greetings silently to each listed user that passes the greeting quota, and records
     * each one. The loop stops at the first user whose check reports the daily limit. Since canDo
     * is false at the limit, that user gets no greeting.
     */
    public static void sayHelloWithNoTip(List<Marriage.HomeUserInfo> dataArrayList) {
        if (dataArrayList == null || dataArrayList.isEmpty()) {
            return;
        }

        for (Marriage.HomeUserInfo homeUserInfo : dataArrayList) {
            // The two calls each read and parse the stored record separately. Both run before this
            // user's save, so they see the same state.
            boolean canDo = canSayHelloFromUser(homeUserInfo.getUid()).get(kCanDoAbility);
            boolean hasReachedMaxLimit = canSayHelloFromUser(homeUserInfo.getUid()).get(kCanDoHasReachedMaxLimit);
            if (canDo) {
                //向目标发送招呼信息
                ChatMessageUtil.sendSayHiMessage(homeUserInfo.getChatUsername());
                //记录本人今天已向目标发送招呼信息
                saveSayHelloFromUser(homeUserInfo.getUid());
            }

            // Once the limit is reached, every later user would also fail the count check, so the
            // loop returns early.
            if(hasReachedMaxLimit){
                return;
            }
        }

    }

    /**
     * Resolves the four texts, using a string resource wherever an argument is empty. It checks
     * the quota that belongs to sendType. On success it sends, records and toasts. Otherwise it
     * shows a single message chosen by priority. Returns true only when the message was sent.
     */
    public static boolean sayHello(Activity act, int toUID, String chatUserName, String tiShi1, String tiShi2, String tiShi3, String tiShi4, int sendType) {

        boolean result = false;

        String tiShi1_Local;
        String tiShi2_Local;
        String tiShi3_Local;
        String tiShi4_Local;

        //成功
        tiShi1_Local = TextUtils.isEmpty(tiShi1) ? act.getString(R.string.str_say_hi_success) : tiShi1;
        //已存在
        tiShi2_Local = TextUtils.isEmpty(tiShi2) ? act.getString(R.string.str_guest_said_hello_to_user) : tiShi2;
        //VIP下达到上限
        tiShi4_Local = TextUtils.isEmpty(tiShi4) ? act.getString(R.string.str_say_hi_reach_max_limit) : tiShi4;
        //提示buyVip
        tiShi3_Local = TextUtils.isEmpty(tiShi3) ? act.getString(R.string.str_guest_free_say_hello_run_out_msg) : tiShi3;

        // These defaults apply when sendType matches neither constant. canDo then stays false and
        // isExisted stays true, so the "already greeted" toast is shown.
        boolean canDo = false;
        boolean isExisted = true;//默认已存在
        boolean hasReachedMaxLimit = true;//默认已达最大限制

        if(sendType == sayHelloTypeNormal){
            HashMap<String,Boolean> hashMap = canSayHelloFromUser(toUID);
            canDo = hashMap.get(kCanDoAbility);
            isExisted = hashMap.get(kCanDoIsExisted);
            hasReachedMaxLimit = hashMap.get(kCanDoHasReachedMaxLimit);
        }else if(sendType == sayHelloTypeCatchEye){
            HashMap<String,Boolean> hashMap = canEyeCatchingFromUser(toUID);
            canDo = hashMap.get(kCanDoAbility);
            isExisted = hashMap.get(kCanDoIsExisted);
            hasReachedMaxLimit = hashMap.get(kCanDoHasReachedMaxLimit);
        }

        // The greeting is sent before the count is saved. Only the counter that matches sendType
        // is updated.
        if (canDo) {
            //向目标发送招呼信息
            ChatMessageUtil.sendSayHiMessage(chatUserName);
            result = true;
            if(sendType == sayHelloTypeNormal){
                //记录本人今天已向目标发送招呼信息
                saveSayHelloFromUser(toUID);
            }else if(sendType == sayHelloTypeCatchEye){
                saveEyeCatchingFromUser(toUID);
            }

            Util.toastMessage(act, tiShi1_Local);//成功
        } else {
            //已存在
            if(isExisted){
                // A repeat target takes priority. It is reported even when the user is a non-VIP
                // or is at the limit.
                Util.toastMessage(act, tiShi2_Local);
            }
            //非Vip会员
            else if (!UserUtil.hasVipPrivilege()) {
                // For a non-VIP who is not repeating a target, the buy-VIP dialog is shown
                // whatever the reason for refusal, including reaching the limit. The limit toast
                // below is therefore only reached by VIP users.
                String repleyStr = act.getString(R.string.str_buy_vip_reject_from_user);
                BuyVIPTipDialogAdapter.showBuyVIPDialog(act, tiShi3_Local, repleyStr);
            }
            //达到限制
            else if(hasReachedMaxLimit){
                Util.toastMessage(act, tiShi4_Local);
            }
        }
        return result;
    }


    /**
     * Checks the normal greeting counter, with a limit of 10, or 200 for VIP users.
     */
    public static HashMap<String,Boolean> canSayHelloFromUser(int toUID) {
        return canDo(USERCONFIG_KEY_SAY_HELLO_COUNT, toUID);
    }

    public static void saveSayHelloFromUser(int toUID) {
        String mainKey = USERCONFIG_KEY_SAY_HELLO_COUNT;
        saveCount(mainKey, toUID);
    }

    /**
     * Uses a separate stored key from normal greetings but the same limits. A user can therefore
     * greet a target once by each route on the same day.
     */
    public static HashMap<String,Boolean> canEyeCatchingFromUser(int toUID) {
        return canDo(USERCONFIG_KEY_EYE_CATCHING_COUNT, toUID);
    }

    public static void saveEyeCatchingFromUser(int toUID) {
        String mainKey = USERCONFIG_KEY_EYE_CATCHING_COUNT;
        saveCount(mainKey, toUID);
    }


    /**
     * 普通用户与Vip用户共用邀请限制
     *
     * @return {kCanDoAbility:是否允许操作(boolean), kCanDoIsExisted:IsExcted(boolean), kCanDoHasReachedMaxLimit:boolean}
     */
    public static HashMap<String,Boolean> canInviteUploadPhotoFromUser(int toUID) {
        //普通用户与Vip用户使用同一限制数
        int currentCountLimit = inviteCountTotalLimit;

        // Works like canDo with the fixed invite limit of 5. The difference is that the limit
        // check decides first: at the limit, the existed flag is never set, even for a repeat
        // target.
        HashMap<String,Boolean> hashMap = new HashMap<String, Boolean>(2);
        hashMap.put(kCanDoIsExisted, false);
        hashMap.put(kCanDoHasReachedMaxLimit, false);

        boolean canDo = false;
        if (MarriedApplication.userInfo != null) {
            String key = formattedKey(USERCONFIG_KEY_INVITE_UPLOAD_PHOTO_COUNT);
            String currentDateStr = ABTimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd");
            String value = PreExeUtil.getPreString(key, currentDateStr + ",");
            //取出日期串,与当前时间串比较
            LogUtil.d("jerry", "正在取值的key为:"+ key + "取出的计数值为:"+ value);
            String[] components1 = value.split(",");
            if (components1.length == 2) {
                String str1 = components1[0];
                String str2 = components1[1];
                //同一天, 检查计数限制
                if (str1.equals(currentDateStr)) {
                    String[] uidArray = str2.split("_");
                    if (uidArray.length > 0) {

                        // Counts at most one match, because the loop breaks on the first hit. It
                        // serves only as a yes/no flag.
                        int chongfuNum = 0;
                        //检查数组中是否存在这个uid, 存在的话不能操作
                        for (String oneUID : uidArray) {
                            if (Integer.parseInt(oneUID) == toUID) {
                                chongfuNum++;
                                break;
                            }
                        }

                        // The limit is checked before the repeat. A repeated target below the
                        // limit returns ability false with the existed flag true.
                        if(uidArray.length < currentCountLimit){
                            if(chongfuNum > 0){
                                hashMap.put(kCanDoIsExisted, true);
                            }else{
                                canDo = true;
                            }
                        }else{
                            // Example: with 5 uids recorded today, any target, new or repeated, is
                            // refused and only the max-limit flag is set.
                            canDo = false;
                            hashMap.put(kCanDoHasReachedMaxLimit, true);
                        }
                    } else {
                        canDo = true;
                        LogUtil.d("jerry", USERCONFIG_KEY_INVITE_UPLOAD_PHOTO_COUNT+ "当前"+ currentDateStr+ "计数为空, 检查允许");
                    }
                }else{
                    canDo = true;
                    LogUtil.d("jerry", "当前"+ currentDateStr+ "和记录中的日期" +str1 + "不是同一天,检查允许"+key);
                }
            }else{
                canDo = true;
                LogUtil.d("jerry", USERCONFIG_KEY_INVITE_UPLOAD_PHOTO_COUNT+ "记录格式不正确,可能是旧版本,计数检查通过");
            }
        }

        if (canDo) {
            LogUtil.d("jerry", USERCONFIG_KEY_INVITE_UPLOAD_PHOTO_COUNT+ "检查计数通过, 允许操作");
        }else{
            LogUtil.d("jerry", USERCONFIG_KEY_INVITE_UPLOAD_PHOTO_COUNT+ "检查计数不通过, 禁止操作");
        }

        hashMap.put(kCanDoAbility, canDo);
        return hashMap;
    }

    /**
     * Stores the record in the same "date,uid_…" format that canInviteUploadPhotoFromUser parses.
     */
    public static void saveInviteUploadPhotoFromUser(int toUID) {
        String mainKey = USERCONFIG_KEY_INVITE_UPLOAD_PHOTO_COUNT;
        saveCount(mainKey, toUID);
    }

    /**
     * Goes through canDo, so the unlimited impression limit applies. Only a target already
     * recorded today is refused.
     */
    public static HashMap<String,Boolean> canMakeGuestImpressionFromUser(int toUID) {
        return canDo(USERCONFIG_KEY_GUEST_MAKE_IMPRESSION_COUNT, toUID);
    }

    public static void saveMakeGuestImpressionFromUser(int toUID) {
        String mainKey = USERCONFIG_KEY_GUEST_MAKE_IMPRESSION_COUNT;
        saveCount(mainKey, toUID);
    }

    /**
     * Reads a "D_n" record (date and upload count) through the per-user preference call, keyed by
     * the current uid. The limit is 2 uploads, or 5 for VIP users.
     */
    public static boolean canUploadHeadImage(){
        //默认使用普通用户限制数,
        int currentCountLimit = uploadHeadImageCount;
        //是否为Vip
        if (UserUtil.hasVipPrivilege()) {
            currentCountLimit = uploadHeadImageCountForVip;
        }

        // The default is false, but every branch except "same day and at the limit" sets it to
        // true.
        boolean canDo = false;
        String currentDateStr = ABTimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd");
        //这个计数和用户相关
        String value = PreExeUtil.getUserPreString(USERCONFIG_KEY_IMAGE_UPLOAD_COUNT,MarriedApplication.userInfo.getUid());

        LogUtil.d("jerry", "读取到的头像计数为:"+value);
        // No record means no uploads yet, so the upload is allowed.
        if(TextUtils.isEmpty(value)){
            canDo = true;
        }else{
            // "D_2" splits into the date and the count. Any other shape, and any other date, is
            // treated as no uploads today.
            String[] components = value.split("_");
            if (components.length == 2) {
                String str1 = components[0];
                String str2 = components[1];

                if(str1.equals(currentDateStr)){
                    int num = Integer.parseInt(str2);
                    // Worked example: a non-VIP user with "D_2" gets 2 < 2, which is false, so the
                    // upload is denied. The same record for a VIP user (limit 5) is allowed.
                    if(num < currentCountLimit){
                        canDo = true;
                    }
                }else{
                    canDo = true;
                }
            }else{
                canDo = true;
            }
        }

        return canDo;
    }

    /**
     * Increments today's avatar upload count. This should run after an upload that
     * canUploadHeadImage allowed.
     */
    public static void saveUploadHeadImage() {

        String currentDateStr = ABTimeUtil.millisToStringDate(System.currentTimeMillis(), "yyyyMMdd");
        String value = PreExeUtil.getUserPreString(USERCONFIG_KEY_IMAGE_UPLOAD_COUNT,MarriedApplication.userInfo.getUid());

        // The starting value, used when there is no record, the record is from another day, or the
        // record is malformed. The count resets to 1.
        String str = currentDateStr + "_" + 1;

        if(!TextUtils.isEmpty(value)){
            String[] components = value.split("_");
            if (components.length == 2) {
                String str1 = components[0];
                String str2 = components[1];

                if(str1.equals(currentDateStr)){
                    int num = Integer.parseInt(str2);

                    // Same-day increment: "D_2" becomes "D_3".
                    str = str1 + "_" + (num + 1);
                }
            }
        }

        LogUtil.d("jerry", "要存储的头像计数为:"+str);
        // Written back under the same per-user key that canUploadHeadImage reads.
        PreExeUtil.saveUserPreString(USERCONFIG_KEY_IMAGE_UPLOAD_COUNT,MarriedApplication.userInfo.getUid(),str);
    }
}
