package cn.torlevia.marry.listener;

/**
 * Success only; info is a boolean, separate from the msg text.
 */
public interface IUpLoadUserReportCallBack {
    /**
     * 提交举报成功
     * @param status
     * @param info
     */
    void userReportSuccess(int status, boolean info, String msg);
}
