/*
 * Lets the user pick or capture a photo and submit it for verification. A click on the image or
 * its button opens CZKCameraDialog, whose callback records a camera path. onActivityResult then
 * passes the chosen image to showImage, which records it in imageFilePath. Submit requests an
 * upload token; getQiNiuTokenSuccess hands it to uploadPicture, which compresses and uploads the
 * file on a background task and posts the returned key to uploadVerifyInfo on the main thread. A
 * successful submission shows a toast and closes the screen.
 */
package cn.torlevia.marry.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.listener.ICameraPathCallBack;
import cn.torlevia.marry.listener.IGetQiNiuTokenCallBack;
import cn.torlevia.marry.listener.IUploadVerifyInfoCallBack;
import cn.torlevia.marry.model.request.RequestGetQiNiuToken;
import cn.torlevia.marry.model.request.mine.RequestUploadVerifyInfo;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.dialog.CZKCameraDialog;
import cn.torlevia.marry.util.ABFileUtil;
import cn.torlevia.marry.util.ABIOUtil;
import cn.torlevia.marry.util.ABJsonUtil;
import cn.torlevia.marry.util.ImageUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.marryuserutil.BitmapConfigUtil;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

/**
 * @Description: 房产认证
 */
public class VerifyHouseActivity extends TitleBarActivity implements IGetQiNiuTokenCallBack, IUploadVerifyInfoCallBack {

    @BindView(id = R.id.verify_house_submit_button, click = true)
    private Button submitButton;
    @BindView(id = R.id.verify_house_button, click = true)
    private Button houseButton;
    /**
     * The image view and houseButton both open the same picker dialog.
     */
    @BindView(id = R.id.verify_house_imageview, click = true)
    private RoundedImageView houseImageView;

