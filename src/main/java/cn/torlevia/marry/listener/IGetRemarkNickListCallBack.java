package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

/**
 * Success carries a remarks string besides the list of RemarkNickInfo entries.
 */
public interface IGetRemarkNickListCallBack {
    /**
     * 获取列表成功
     * @param status 状态码
     * @param list 备注列表
     */
    void getRemarkNickInfoListSuccess(int status, String remarks, List<Marriage.RemarkNickInfo> list);

    /**
     * 获取列表失败
     * @param msg
     */
    void getRemarkNickInfoListFailed(String msg);
}
