/*
 * Fetches the impression options offered for a given sex and hands them to a listener.
 * getImpressionOptionalList shows a loading dialog, builds a request carrying only the sex, tags
 * it Req_GetImpressionList and sends it. The stored listener then receives either the option list
 * with the return code or a failure text.
 */
package cn.torlevia.marry.model.request.main;

import android.content.Context;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IGetUserImpressionOptionalListCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage.MSG;
import cn.torlevia.marry.protocal.Marriage.Message;
import cn.torlevia.marry.protocal.Marriage.ReqGetImpressionList;
import cn.torlevia.marry.protocal.Marriage.Rsp;
import cn.torlevia.marry.protocal.Marriage.RspGetImpressionList;
import cn.torlevia.marry.util.Util;

/**
 * 
 * @description: 获取印象选项列表
 */
public class RequestGetUserImpressionOptionalList extends BaseReq {

	private IGetUserImpressionOptionalListCallBack callBack;

	/**
	 * Returns a new instance on each call, so each request keeps its own listener field.
	 */
	public static RequestGetUserImpressionOptionalList getInstance() {
		return new RequestGetUserImpressionOptionalList();
	}

	public void getImpressionOptionalList(Context context, int sex, IGetUserImpressionOptionalListCallBack callBack) {
		this.callBack = callBack;
		Util.showLoadingDialog(context, context.getString(R.string.str_loading));

		ReqGetImpressionList.Builder builder = ReqGetImpressionList.newBuilder();
		builder.setSex(sex);
		ReqGetImpressionList req = builder.build();

		Message message = getMessage("", MSG.Req_GetImpressionList, req);
		requestHttp(context, message);
	}

	@Override
	public void responseSuccess(Context context, Rsp rspResult) {
		int code = rspResult.getRetCode();
		RspGetImpressionList rsp = rspResult.getRspGetImpressionList();
		if (rsp != null) {
			if (callBack != null) {
				// The return code goes out unchecked alongside the list; the listener decides
				// whether it means success.
				callBack.getUserImpressionOptionalListSuccess(code, rsp.getImpressionList().getImpressionList());
			}
		} else {
			if (callBack != null) {
				callBack.getUserImpressionOptionalListFailed(rspResult.getRetMsg());
			}
		}
	}

	@Override
	public void responseFailed(Context context) {
		if (callBack != null) {
			// No server message exists when the request fails this way, so an empty string stands
			// in.
			callBack.getUserImpressionOptionalListFailed("");
		}
	}

}
