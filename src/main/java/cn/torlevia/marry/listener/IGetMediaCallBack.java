/*
 * Delivers a MediaInfoList with status and message on success; the failure method takes no
 * arguments.
 */
package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

public interface IGetMediaCallBack {
    /**
     * 获取媒体信息成功
     * @param status
     * @param mediaInfoList
     */
    void getMediaSuccess(int status, Marriage.MediaInfoList mediaInfoList, String msg);

    /**
     * 获取媒体信息失败
     */
    void getMediaFailed();
}
