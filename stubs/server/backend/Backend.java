// Stand-in for the app's backend server (the real one can't be had here): its in-memory store and the
// work behind every Marriage request the app's request classes send, its upload tokens and its H5 pages.
package backend;

import cn.torlevia.marry.protocal.Marriage.*;

import com.google.protobuf.Descriptors.FieldDescriptor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * 后台替身的数据和业务. 所有数据都在内存里, 启动时从 seed.txt 读入几个用户、印象标签、选项文字和 banner.
 */
class Backend {

    // retCode, 与 BaseReq 中的常量一致; FAILED 用于 BaseReq 没有命名的其它失败
    static final int OK = 0, FAILED = 1, REPEAT_REGISTER = 10000, REGISTER_DATA_LOSE = 10001,
            SENDVERIFY = 10003, VERIFY_TIMEOUT = 10004, VERIFY_NOT_MATCH = 10005, NEED_RELOGIN = 10013,
            NEED_LOCATION = 10017;
    // 关系类型: 10 关注, 20 眼缘(看上), 30 看过, 40 拉黑
    static final int FOLLOW = 10, EYE = 20, LOOK = 30, BLACK = 40;
    static final int MAX_PHOTOS = 30;
    static final long CODE_TTL = 10 * 60_000L, CHECKED_TTL = 30 * 60_000L, ONLINE = 10 * 60_000L;
    // 资料中可由用户修改的字段 (MainProfileActivity 会设置的字段)
    static final String[] EDITABLE = {"age", "height", "weight", "addressPid", "addressCid", "homeAddressPid",
            "homeAddressCid", "otherProvinceId", "otherCityId", "otherHomeProvinceId", "otherHomeCityId", "astro",
            "blood", "edu", "income", "loveStatus", "houseInfo", "hasCar", "isPlacesLove", "loveType",
            "accpetLoveAction", "withParentsLive", "wantBaby", "otherAge", "otherHeight", "otherIncome", "otherEdu",
            "birthday", "loveText", "gexinTag", "hobby"};
    // 计算资料完整度的字段
    static final String[] PROFILE = {"headPicUrl", "age", "height", "weight", "addressPid", "homeAddressPid",
            "astro", "blood", "edu", "income", "loveStatus", "houseInfo", "hasCar", "isPlacesLove", "loveType",
            "accpetLoveAction", "withParentsLive", "wantBaby", "birthday", "loveText", "gexinTag", "hobby",
            "otherAge", "otherHeight", "otherIncome", "otherEdu"};
    // 认证类型 -> {名称, UserInfo 中的标志字段}; 标志 0 已认证, 1 未认证, 2 审核中
    static final Map<Integer, String[]> VERIFY = Map.of(2, new String[]{"身份证认证", "ucardIsverify"},
            3, new String[]{"房产认证", "houseIsverify"}, 4, new String[]{"车辆认证", "carIsverify"},
            5, new String[]{"头像认证", "headIsverify"});

    static final class User {
        final int uid;
        String passwd;
        final UserInfo.Builder p = UserInfo.newBuilder();
        int lat, lng;
        String lbs = "";
        long active;
        final List<String> photos = new ArrayList<>(); // 新的在前
        final Map<Integer, String[]> verify = new HashMap<>(); // 类型 -> {图片keys, 号码, 提交时间}

        User(int uid) {
            this.uid = uid;
        }
    }

    static final class Rel {
        int type, from, to;
        long time;
        String remark = "";
    }

    static final class Code {
        String code;
        long expires, checkedAt;
    }

    @SuppressWarnings("serial")
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    final String base;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> auths = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final List<Rel> rels = new ArrayList<>();
    final List<int[]> marks = new ArrayList<>(); // 印象 {被评价者, 评价者, 印象id}
    final List<int[]> reports = new ArrayList<>(); // {举报者, 被举报者, 原因}
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> labels = new HashMap<>(); // "类型:id" -> 文字
    final Map<Integer, List<Impression>> impressions = new HashMap<>(); // 性别 -> 印象选项
    final List<String[]> media = new ArrayList<>(); // {类型, 图片key, H5页面}
    final SecureRandom random = new SecureRandom();
    final byte[] uploadSecret = new byte[20];
    int nextUid = 10001, nextOrder = 1;

    Backend(String base) {
        this.base = base;
        // The upload secret is fresh random bytes for each Backend, so a token signed by one run
        // fails tokenValid in the next. Qiniu instead signs upload tokens with the account's fixed
        // SecretKey, so its tokens stay valid until their deadline whatever restarts happen.
        random.nextBytes(uploadSecret);
        seed();
    }

    static void log(String s) {
        System.out.println("[backend] " + s);
    }

