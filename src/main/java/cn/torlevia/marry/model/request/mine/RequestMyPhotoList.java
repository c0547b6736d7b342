/*
 * Requests one page of a user's photo list with a ReqGetPhotoList message built from the uid, the
 * page number and the page size. The whole RspGetPhotoList is passed to an
 * IRequestPhotoListCallback, leaving the paging to the caller. The callback field is set before
 * the request goes out, so the response hooks can reach it.
 */
package cn.torlevia.marry.model.request.mine;

import android.content.Context;

import cn.torlevia.marry.listener.IRequestPhotoListCallback;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.protocal.Marriage;

/**
 * 请求个人查看图片列表
 */
public class RequestMyPhotoList extends BaseReq {

    private IRequestPhotoListCallback callback;

    public static RequestMyPhotoList getInstance() {
        return new RequestMyPhotoList();
    }

    /**
     * 获取个人的查看图片列表
     *
     * @param numOfPage         页码
     * @param quantityOnePage   数量
     */
    public void getPhotoInfoList(Context context, int uid, int numOfPage, int quantityOnePage, IRequestPhotoListCallback callback) {

        // Stored first so that both response hooks find the callback for this request.
        this.callback = callback;

        Marriage.ReqGetPhotoList req = getReqPhotoList(uid, numOfPage, quantityOnePage);
        Marriage.Message message = getPhotoListMessage(req);
        requestHttp(context, message);
    }

    private Marriage.Message getPhotoListMessage(Marriage.ReqGetPhotoList req) {
        return getMessage("", Marriage.MSG.Req_GetPhotoList, req);
    }

    private Marriage.ReqGetPhotoList getReqPhotoList(int uid, int numOfPage, int quantityOnePage) {
        Marriage.ReqGetPhotoList.Builder builder = Marriage.ReqGetPhotoList.newBuilder();
        builder.setUid(uid);
        // numOfPage and quantityOnePage go into page and num unchecked; e.g. page 2 with 20 per
        // page sends page=2, num=20.
        builder.setPage(numOfPage);
        builder.setNum(quantityOnePage);
        return builder.build();
    }

    @Override
    public void responseSuccess(Context context, Marriage.Rsp rspResult) {
        int code = rspResult.getRetCode();
        Marriage.RspGetPhotoList rsp = rspResult.getRspGetPhotoList();
        if (rsp != null) {
            if (callback != null) {
                // The whole response object is passed rather than a list, so the callback reads
                // its fields itself.
                callback.getPhotoListSuccess(code, rspResult.getRetMsg(), rsp);
            }
        } else {
            if (callback != null) {
                callback.getPhotoListFailed(rspResult.getRetMsg());
            }
        }
    }

    @Override
    public void responseFailed(Context context) {
        if (callback != null) {
            // Empty message, because a transport failure carries no server text.
            callback.getPhotoListFailed("");
        }
    }
}
