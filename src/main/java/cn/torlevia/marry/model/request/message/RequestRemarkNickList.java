/*
 * Downloads the remark nickname list for a user id, saves it locally and reports it to a listener.
 * requestRemarkNickList builds a request holding the uid, tags it Req_GetRemarkNickList and sends
 * it. When the reply carries the list part, it is persisted through UserRemarkListUtil before the
 * listener runs, so the stored copy is already current when the listener reads it.
 */
package cn.torlevia.marry.model.request.message;

import android.content.Context;

import cn.torlevia.marry.listener.IGetRemarkNickListCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage.MSG;
import cn.torlevia.marry.protocal.Marriage.Message;
import cn.torlevia.marry.protocal.Marriage.ReqGetRemarkNickList;
import cn.torlevia.marry.protocal.Marriage.Rsp;
import cn.torlevia.marry.protocal.Marriage.RspGetRemarkNickList;
import cn.torlevia.marry.util.marryuserutil.UserRemarkListUtil;

public class RequestRemarkNickList extends BaseReq {

	private IGetRemarkNickListCallBack callBack;

	public void requestRemarkNickList(Context context, int uid, IGetRemarkNickListCallBack callBack) {
		this.callBack = callBack;
		ReqGetRemarkNickList.Builder builder = ReqGetRemarkNickList.newBuilder();
		builder.setUid(uid);
		ReqGetRemarkNickList request = builder.build();

		Message message = getMessage("", MSG.Req_GetRemarkNickList, request);
		requestHttp(context, message);
	}

	@Override
	public void responseSuccess(Context context, Rsp rspResult) {
		// The getter never returns null: an answer without the list (a refused request) gives null here.
		RspGetRemarkNickList rsp = rspResult.hasRspGetRemarkNickList() ? rspResult.getRspGetRemarkNickList() : null;
		if (rsp != null) {
			// 数据持久化
			UserRemarkListUtil.saveRemarkInfoList(rsp);
			if (callBack != null) {
				// Both the return code and the server text are forwarded together with the list.
				callBack.getRemarkNickInfoListSuccess(rspResult.getRetCode(), rspResult.getRetMsg(), rsp.getRemarkNickInfoList());
			}
		} else {
			if (callBack != null) {
				callBack.getRemarkNickInfoListFailed(rspResult.getRetMsg());
			}
		}

	}

	@Override
	public void responseFailed(Context context) {
		if (callBack != null) {
			// No server text exists on this path, so an empty string is reported.
			callBack.getRemarkNickInfoListFailed("");
		}
	}
}
