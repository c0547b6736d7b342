/*
 * Requests one page of view records for a user, in the direction chosen by requesttype, and passes
 * the whole reply to a listener. getLookUserList copies the uid, type, page, page size and total
 * count into the request, tags it Req_GetLookUserList and sends it. The stored listener then gets
 * the response part or a failure text.
 */
package cn.torlevia.marry.model.request.message;

import android.content.Context;

import cn.torlevia.marry.listener.IGetLookUserListCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage.MSG;
import cn.torlevia.marry.protocal.Marriage.Message;
import cn.torlevia.marry.protocal.Marriage.ReqGetLookUserList;
import cn.torlevia.marry.protocal.Marriage.Rsp;
import cn.torlevia.marry.protocal.Marriage.RspGetLookUserList;

public class RequestGetLookUserList extends BaseReq {

	public static int WhoSawMeType = 1;// 谁看过我
	public static int ISawWhoType = 2;// 我看过谁

	private IGetLookUserListCallBack callBack;

	public static RequestGetLookUserList getInstance() {
		return new RequestGetLookUserList();
	}

	/**
	 * requesttype takes WhoSawMeType (1) or ISawWhoType (2). maxNumOnePage is sent as the page
	 * size and itemTotalNum as the total count, both unchanged.
	 */
	public void getLookUserList(Context context, int uid, int requesttype, int page, int maxNumOnePage, int itemTotalNum,
			IGetLookUserListCallBack callBack) {
		this.callBack = callBack;
		ReqGetLookUserList.Builder builder = ReqGetLookUserList.newBuilder();

		builder.setUid(uid);
		builder.setType(requesttype);
		builder.setPage(page);
		builder.setNum(maxNumOnePage);
		builder.setTotalnum(itemTotalNum);

		ReqGetLookUserList req = builder.build();

		Message message = getMessage("", MSG.Req_GetLookUserList, req);
		requestHttp(context, message);
	}

	@Override
	public void responseSuccess(Context context, Rsp rspResult) {
		RspGetLookUserList rsp = rspResult.getRspGetLookUserList();
		if (rsp != null) {
			if (callBack != null) {
				// The full response part is handed over rather than a list, so the listener
				// unpacks it itself.
				callBack.getLookUserListSuccess(rspResult.getRetCode(), rspResult.getRspGetLookUserList());
			}
		} else {
			if (callBack != null) {
				callBack.getLookUserListFailed(rspResult.getRetMsg());
			}
		}
	}

	@Override
	public void responseFailed(Context context) {
		if (callBack != null) {
			// There is no server text on this path, so an empty string is reported.
			callBack.getLookUserListFailed("");
		}
	}
}
