package cn.torlevia.marry.listener;

/**
 * Success reports only a status; failure reports only a message.
 */
public interface IUploadAlbumPhotoCallBack {
    /**
     * 上传相册图片成功
     * @param status
     */
    void uploadAlbumPhotoSuccess(int status);

    /**
     * 上传相册图片失败
     * @param msg
     */
    void uploadAlbumPhotoFailed(String msg);
}
