/*
 * Sends a ReqUploadPhoto message with a user id and an image key through requestHttp, and reports
 * the result to an IUploadAlbumPhotoCallBack. An empty or null key is refused with a toast before
 * any message is built, and then neither callback method runs. getInstance returns a new object on
 * each call, so each upload keeps its own callback.
 */
package cn.torlevia.marry.model.request.mine;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IUploadAlbumPhotoCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.util.Util;

/**
 * 上传相册
 * 
 */
public class RequestUploadAlbumPhoto extends BaseReq {
	
	private IUploadAlbumPhotoCallBack callBack;

	public static RequestUploadAlbumPhoto getInstance() {
		return new RequestUploadAlbumPhoto();
	}
	
	/**
	 * 上传相册
	 * 
	 * @param context
	 * @param uid
	 * @param imageKey
	 * @param callBack
	 */
	public void uploadAlbumPhotoInfo(Context context, int uid, String imageKey, IUploadAlbumPhotoCallBack callBack) {
		
		// Saved before validation, so even a refused call replaces any earlier callback on this
		// instance.
		this.callBack = callBack;
		
		if (TextUtils.isEmpty(imageKey)) {
			// Requires an Activity context; any other Context type makes this cast throw
			// ClassCastException.
			Util.toastMessage((Activity) context, context.getString(R.string.str_album_error_image_key));
			return;
		}

		Marriage.Message message = getUploadAlbumPhotoMessage(uid, imageKey);
		requestHttp(context, message);
	}
	
	
	private Marriage.Message getUploadAlbumPhotoMessage(int uid, String imageKey) {
		Marriage.ReqUploadPhoto req = getReqUploadPhoto(uid, imageKey);
		return getUploadAlbumPhotoMessage(req);
	}

	private Marriage.Message getUploadAlbumPhotoMessage(Marriage.ReqUploadPhoto req) {
		return getMessage("", Marriage.MSG.Req_UploadPhoto, req);
	}

	private Marriage.ReqUploadPhoto getReqUploadPhoto(int uid, String imageKey) {
		Marriage.ReqUploadPhoto.Builder builder = Marriage.ReqUploadPhoto.newBuilder();
		builder.setUid(uid);
		// The key string goes into imageKeys as given.
		builder.setImageKeys(imageKey);
		
		return builder.build();
	}

	@Override
	public void responseSuccess(Context context, Marriage.Rsp rspResult) {
		int code = rspResult.getRetCode();
		Marriage.RspUploadPhoto rsp = rspResult.getRspUploadPhoto();

		// Any non-null response, whatever its code, goes to uploadAlbumPhotoSuccess with only the
		// code.
		if (rsp != null) {
			if (callBack != null) {
				callBack.uploadAlbumPhotoSuccess(code);
			}
		} else if (callBack != null) {
			callBack.uploadAlbumPhotoFailed(rspResult.getRetMsg());
		}
	}

	@Override
	public void responseFailed(Context context) {
		if (callBack != null) {
			// Empty message, because the transport failure has no server text.
			callBack.uploadAlbumPhotoFailed("");
		}
	}

}
