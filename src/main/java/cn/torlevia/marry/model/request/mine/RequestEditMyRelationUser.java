/*
 * Adds or removes a relation to another user by sending a ReqEditMyRelationUser message, then
 * reports back through an IEditMyRelationUserCallBack. The target uid is kept on the instance so
 * that the success callback can say which user was edited. On a non-null response the class first
 * posts EVENT_VALUE_NEED_GET_COUNT_INFO on the event bus and starts a RequestRemarkNickList
 * refresh for the logged-in user, and only then calls back. This lets other parts of the app
 * reload counts and remark nicknames.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.listener.IEditMyRelationUserCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.model.request.message.RequestRemarkNickList;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;

/**
 * 编辑我的用户
 */
public class RequestEditMyRelationUser extends BaseReq {

    /**
     * Written by editMyRelationUser and read in both response hooks.
     */
    private IEditMyRelationUserCallBack callBack;
    /**
     * Remembers friendUID from sending until the response, because the response itself is not read
     * for a uid here.
     */
    private int targetUserUID;

    /**
     * 编辑我的用户
     *
     * @param context
     * @param uid
     * @param operationType 操作特征 0：添加 1：删除
     * @param relationType  关系类型
     * @param callBack
     */
    public void editMyRelationUser(Context context, int uid, int operationType, int relationType, int friendUID, String remark, IEditMyRelationUserCallBack callBack) {
        // A null remark is rejected up front with NullPointerException, before any field is
        // changed or a request is sent.
        if (remark == null) {
            throw new NullPointerException();
        }
        this.callBack = callBack;
        this.targetUserUID = friendUID;


        Marriage.Message message = editMyRelationUserMessage(uid, operationType, relationType, friendUID, remark);
        requestHttp(context, message);
    }

    /**
     * 构建编辑关系用户的请求消息
     *
     * @param uid
     * @param operationType 操作特征 0：添加 1：删除
     * @param relationType  关系类型
     * @param friendUID     被编辑的UID
     * @param remark        备注昵称
     * @return
     */
    private Marriage.Message editMyRelationUserMessage(int uid, int operationType, int relationType, int friendUID, String remark) {
        Marriage.ReqEditMyRelationUser req = getReqMyUser(uid, operationType, relationType, friendUID, remark);
        return editMyRelationUserMessage(req);
    }

    private Marriage.Message editMyRelationUserMessage(Marriage.ReqEditMyRelationUser req) {
        return getMessage("", Marriage.MSG.Req_EditMyRelationUser, req);
    }

    /**
     * @param uid
     * @param operationType 操作特征 0：添加 1：删除
     * @param relationType  关系类型
     * @param friendUID     被编辑的UID
     * @param remark        备注昵称
     * @return
     */
    private Marriage.ReqEditMyRelationUser getReqMyUser(int uid, int operationType, int relationType, int friendUID, String remark) {
        Marriage.ReqEditMyRelationUser.Builder builder = Marriage.ReqEditMyRelationUser.newBuilder();
        builder.setUid(uid);
        // operationType is sent as the isdel field: 0 adds and 1 deletes, per the parameter notes.
        builder.setIsdel(operationType);
        builder.setRelationtype(relationType);
        builder.setFrienduid(friendUID);
        builder.setRemarknick(remark);
        return builder.build();
    }

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();
        Marriage.RspEditMyRelationUser rsp = rspResult.getRspEditMyRelationUser();

        if (rsp != null) {
            // Posted for any non-null response, regardless of the return code.
            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_NEED_GET_COUNT_INFO);

            // Reads MarriedApplication.userInfo without a null check, so a logged-in user must be
            // cached when the response arrives; the null callback means this refresh reports to no
            // one.
            new RequestRemarkNickList().requestRemarkNickList(context, MarriedApplication.userInfo.getUid(), null);
            if (callBack != null) {
                // Passes back the stored targetUserUID, e.g. editing friend 1024 yields
                // editMyRelationUserSuccess(code, 1024).
                callBack.editMyRelationUserSuccess(code, targetUserUID);
            }
        } else {
            if (callBack != null) {
                callBack.editMyRelationUserFailed(rspResult.getRetMsg());
            }
        }
    }


    @Override
    public void responseFailed(Context context) {
        if (callBack != null) {
            // Empty message, because a transport failure carries no server text.
            callBack.editMyRelationUserFailed("");
        }
    }


}
