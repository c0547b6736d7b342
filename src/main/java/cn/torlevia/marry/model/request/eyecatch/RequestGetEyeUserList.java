/*
 * Fetches a list of users for one user's position and sex. It builds a ReqGetEyeUserList, wraps it
 * in a Req_GetEyeUserList message and sends it through BaseReq's requestHttp. The callback given
 * to requestGetEyeUserList is kept in a field that responseSuccess and responseFailed read later,
 * so the request method must run before either handler. getInstance returns a new object on each
 * call, so separate requests do not overwrite each other's callback.
 */
package cn.torlevia.marry.model.request.eyecatch;

import android.content.Context;

import cn.torlevia.marry.listener.IGetEyeUserListCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

/**
 * 名称：获取心动列表
 */
public class RequestGetEyeUserList extends BaseReq{

    /**
     * The page size is fixed: every request asks for 200 users, and callers cannot choose a
     * different count.
     */
    public static final int LOAD_NUM = 200;

    private IGetEyeUserListCallBack callBack;

    public static RequestGetEyeUserList getInstance(){
        return new RequestGetEyeUserList();
    }

    /**
     * 获取心动列表
     */
    public void requestGetEyeUserList(Context ctx,int uid,int lng,int lat,int sex,IGetEyeUserListCallBack mCallBack){
        this.callBack = mCallBack;
        // Arguments go in the order uid, lng, lat, num, sex. All of them are ints, so swapping two
        // of them would still compile.
        Marriage.Message msg = getReqGetEyeUserListMessage(uid, lng, lat, LOAD_NUM,sex);
        requestHttp(ctx, msg);
    }

    private Marriage.ReqGetEyeUserList getReqGetEyeUserList(int uid, int lng, int lat,int num,int sex) {
        Marriage.ReqGetEyeUserList.Builder builder = Marriage.ReqGetEyeUserList.newBuilder();
        builder.setUid(uid);
        builder.setLat(lat);
        builder.setLng(lng);
        builder.setNum(num);
        builder.setSex(sex);
        return builder.build();
    }

    private Marriage.Message getReqGetEyeUserListMessage(Marriage.ReqGetEyeUserList req) {
        return getMessage("", Marriage.MSG.Req_GetEyeUserList, req);
    }

    private Marriage.Message getReqGetEyeUserListMessage(int uid,int lng,int lat,int num,int sex) {
        return getReqGetEyeUserListMessage(getReqGetEyeUserList(uid, lng, lat,num,sex));
    }

    @Override
    public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
        Marriage.RspGetEyeUserList rspResult = rsp.getRspGetEyeUserList();
        if(rspResult != null){
            if(callBack != null){
                int code = rsp.getRetCode();
                String msg = rsp.getRetMsg();
                List<Marriage.UserInfo> userInfoList = null;
                // The list is read only when the return code equals SUCCESS_CODE. For any other
                // code the callback still gets the code and message, but with a null list.
                if(code == SUCCESS_CODE){
                    userInfoList = rspResult.getUserInfoList();
                }
                callBack.getEyeUserListSuccess(code, userInfoList, msg);
            }
        }else{
            if(callBack != null){
                callBack.getEyeUserListFailed();
			}
        }
    }

	@Override
	public void responseFailed(Context ctx) {
		if(callBack != null){
			callBack.getEyeUserListFailed();
		}
		
	}

}
