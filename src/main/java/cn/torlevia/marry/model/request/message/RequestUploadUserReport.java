/*
 * Reports one user to the server for a reason id and relays the outcome to a listener.
 * requestUploadUserReport stores the listener. Two chained helpers build the report from sender
 * uid, target uid and reason, then wrap it in a Message tagged Req_UploadUserReport for
 * requestHttp. The reply's result flag and a local success text are used only when the return code
 * equals SUCCESS_CODE.
 */
package cn.torlevia.marry.model.request.message;

import android.content.Context;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IUpLoadUserReportCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage.MSG;
import cn.torlevia.marry.protocal.Marriage.Message;
import cn.torlevia.marry.protocal.Marriage.ReqUploadUserReport;
import cn.torlevia.marry.protocal.Marriage.Rsp;
import cn.torlevia.marry.protocal.Marriage.RspUploadUserReport;

public class RequestUploadUserReport extends BaseReq {

	/**
	 * 广告
	 */
	public static final int REASON_ADV = 1;

	/**
	 * 欺骗
	 */
	public static final int REASON_CHEAT = 2;
	/**
	 * 色情
	 */
	public static final int REASON_PORN = 3;
	/**
	 * 盗图
	 */
	public static final int REASON_THEFT_PICTURES = 4;
	/**
	 * 语言攻击
	 */
	public static final int REASON_LANGUAGE_ATTACK = 5;
	/**
	 * 信息不真实
	 */
	public static final int REASON_INFORMATION_IS_NOT_TRUE = 6;
	/**
	 * 其他
	 */
	public static final int REASON_OTHER = 8;

	private IUpLoadUserReportCallBack callBack;

	public static RequestUploadUserReport getInstance() {
		return new RequestUploadUserReport();
	}

	/**
	 * reasonid should be one of the REASON_ constants, 1 to 6 or 8 for other; no constant uses 7,
	 * and the value is sent unchecked.
	 */
	public void requestUploadUserReport(Context context, int fromuid, int touid, int reasonid, IUpLoadUserReportCallBack callBack) {
		this.callBack = callBack;
		Message message = getReqUploadUserReportMessage(fromuid, touid, reasonid);
		requestHttp(context, message);
	}

	private ReqUploadUserReport getReqUploadUserReport(int fromuid, int touid, int reasonid) {
		ReqUploadUserReport.Builder builder = ReqUploadUserReport.newBuilder();
		builder.setFromUid(fromuid);
		builder.setToUid(touid);
		builder.setReasonId(reasonid);

		return builder.build();
	}

	private Message getReqUploadUserReportMessage(ReqUploadUserReport request) {
		return getMessage("", MSG.Req_UploadUserReport, request);
	}

	private Message getReqUploadUserReportMessage(int fromuid, int touid, int reasonid) {
		return getReqUploadUserReportMessage(getReqUploadUserReport(fromuid, touid, reasonid));
	}

	@Override
	public void responseSuccess(Context context, Rsp rspResult) {
		RspUploadUserReport rsp = rspResult.getRspUploadUserReport();
		 if (rsp != null) {
			 if  (callBack != null) {
				 int retCode = rspResult.getRetCode();
				 boolean result = false;
				 String retMsg = rspResult.getRetMsg();
				 // Example: a code equal to SUCCESS_CODE gives the reply's result flag and the
				 // local success string. Any other code leaves result false and keeps the server's
				 // own message.
				 if (retCode == SUCCESS_CODE) {
					 result = rsp.getResult();
					 retMsg = context.getString(R.string.str_report_success);
				 }
				 callBack.userReportSuccess(retCode, result, retMsg);
			 }
		 } 
	}

	/**
	 * This does nothing, so when the request fails the listener gets no call and callers must not
	 * wait on it.
	 */
	@Override
	public void responseFailed(Context context) {

	}
}
