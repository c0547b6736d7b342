package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

/**
 * Success returns a status and a list of count entries; failure, a message.
 */
public interface IGetCountInfoCallBack {
    /**
     * 获取计数信息成功
     *
     * @param status 状态码
     * @param countInfos 计数信息
     */
    void getCountInfoSuccuss(int status, List<Marriage.MyCountinfo> countInfos);

    /**
     * 获取列表失败
     *
     * @param msg
     */
    void getCountInfoFailed(String msg);
}
