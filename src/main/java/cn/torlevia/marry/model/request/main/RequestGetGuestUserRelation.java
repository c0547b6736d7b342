/*
 * Checks whether a user has a given kind of relation to another user and reports a boolean to the
 * callback stored by getUserRelation. The request is built in two steps. The private
 * getUserRelation fills a ReqGetUserIsRelation, and the one-argument getUserRelationMessage wraps
 * it in a Req_GetUserIsRelation message before requestHttp sends it.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.listener.IGetGuestUserCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 名称：访客和这个人的关系
 */
public class RequestGetGuestUserRelation extends BaseReq {

	private IGetGuestUserCallBack callBack;

	public static RequestGetGuestUserRelation getInstance() {
		return new RequestGetGuestUserRelation();
	}

	public void getUserRelation(Context context, int uid, int relationUid,
			int relationType, IGetGuestUserCallBack callBack) {
		this.callBack = callBack;

		Marriage.Message msg = getUserRelationMessage(uid, relationUid, relationType);
		requestHttp(context, msg);
	}

	/**
	 * This overload builds the request body, then hands it to the one-argument overload below for
	 * wrapping.
	 */
	private Marriage.Message getUserRelationMessage(int uid, int relationUid,
			int relationType) {
		Marriage.ReqGetUserIsRelation req = getUserRelation(uid, relationUid,
				relationType);
		return getUserRelationMessage(req);
	}

	private Marriage.Message getUserRelationMessage(Marriage.ReqGetUserIsRelation req) {
		return getMessage("", Marriage.MSG.Req_GetUserIsRelation, req);
	}

	private Marriage.ReqGetUserIsRelation getUserRelation(int uid, int relationUid,
			int relationType) {
		Marriage.ReqGetUserIsRelation.Builder builder = Marriage.ReqGetUserIsRelation.newBuilder();
		builder.setUid(uid);
		builder.setRelationUid(relationUid);
		builder.setRelationType(relationType);
		return builder.build();
	}

	@Override
	public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
		int code = rsp.getRetCode();
		Marriage.RspGetUserIsRelation rspResult = rsp.getRspGetUserIsRelation();
		if (rspResult != null) {
			if (callBack != null) {
				// Only an isRelation value of exactly 1 means related. A value of 0, 2 or anything
				// else becomes false.
				callBack.getGuestUserRelationSuccess(code,
						rspResult.getIsRelation() == 1);
			}
		} else {
			if (callBack != null) {
				// A missing body reports the server's return message. A failed request reports an
				// empty string instead.
				callBack.getGuestUserRelationFailed(rsp.getRetMsg());
			}
		}
	}

	@Override
	public void responseFailed(Context ctx) {
		if (callBack != null) {
			callBack.getGuestUserRelationFailed("");
		}

	}

}
