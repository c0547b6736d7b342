/*
 * Delivers the optional impression entries with a status code, or a failure message string.
 */
package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

import java.util.List;

public interface IGetUserImpressionOptionalListCallBack {
    void getUserImpressionOptionalListSuccess(int status, List<Marriage.Impression> impressions);

    void getUserImpressionOptionalListFailed(String msg);
}
