/*
 * Lets the user pick one vehicle photo from the camera or the album, previews it, and submits it
 * for verification. Submit requires a chosen file and then requests an upload token.
 * getQiNiuTokenSuccess passes the token to uploadPicture, which compresses the image and uploads
 * it on a background task. The completion stores the returned key and, on the main thread, calls
 * uploadVerifyInfo, which sends that key in the submit request. A zero return code closes the
 * screen.
 */
package cn.torlevia.marry.ui.mine;

import android.app.Activity;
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
 * Serves as the callback for both the token request and the verification submit.
 */
public class VerifyVehicleActivity extends TitleBarActivity implements IGetQiNiuTokenCallBack, IUploadVerifyInfoCallBack {

    /**
     * The button and the image preview both open the camera dialog. The framework routes their
     * clicks, and the submit button's, to widgetClick.
     */
    @BindView(click = true, id = R.id.verify_vehicle_button)
    private Button vehicleButton;
    @BindView(click = true, id = R.id.verify_vehicle_imageview)
    private RoundedImageView vehicleImageView;
    @BindView(click = true, id = R.id.verify_vehicle_submit_button)
    private Button submitButton;

    /**
     * Reduced bitmap built by the upload task and kept so that onDestroy can release it.
     */
    private Bitmap imageBitmap;
    /**
     * Chosen file, set only by showImage. Submit is refused while it is empty, and the upload task
     * reads it.
     */
    private String imageFilePath;
    /**
     * Path the camera dialog reports for a photo it is about to take, read when the camera result
     * returns. It starts empty.
     */
    private String cameraPath = "";
    /**
     * Set by a successful upload just before uploadVerifyInfo runs, so it holds the key of the
     * latest successful upload.
     */
    private String vehicleImageKey;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_verify_vehicle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_verify_vehicle_title);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        this.finish();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.recycleBitmap(imageBitmap);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.verify_vehicle_imageview:
            case R.id.verify_vehicle_button:
                // There is only one image slot, so the callback just records the path.
                CZKCameraDialog dialog = new CZKCameraDialog(VerifyVehicleActivity.this, new ICameraPathCallBack() {
                    @Override
                    public void caremaPathBack(String path) {
                        cameraPath = path;
                    }
                });
                dialog.show();
                break;
            case R.id.verify_vehicle_submit_button:
                // Without a chosen file no token is requested and nothing is uploaded.
                if (TextUtils.isEmpty(imageFilePath)) {
                    Util.toastMessage(VerifyVehicleActivity.this, getString(R.string.str_verify_not_uploaded_vehicle_image));
                    return;
                }
                // The upload starts in getQiNiuTokenSuccess once the token arrives.
                new RequestGetQiNiuToken().requestGetQiNiuToken(getApplicationContext(), 0, this);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {  //-1

            switch (requestCode) {
                case CZKCameraDialog.START_ALBUM_REQUESTCODE:
                    // An album pick is resolved from its content URI to a file path before it is
                    // shown.
                    Uri uri = data.getData();
                    if (uri != null) {
                        showImage(ABFileUtil.getFilePath(this, uri));
                    }
                    break;
                case CZKCameraDialog.CAMERA_WITH_DATA:
                    // A camera capture uses the path the dialog reported earlier. An empty path is
                    // skipped.
                    if (!TextUtils.isEmpty(cameraPath)) {
                        showImage(cameraPath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            DisplayImageOptions options = BitmapConfigUtil.getOptions();
            imageFilePath = path;
            ImageLoader.getInstance().displayImage("file://" + path, vehicleImageView, options);
            vehicleButton.setVisibility(View.INVISIBLE);
        }
    }

    private void uploadPicture(final String token) {
        // The dialog stays up until the completion, or the compression failure, dismisses it.
        Util.showLoadingDialog(this, getString(R.string.str_verify_uploading_vehicle_image));
        TaskExecutor.executeNetTask(new Runnable() {
            public void run() {
                UploadManager uploadManager = new UploadManager(AppUrls.QINIU_CONFIG());
                if (!TextUtils.isEmpty(imageFilePath)) {
                    //压缩图片
                    imageBitmap = ABFileUtil.getSmallBitmap(imageFilePath);
                    // If compression yields no stream, nothing is uploaded and no key is set; the
                    // dialog is dismissed and the user told, as for a failed upload.
                    ByteArrayInputStream bitmapInputStream = ABFileUtil.compressImage(imageBitmap, 400);
                    if (bitmapInputStream != null) {
                        try {
                            // The compressed image is read fully into memory and sent as one byte
                            // array with a null key, so the stored key comes from the response's
                            // "key" field.
                            byte[] imageDatas = ABIOUtil.InputStreamTOByte(bitmapInputStream);
                            if (imageDatas != null) {
                                LogUtil.i("alex", "这里的图片压缩大小========" + imageDatas.length);
                            }

                            //上传图片
                            uploadManager.put(imageDatas, null, token,
                                    new UpCompletionHandler() {
                                        public void complete(String key,
                                                             ResponseInfo info,
                                                             JSONObject response) {
                                            // A failed upload (network error, rejected token) has
                                            // no usable response. It leaves vehicleImageKey unset
                                            // and submits nothing; the dialog is dismissed and the
                                            // user told.
                                            String result = info.isOK() && response != null ? response.toString() : null;
                                            try {
                                                if (!TextUtils.isEmpty(result)) {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    vehicleImageKey = ABJsonUtil.getString(jsonObject, "key");
                                                    LogUtil.i("alex", "七牛返回图片key====" + vehicleImageKey);
                                                    // Posting to the main looper runs the dismissal and
                                                    // the submit on the UI thread, where the uploading
                                                    // dialog gives way to the submitting one.
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LogUtil.d("alex", "是否在主线程中上传认证头像数据:" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                                                            Util.dismissLoadingDialog();
                                                            //提交认证信息
                                                            uploadVerifyInfo();
                                                        }
                                                    });

                                                } else {
                                                    Util.dismissLoadingDialog();
                                                    Util.toastMessage(VerifyVehicleActivity.this, getString(R.string.str_upload_photo_failed));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, null);
                        } catch (IOException e) {
                        } finally {
                            // Closed whether or not reading or starting the upload threw.
                            ABIOUtil.closeIO(bitmapInputStream);
                        }

                    } else {
                        Util.dismissLoadingDialog();
                        Util.toastMessage(VerifyVehicleActivity.this, getString(R.string.str_upload_photo_failed));
                    }
                }

            }
        });
    }

    /**
     * Submits only when a key is set and a user is logged in. Otherwise nothing happens, and the
     * dialog the caller already dismissed stays closed.
     */
    private void uploadVerifyInfo() {
        if (!TextUtils.isEmpty(vehicleImageKey) && MarriedApplication.userInfo != null) {
            Util.showLoadingDialog(this, getString(R.string.str_verify_submitting_alert_text));
            // Sends the user id and the key, with the other arguments passed as written. The
            // result arrives at this activity's two callbacks.
            RequestUploadVerifyInfo.getInstance().uploadVerifyInfo(getApplicationContext(), MarriedApplication.userInfo.getUid(),
                    0, 4, vehicleImageKey, null, this);
        }
    }

    @Override
    public void getQiNiuTokenSuccess(String token, long endTime) {
        // Each press of submit fetches a new token. Its end time is not used.
        uploadPicture(token);
    }

    @Override
    public void uploadVerifyInfoSuccess(int retCode, String msg) {
        // Only a zero code confirms and closes the screen. Other codes leave it open without a
        // message.
        if (retCode == 0) {
            Util.toastMessage(VerifyVehicleActivity.this, getString(R.string.str_verify_vehicle_upload_success));
            this.finish();
        }
    }

    @Override
    public void uploadVerifyInfoFailed(String msg) {

    }
}
