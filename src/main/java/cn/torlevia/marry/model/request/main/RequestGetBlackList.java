/*
 * Queries a user's blacklist by type and stores the reply through UserBlackMeListUtil, but only
 * for the all-users type; nothing is returned to a caller. The type passed to getUserBlackInfoList
 * is kept in currentType, so responseSuccess knows which kind of query the reply answers.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.marryuserutil.UserBlackMeListUtil;

/**
 * 名称：获取黑名单列表
 */
public class RequestGetBlackList extends BaseReq {


    public static int allBlackListType = 1;//（查所有人）
    public static int myBlackListType = 2;//（仅查我拉黑的人）
    public static int blackMeListType = 3;//（仅查拉黑我的）
    

    /**
     * This is overwritten on every request. If one instance sends two queries before the replies
     * arrive, both replies are judged by the last type set.
     */
    private int currentType = allBlackListType;

    public void getUserBlackInfoList(Context ctx,int uid,int type){
        currentType = type;
        Marriage.ReqGetUserBlackList.Builder builder = Marriage.ReqGetUserBlackList.newBuilder();
        builder.setUid(uid);
        builder.setType(type);
        Marriage.ReqGetUserBlackList userBlackList = builder.build();
        Marriage.Message message = getMessage("", Marriage.MSG.Req_GetUserBlackList, userBlackList);
        requestHttp(ctx, message);
    }

    @Override
    public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
        int code = rsp.getRetCode();
        LogUtil.i("orrin","拉黑的返回码========"+code);
        Marriage.RspGetUserBlackList rspGetUserBlackList = rsp.getRspGetUserBlackList();
        // A reply is saved only when all three hold: the code is SUCCESS_CODE, the body is
        // present, and the query was type 1. Replies to types 2 and 3 are logged and then not
        // stored.
        if (code == SUCCESS_CODE && rspGetUserBlackList != null) {
            if (currentType == allBlackListType) {
                UserBlackMeListUtil.saveBlackMeList(rspGetUserBlackList);
            }
        }
    }

    @Override
    public void responseFailed(Context ctx) {

    }
}
