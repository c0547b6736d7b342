/*
 * Reports user activity to the server through BaseReq with a message that carries only the uid,
 * and logs the result code or the failure.
 */
package cn.torlevia.marry.model.request;

import android.content.Context;

import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;

/**
 * 名称：上报心跳(活跃状态)
 */
public class RequestUploadHeartBeat extends BaseReq {

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    private static RequestUploadHeartBeat instance;

    public static RequestUploadHeartBeat getInstance() {
        if (instance == null) {
            instance = new RequestUploadHeartBeat();
        }
        return instance;
    }

    public void uploadHeartBeat(Context ctx, long uid) {
        Marriage.ReqUploadActive.Builder builder = Marriage.ReqUploadActive.newBuilder();
        builder.setUid(uid);
        Marriage.Message msg = getMessage("", Marriage.MSG.Req_UploadActive, builder.build());
        // The reply is only logged; callers get no result.
        requestHttp(ctx, msg);
    }

    @Override
    public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
        LogUtil.d("HeartBeat", "上报心跳返回码:" + rsp.getRetCode());
    }

    @Override
    public void responseFailed(Context ctx) {
        LogUtil.d("HeartBeat", "上报心跳失败");
    }
}
