/*
 * Collects a nickname, sex, age, home address and an optional cropped avatar as the second
 * registration step. It then registers the account with the phone and password passed in from
 * RegistFirstActivity. Age and address come back from picker dialogs through the
 * SelectUserProfileCallBack and SelectAddressCallBack methods, and sex comes from the radio group.
 * The avatar arrives through a chain of activity results: album or camera, then
 * ClipPictureActivity, whose bytes are stored in imageDatas. Tapping register either registers at
 * once with an empty portrait, or first fetches an upload token, uploads the bytes with Qiniu's
 * UploadManager and registers with the returned key. A successful registration opens MainActivity
 * and posts an event that closes step one.
 */
package cn.torlevia.marry.ui.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.entity.EntityAddress;
import cn.torlevia.marry.entity.EntityUserProfile;
import cn.torlevia.marry.listener.ICameraPathCallBack;
import cn.torlevia.marry.listener.IGetQiNiuTokenCallBack;
import cn.torlevia.marry.listener.IRegistCallBack;
import cn.torlevia.marry.model.chat.RequestLoginEaseMob;
import cn.torlevia.marry.model.request.RequestGetQiNiuToken;
import cn.torlevia.marry.model.request.account.RequestRegister;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.dialog.CZKAddressDialog;
import cn.torlevia.marry.ui.dialog.CZKCameraDialog;
import cn.torlevia.marry.ui.dialog.CZKUserProfileDialog;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.util.ABAppUtil;
import cn.torlevia.marry.util.ABFileUtil;
import cn.torlevia.marry.util.ABJsonUtil;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.ImageUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.UserProfileUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.widget.ClearEditText;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

/**
 * 注册——第二步
 */
public class RegistSecondActivity extends TitleBarActivity implements RadioGroup.OnCheckedChangeListener, CZKUserProfileDialog.SelectUserProfileCallBack, CZKAddressDialog.SelectAddressCallBack, IGetQiNiuTokenCallBack, IRegistCallBack {

    /**
     * Bundle key carrying the image path to ClipPictureActivity.
     */
    public static final String CLIP_IMAGE_PATH = "clip_image_path";

    @BindView(id = R.id.regist_edt_nick)
    private ClearEditText edtNick;

    @BindView(click = true, id = R.id.regist_tv_age)
    private TextView tvAge;
    @BindView(click = true, id = R.id.regist_tv_homeaddress)
    private TextView tvHomeAddress;

    @BindView(id = R.id.regist_rb_wan)
    private RadioButton rbMan;
    @BindView(id = R.id.regist_rb_wowan)
    private RadioButton rbWoman;

    @BindView(click = true, id = R.id.regist_iv_head)
    private ImageView ivHead;

    @BindView(click = true, id = R.id.regist_iv_take_picture)
    private ImageView ivTakePicture;

    @BindView(click = true, id = R.id.regist_now)
    private TextView tvRegistNow;
    @BindView(id = R.id.regist_rg)
    private RadioGroup radioGroup;
    /**
     * -1 means no radio button has been chosen yet, and the register click refuses to continue
     * while it stays negative.
     */
    private int sex = -1;// 性别——女(0)、男(1)

    /**
     * Empty until initWidget copies them from the launching intent's extras.
     */
    private String phoneNum = "";
    private String pwd = "";

    /**
     * Filled by the picker callbacks and read by requestRegister through getId, getPid and getCid.
     */
    private EntityAddress entityAddress;
    private EntityUserProfile ageProfile;

    /**
     * The bitmap is decoded from imageDatas for display and recycled in onDestroy. imageDatas
     * holds the cropped bytes that get uploaded.
     */
    private Bitmap bitmap;
    private byte[] imageDatas;

