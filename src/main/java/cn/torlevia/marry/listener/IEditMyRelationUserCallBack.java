package cn.torlevia.marry.listener;

/**
 * Success also returns editType, so one listener can tell edits apart.
 */
public interface IEditMyRelationUserCallBack {
    /**
     * 编辑我的关系用户成功
     * @param status
     */
    void editMyRelationUserSuccess(int status, int editType);

    /**
     * 编辑我的关系用户失败
     * @param msg
     */
    void editMyRelationUserFailed(String msg);
}