    //启动相册选中的图片文件路径
    private String imageFilePath;
    //启动相机拍照的文件路径
    private String cameraPath = "";
    /**
     * Created on the first submit and reused on later ones.
     */
    private RequestGetQiNiuToken requestGetQiNiuToken;
    /**
     * Key returned by the storage service for the uploaded picture. It is written on the upload
     * thread and read by uploadVerifyInfo after the post to the main looper.
     */
    private String houseImageKey;
    /**
     * Kept so onDestroy can recycle the bitmap decoded for the upload.
     */
    private Bitmap currentUploadBitmap;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_verify_house);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_verify_house_title);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.recycleBitmap(currentUploadBitmap);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.verify_house_submit_button:
                // imageFilePath is set only by showImage, so submitting before any picture is
                // shown just shows a toast.
                if (TextUtils.isEmpty(imageFilePath)) {
                    Util.toastMessage(VerifyHouseActivity.this, getString(R.string.str_verify_not_uploaded_house_image));
                } else {
                    if (requestGetQiNiuToken == null) {
                        requestGetQiNiuToken = new RequestGetQiNiuToken();
                    }
                    // The token arrives asynchronously in getQiNiuTokenSuccess, which starts the
                    // upload.
                    requestGetQiNiuToken.requestGetQiNiuToken(this.getApplicationContext(), 0, this);
                }
                break;
            case R.id.verify_house_imageview:
            case R.id.verify_house_button:
                    CZKCameraDialog dialog;
                    // The dialog reports its camera file path through this callback, and
                    // onActivityResult reads that path back for a camera result.
                    dialog = new CZKCameraDialog(this, new ICameraPathCallBack() {
                        @Override
                        public void caremaPathBack(String path) {
                            cameraPath = path;
                        }
                    });
                    dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, keeping the previous selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request codes are the dialog's own constants, so results of the launches it
                // makes are routed here. An album result carries a content Uri, which is resolved
                // to a file path.
                case CZKCameraDialog.START_ALBUM_REQUESTCODE:
                    Uri uri = data.getData();
                    if (uri != null) {
                        showImage(ABFileUtil.getFilePath(VerifyHouseActivity.this,uri));
                    }
                    break;
                case CZKCameraDialog.CAMERA_WITH_DATA:
                    // Relies on the path the dialog reported; an empty path leaves the previous
                    // selection in place.
                    if (!TextUtils.isEmpty(cameraPath)) {
                        showImage(cameraPath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showImage(String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            DisplayImageOptions optionsChat = BitmapConfigUtil.getOptions();
            // Because it is assigned inside the emptiness check, only a non-empty path ever
            // becomes the upload source. Hiding houseButton leaves the image view as the visible
            // picker trigger.
            imageFilePath = picPath;
            ImageLoader.getInstance()
                    .displayImage("file://"+picPath, houseImageView, optionsChat);
            houseButton.setVisibility(View.INVISIBLE);
        }
    }


    private void uploadPicture(final String qiniuToken) {
        // The dialog is shown on the main thread before the background task. The success path
        // inside complete dismisses it; a failed upload or an image that cannot be compressed
        // dismisses it and tells the user.
        Util.showLoadingDialog(this, getString(R.string.str_verify_uploading_house_image));
        // Decoding, compressing and uploading run off the main thread, and the UI work after a
        // successful upload is posted back to the main looper.
        TaskExecutor.executeNetTask(new Runnable() {
            @Override
            public void run() {
                UploadManager uploadManager = new UploadManager(AppUrls.QINIU_CONFIG());
                if (!TextUtils.isEmpty(imageFilePath)) {
                    // Decodes a reduced-size bitmap from the file, then compressImage turns it
                    // into an in-memory stream. A null stream takes the failure branch below.
                    currentUploadBitmap = ABFileUtil.getSmallBitmap(imageFilePath);
                    ByteArrayInputStream byteArrayInputStream = ABFileUtil.compressImage(
                            currentUploadBitmap, 400);
                    if (byteArrayInputStream != null) {
                        try {
                            byte[] datas = ABIOUtil.InputStreamTOByte(byteArrayInputStream);
                            if (datas != null) {
                                LogUtil.i("jerry", "这里的图片压缩大小========" + datas.length);
                            }
                            // A null key leaves naming to the storage service, so the stored key
                            // is read from the JSON response instead.
                            uploadManager.put(datas, null, qiniuToken, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // A failed upload (network error, rejected token) has no usable
                                    // response.
                                    String responseData = info.isOK() && response != null ? response.toString() : null;
                                    try {
                                        if (!TextUtils.isEmpty(responseData)) {
                                            JSONObject jsonObject = new JSONObject(responseData);
                                            houseImageKey = ABJsonUtil.getString(jsonObject, "key");
                                            LogUtil.i("jerry", "七牛返回图片key====" + houseImageKey);
                                            // uploadVerifyInfo shows a dialog and starts a
                                            // request, so it runs on the main thread, after
                                            // houseImageKey has been set above.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LogUtil.d("jerry", "是否在主线程中上传认证头像数据:" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                                                    Util.dismissLoadingDialog();
                                                    uploadVerifyInfo();
                                                }
                                            });
                                        } else {
                                            Util.dismissLoadingDialog();
                                            Util.toastMessage(VerifyHouseActivity.this, getString(R.string.str_upload_photo_failed));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, null);
                        } catch (IOException e) {

                        } finally {
                            // Closes the stream whether the byte conversion and the put call
                            // succeed or throw.
                            ABIOUtil.closeIO(byteArrayInputStream);
                        }
                    } else {
                        Util.dismissLoadingDialog();
                        Util.toastMessage(VerifyHouseActivity.this, getString(R.string.str_upload_photo_failed));
                    }
                }
            }
        });
    }

    private void uploadVerifyInfo() {
        // Does nothing without a key or a logged-in user. It sends 3 in the place where the photo
        // verification screen sends 5.
        if (!TextUtils.isEmpty(houseImageKey) && MarriedApplication.userInfo != null) {
            Util.showLoadingDialog(this, getString(R.string.str_verify_submitting_alert_text));
            RequestUploadVerifyInfo.getInstance().uploadVerifyInfo(getApplicationContext(), MarriedApplication.userInfo.getUid(), 0, 3, houseImageKey, null, this);
        }
    }


    @Override
    public void getQiNiuTokenSuccess(String qiniuToken, long expiry_time) {
        uploadPicture(qiniuToken);
    }

    @Override
    public void uploadVerifyInfoSuccess(int retCode, String retMsg) {
        // Only retCode 0 gets a reaction, a toast and then finish; any other code leaves the
        // screen and the selected picture in place.
        if (retCode == 0) {
            Util.toastMessage(VerifyHouseActivity.this, getString(R.string.str_verify_house_upload_success));
            finish();
        }
    }

    @Override
    public void uploadVerifyInfoFailed(String errStr) {

    }

}
