package cn.torlevia.marry.listener;

/**
 * Success reports only a status; failure reports only a message.
 */
public interface IDelAlbumPhotoCallBack {
    /**
     * 删除相册图片成功
     * @param status
     */
    void delAlbumPhotoSuccess(int status);

    /**
     * 删除相册图片失败
     * @param msg
     */
    void delAlbumPhotoFailed(String msg);

}
