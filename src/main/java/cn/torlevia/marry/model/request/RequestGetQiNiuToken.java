/*
 * Requests a Qiniu upload token for a user through BaseReq's protobuf HTTP request, then passes
 * the token and its expiry to the callback stored on this instance.
 */
package cn.torlevia.marry.model.request;

import android.content.Context;

import cn.torlevia.marry.listener.IGetQiNiuTokenCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;

/**
 * 名称：获取七牛上传凭证
 */
public class RequestGetQiNiuToken extends BaseReq {

    /**
     * Set on each call, so a second request on the same instance replaces the first request's
     * callback.
     */
    private IGetQiNiuTokenCallBack callBack;

    /**
     * 每次请求new一个对象, 回调保存在字段中
     */
    public void requestGetQiNiuToken(Context ctx, long uid, IGetQiNiuTokenCallBack mCallBack) {
        this.callBack = mCallBack;
        Marriage.ReqGetQiNiuToken.Builder builder = Marriage.ReqGetQiNiuToken.newBuilder();
        builder.setUid(uid);
        Marriage.Message msg = getMessage("", Marriage.MSG.Req_GetQiNiuToken, builder.build());
        requestHttp(ctx, msg);
    }

    @Override
    public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
        // 只有返回码为0且带有凭证时才回调; 其他返回码的提示已由BaseReq发出
        if (rsp.getRetCode() == SUCCESS_CODE && rsp.hasRspGetQiNiuToken()) {
            Marriage.RspGetQiNiuToken rspResult = rsp.getRspGetQiNiuToken();
            if (callBack != null) {
                // The expiry is passed on exactly as the response gives it.
                callBack.getQiNiuTokenSuccess(rspResult.getToken(), rspResult.getExpires());
            }
        } else {
            // The callback is not called on this path, so a caller waiting on it hears nothing.
            LogUtil.d("QiNiu", "获取七牛凭证失败, 返回码:" + rsp.getRetCode());
        }
    }

    @Override
    public void responseFailed(Context ctx) {
        // A network failure is only logged; the callback is not called.
        LogUtil.d("QiNiu", "获取七牛凭证请求失败");
    }
}
