/*
 * Uploads one piece of verification data for a user, made of an image URL, a verification value
 * and a delete flag, and reports the server's answer. uploadVerifyInfo stores the callback and the
 * verify type, builds a ReqUploadVerifyInfo body inside a Message tagged Req_UploadVerifyInfo, and
 * sends it through requestHttp. responseSuccess then uses the remembered type to decide whether to
 * log an analytics event before calling back.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.listener.IUploadVerifyInfoCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

import com.umeng.analytics.MobclickAgent;

/**
 * 上传审核信息
 */
public class RequestUploadVerifyInfo extends BaseReq {

    public static RequestUploadVerifyInfo getInstance() {
        return new RequestUploadVerifyInfo();
    }


    /**
     * 上传审核信息
     *
     * @param uid
     * @param verifyInfoType
     * @param callback
     */
    public void uploadVerifyInfo(Context context, int uid, int isdel, int verifyInfoType, String imageUrl, String verifyValue, IUploadVerifyInfoCallBack callback) {
        this.callBack = callback;
        // Kept so responseSuccess, which receives only the reply, knows which kind of data was
        // sent; it stays -1 until this method runs.
        this.verifyInfoType = verifyInfoType;
        Marriage.Message message = getUploadVerifyInfoMessage(uid, isdel, verifyInfoType, imageUrl, verifyValue);
        requestHttp(context, message);
    }

    /**
     * 获取上传审核图片信息的Message
     *
     * @param uid
     * @param verifyInfoType
     * @param imageUrl
     * @return
     */
    private Marriage.Message getUploadVerifyInfoMessage(int uid, int isdel, int verifyInfoType, String imageUrl, String verifyValue) {
        Marriage.ReqUploadVerifyInfo reqUploadVerifyInfo = getReqUploadVerifyInfo(uid, isdel, verifyInfoType, imageUrl, verifyValue);
        return getUploadVerifyInfoMessage(reqUploadVerifyInfo);
    }


    /**
     * 上传审核图片信息的Message
     *
     * @param
     * @return
     */
    private Marriage.Message getUploadVerifyInfoMessage(Marriage.ReqUploadVerifyInfo reqUploadVerifyInfo) {
        return getMessage("", Marriage.MSG.Req_UploadVerifyInfo, reqUploadVerifyInfo);
    }

    /**
     * 获取上传审核图片信息ReqUploadVerifyInfo
     *
     * @param uid
     * @param verifyInfoType
     * @param imageUrl
     * @return ReqUploadVerifyInfo
     */
    private Marriage.ReqUploadVerifyInfo getReqUploadVerifyInfo(int uid, int isdel, int verifyInfoType, String imageUrl, String verifyValue) {
        Marriage.ReqUploadVerifyInfo.Builder builder = Marriage.ReqUploadVerifyInfo.newBuilder();
        builder.setUid(uid);
        builder.setIsdel(isdel);
        builder.setType(verifyInfoType);
        // A null image URL or value leaves that field unset on the body rather than handing null
        // to the builder; with both null, only uid, isdel and type are sent.
        if (imageUrl != null) {
            builder.setVerifyImages(imageUrl);
        }
        if (verifyValue != null) {
            builder.setVerifycode(verifyValue);
        }
        return builder.build();
    }

    private IUploadVerifyInfoCallBack callBack;
    /**
     * Starts at -1 so that, before any upload, the type 0 check in responseSuccess cannot match.
     */
    private int verifyInfoType = -1;

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();
        // Counted only for type 0 together with SUCCESS_CODE; for example type 0 with any other
        // code logs nothing but still calls back below.
        if (verifyInfoType == 0 && code == SUCCESS_CODE) {
            MobclickAgent.onEvent(context, "upload_head_success_count");
        }

        Marriage.RspUploadVerifyInfo rspUploadVerifyInfo = rspResult.getRspUploadVerifyInfo();
        // The callback gets the raw return code and message, so a reply with an error code still
        // reaches uploadVerifyInfoSuccess and the caller must check the code.
        if (rspUploadVerifyInfo != null) {
            if (callBack != null) {
                callBack.uploadVerifyInfoSuccess(code, rspResult.getRetMsg());
            }
        } else {
            if (callBack != null) {
                callBack.uploadVerifyInfoFailed(rspResult.getRetMsg());
            }
        }
    }

    @Override
    public void responseFailed(Context context) {
        if (callBack != null) {
            // No reply arrived, so there is no server message to forward; an empty string is
            // passed.
            callBack.uploadVerifyInfoFailed("");
        }
    }


}
