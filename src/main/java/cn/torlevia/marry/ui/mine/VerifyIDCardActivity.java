/*
 * Lets the user pick two identity-card photos, one of the card held in hand and one of its front,
 * from the camera or the album, previews each, and submits them for verification. currentPicType
 * records which slot a click chose, and the camera callback, the activity result and showImage all
 * use it to pick that slot's path fields and preview. Submit checks that both files are set, then
 * requests an upload token, and getQiNiuTokenSuccess hands it to uploadPicture, which uploads both
 * images in parallel. Each upload's completion calls uploadVerifyInfo, which sends the two
 * returned keys in one request once both exist. A zero return code closes the screen.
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
import android.widget.RelativeLayout;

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
 * Serves as its own callback for both the token request and the verification submit. The framework
 * binds the annotated views and routes clicks on the click = true views to widgetClick.
 */
public class VerifyIDCardActivity extends TitleBarActivity implements IGetQiNiuTokenCallBack, IUploadVerifyInfoCallBack {

    /**
     * Tapping either photo area chooses its slot and opens the camera dialog. The submit button is
     * the third clickable view.
     */
    @BindView(click = true, id = R.id.verify_idcard_handup_relative_layout)
    RelativeLayout handupView;
    @BindView(click = true, id = R.id.verify_idcard_front_relative_layout)
    RelativeLayout frontView;
    @BindView(id = R.id.verify_idcard_handup_imageview)
    private RoundedImageView handupImageView;
    @BindView(id = R.id.verify_idcard_front_imageview)
    private RoundedImageView frontImageView;
    @BindView(id = R.id.verify_idcard_handup_button)
    private Button handupButton;
    @BindView(id = R.id.verify_idcard_front_button)
    private Button frontButton;
    @BindView(click = true, id = R.id.verify_idcard_sumbit_button)
    Button submitButton;

    /**
     * Reduced copies of the chosen files, assigned by the upload tasks after decoding and released
     * in onDestroy.
     */
    private Bitmap frontImageBitmap;
    private Bitmap handupImageBitmap;

