/*
 * Lets the user take a camera photo, upload it as a verification picture and follow the review
 * status the server reports. initWidget disables the controls and asks for the current verify
 * info. getVerifyInfoSuccess stores that info, re-enables the controls and then adjusts them for
 * the status. Submitting first requests an upload token; getQiNiuTokenSuccess passes it to
 * uploadHead, which compresses and uploads the chosen file on a background task and hands the
 * returned key to uploadVerifyInfo on the main thread. A successful submission re-requests the
 * verify info, so the screen redraws from the server's new state.
 */
package cn.torlevia.marry.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.listener.IGetQiNiuTokenCallBack;
import cn.torlevia.marry.listener.IRequestVerifyInfoCallback;
import cn.torlevia.marry.listener.IUploadVerifyInfoCallBack;
import cn.torlevia.marry.model.request.RequestGetQiNiuToken;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.model.request.mine.RequestUploadVerifyInfo;
import cn.torlevia.marry.model.request.mine.RequestVerifyInfo;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.TitleBarActivity;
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
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

/**
 * @Description: 照片认证
 *
 */
public class VerifyHeadImageActivity extends TitleBarActivity implements IGetQiNiuTokenCallBack,
        IUploadVerifyInfoCallBack, IRequestVerifyInfoCallback {

    /**
     * Block holding the title, details and time texts. It is shown by a successful info load and
     * hidden after a new camera capture or for status 1.
     */
    @BindView(id = R.id.verify_head_desc_linear_layout)
    private LinearLayout descLinearLayout;
    @BindView(id = R.id.verify_head_desc_title)
    private TextView descTitleTextView;
    @BindView(id = R.id.verify_head_desc_details)
    private TextView descDetailsTextView;
    @BindView(id = R.id.verify_head_desc_time)
    private TextView descTimeTextView;
    /**
     * The main image and the camera icon share one click branch, and both stay disabled until the
     * verify info loads.
     */
    @BindView(id = R.id.verify_head_main_imageview, click = true)
    private RoundedImageView headImageView;
    @BindView(id = R.id.verify_head_camera_imageview, click = true)
    private ImageView cameraImageView;


    @BindView(id = R.id.verify_head_sumbit_button, click = true)
    private Button submitButton;
    //启动相册选中的图片文件路径
    private String imageFilePath;
    //启动相机拍照的文件路径
    private String cameraPath = "";


    /**
     * Created on the first submit and reused on later ones.
     */
    private RequestGetQiNiuToken requestGetQiNiuToken;

    /**
     * Key returned by the storage service for the uploaded image. It is written on the upload
     * thread and read by uploadVerifyInfo after the post to the main looper.
     */
    private String headImageKey;

    /**
     * Kept so onDestroy can recycle the bitmap decoded for the upload.
     */
    private Bitmap currentUploadBitmap;
    /**
     * Latest verify info from the server. It stays null until a successful response with a
     * non-null body, and while it is null, clicks on the images and the submit button do nothing.
     */
    private Marriage.RspGetVerifyInfo info;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_verify_headimage);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_verify_head_image_title);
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
        // Starting disabled means nothing can be captured or submitted before the status is known;
        // getVerifyInfoSuccess enables these controls.
        submitButton.setEnabled(false);
        headImageView.setEnabled(false);
        cameraImageView.setEnabled(false);
        // The 5 is the same value uploadVerifyInfo sends with the picture key. The reply arrives
        // in getVerifyInfoSuccess or getVerifyInfoFailed on this activity.
        RequestVerifyInfo.getInstance().requestVerifyInfo(getApplicationContext(), MarriedApplication.userInfo.getUid(), 5, this);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.verify_head_camera_imageview:
            case R.id.verify_head_main_imageview:
                if (info != null) {
                    // Status 0 only shows a toast; every other status, including values the switch
                    // in getVerifyInfoSuccess does not list, launches the camera.
                    if (info.getStatus() == 0) {
                        Util.toastMessage(VerifyHeadImageActivity.this, getString(R.string.str_verify_head_image_success_toastmessage));
                    } else {
                        // The file is named from the current time with the pattern yyyyMMdd_HHmmss
                        // plus .jpg and is placed at the root of external storage.
                        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String filename = timeStampFormat.format(new Date()) + ".jpg";
                        LogUtil.i("jeff", "拍照的路径======="+filename);
                        File imagePath = new File(Environment.getExternalStorageDirectory(), filename);
                        // The path is stored before launch because the camera writes to the
                        // EXTRA_OUTPUT file, and onActivityResult reads the path back under
                        // request code 2.
                        cameraPath = imagePath.getAbsolutePath();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePath));
                        startActivityForResult(intent, 2);
                    }
                }
                break;
            case R.id.verify_head_sumbit_button:
                if (info != null) {
                    if (info.getStatus() == 0) {
                        Util.toastMessage(VerifyHeadImageActivity.this, getString(R.string.str_verify_head_image_success_toastmessage));
                    } else {
                        // imageFilePath is set only by a successful result in onActivityResult, so
                        // a submit before any capture just shows the must-select toast.
                        if (TextUtils.isEmpty(imageFilePath)) {
                            Util.toastMessage(VerifyHeadImageActivity.this, getString(R.string.str_verify_head_image_must_select_image_toastmessage));
                        } else {
                            if (requestGetQiNiuToken == null) {
                                requestGetQiNiuToken = new RequestGetQiNiuToken();
                            }
                            // The token arrives asynchronously in getQiNiuTokenSuccess, which
                            // starts the upload.
                            requestGetQiNiuToken.requestGetQiNiuToken(this, 0, this);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so imageFilePath and the preview keep their
        // previous values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request code 1 expects the image as a content Uri in data, which is resolved
                    // to a file path before display.
                    Uri uri = data.getData();
                    if (uri != null) {
                        imageFilePath = ABFileUtil.getFilePath(VerifyHeadImageActivity.this,uri);
                        showImage(imageFilePath);
                    }
                    break;
                case 2:
                    // Uses the path stored when the camera was launched; the preview then shows
                    // the new file.
                    if (!TextUtils.isEmpty(cameraPath)) {
                        imageFilePath = cameraPath;
                        showImage(imageFilePath);
                        descLinearLayout.setVisibility(View.INVISIBLE);
                    }
                break;
            default:
                break;
            }
        }
    }

    private void showImage(String images) {
        if (!TextUtils.isEmpty(images)) {
            DisplayImageOptions optionsChat = BitmapConfigUtil.getOptions();
            ImageLoader.getInstance().displayImage("file://"+images, headImageView, optionsChat);
        }
    }

    @Override
    public void getQiNiuTokenSuccess(String qiniuToken, long expiry_time) {
        // The expiry time is not used; the token goes straight to the upload.
        uploadHead(qiniuToken);
    }

    /**
     * 上传头像到七牛
     *
     * @param qiniuToken
     */
    private void uploadHead(final String qiniuToken) {
        // The dialog is shown on the main thread before the background task starts. The success
        // path inside complete dismisses it; a failed upload or an image that cannot be compressed
        // dismisses it and tells the user.
        Util.showLoadingDialog(this, getString(R.string.str_uploading_head));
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
                                            headImageKey = ABJsonUtil.getString(jsonObject, "key");
                                            LogUtil.i("jerry", "七牛返回图片key====" + headImageKey);
                                            // uploadVerifyInfo shows a dialog and starts a
                                            // request, so it runs on the main thread, after
                                            // headImageKey has been set above.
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
                                            Util.toastMessage(VerifyHeadImageActivity.this, getString(R.string.str_upload_photo_failed));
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
                        Util.toastMessage(VerifyHeadImageActivity.this, getString(R.string.str_upload_photo_failed));
                    }
                }
            }
        });
    }


    private void uploadVerifyInfo() {
        // Does nothing without a key or a logged-in user. The 5 matches the value initWidget sends
        // when requesting verify info.
        if (!TextUtils.isEmpty(headImageKey) && MarriedApplication.userInfo != null) {
            Util.showLoadingDialog(this, getString(R.string.str_verify_submitting_alert_text));
            RequestUploadVerifyInfo.getInstance().uploadVerifyInfo(getApplicationContext(), MarriedApplication.userInfo.getUid(), 0, 5, headImageKey, null, this);
        }
    }

    @Override
    public void uploadVerifyInfoSuccess(int retCode, String retMsg) {
        if (retCode == 0) {
            // Reloading the verify info makes getVerifyInfoSuccess apply the new status to the
            // controls. The user info refresh passes no callback. A non-zero retCode changes
            // nothing.
            RequestVerifyInfo.getInstance().requestVerifyInfo(getApplicationContext(), MarriedApplication.userInfo.getUid(), 5, this);
            RequestGetUserInfo.getInstance().getUserInfo(getApplicationContext(), MarriedApplication.userInfo.getUid(), null);
        }
    }

    @Override
    public void uploadVerifyInfoFailed(String errStr) {

    }

    @Override
    public void getVerifyInfoSuccess(int retCode, String retMsg, Marriage.RspGetVerifyInfo infos) {
        // A non-zero retCode leaves the controls as they were, which after initWidget means
        // disabled.
        if (retCode == 0)
        {
            submitButton.setEnabled(true);
            headImageView.setEnabled(true);
            cameraImageView.setEnabled(true);
            // Everything is enabled and shown first; the status switch below then disables or
            // hides parts again.
            descLinearLayout.setVisibility(View.VISIBLE);
            // A null body keeps the previous info, which is null on the first load.
            if(infos != null)
            {
                this.info = infos;
                descTitleTextView.setText(info.getTitle());
                descDetailsTextView.setText(info.getRemark());
                descTimeTextView.setText(getString(R.string.str_verify_time)+info.getVerifytime());
                // Shows the first photo from the server's list in the main image view.
                if(info.getPhotolist().getPhotoinfoCount() > 0)
                {
                    DisplayImageOptions optionsChat = BitmapConfigUtil.getOptions();
                    ImageLoader.getInstance().displayImage(info.getPhotolist().getPhotoinfo(0).getImage(),
                            headImageView, optionsChat);
                }
                switch (info.getStatus())
                {
                    // Status 0 locks all controls and replaces the remark with the body text;
                    // widgetClick also shows a toast for this status.
                    case 0:
                        submitButton.setEnabled(false);
                        headImageView.setEnabled(false);
                        cameraImageView.setEnabled(false);
                        descDetailsTextView.setText(info.getBodytext());
                        break;
                    // Status 1 hides the description block and clears the details text.
                    case 1:
                        descLinearLayout.setVisibility(View.INVISIBLE);
                        descDetailsTextView.setText("");
                        break;
                    // Status 2 locks all controls and restyles the submit button with the
                    // verifying title and the disabled background colour.
                    case 2:
                        submitButton.setEnabled(false);
                        headImageView.setEnabled(false);
                        cameraImageView.setEnabled(false);
                        submitButton.setText(getString(R.string.str_verify_head_image_submit_button_title_verifying));
                        submitButton.setBackgroundColor(getResources().getColor(R.color.button_disable_bg_color));
                        break;
                    // Status 3 keeps the controls enabled but shows the body text in place of the
                    // remark.
                    case 3:
                        descDetailsTextView.setText(info.getBodytext());
                        break;
                    default:
                        break;

                }

            }
        }
    }

    @Override
    public void getVerifyInfoFailed(String err) {
        // Only logs the error, so the controls stay disabled from initWidget.
        Log.e("jerry","getVerifyInfoFailed: "+err);
    }

}
