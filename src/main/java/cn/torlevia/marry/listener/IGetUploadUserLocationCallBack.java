/*
 * Outcome of uploading the user's location: status and message on success, nothing passed on
 * failure.
 */
package cn.torlevia.marry.listener;

public interface IGetUploadUserLocationCallBack {
    /**
     * 上传地图数据成功
     * @param status 状态码
     */
    void getUploadUserLocationSuccess(int status, String msg);

    /**
     * 上传地图数据失败
     */
    void getUploadUserLocationFailed();
}