    //1:本张图为手持身份证 2:本张图为身份证正面图
    private int currentPicType = 1;
    /**
     * Paths the camera dialog reports for a photo it is about to take, one per slot, so that
     * onActivityResult can find the file for whichever slot was last chosen. They start empty, and
     * showImage ignores an empty path.
     */
    private String cameraPathHandUp = "";
    private String cameraPathFront = "";
    /**
     * Files currently chosen for each slot, set only by showImage. Submit refuses to proceed while
     * either is empty, and the upload tasks read them from here.
     */
    private String handupImageFilePath;
    private String frontImageFilePath;
    /**
     * Storage keys returned by each upload. uploadVerifyInfo waits until both are filled. Both are
     * cleared when the uploads start and when they are submitted, so no key of an earlier attempt
     * is sent.
     */
    private String handupImageKey;
    private String frontImageKey;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_verify_idcard);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_verify_idcard_title);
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
        // Both bitmaps are released here because the upload tasks keep them in fields after
        // compressing them.
        ImageUtils.recycleBitmap(frontImageBitmap);
        ImageUtils.recycleBitmap(handupImageBitmap);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    /**
     * The callback stores the path under whatever slot currentPicType names when the path arrives,
     * so the slot must be set before the dialog is shown, as widgetClick does.
     */
    private void showCameraDialog() {
        CZKCameraDialog dialog = new CZKCameraDialog(this, new ICameraPathCallBack() {
            @Override
            public void caremaPathBack(String path) {
                if (currentPicType == 1) {
                    cameraPathHandUp = path;
                } else {
                    cameraPathFront = path;
                }
            }
        });
        dialog.show();

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Setting currentPicType before opening the dialog decides which preview, path field and
        // upload a later result fills. For example, tapping the front area sets 2, so a photo
        // taken next becomes frontImageFilePath.
        switch (v.getId()) {
            case R.id.verify_idcard_handup_relative_layout:
                currentPicType = 1;
                showCameraDialog();
                break;
            case R.id.verify_idcard_front_relative_layout:
                currentPicType = 2;
                showCameraDialog();
                break;
            case R.id.verify_idcard_sumbit_button:
                // Both photos must be chosen before anything is uploaded. The handheld check runs
                // first, so with neither chosen only its message shows.
                if (TextUtils.isEmpty(handupImageFilePath)) {
                    Util.toastMessage(VerifyIDCardActivity.this, getString(R.string.str_verify_not_uploaded_handup_idcard_image));
                    return;
                }
                if (TextUtils.isEmpty(frontImageFilePath)) {
                    Util.toastMessage(VerifyIDCardActivity.this, getString(R.string.str_verify_not_uploaded_front_idcard_image));
                    return;
                }
                // Nothing is uploaded here. The upload starts in getQiNiuTokenSuccess once the
                // token arrives.
                new RequestGetQiNiuToken().requestGetQiNiuToken(getApplicationContext(), 0, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled pick, leaves both slots as they were.
        if (resultCode == Activity.RESULT_OK) {  //-1

            switch (requestCode) {
                case CZKCameraDialog.START_ALBUM_REQUESTCODE:
                    // An album pick is resolved from its content URI to a file path and goes to
                    // the slot currentPicType selects.
                    Uri uri = data.getData();
                    if (uri != null) {
                        showImage(ABFileUtil.getFilePath(this, uri));
                    }
                    break;
                case CZKCameraDialog.CAMERA_WITH_DATA:
                    // A camera capture is read from the path the dialog reported earlier for the
                    // current slot, not from the intent.
                    if (currentPicType == 1) {
                        showImage(cameraPathHandUp);
                    } else {
                        showImage(cameraPathFront);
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
            if (currentPicType == 1) {
                handupImageFilePath = path;
                ImageLoader.getInstance().displayImage("file://" + path, handupImageView, options);
                handupButton.setVisibility(View.INVISIBLE);
            } else {
                frontImageFilePath = path;
                ImageLoader.getInstance().displayImage("file://" + path, frontImageView, options);
                frontButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Both images upload in parallel on separate tasks with the same token. Each completion stores
     * its key and posts uploadVerifyInfo to the main thread. The call submits only once both keys
     * are set, so it is the later of the two uploads that leads to submission. A failed upload, or
     * an image that cannot be compressed, dismisses the loading dialog and tells the user.
     */
    private void uploadPicture(final String token) {
        handupImageKey = null;
        frontImageKey = null;
        // After successful uploads this dialog is dismissed by the handheld completion. After a
        // failure it is dismissed by the failure branch.
        Util.showLoadingDialog(this, getString(R.string.str_verify_uploading_idcard_image));
        TaskExecutor.executeNetTask(new Runnable() {
            public void run() {
                // Each task builds its own UploadManager from the shared configuration, so the two
                // uploads share only the token and the activity's fields.
                UploadManager uploadManager = new UploadManager(AppUrls.QINIU_CONFIG());
                // An empty path skips this upload without a message, leaving frontImageKey unset.
                if (!TextUtils.isEmpty(frontImageFilePath)) {
                    //压缩图片
                    frontImageBitmap = ABFileUtil.getSmallBitmap(frontImageFilePath);
                    // The bitmap is decoded at reduced size and compressed before being read into
                    // bytes. A null stream skips this upload, so its key stays unset and nothing
                    // is submitted; the user is told.
                    ByteArrayInputStream bitmapInputStream = ABFileUtil.compressImage(frontImageBitmap, 400);
                    if (bitmapInputStream != null) {
                        try {
                            // The whole compressed image is read into memory and uploaded as one
                            // byte array. Its size is only logged.
                            byte[] imageDatas = ABIOUtil.InputStreamTOByte(bitmapInputStream);
                            if (imageDatas != null) {
                                LogUtil.i("alex", "这里的图片压缩大小========" + imageDatas.length);
                            }

                            //上传图片
                            uploadManager.put(imageDatas, null, token,
                                    new UpCompletionHandler() {
                                        // Runs once for this upload. The key passed to put is
                                        // null, so the stored key is read from the "key" field of
                                        // the response JSON.
                                        public void complete(String key,
                                                             ResponseInfo info,
                                                             JSONObject response) {
                                            // A failed upload (network error, rejected token) has
                                            // no usable response. It leaves frontImageKey unset, and
                                            // uploadVerifyInfo then finds it empty.
                                            String result = info.isOK() && response != null ? response.toString() : null;
                                            try {
                                                if (!TextUtils.isEmpty(result)) {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    frontImageKey = ABJsonUtil.getString(jsonObject, "key");
                                                    LogUtil.i("alex", "七牛返回图片key====" + frontImageKey);
                                                    // Posting to the main looper makes uploadVerifyInfo,
                                                    // which shows a dialog and reads both keys, run on
                                                    // the UI thread. The log line reports which thread
                                                    // that is.
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LogUtil.d("alex", "是否在主线程中上传认证头像数据:" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                                                            //提交认证信息
                                                            uploadVerifyInfo();
                                                        }
                                                    });

                                                } else {
                                                    // This dismisses the dialog and shows the message
                                                    // even while the handheld upload may still be
                                                    // running.
                                                    Util.dismissLoadingDialog();
                                                    Util.toastMessage(VerifyIDCardActivity.this, getString(R.string.str_upload_photo_failed));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, null);
                        } catch (IOException e) {
                        } finally {
                            // The stream is closed whether or not reading it or starting the
                            // upload threw.
                            ABIOUtil.closeIO(bitmapInputStream);
                        }

                    } else {
                        Util.dismissLoadingDialog();
                        Util.toastMessage(VerifyIDCardActivity.this, getString(R.string.str_upload_photo_failed));
                    }
                }

            }
        });

        //手持图片
        TaskExecutor.executeNetTask(new Runnable() {
            public void run() {
                UploadManager uploadManager = new UploadManager(AppUrls.QINIU_CONFIG());
                // Mirrors the front-image task for the handheld photo and stores its result in
                // handupImageKey. The two tasks run independently and may finish in either order.
                if (!TextUtils.isEmpty(handupImageFilePath)) {
                    //压缩图片
                    handupImageBitmap = ABFileUtil.getSmallBitmap(handupImageFilePath);
                    ByteArrayInputStream bitmapInputStream = ABFileUtil.compressImage(handupImageBitmap, 400);
                    if (bitmapInputStream != null) {
                        try {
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
                                            // Same rule as the front upload: an unsuccessful or
                                            // empty response leaves handupImageKey unset and ends
                                            // in the failure message.
                                            String result = info.isOK() && response != null ? response.toString() : null;
                                            try {
                                                if (!TextUtils.isEmpty(result)) {
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    handupImageKey = ABJsonUtil.getString(jsonObject, "key");
                                                    LogUtil.i("alex", "七牛返回图片key====" + handupImageKey);
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LogUtil.d("alex", "是否在主线程中上传认证头像数据:" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                                                            // Of the two successful completions only this one
                                                            // dismisses the upload loading dialog. The front-image
                                                            // completion goes straight to uploadVerifyInfo.
                                                            Util.dismissLoadingDialog();
                                                            //提交认证信息
                                                            uploadVerifyInfo();
                                                        }
                                                    });

                                                } else {
                                                    // Dismisses the dialog and tells the user even if
                                                    // the front upload is still in progress.
                                                    Util.dismissLoadingDialog();
                                                    Util.toastMessage(VerifyIDCardActivity.this, getString(R.string.str_upload_photo_failed));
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
                        Util.toastMessage(VerifyIDCardActivity.this, getString(R.string.str_upload_photo_failed));
                    }
                }

            }
        });


    }

    private void uploadVerifyInfo() {
        // Called after each completed upload. It submits only when both keys are present and a
        // user is logged in, and otherwise does nothing. The keys are cleared once submitted, so
        // the other upload's call, if both have already completed, does not submit them again.
        if (!TextUtils.isEmpty(handupImageKey) && !TextUtils.isEmpty(frontImageKey) && MarriedApplication.userInfo != null) {
            Util.showLoadingDialog(this, getString(R.string.str_verify_submitting_alert_text));
            // The handheld key always comes first: keys "h1" and "f1" are sent as "h1,f1".
            String imageKeys = handupImageKey + "," + frontImageKey;
            handupImageKey = null;
            frontImageKey = null;
            // Sends the logged-in user's id and the joined keys, with the other arguments passed
            // as written. The result arrives at this activity's uploadVerifyInfoSuccess or
            // uploadVerifyInfoFailed.
            RequestUploadVerifyInfo.getInstance().uploadVerifyInfo(getApplicationContext(), MarriedApplication.userInfo.getUid(),
                    0, 2, imageKeys, null, this);
        }
    }

    @Override
    public void uploadVerifyInfoSuccess(int retCode, String msg) {
        // Only a zero return code confirms and closes the screen. Any other code leaves it open
        // without a message.
        if (retCode == 0) {
            Util.toastMessage(VerifyIDCardActivity.this, getString(R.string.str_verify_idcard_upload_success));
            this.finish();
        }
    }

    @Override
    public void uploadVerifyInfoFailed(String msg) {

    }

    @Override
    public void getQiNiuTokenSuccess(String token, long endTime) {
        // The token's end time is not used. Each press of submit fetches a fresh token before
        // uploading.
        uploadPicture(token);
    }
}
