/*
 * Requests media items for a user and a placement type and returns the media list to the callback
 * stored by requestGetMedia. getReqMedia builds the request body and getReqMediaMessage wraps it
 * as a Req_GetMedia message. getMediaMessage chains the two before requestHttp sends the result.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.listener.IGetMediaCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 名称：获取媒体资讯
 */
public class RequestGetMedia extends BaseReq{


	/**
	 * These are the values callers pass as the type argument: MAIN_BANNER_TYPE sends 1 and
	 * MESSAGE_BANNER_TYPE sends 2. Any other int is sent unchanged.
	 */
	public static final int MAIN_BANNER_TYPE=1;
	public static final int MESSAGE_BANNER_TYPE=2;
    private IGetMediaCallBack callBack;



    public void requestGetMedia(Context ctx,int uid,int type,
                                                   IGetMediaCallBack mCallBack){
        this.callBack = mCallBack;
        Marriage.Message msg = getMediaMessage(uid, type);
        requestHttp(ctx, msg);
    }


    private Marriage.ReqGetMedia getReqMedia(int uid, int type) {
        Marriage.ReqGetMedia.Builder builder = Marriage.ReqGetMedia.newBuilder();
        builder.setUid(uid);
        builder.setType(type);
        return builder.build();
    }

    private Marriage.Message getReqMediaMessage(Marriage.ReqGetMedia req) {
        return getMessage("", Marriage.MSG.Req_GetMedia, req);
    }

    private Marriage.Message getMediaMessage(int uid,int type) {
        return getReqMediaMessage(getReqMedia(uid, type));
    }

    @Override
    public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
        Marriage.RspGetMedia rspResult = rsp.getRspGetMedia();
        if(rspResult!=null){
            if(callBack!=null){
                int code = rsp.getRetCode();
                String msg = rsp.getRetMsg();
                Marriage.MediaInfoList mediainfolist = null;
                // The media list is read only when the code equals SUCCESS_CODE. For any other
                // code the callback gets the code and message with a null list, so it must check
                // for null.
                if(code == SUCCESS_CODE ){
                    mediainfolist = rspResult.getMediainfolist();
                }
                callBack.getMediaSuccess(code, mediainfolist, msg);
            }
        }else{
            if(callBack!=null){
                // A missing body and a failed request both use the same argument-free failure
                // callback, so the caller cannot tell them apart.
                callBack.getMediaFailed();
			}
        }
    }

	@Override
	public void responseFailed(Context ctx) {
		if(callBack!=null){
			callBack.getMediaFailed();
		}
		
	}

}
