/*
 * Asks for a replacement server address by sending the current SERVER_URL in a ReqGetServerAddress
 * message; on SUCCESS_CODE with a response, it stores the new app and H5 addresses in AppUrls. One
 * shared instance and its isRequesting flag stop repeated calls from starting another lookup while
 * one is pending. The flag is raised before sending and cleared in both response hooks.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.LogUtil;

public class RequestNewServerAddress extends BaseReq {

    /**
     * Created lazily by getInstance and shared, so every caller sees the same isRequesting flag.
     */
    private static RequestNewServerAddress instance;

    /**
     * True from sending until a response hook runs; calls made in between do nothing.
     */
    private boolean isRequesting = false;

    public static RequestNewServerAddress getInstance(){
        if (instance == null) {
            instance = new RequestNewServerAddress();
        }

        return instance;
    }

    public void getNewServerAddress(){
        if (!isRequesting) {
            isRequesting = true;

            Marriage.ReqGetServerAddress.Builder builder = Marriage.ReqGetServerAddress.newBuilder();
            builder.setOldServerAddress(AppUrls.SERVER_URL());
            Marriage.ReqGetServerAddress req = builder.build();
            Marriage.Message message = getMessage("", Marriage.MSG.Req_GetServerAddress, req);
            // Uses the application context, so callers need not supply one, and goes through the
            // dedicated requestHttpGetNewServerAddress send path.
            requestHttpGetNewServerAddress(MarriedApplication.getInstance().getApplicationContext(), message);
        }
    }

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();

        // A non-success code leaves both addresses unchanged.
        if (code == SUCCESS_CODE) {
            Marriage.RspGetServerAddress rsp = rspResult.getRspGetServerAddress();

            if (rsp != null) {
                AppUrls.setServerURL(rsp.getServeraddressinfo().getAppAddress());
                AppUrls.setH5URL(rsp.getServeraddressinfo().getFrontendAddress());
            }
            else{
                LogUtil.d("ServerAddress", "获取新的服务器地址时,response为null");
            }
        }

        // Cleared whatever the code, so the next call can ask again.
        isRequesting = false;
    }

    @Override
    public void responseFailed(Context context) {
        LogUtil.d("ServerAddress", "获取新的服务器地址失败");

        // Also cleared on failure; otherwise the flag would stay set and block every later lookup.
        isRequesting = false;
    }
}