    static void need(boolean ok, int code, String msg) {
        if (!ok) throw new Fail(code, msg);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String url(String key) {
        return base + BackendServer.IMG_PATH + key;
    }

    // ---------------------------------------------------------------- 协议

    synchronized Message handle(Message in) {
        MSG type = in.getType();
        Req q = in.getReq();
        Rsp.Builder r = Rsp.newBuilder().setRetCode(OK).setRetMsg("成功");
        Head.Builder head = Head.newBuilder();
        Integer refusal = refused.get(type);
        if (refusal != null) r.setRetCode(refusal).setRetMsg("服务器拒绝了这个请求");
        else try {
            Integer uid = auths.get(in.getHead().getAuth());
            User me = uid == null ? null : users.get(uid);
            if (me != null) me.active = now();
            switch (type) {
                case Req_GetServerAddress:
                    r.setRspGetServerAddress(RspGetServerAddress.newBuilder().setServeraddressinfo(
                            ServerAddressInfo.newBuilder().setAppAddress(base + BackendServer.API_PATH)
                                    .setFrontendAddress(base + BackendServer.H5_PATH)));
                    break;
                case Req_GetQiNiuToken: {
                    long deadline = now() / 1000 + 3600;
                    r.setRspGetQiNiuToken(RspGetQiNiuToken.newBuilder().setToken(uploadToken(deadline)).setExpires(deadline));
                    break;
                }
                case Req_SendVerifyCode:
                    sendCode(q.getReqSendVerifyCode(), r);
                    break;
                case Req_ChkVerifyCode:
                    checkCode(q.getReqChkVerifyCode().getPhone(), q.getReqChkVerifyCode().getVerifyCode()).checkedAt = now();
                    r.setRetMsg("验证成功");
                    break;
                case Req_Register:
                    register(q.getReqRegister(), r, head);
                    break;
                case Req_Login: {
                    ReqLogin l = q.getReqLogin();
                    User u = byPhone(l.getPhone());
                    need(u != null && u.passwd.equals(l.getPasswd()), FAILED, "手机号或密码错误");
                    head.setAuth(login(u));
                    r.setRetMsg("登录成功").setRspLogin(RspLogin.newBuilder().setUserinfo(info(u, true))
                            .setAppconfig(Appconfig.getDefaultInstance()));
                    break;
                }
                case Req_FindPwd: {
                    ReqFindPwd f = q.getReqFindPwd();
                    User u = byPhone(f.getPhone());
                    need(u != null, FAILED, "该手机号尚未注册");
                    checkCode(f.getPhone(), f.getVerfiyCode());
                    need(!f.getPasswd().isEmpty(), FAILED, "请输入新密码");
                    codes.remove(f.getPhone());
                    u.passwd = f.getPasswd();
                    r.setRetMsg("密码已重置, 请用新密码登录").setRspFindPwd(RspFindPwd.getDefaultInstance());
                    break;
                }
                default:
                    need(me != null, NEED_RELOGIN, "登录已失效, 请重新登录");
                    signedIn(type, q, me, r);
            }
        } catch (Fail f) {
            r.setRetCode(f.code).setRetMsg(f.getMessage());
        }
        // 这两个请求的回调只读子消息里的 msg, 失败时也要带上说明
        if (type == MSG.Req_SendVerifyCode) r.setRspSendVerifyCode(RspSendVerifyCode.newBuilder().setMsg(r.getRetMsg()));
        if (type == MSG.Req_ChkVerifyCode) r.setRspChkVerifyCode(RspChkVerifyCode.newBuilder().setMsg(r.getRetMsg()));
        if (r.getRetCode() != OK) log(type + " -> " + r.getRetCode() + " " + r.getRetMsg());
        MSG answer = MSG.forNumber(type.getNumber() + 1);
        return Message.newBuilder().setHead(head).setType(answer != null ? answer : type).setRsp(r).build();
    }

    private void signedIn(MSG type, Req q, User me, Rsp.Builder r) {
        switch (type) {
            case Req_UploadActive:
                r.setRspUploadActive(RspUploadActive.getDefaultInstance());
                break;
            case Req_GetAppConfig:
                r.setRspGetAppConfig(RspGetAppConfig.newBuilder().setAppconfig(Appconfig.getDefaultInstance()));
                break;
            case Req_UploadUserPhone: {
                ReqUploadUserPhone b = q.getReqUploadUserPhone();
                need(b.getPhone().matches("1\\d{10}"), FAILED, "请输入正确的手机号");
                User other = byPhone(b.getPhone());
                need(other == null || other == me, REPEAT_REGISTER, "该手机号已被其他账号使用");
                checkCode(b.getPhone(), b.getVerfiyCode());
                codes.remove(b.getPhone());
                me.p.setPhone(b.getPhone()).setPhoneIsverify(0);
                r.setRetMsg("手机绑定成功").setRspUploadUserPhone(RspUploadUserPhone.getDefaultInstance());
                break;
            }
            case Req_GetUserInfo: {
                User t = user(q.getReqGetUserInfo().getUid());
                if (t != me) put(LOOK, me.uid, t.uid);
                r.setRspGetUserInfo(RspGetUserInfo.newBuilder().setUserinfo(info(t, t == me)));
                break;
            }
            case Req_UploadUserInfo: {
                UserInfo up = q.getReqUploadUserInfo().getUserinfo();
                for (String name : EDITABLE) {
                    FieldDescriptor f = UserInfo.getDescriptor().findFieldByName(name);
                    if (up.hasField(f)) me.p.setField(f, up.getField(f));
                }
                r.setRetMsg("资料已保存").setRspUploadUserInfo(RspUploadUserInfo.newBuilder().setUserinfo(info(me, true)));
                break;
            }
            case Req_GetVerifyInfo:
                r.setRspGetVerifyInfo(verifyInfo(me, q.getReqGetVerifyInfo().getType()));
                break;
            case Req_UploadVerifyInfo:
                uploadVerify(me, q.getReqUploadVerifyInfo(), r);
                break;
            case Req_GetMyUserList:
                r.setRspGetMyUserList(RspGetMyUserList.newBuilder().setMyuserlist(myUsers(me, q.getReqGetMyUserList().getType())));
                break;
            case Req_GetMyUserEyeList:
                r.setRspGetMyUserEyeList(RspGetMyUserEyeList.newBuilder().setMyuserlist(myUsers(me, q.getReqGetMyUserEyeList().getType())));
                break;
            case Req_EditMyRelationUser: {
                ReqEditMyRelationUser b = q.getReqEditMyRelationUser();
                need(b.getRelationtype() == FOLLOW || b.getRelationtype() == EYE, FAILED, "不支持的关系类型");
                need(b.getFrienduid() != me.uid, FAILED, "不能对自己操作");
                user(b.getFrienduid());
                if (b.getIsdel() == 1) {
                    del(b.getRelationtype(), me.uid, b.getFrienduid());
                } else {
                    Rel x = put(b.getRelationtype(), me.uid, b.getFrienduid());
                    if (!b.getRemarknick().isEmpty()) x.remark = b.getRemarknick();
                }
                r.setRetMsg("操作成功").setRspEditMyRelationUser(RspEditMyRelationUser.getDefaultInstance());
                break;
            }
            case Req_GetUserIsRelation: {
                ReqGetUserIsRelation b = q.getReqGetUserIsRelation();
                r.setRspGetUserIsRelation(RspGetUserIsRelation.newBuilder()
                        .setIsRelation(find(b.getRelationType(), b.getUid(), b.getRelationUid()) != null ? 1 : 0));
                break;
            }
            case Req_GetPhotoList:
                r.setRspGetPhotoList(photoList(q.getReqGetPhotoList()));
                break;
            case Req_UploadPhoto: {
                List<String> keys = keys(q.getReqUploadPhoto().getImageKeys());
                need(!keys.isEmpty(), FAILED, "请选择要上传的照片");
                for (String k : keys) need(images.containsKey(k), FAILED, "照片还没有上传成功, 请重试");
                keys.removeIf(me.photos::contains);
                need(me.photos.size() + keys.size() <= MAX_PHOTOS, FAILED, "相册最多存放" + MAX_PHOTOS + "张照片");
                me.photos.addAll(0, keys);
                r.setRetMsg("上传成功").setRspUploadPhoto(RspUploadPhoto.getDefaultInstance());
                break;
            }
            case Req_DelPhoto:
                me.photos.removeAll(keys(q.getReqDelPhoto().getImageKeys()));
                r.setRetMsg("删除成功").setRspDelPhoto(RspDelPhoto.getDefaultInstance());
                break;
            case Req_UserIsBlack: {
                ReqUserIsBlack b = q.getReqUserIsBlack();
                user(b.getToUid());
                if (b.getType() == 1) put(BLACK, me.uid, b.getToUid());
                else del(BLACK, me.uid, b.getToUid());
                r.setRetMsg("操作成功").setRspUserIsBlack(RspUserIsBlack.newBuilder().setResult(true));
                break;
            }
            case Req_UploadUserReport: {
                ReqUploadUserReport b = q.getReqUploadUserReport();
                user(b.getToUid());
                reports.add(new int[]{me.uid, b.getToUid(), b.getReasonId()});
                log("举报: " + me.uid + " 举报 " + b.getToUid() + ", 原因 " + b.getReasonId());
                r.setRetMsg("举报成功").setRspUploadUserReport(RspUploadUserReport.newBuilder().setResult(true));
                break;
            }
            case Req_GetMedia: {
                MediaInfoList.Builder l = MediaInfoList.newBuilder();
                for (String[] m : media)
                    if (m[0].equals(String.valueOf(q.getReqGetMedia().getType())))
                        l.addMediainfo(MediaInfo.newBuilder().setImgurl(url(m[1])).setUrl(base + BackendServer.H5_PATH + m[2]));
                r.setRspGetMedia(RspGetMedia.newBuilder().setMediainfolist(l));
                break;
            }
            case Req_UploadUserLocation: {
                ReqUploadUserLocation b = q.getReqUploadUserLocation();
                me.lat = b.getLat();
                me.lng = b.getLng();
                me.lbs = b.getLbsProvince() + b.getLbsCity() + b.getLbsDistrict();
                r.setRetMsg("位置已更新").setRspUploadUserLocation(RspUploadUserLocation.getDefaultInstance());
                break;
            }
            case Req_GetHomeUserList:
                r.setRspGetHomeUserList(homeList(me, q.getReqGetHomeUserList()));
                break;
            case Req_GetDayHomeUserList: {
                ReqGetDayHomeUserList b = q.getReqGetDayHomeUserList();
                List<User> l = others(me, u -> find(FOLLOW, me.uid, u.uid) == null);
                Collections.shuffle(l, new Random(me.uid * 100_003L + now() / 86_400_000L)); // 同一天推荐同一批人
                DayHomeUserList.Builder d = DayHomeUserList.newBuilder();
                for (User u : l.subList(0, Math.min(l.size(), b.getGetNum() > 0 ? b.getGetNum() : 12)))
                    d.addDayHomeUserInfo(home(u));
                r.setRspGetDayHomeUserList(RspGetDayHomeUserList.newBuilder().setDayHomeUserList(d));
                break;
            }
            case Req_GetEyeUserList: {
                ReqGetEyeUserList b = q.getReqGetEyeUserList();
                int lat = b.getLat() != 0 ? b.getLat() : me.lat, lng = b.getLng() != 0 ? b.getLng() : me.lng;
                need(lat != 0 || lng != 0, NEED_LOCATION, "还没有你的位置, 请开启定位后再试");
                List<User> l = others(me, u -> u.p.getSex() != b.getSex() && find(EYE, me.uid, u.uid) == null);
                l.sort(Comparator.comparingDouble(u -> u.lat == 0 && u.lng == 0 ? Double.MAX_VALUE : km(lat, lng, u.lat, u.lng)));
                RspGetEyeUserList.Builder e = RspGetEyeUserList.newBuilder();
                for (User u : l.subList(0, Math.min(l.size(), b.getNum() > 0 ? b.getNum() : 20))) e.addUserInfo(info(u, false));
                r.setRspGetEyeUserList(e);
                break;
            }
            case Req_SetEyeFateUser: {
                ReqSetEyeFateUser b = q.getReqSetEyeFateUser();
                user(b.getToUid());
                need(b.getToUid() != me.uid, FAILED, "不能对自己操作");
                if (b.getType() == 1) put(EYE, me.uid, b.getToUid());
                else del(EYE, me.uid, b.getToUid());
                r.setRspSetEyeFateUser(RspSetEyeFateUser.newBuilder().setResult(true));
                break;
            }
            case Req_GetMateInfo:
                r.setRspGetMateInfo(RspGetMateInfo.newBuilder().setText(mateText(user(q.getReqGetMateInfo().getUid()))));
                break;
            case Req_GetUserImpressionList: {
                User t = user(q.getReqGetUserImpressionList().getUid());
                Map<Integer, Integer> count = new HashMap<>();
                for (int[] m : marks) if (m[0] == t.uid) count.merge(m[2], 1, Integer::sum);
                List<Impression> l = new ArrayList<>();
                for (Impression i : impressions.getOrDefault(t.p.getSex(), List.of()))
                    if (count.containsKey(i.getId())) l.add(i);
                l.sort(Comparator.comparingInt(i -> -count.get(i.getId())));
                r.setRspGetUserImpressionList(RspGetUserImpressionList.newBuilder()
                        .setImpressionList(ImpressionList.newBuilder().addAllImpression(l)));
                break;
            }
            case Req_GetImpressionList:
                r.setRspGetImpressionList(RspGetImpressionList.newBuilder().setImpressionList(ImpressionList.newBuilder()
                        .addAllImpression(impressions.getOrDefault(q.getReqGetImpressionList().getSex(), List.of()))));
                break;
            case Req_SetUserImpressionList: {
                ReqSetUserImpressionList b = q.getReqSetUserImpressionList();
                User t = user(b.getToUid());
                need(impressions.getOrDefault(t.p.getSex(), List.of()).stream().anyMatch(i -> i.getId() == b.getImpressionId()),
                        FAILED, "没有这个印象标签");
                boolean added = marks.stream().noneMatch(m -> m[0] == t.uid && m[1] == me.uid && m[2] == b.getImpressionId());
                if (added) marks.add(new int[]{t.uid, me.uid, b.getImpressionId()});
                r.setRetMsg(added ? "印象已添加" : "你已经给过Ta这个印象")
                        .setRspSetUserImpressionList(RspSetUserImpressionList.newBuilder().setResult(added));
                break;
            }
            case Req_GetLookUserList:
                r.setRspGetLookUserList(lookList(me, q.getReqGetLookUserList()));
                break;
            case Req_GetMyCount: {
                User t = user(q.getReqGetMyCount().getUid());
                MyCountList.Builder l = MyCountList.newBuilder();
                for (String s : q.getReqGetMyCount().getType().split(",")) {
                    int c = s.trim().matches("\\d{1,3}") ? Integer.parseInt(s.trim()) : -1;
                    int n = c == 1 ? percent(t) : c == 2 ? t.photos.size() : c == 10 || c == 20 ? list(c, t.uid, 0).size()
                            : c == 11 || c == 21 ? list(c - 1, 0, t.uid).size() : -1;
                    if (n >= 0) l.addMycountinfo(MyCountinfo.newBuilder().setType(c).setCount(n));
                }
                r.setRspGetMyCount(RspGetMyCount.newBuilder().setMycountlist(l));
                break;
            }
            case Req_GetDistance: {
                User a = user(q.getReqGetDistance().getFromUid()), b = user(q.getReqGetDistance().getToUid());
                need(me.lat != 0 || me.lng != 0, NEED_LOCATION, "还没有你的位置, 请开启定位后再试");
                boolean known = (a.lat != 0 || a.lng != 0) && (b.lat != 0 || b.lng != 0);
                r.setRspGetDistance(RspGetDistance.newBuilder()
                        .setDistance(known ? String.format("%.2fkm", km(a.lat, a.lng, b.lat, b.lng)) : "未知"));
                break;
            }
            case Req_GetRemarkNickList: {
                RspGetRemarkNickList.Builder l = RspGetRemarkNickList.newBuilder();
                for (Rel x : list(FOLLOW, me.uid, 0))
                    if (!x.remark.isEmpty()) l.addRemarkNickInfo(RemarkNickInfo.newBuilder().setUid(x.to).setRemarknick(x.remark));
                r.setRspGetRemarkNickList(l);
                break;
            }
            case Req_GetUserBlackList: {
                int t = q.getReqGetUserBlackList().getType();
                RspGetUserBlackList.Builder l = RspGetUserBlackList.newBuilder();
                if (t != 3) for (Rel x : list(BLACK, me.uid, 0)) l.addBlackOtherInfo(UserBlackInfo.newBuilder().setUid(x.to));
                if (t != 2) for (Rel x : list(BLACK, 0, me.uid)) l.addBlackMeInfo(UserBlackInfo.newBuilder().setUid(x.from));
                r.setRspGetUserBlackList(l);
                break;
            }
            default:
                throw new Fail(FAILED, "不支持的请求");
        }
    }

    // ---------------------------------------------------------------- 账号

    User byPhone(String phone) {
        for (User u : users.values()) if (u.p.getPhone().equals(phone)) return u;
        return null;
    }

    User user(int uid) {
        User u = users.get(uid);
        need(u != null, FAILED, "用户不存在");
        return u;
    }

    String login(User u) {
        String auth = hex(16);
        auths.put(auth, u.uid);
        u.active = now();
        return auth;
    }

    private void sendCode(ReqSendVerifyCode b, Rsp.Builder r) {
        String phone = b.getPhone();
        need(phone.matches("1\\d{10}"), SENDVERIFY, "请输入正确的手机号");
        if (b.getType() == 1) need(byPhone(phone) == null, REPEAT_REGISTER, "该手机号已被注册");
        if (b.getType() == 2) need(byPhone(phone) != null, SENDVERIFY, "该手机号尚未注册");
        Code c = new Code();
        c.code = String.format("%04d", random.nextInt(10_000)); // 应用的验证码输入框只收4位
        c.expires = now() + CODE_TTL;
        codes.put(phone, c);
        log("短信 -> " + phone + ": 你的验证码是 " + c.code + ", 10分钟内有效");
        r.setRetMsg("验证码已发送, 请注意查收");
    }

    Code checkCode(String phone, String code) {
        Code c = codes.get(phone);
        need(c != null && c.code.equals(code), VERIFY_NOT_MATCH, "验证码错误");
        need(now() < c.expires, VERIFY_TIMEOUT, "验证码已过期, 请重新获取");
        return c;
    }

    private void register(ReqRegister b, Rsp.Builder r, Head.Builder head) {
        need(!b.getPhone().isEmpty() && !b.getPasswd().isEmpty() && !b.getNick().isEmpty()
                && (b.getSex() == 0 || b.getSex() == 1), REGISTER_DATA_LOSE, "注册资料不完整");
        need(byPhone(b.getPhone()) == null, REPEAT_REGISTER, "该手机号已被注册");
        Code c = codes.get(b.getPhone());
        need(c != null && c.checkedAt > 0 && now() - c.checkedAt < CHECKED_TTL, VERIFY_TIMEOUT, "手机验证已失效, 请重新获取验证码");
        need(b.getHeadPickey().isEmpty() || images.containsKey(b.getHeadPickey()), FAILED, "头像还没有上传成功, 请重试");
        codes.remove(b.getPhone());
        User u = newUser(b.getPhone(), b.getPasswd(), b.getNick(), b.getSex());
        u.p.setAge(b.getAge()).setAddressPid(b.getProvinceId()).setAddressCid(b.getCityId());
        if (!b.getHeadPickey().isEmpty()) setHead(u, b.getHeadPickey());
        head.setAuth(login(u));
        log("注册: " + u.uid + " " + b.getNick() + " " + b.getPhone());
        r.setRetMsg("注册成功").setRspRegister(RspRegister.newBuilder().setUserinfo(info(u, true))
                .setAppconfig(Appconfig.getDefaultInstance()));
    }

    User newUser(String phone, String passwd, String nick, int sex) {
        User u = new User(nextUid++);
        u.passwd = passwd;
        u.active = now();
        u.p.setUid(u.uid).setNick(nick).setSex(sex).setPhone(phone).setPhoneIsverify(0).setWeixinIsverify(1)
                .setHeadIsverify(1).setUcardIsverify(1).setHouseIsverify(1).setCarIsverify(1).setHeadCheckStatus(1)
                .setChatUsername("hx" + u.uid).setChatPassword(hex(8));
        users.put(u.uid, u);
        return u;
    }

    // 没有审核人员, 头像上传后直接通过 (headCheckStatus 0); 没有头像时为 1
    void setHead(User u, String key) {
        need(images.containsKey(key), FAILED, "头像还没有上传成功, 请重试");
        u.p.setHeadPicUrl(url(key)).setHeadCheckPicUrl(url(key)).setHeadCheckStatus(0);
    }

    // ---------------------------------------------------------------- 资料

    boolean vip(User u) {
        long end = 0;
        try {
            if (!u.p.getVipEndTime().isEmpty()) end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(u.p.getVipEndTime()).getTime();
        } catch (ParseException ignored) {
        }
        return u.p.getIsVip() == 1 && end > now() || u.p.getTryEndTime() * 1000 > now();
    }

    int percent(User u) {
        int filled = 0;
        for (String name : PROFILE) {
            Object v = u.p.getField(UserInfo.getDescriptor().findFieldByName(name));
            if (!v.equals(0) && !v.equals("")) filled++;
        }
        return filled * 100 / PROFILE.length;
    }

    // 信用等级: 已通过的认证 (手机, 头像, 身份证, 房产, 车辆) 0-1 项为低(1), 2-3 项为中(10), 4 项以上为高(20)
    int verified(User u) {
        UserInfo.Builder p = u.p;
        int n = 0;
        for (int flag : new int[]{p.getPhoneIsverify(), p.getHeadIsverify(), p.getUcardIsverify(), p.getHouseIsverify(), p.getCarIsverify()})
            if (flag == 0) n++;
        return n;
    }

    UserInfo info(User u, boolean self) {
        int v = verified(u);
        UserInfo.Builder b = u.p.clone().setInfoPercent(percent(u)).setCreditGrade(v <= 1 ? 1 : v <= 3 ? 10 : 20)
                .setAttentionNum(list(FOLLOW, 0, u.uid).size()).setVisitorsNum(list(LOOK, 0, u.uid).size())
                .setWhoeyefatenum(list(EYE, 0, u.uid).size()).setLastLoginTime(time(u.active)).setOtherText(mateText(u));
        if (!self) b.clearChatPassword();
        return b.build();
    }

    HomeUserInfo home(User u) {
        UserInfo.Builder p = u.p;
        return HomeUserInfo.newBuilder().setUid(u.uid).setNickname(p.getNick()).setHeadkey(p.getHeadPicUrl())
                .setChatUsername(p.getChatUsername()).setSex(p.getSex()).setAge(p.getAge()).setHeight(p.getHeight())
                .setEdu(p.getEdu()).setIncome(p.getIncome()).setIsVip(vip(u) ? 1 : 0).setLoveText(p.getLoveText())
                .setGexinTag(p.getGexinTag()).build();
    }

    String mateText(User u) {
        StringBuilder sb = new StringBuilder();
        String[][] parts = {{"年龄", "15:" + u.p.getOtherAge()}, {"身高", "17:" + u.p.getOtherHeight()},
                {"学历", "3:" + u.p.getOtherEdu()}, {"月收入", "5:" + u.p.getOtherIncome()}};
        for (String[] part : parts)
            if (labels.containsKey(part[1])) sb.append(sb.length() > 0 ? ", " : "").append(part[0]).append(labels.get(part[1]));
        return sb.length() > 0 ? sb.toString() : "暂未填写择偶要求";
    }

    private RspGetVerifyInfo verifyInfo(User me, int type) {
        RspGetVerifyInfo.Builder v = RspGetVerifyInfo.newBuilder().setType(type);
        if (type == 6) {
            boolean bound = me.p.getPhoneIsverify() == 0;
            return v.setStatus(0).setTitle("手机认证").setBodytext(bound ? "已绑定手机 " + me.p.getPhone() : "尚未绑定手机").build();
        }
        String[] kind = VERIFY.get(type);
        need(kind != null, FAILED, "未知的认证类型");
        String[] s = me.verify.get(type);
        if (s == null && vipOnlyVerify.contains(type) && !vip(me))
            return v.setStatus(2).setTitle(kind[0]).setRemark("开通VIP后即可进行" + kind[0]).build();
        if (s == null) return v.setStatus(1).setTitle(kind[0]).setRemark("提交" + kind[0] + "资料后由工作人员审核").build();
        PhotoList.Builder photos = PhotoList.newBuilder();
        for (String k : keys(s[0])) photos.addPhotoinfo(PhotoInfo.newBuilder().setImage(url(k)).setKey(k));
        // 头像认证页面用 2 表示审核中; 其它认证的 0 表示只展示说明
        return v.setStatus(type == 5 ? 2 : 0).setTitle(kind[0] + "审核中").setRemark("资料已提交, 请耐心等待审核")
                .setBodytext("你提交的" + kind[0] + "资料正在审核中, 审核结果将通过系统消息通知你").setVerifytime(s[2])
                .setPhotolist(photos).build();
    }

    private void uploadVerify(User me, ReqUploadVerifyInfo b, Rsp.Builder r) {
        r.setRspUploadVerifyInfo(RspUploadVerifyInfo.getDefaultInstance());
        List<String> keys = keys(b.getVerifyImages());
        if (b.getType() == 0) { // 更换头像
            need(!keys.isEmpty(), FAILED, "请选择头像");
            setHead(me, keys.get(0));
            r.setRetMsg("头像已更新");
            return;
        }
        String[] kind = VERIFY.get(b.getType());
        need(kind != null, FAILED, "未知的认证类型");
        FieldDescriptor flag = UserInfo.getDescriptor().findFieldByName(kind[1]);
        if (b.getIsdel() == 1) {
            me.verify.remove(b.getType());
            me.p.setField(flag, 1);
            r.setRetMsg("已撤销" + kind[0]);
            return;
        }
        need(!keys.isEmpty() && keys.stream().allMatch(images::containsKey), FAILED, "请先上传认证图片");
        me.verify.put(b.getType(), new String[]{b.getVerifyImages(), b.getVerifycode(), time(now())});
        me.p.setField(flag, 2);
        log("认证资料: " + me.uid + " " + kind[0] + " " + b.getVerifyImages());
        r.setRetMsg("资料已提交, 请等待审核");
    }

    // ---------------------------------------------------------------- 列表

    List<User> others(User me, Predicate<User> keep) {
        List<User> l = new ArrayList<>();
        for (User u : users.values())
            if (u != me && u.p.getSex() != me.p.getSex() && find(BLACK, me.uid, u.uid) == null
                    && find(BLACK, u.uid, me.uid) == null && keep.test(u)) l.add(u);
        return l;
    }

    static boolean in(int v, int lo, int hi) {
        return v >= lo && v < hi;
    }

    // 筛选项的取值即客户端 UserProfileUtil 中对应选项的 id, -1 (或 0) 表示不限
    private RspGetHomeUserList homeList(User me, ReqGetHomeUserList f) {
        int lat = f.getLat() != 0 ? f.getLat() : me.lat, lng = f.getLng() != 0 ? f.getLng() : me.lng;
        need(f.getIsNearby() <= 0 || lat != 0 || lng != 0, NEED_LOCATION, "还没有你的位置, 请开启定位后再试");
        int[] ages = {0, 20, 25, 30, 35, 40, 50};
        List<User> l = others(me, u -> {
            UserInfo.Builder p = u.p;
            int k, photos = u.photos.size(), percent = percent(u);
            return (f.getAgeScope() <= 0 || f.getAgeScope() >= ages.length - 1 || p.getAge() >= ages[f.getAgeScope()] && p.getAge() <= ages[f.getAgeScope() + 1])
                    && (f.getProvinceId() <= 0 || p.getAddressPid() == f.getProvinceId())
                    && (f.getCityId() <= 0 || p.getAddressCid() == f.getCityId())
                    && (f.getLoveStatus() <= 0 || p.getLoveStatus() == f.getLoveStatus())
                    && (f.getBlood() <= 0 || p.getBlood() == f.getBlood())
                    && (f.getAstro() <= 0 || p.getAstro() == f.getAstro())
                    && ((k = f.getWeightScope()) <= 0 || p.getWeight() > 0 && in(p.getWeight(), k == 1 ? 0 : 36 + 2 * k, k == 32 ? 999 : 38 + 2 * k))
                    && (f.getEduScope() <= 0 || p.getEdu() == f.getEduScope())
                    && ((k = f.getHeightScope()) <= 0 || p.getHeight() > 0 && in(p.getHeight(), k == 1 ? 0 : 140 + 5 * k, k == 8 ? 999 : k == 1 ? 151 : 145 + 5 * k))
                    && (f.getHomeAddressPid() <= 0 || p.getHomeAddressPid() == f.getHomeAddressPid())
                    && (f.getHomeAddressCid() <= 0 || p.getHomeAddressCid() == f.getHomeAddressCid())
                    && (f.getIncome() <= 0 || p.getIncome() == f.getIncome())
                    && ((k = f.getPhotoMinNum()) <= 0 || (k == 1 ? in(photos, 1, 6) : k == 2 ? in(photos, 6, 11) : photos > 10))
                    && ((k = f.getInfoPercent()) <= 0 || (k == 1 ? percent < 50 : k == 2 ? in(percent, 50, 100) : percent == 100))
                    && ((k = f.getIsverifyType()) <= 0 || (k == 1 ? p.getHeadIsverify() : k == 2 ? p.getHouseIsverify() : k == 3 ? p.getCarIsverify() : p.getUcardIsverify()) == 0)
                    && (f.getOnLineTime() <= 0 || now() - u.active <= f.getOnLineTime() * 60_000L)
                    && (f.getIsNearby() <= 0 || (u.lat != 0 || u.lng != 0) && km(lat, lng, u.lat, u.lng) <= f.getIsNearby());
        });
        l.sort(Comparator.comparingLong(u -> -u.active));
        HomeUserList.Builder list = HomeUserList.newBuilder();
        // 非VIP用户在列表顶部看到一栏VIP会员 (type 2), 其余每人一行 (type 1)
        HomeVipUserList.Builder vips = HomeVipUserList.newBuilder();
        for (User u : l) if (vip(u)) vips.addHomeVipUserInfo(home(u));
        if (!vip(me) && vips.getHomeVipUserInfoCount() > 0) list.addMyhomeuserinfo(MyHomeUserInfo.newBuilder().setType(2).setHomeVipUserList(vips));
        for (User u : l) list.addMyhomeuserinfo(MyHomeUserInfo.newBuilder().setType(1).setHomeuserinfo(home(u)));
        return RspGetHomeUserList.newBuilder().setHomeUserList(list).setIsFilter(f.getIsFilter()).build();
    }

    // 类型 10 我关注的, 11 关注我的, 20 我看上的, 21 看上我的; remarknick 是我给对方的备注, 没有备注时为对方昵称
    private MyUserList myUsers(User me, int type) {
        boolean out = type % 10 == 0;
        MyUserList.Builder l = MyUserList.newBuilder();
        for (Rel x : list(type / 10 * 10, out ? me.uid : 0, out ? 0 : me.uid)) {
            User o = users.get(out ? x.to : x.from);
            Rel mine = find(FOLLOW, me.uid, o.uid);
            l.addMyuserinfo(MyUserInfo.newBuilder().setUid(o.uid).setNickname(o.p.getNick())
                    .setRemarknick(mine != null && !mine.remark.isEmpty() ? mine.remark : o.p.getNick()).setHeadkey(o.p.getHeadPicUrl()).setRelationtime(time(x.time))
                    .setSex(o.p.getSex()).setAge(o.p.getAge()).setProvinceId(o.p.getAddressPid()).setCityId(o.p.getAddressCid())
                    .setLoveText(o.p.getLoveText()));
        }
        return l.build();
    }

    private RspGetPhotoList photoList(ReqGetPhotoList b) {
        User t = user(b.getUid());
        int num = b.getNum() > 0 ? b.getNum() : MAX_PHOTOS, page = Math.max(1, b.getPage()), n = t.photos.size();
        PhotoList.Builder l = PhotoList.newBuilder();
        for (int i = (page - 1) * num; i < Math.min(n, page * num); i++)
            l.addPhotoinfo(PhotoInfo.newBuilder().setImage(url(t.photos.get(i))).setKey(t.photos.get(i)));
        return RspGetPhotoList.newBuilder().setCurPage(page).setTotalPage(Math.max(1, (n + num - 1) / num))
                .setUploadNum(MAX_PHOTOS - n).setPhotolist(l).build();
    }

    // 类型 1 谁看过我, 2 我看过谁
    private RspGetLookUserList lookList(User me, ReqGetLookUserList b) {
        boolean sawMe = b.getType() == 1;
        List<Rel> all = list(LOOK, sawMe ? 0 : me.uid, sawMe ? me.uid : 0);
        int num = b.getNum() > 0 ? b.getNum() : 20, page = Math.max(1, b.getPage());
        LookUserInfoList.Builder l = LookUserInfoList.newBuilder();
        for (Rel x : all.subList(Math.min(all.size(), (page - 1) * num), Math.min(all.size(), page * num))) {
            User o = users.get(sawMe ? x.from : x.to);
            l.addLookuserinfo(LookUserInfo.newBuilder().setUid(o.uid).setSex(o.p.getSex()).setNick(o.p.getNick())
                    .setHeadPicUrl(o.p.getHeadPicUrl()).setIsOnline(now() - o.active < ONLINE ? 1 : 0)
                    .setLookTime(time(x.time)).setLoveText(o.p.getLoveText()));
        }
        return RspGetLookUserList.newBuilder().setCurpage(page).setTotalnum(all.size()).setUserinfolist(l).build();
    }

    static List<String> keys(String joined) {
        List<String> l = new ArrayList<>();
        for (String k : joined.split(",")) if (!k.trim().isEmpty()) l.add(k.trim());
        return l;
    }

    static double km(int lat1, int lng1, int lat2, int lng2) {
        double a1 = Math.toRadians(lat1 / 1e6), a2 = Math.toRadians(lat2 / 1e6), dLng = Math.toRadians((lng2 - lng1) / 1e6);
        double h = Math.pow(Math.sin((a2 - a1) / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- 关系

    Rel find(int type, int from, int to) {
        for (Rel x : rels) if (x.type == type && x.from == from && x.to == to) return x;
        return null;
    }

    Rel put(int type, int from, int to) {
        Rel x = find(type, from, to);
        if (x == null) {
            x = new Rel();
            x.type = type;
            x.from = from;
            x.to = to;
            rels.add(x);
        }
        x.time = now();
        return x;
    }

    void del(int type, int from, int to) {
        rels.removeIf(x -> x.type == type && x.from == from && x.to == to);
    }

    /** from 或 to 为 0 表示不限; 新的在前 */
    List<Rel> list(int type, int from, int to) {
        List<Rel> l = new ArrayList<>();
        for (Rel x : rels) if (x.type == type && (from == 0 || x.from == from) && (to == 0 || x.to == to)) l.add(x);
        l.sort(Comparator.comparingLong(x -> -x.time));
        return l;
    }

    // ---------------------------------------------------------------- 七牛上传

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 七牛上传凭证的格式: AccessKey:签名:base64(上传策略), 策略中有 scope 和 deadline */
    String uploadToken(long deadline) {
        String policy = b64(("{\"scope\":\"marry\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
        // The AccessKey part is the fixed word "standin", and tokenValid reads neither it nor the
        // policy's scope, only the signature and the deadline. Qiniu uses the AccessKey to find
        // the account whose SecretKey checks the signature.
        return "standin:" + sign(policy) + ":" + policy;
    }

    synchronized boolean tokenValid(String token) {
        String[] t = token == null ? new String[0] : token.split(":");
        if (t.length != 3 || !t[1].equals(sign(t[2]))) return false;
        Matcher m = Pattern.compile("\"deadline\":(\\d+)").matcher(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8));
        return m.find() && Long.parseLong(m.group(1)) > now() / 1000; // 签名正确时策略一定是本服务生成的
    }

    /** 七牛的文件 hash: 每 4MB 一块取 SHA-1, 单块为 0x16+SHA1(数据), 多块为 0x96+SHA1(各块SHA1相接) */
    static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            ByteArrayOutputStream sums = new ByteArrayOutputStream();
            for (int i = 0; i < Math.max(1, data.length); i += block)
                sums.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
            byte[] s = sums.toByteArray();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(s.length == 20 ? 0x16 : 0x96);
            out.write(s.length == 20 ? s : MessageDigest.getInstance("SHA-1").digest(s));
            return b64(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void putImage(String key, byte[] data) {
        // Uploaded files are kept only in this in-memory map, so they are gone when the process
        // ends, unlike files stored with Qiniu, which persist.
        images.put(key, data);
        log("图片已保存: " + key + " (" + data.length + " 字节)");
    }

    synchronized byte[] image(String key) {
        return images.get(key);
    }

    // ---------------------------------------------------------------- H5 页面

    static final String[][] VIP_PLANS = {{"1", "30", "1个月"}, {"2", "78", "3个月"}, {"3", "238", "12个月"}};

    synchronized String page(String name, Map<String, String> query) {
        Integer uid = auths.get(query.getOrDefault("auth", ""));
        User u = uid == null ? null : users.get(uid);
        StringBuilder b = new StringBuilder();
        String title;
        switch (name) {
            case BackendServer.VIP_CHARGE_PAGE:
                title = "开通VIP会员";
                if (u == null) break;
                b.append("<p>").append(vip(u) ? "你的VIP会员有效期至 " + u.p.getVipEndTime() : "你还不是VIP会员").append("</p><ul>");
                for (String[] plan : VIP_PLANS) {
                    String order = "VO" + u.uid + "-" + nextOrder++;
                    String json = "{\"price\":\"" + plan[1] + "\",\"vip_type\":\"" + plan[0] + "\",\"order_id\":\"" + order + "\"}";
                    b.append("<li>").append(plan[2]).append("VIP, ").append(plan[1]).append("元 <a href=\"viprecharge://")
                            .append(URLEncoder.encode(json, StandardCharsets.UTF_8)).append("\">立即开通</a></li>");
                }
                b.append("</ul><p>支付完成后会员即时生效。</p>");
                break;
            case BackendServer.VIP_PRIVILEGE_PAGE:
                title = "VIP特权";
                if (u == null) break;
                b.append("<p>").append(vip(u) ? "你的VIP会员有效期至 " + u.p.getVipEndTime() : "你还不是VIP会员").append("</p><ul>")
                        .append("<li>查看对方的距离、最近登录、手机号、回复率和访客</li><li>高级筛选: 体重、学历、身高、家乡、收入、照片、附近、在线、认证、资料完整度</li>")
                        .append("<li>私信聊天和群打招呼</li><li>每天打招呼200次, 每天可换5次头像</li></ul>")
                        .append("<p><a href=\"goviprecharge://\">开通VIP会员</a></p>");
                break;
            case BackendServer.CREDIT_GRADE_PAGE: {
                title = "信用等级";
                if (u == null) break;
                int v = verified(u);
                b.append("<p>你的信用等级: ").append(v <= 1 ? "低" : v <= 3 ? "中" : "高").append(" (已完成").append(v).append("项认证)</p><ul>");
                String[][] items = {{"手机认证", "" + u.p.getPhoneIsverify()}, {"头像认证", "" + u.p.getHeadIsverify()},
                        {"身份证认证", "" + u.p.getUcardIsverify()}, {"房产认证", "" + u.p.getHouseIsverify()}, {"车辆认证", "" + u.p.getCarIsverify()}};
                for (String[] it : items)
                    b.append("<li>").append(it[0]).append(": ").append(it[1].equals("0") ? "已认证" : it[1].equals("2") ? "审核中" : "未认证").append("</li>");
                b.append("</ul><p>完成0-1项认证为低, 2-3项为中, 4项以上为高。</p>");
                break;
            }
            default:
                return null;
        }
        if (u == null) b.append("<p>请先登录</p>");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + b + "</body></html>";
    }

    // ---------------------------------------------------------------- 测试钩子与种子数据

    synchronized void setVip(int uid, String vipEndTime) {
        user(uid).p.setIsVip(1).setVipEndTime(vipEndTime);
    }

    synchronized void setTrial(int uid, long tryEndTimeSeconds) {
        user(uid).p.setTryEndTime(tryEndTimeSeconds);
    }

    final Set<Integer> vipOnlyVerify = new HashSet<>();
    final Map<MSG, Integer> refused = new HashMap<>();
    volatile boolean refuseUploads;

    synchronized void refuse(MSG type, Integer retCode) {
        if (retCode == null) refused.remove(type);
        else refused.put(type, retCode);
    }

    synchronized Integer refusal(MSG type) {
        return refused.get(type);
    }

    synchronized void vipOnlyVerify(int type, boolean vipOnly) {
        if (vipOnly) vipOnlyVerify.add(type);
        else vipOnlyVerify.remove(type);
    }

    synchronized List<int[]> reports() {
        return new ArrayList<>(reports);
    }

    synchronized String verifyCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    synchronized long lastActive(int uid) {
        return user(uid).active;
    }

    static byte[] png(String color) {
        try {
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(color));
            g.fillRect(0, 0, 240, 240);
            g.setColor(Color.WHITE);
            g.fillOval(80, 50, 80, 80);
            g.fillOval(40, 150, 160, 140);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void seed() {
        InputStream in = Backend.class.getResourceAsStream("seed.txt");
        if (in == null) {
            log("没有找到 seed.txt, 不预置数据");
            return;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 3) continue;
                switch (f[0]) {
                    case "user": {
                        User u = newUser(f[1], f[2], f[3], Integer.parseInt(f[4]));
                        u.p.setAge(Integer.parseInt(f[5])).setHeight(Integer.parseInt(f[6])).setWeight(Integer.parseInt(f[7]))
                                .setAddressPid(Integer.parseInt(f[8])).setAddressCid(Integer.parseInt(f[9]))
                                .setEdu(Integer.parseInt(f[10])).setIncome(Integer.parseInt(f[11])).setGexinTag(f[12]).setLoveText(f[16]);
                        u.lat = Integer.parseInt(f[13]);
                        u.lng = Integer.parseInt(f[14]);
                        u.active = now() - users.size() * 37 * 60_000L;
                        images.put("seed-head-" + u.uid + ".png", png(f[15]));
                        setHead(u, "seed-head-" + u.uid + ".png");
                        break;
                    }
                    case "impression":
                        impressions.computeIfAbsent(Integer.parseInt(f[1]), k -> new ArrayList<>())
                                .add(Impression.newBuilder().setId(Integer.parseInt(f[2])).setName(f[3]).build());
                        break;
                    case "label":
                        labels.put(f[1] + ":" + f[2], f[3]);
                        break;
                    case "media": {
                        String key = "seed-banner-" + (media.size() + 1) + ".png";
                        images.put(key, png(f[2]));
                        media.add(new String[]{f[1], key, f[3]});
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.txt 读取失败", e);
        }
        log("预置了 " + users.size() + " 个用户 (密码都是 123456): " + users.keySet());
    }
}
