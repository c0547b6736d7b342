/*
 * Sends a ReqDelPhoto message carrying a user id and an image key through the inherited
 * requestHttp, and reports the outcome to a stored IDelAlbumPhotoCallBack. An empty or null key
 * stops the call with a toast before any message is built, and in that case neither callback
 * method is invoked. Building is split in two: one helper fills the request and another wraps it
 * as a Req_DelPhoto message.
 */
package cn.torlevia.marry.model.request.mine;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IDelAlbumPhotoCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.Util;

/**
 * 删除相册
 * 
 */
public class RequestDelAlbumPhoto extends BaseReq {

	private IDelAlbumPhotoCallBack callBack;

	/**
	 * 删除相册
	 * 
	 * @param context
	 * @param uid
	 * @param imageKey
	 * @param callBack
	 */
	public void delAlbumPhotoInfo(Context context, int uid, String imageKey, IDelAlbumPhotoCallBack callBack) {

		// Stored even when validation fails below, so the field always holds the latest caller's
		// callback.
		this.callBack = callBack;

		if (TextUtils.isEmpty(imageKey)) {
			// The cast requires the context to be an Activity; any other Context type raises
			// ClassCastException here.
			Util.toastMessage((Activity) context, context.getString(R.string.str_album_error_image_key));
			return;
		}

		Marriage.Message message = getDelAlbumPhotoMessage(uid, imageKey);
		requestHttp(context, message);
	}

	private Marriage.Message getDelAlbumPhotoMessage(int uid, String imageKey) {
		Marriage.ReqDelPhoto req = getReqDelPhoto(uid, imageKey);
		return getDelAlbumPhotoMessage(req);
	}

	private Marriage.Message getDelAlbumPhotoMessage(Marriage.ReqDelPhoto req) {
		return getMessage("", Marriage.MSG.Req_DelPhoto, req);
	}

	private Marriage.ReqDelPhoto getReqDelPhoto(int uid, String imageKey) {
		Marriage.ReqDelPhoto.Builder builder = Marriage.ReqDelPhoto.newBuilder();
		builder.setUid(uid);
		// The single key goes into the imageKeys field exactly as given.
		builder.setImageKeys(imageKey);
		return builder.build();
	}

	@Override
	public void responseSuccess(Context context, Marriage.Rsp rspResult) {
		int code = rspResult.getRetCode();
		Marriage.RspDelPhoto rsp = rspResult.getRspDelPhoto();

		// Any non-null response counts as success whatever the return code, and the success
		// callback receives only that code.
		if (rsp != null) {
			if (callBack != null) {
				callBack.delAlbumPhotoSuccess(code);
			}
		} else if (callBack != null) {
			callBack.delAlbumPhotoFailed(rspResult.getRetMsg());
		}
	}

	@Override
	public void responseFailed(Context context) {
		if (callBack != null) {
			// Empty message, because the network failure path has no server text.
			callBack.delAlbumPhotoFailed("");
		}	
	}
}
