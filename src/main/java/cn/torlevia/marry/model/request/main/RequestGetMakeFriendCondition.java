/*
 * Fetches a user's match-condition text through a ReqGetMateInfo keyed by uid and passes it to the
 * callback stored by getMakeFriendCondition. Two private overloads build the message: one creates
 * the request body, and the other wraps it as Req_GetMateInfo.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.listener.IGetMakeFriendConditionCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 获取征友条件
 *
 */
public class RequestGetMakeFriendCondition extends BaseReq {

	private IGetMakeFriendConditionCallBack callBack;

	public static RequestGetMakeFriendCondition getInstance() {
		return new RequestGetMakeFriendCondition();
	}

	public void getMakeFriendCondition(Context ctx, int uid,
			IGetMakeFriendConditionCallBack mCallBack) {
		this.callBack = mCallBack;

		Marriage.Message msg = getMakeFriendConditionMessage(uid);
		requestHttp(ctx, msg);

	}

	private Marriage.Message getMakeFriendConditionMessage(int uid) {
		Marriage.ReqGetMateInfo config = getMakeFriendCondition(uid);
		return getMakeFriendConditionMessage(config);
	}

	private Marriage.Message getMakeFriendConditionMessage(Marriage.ReqGetMateInfo config) {
		return getMessage("", Marriage.MSG.Req_GetMateInfo, config);
	}

	private Marriage.ReqGetMateInfo getMakeFriendCondition(int uid) {
		Marriage.ReqGetMateInfo.Builder builder = Marriage.ReqGetMateInfo.newBuilder();
		builder.setUid(uid);
		return builder.build();
	}

	@Override
	public void responseSuccess(Context ctx, Marriage.Rsp rsp) {
		int code = rsp.getRetCode();
		Marriage.RspGetMateInfo rspResult = rsp.getRspGetMateInfo();
		// After this step dataText is never null: a missing body or a null text both become "". A
		// missing body still takes the failure branch, so the success callback sees either the
		// body's text or "".
		String dataText = rspResult != null ? rspResult.getText() : null;
		if (dataText == null) {
			dataText = "";
		}
		if (rspResult != null) {
			if (callBack != null) {
				// The return code is passed through unchecked, so the callback must test it to
				// know whether the server accepted the query.
				callBack.getMakeFriendConditionSuccess(code, dataText);
			}
		} else {
			if (callBack != null) {
				callBack.getMakeFriendConditionFailed(rsp.getRetMsg());
			}
		}
	}

	@Override
	public void responseFailed(Context ctx) {
		if (callBack != null) {
			// The empty string marks a failed request. A reply without a body instead reports the
			// server's return message.
			callBack.getMakeFriendConditionFailed("");
		}
	}

}
