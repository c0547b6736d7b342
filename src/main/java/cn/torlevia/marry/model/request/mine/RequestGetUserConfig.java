/*
 * Requests the app configuration for a user with a ReqGetAppConfig message. When the server
 * returns SUCCESS_CODE together with a configuration, that configuration is stored both in
 * MarriedApplication.appconfig and through UserConfig.saveAppConfig before the
 * IGetUserConfigCallBack is notified. Non-success codes still reach the success callback with the
 * code and message, but leave the cached configuration untouched.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.constant.UserConfig;
import cn.torlevia.marry.listener.IGetUserConfigCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 获取用户配置信息。
 *
 */
public class RequestGetUserConfig extends BaseReq {

    private IGetUserConfigCallBack callBack;

    /**
     * 获取用户配置信息。
     *
     * @param context
     * @param uid
     * @param callBack
     */
    public void getUserConfig(Context context, int uid, IGetUserConfigCallBack callBack) {
        this.callBack = callBack;
        Marriage.ReqGetAppConfig.Builder builder = Marriage.ReqGetAppConfig.newBuilder();
        builder.setUid(uid);
        Marriage.ReqGetAppConfig req = builder.build();
        Marriage.Message message = getMessage("", Marriage.MSG.Req_GetAppConfig, req);
        requestHttp(context, message);
    }

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();
        Marriage.RspGetAppConfig rsp = rspResult.getRspGetAppConfig();
        if (rsp != null) {
            Marriage.Appconfig appconfig = rsp.getAppconfig();
            // Only a success code with a configuration updates the in-memory and saved copies, so
            // an error reply cannot overwrite a good cached configuration.
            if (code == SUCCESS_CODE && appconfig != null) {
                MarriedApplication.appconfig = appconfig;
                UserConfig.saveAppConfig(appconfig);
            }
            if (callBack != null) {
                // Runs after caching, so the callback already sees MarriedApplication.appconfig
                // updated.
                callBack.getUserConfigSuccess(code, rspResult.getRetMsg(), appconfig);
            }
        } else {
            if (callBack != null) {
                callBack.getUserConfigFailed(rspResult.getRetMsg());
            }
        }
    }

    @Override
    public void responseFailed(Context context) {
        if (callBack != null) {
            // Empty message marks a transport failure.
            callBack.getUserConfigFailed("");
        }
    }
}
