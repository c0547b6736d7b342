package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

/**
 * Success passes the whole RspGetPhotoList response; failure only a message.
 */
public interface IRequestPhotoListCallback {
    /**
     * 获取照片列表成功
     * @param status
     */
    void getPhotoListSuccess(int status, String msg, Marriage.RspGetPhotoList rspGetPhotoList);

    /**
     * 获取照片列表失败
     * @param msg 失败提示语
     */
    void getPhotoListFailed(String msg);
}
