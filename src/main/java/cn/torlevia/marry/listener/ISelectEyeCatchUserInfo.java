/*
 * Callbacks for a user list: selecting a UserInfo, a click tagged by an int button type, a
 * load-more request and a last-data signal.
 */
package cn.torlevia.marry.listener;

import cn.torlevia.marry.protocal.Marriage;

/**
 * 女神男神接口
 */
public interface ISelectEyeCatchUserInfo {
    void selectUserInfo(Marriage.UserInfo userInfo);

    void clickUserInfo(Marriage.UserInfo userInfo, int clickBtnType);

    void startLoadMoreData();

    void isLastData();
}