    /**
     * Set by the camera dialog's callback and read when the CAMERA_WITH_DATA result arrives. An
     * empty path starts no crop.
     */
    private String cameraPath = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_regist_second);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_regist_second_step);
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
        // The bitmap is still null here if no crop ever returned.
        ImageUtils.recycleBitmap(bitmap);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // The extras are read before any click can reach requestRegister.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phoneNum = bundle.getString(RegistFirstActivity.INTENT_PHONE);
            pwd = bundle.getString(RegistFirstActivity.INTENT_PWD);
        }

        // Only the nickname is typed, so it is the only field with a watcher. Age and address
        // re-run the check from their dialog callbacks.
        edtNick.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                registNowIsEnable();
            }
        });
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Enables register when the nickname has at least 2 characters and the age and address labels
     * are non-empty. Sex and avatar are not part of this check; sex is tested on click instead.
     */
    private void registNowIsEnable() {
        boolean isEnable = false;
        String nick = edtNick.getText().toString();
        String age = tvAge.getText().toString();
        String address = tvHomeAddress.getText().toString();

        if (!TextUtils.isEmpty(nick) && nick.length() >= 2 && !TextUtils.isEmpty(age)
                && !TextUtils.isEmpty(address)) {
            isEnable = true;
        }
        tvRegistNow.setEnabled(isEnable);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Both the avatar and the camera icon open the same picture-source dialog.
            case R.id.regist_iv_head:
            case R.id.regist_iv_take_picture:

                CZKCameraDialog dialog = new CZKCameraDialog(RegistSecondActivity.this, new ICameraPathCallBack() {

                    @Override
                    public void caremaPathBack(String path) {
                        cameraPath = path;
                    }
                });
                dialog.show();
                break;

            case R.id.regist_tv_age:
                // MY_AGE_TYPE must match the type tested in selectUserProfileSuccess, or the chosen
                // age is ignored.
                CZKUserProfileDialog profileDialog = new CZKUserProfileDialog(RegistSecondActivity.this, UserProfileUtil.MY_AGE_TYPE, 0, this);
                profileDialog.show();
                break;
            case R.id.regist_tv_homeaddress:
                CZKAddressDialog addressDialog = new CZKAddressDialog(RegistSecondActivity.this, this);
                addressDialog.show();
                break;
            case R.id.regist_now:
                // For example, with no radio button checked, sex is -1 and the click only shows a
                // toast.
                if (sex < 0) {
                    Util.toastMessage(RegistSecondActivity.this, getString(R.string.str_sex_not_empty));
                    return;
                }

                // With no avatar, registration goes straight out with an empty portrait. Otherwise
                // the token reply in getQiNiuTokenSuccess continues to uploadHead.
                if (imageDatas == null || imageDatas.length == 0) {
                    requestRegister("");
                    return;
                }
                // 获取七牛TOKEN
                new RequestGetQiNiuToken().requestGetQiNiuToken(this, 0, this);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling the album, camera or crop leaves
        // the current avatar as it was.
        if (resultCode == RESULT_OK) {// 回调成功
            switch (requestCode) {
                case CZKCameraDialog.START_ALBUM_REQUESTCODE:// 相册返回
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = ABFileUtil.getFilePath(this, uri);// 获取URI对应的文件路径
                        startCropImageActiivty(path);// 进入裁剪界面
                    }
                    break;

                case CZKCameraDialog.CAMERA_WITH_DATA:// 拍照返回
                    // The camera result uses the path saved from the dialog callback rather than
                    // the intent data.
                    if (!TextUtils.isEmpty(cameraPath)) {
                        startCropImageActiivty(cameraPath);// 进入裁剪界面
                    }
                    break;

                case CZKCameraDialog.CROP_RESULT_CODE:// 裁剪返回
                    // New crop bytes replace any earlier avatar. The register click tests
                    // imageDatas to decide whether to upload.
                    imageDatas = data.getByteArrayExtra("image_data");// 获取显示头像数据
                    if (imageDatas != null) {
                        bitmap = ImageUtils.byteToBitmap(imageDatas);
                        if (bitmap != null) {
                            ivHead.setImageBitmap(bitmap);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 进入裁剪
     */
    private void startCropImageActiivty(String path) {
        // An empty path starts nothing.
        if (!TextUtils.isEmpty(path)) {
            Bundle bundle = new Bundle();
            bundle.putString(CLIP_IMAGE_PATH, path);
            bundle.putInt("intent_from", ClipPictureActivity.FROM_REGIST);
            // CROP_RESULT_CODE must match the crop case in onActivityResult.
            ActivityIntentUtils.openResultActivity(this, ClipPictureActivity.class, bundle, CZKCameraDialog.CROP_RESULT_CODE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves sex unchanged.
        if (checkedId == R.id.regist_rb_wan) {
            sex = 1;// 男
        } else if (checkedId == R.id.regist_rb_wowan) {
            sex = 0;// 女
        }
    }

    @Override
    public void selectAddressSuccess(int placeType, int conditions, EntityAddress province) {
        // Keeps the whole entity for the ids sent at registration. It shows the formatted name,
        // which registNowIsEnable then reads.
        entityAddress = province;
        tvHomeAddress.setText(province.getFormattedFullName());
        registNowIsEnable();
    }

    @Override
    public void selectUserProfileSuccess(int type, int conditions, EntityUserProfile userProfile) {
        // Picks of other profile types are ignored.
        if (type == UserProfileUtil.MY_AGE_TYPE) {
            tvAge.setText(userProfile.getDesc());
            ageProfile = userProfile;

            registNowIsEnable();
        }
    }

    /**
     * 开始上传头像
     */
    private void uploadHead(String token) {
        // A new manager is built for each upload from AppUrls.QINIU_CONFIG().
        UploadManager uploadManager = new UploadManager(AppUrls.QINIU_CONFIG());

        if (imageDatas != null) {
            Util.showLoadingDialog(RegistSecondActivity.this, getString(R.string.str_uploading_head));

            // No key is passed. The key reported back in the response JSON is what gets sent as
            // the portrait.
            uploadManager.put(imageDatas, null, token, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // Dismissed for every outcome. A failed upload (no response) sends no
                    // registration and tells the user, who can register again.
                    Util.dismissLoadingDialog();
                    // A non-OK ResponseInfo or a null response yields an empty result, which takes
                    // the failure-toast branch.
                    String result = info.isOK() && response != null ? response.toString() : "";
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            String imageAddress = ABJsonUtil.getString(new JSONObject(result), "key");
                            LogUtil.i("alex", "服务器返回图片路径====" + imageAddress);
                            try {
                                // A second loading dialog covers the registration request that
                                // follows the upload.
                                Util.showLoadingDialog(RegistSecondActivity.this, getString(R.string.str_registing));
                                requestRegister(imageAddress);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Util.toastMessage(RegistSecondActivity.this, getString(R.string.str_guest_upload_my_head_image_failed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, null);
        }
    }

    @Override
    public void getQiNiuTokenSuccess(String token, long endTime) {
        // The token goes straight to the upload, which reads the avatar bytes from imageDatas at
        // that moment.
        uploadHead(token);
    }

    @Override
    public void registSuccess(int retCode, Marriage.UserInfo userInfo, String retMsg) {
        // On success, log in to chat with the returned user, open the main screen, then post
        // EVENT_VALUE_ACCOUNT_FINISH_ACTIVITY so RegistFirstActivity closes as well.
        if (retCode == 0) {
            //登录环信
            RequestLoginEaseMob.requestLoginEaseMob(this,userInfo);

            showActivity(RegistSecondActivity.this, MainActivity.class);
            finish();
            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_ACCOUNT_FINISH_ACTIVITY);// 关闭前面界面
        } else {
            // On failure the server message is shown and the screen stays open, so the user can
            // tap register again.
            Util.toastMessage(RegistSecondActivity.this, retMsg);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard from the nickname field on touches that reach the activity.
        ABAppUtil.hideSoftInput(RegistSecondActivity.this, edtNick);
        return super.onTouchEvent(event);
    }

    /**
     * 注册
     */
    private void requestRegister(String protrait) {
         // Sends the step-one phone and password, the uploaded key or an empty string, the
         // nickname, the age profile id, the address's getPid and getCid values and sex. The reply
         // comes back to registSuccess.
         RequestRegister.getInstance().requestRegister(getApplicationContext(), phoneNum, pwd, protrait,
                edtNick.getText().toString(), ageProfile.getId(), entityAddress.getPid(), entityAddress.getCid(), sex, this);
    }
}
