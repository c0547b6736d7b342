/*
 * Lets the user crop a picture whose path arrives in the launching intent, then hands the cropped
 * bytes back to the screen that asked for them. The picture is decoded on a worker thread while a
 * loading dialog shows. A Handler on the main thread then puts it into the crop layout, rotated if
 * needed. Confirming crops, compresses and converts the image to bytes on a worker thread, and the
 * handler delivers them according to `from`: as an activity result on the register path, or as an
 * EventBus event on the head-upload path. The `bitmap` field is shared between the worker, the
 * handler and onDestroy, and the activity's monitor keeps recycling and clipping apart.
 */
package cn.torlevia.marry.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.BaseActivity;
import cn.torlevia.marry.util.ABFileUtil;
import cn.torlevia.marry.util.ABIOUtil;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.widget.clipview.ClipImageLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.kymjs.kjframe.ui.BindView;

/**
 * 裁剪界面
 */
public class ClipPictureActivity extends BaseActivity {
    @BindView(id = R.id.clipImageLayout)
    private ClipImageLayout clipImageLayout;
    @BindView(id = R.id.clip_iv_del, click = true)
    private ImageView ivDel;
    @BindView(id = R.id.clip_iv_ok, click = true)
    private ImageView ivOk;
    /**
     * Read from the "clip_image_path" extra in initData; it stays null when the intent has no
     * extras.
     */
    private String imagePath;
    /**
     * Written by the decode task on a worker thread, then read by the handler on the main thread
     * and recycled in onDestroy.
     */
    private Bitmap bitmap;

    /**
     * For this message, obj carries the compressed image bytes (possibly null).
     */
    private static final int HANDLER_IMAGE_DATA = 1;
    /**
     * For this message, arg1 and arg2 both carry the rotation degree; the handler shows the
     * `bitmap` field rather than obj.
     */
    private static final int HANDLER_IMAGE_LOAD = 2;
    /**
     * Built in a field initializer, so the Handler binds to the looper of the thread constructing
     * the activity, which is the main thread.
     */
    private ClipActivityHandle threadHandle = new ClipActivityHandle(this);

    /**
     * Stays FROM_REGIST only when the intent has no extras; if there are extras without
     * INTENT_FROM, getInt yields 0 and matches neither branch in the handler.
     */
    private int from = FROM_REGIST;
    /**
     * Read with getInt in initData, so any value other than the two FROM_ constants selects no
     * delivery path.
     */
    public static final String INTENT_FROM = "intent_from";

    /**
     * 从注册过来
     */
    public static final int FROM_REGIST = 1;
    /**
     * On this path the cropped bytes go out as an event and no activity result is set.
     */
    public static final int FROM_TAB_MINE_UPLOAD_HEAD = 2;

    /**
     * Key of the byte[] extra in the result intent on the register path.
     */
    public static final String IMAGE_DATA = "image_data";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_clippicture);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imagePath = bundle.getString("clip_image_path");
            from = bundle.getInt(INTENT_FROM);
        }
        // The dialog is dismissed only when the HANDLER_IMAGE_LOAD message is handled.
        Util.showLoadingDialog(ClipPictureActivity.this, getString(R.string.str_loading));
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                // The rotation is read from the file before decoding; both results go through the
                // handler so that view work stays on the main thread.
                int degreee = ABFileUtil.readPictureDegree(imagePath);
                bitmap = ABFileUtil.getSmallBitmap(imagePath);
                threadHandle.sendMessage(threadHandle.obtainMessage(HANDLER_IMAGE_LOAD, degreee, degreee, bitmap));
            }
        });
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the decoded bitmap kept in the field, not the one rotaingBitmap returns; not
        // while a clip is drawing it.
        synchronized (this) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // 取消裁剪
            case R.id.clip_iv_del:
                ClipPictureActivity.this.finish();
                break;
            // 完成裁剪
            case R.id.clip_iv_ok:
                // The confirm button starts the clip, compression and byte conversion on a worker
                // thread; the result comes back through threadHandle.
                TaskExecutor.executeTask(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap;
                        // 界面已关闭(图片已回收)时不再裁剪
                        synchronized (ClipPictureActivity.this) {
                            bitmap = isDestroyed() ? null : clipImageLayout.clip();
                        }
                        if (bitmap != null) {
                            // If no stream comes back, nothing is sent and the screen stays open.
                            ByteArrayInputStream in = ABFileUtil.compressImage(bitmap, 400);
                            if (in != null) {
                                byte[] imageDatas;
                                try {
                                    imageDatas = ABIOUtil.InputStreamTOByte(in);
                                    if (imageDatas != null) {
                                        LogUtil.i("jeff", "这里的图片压缩大小========" + imageDatas.length);
                                    }
                                    threadHandle.sendMessage(threadHandle.obtainMessage(HANDLER_IMAGE_DATA, imageDatas));
                                } catch (IOException e) {
                                    // On a read failure the task sends nothing; the finally block
                                    // still closes the stream.
                                    return;
                                } finally {
                                    ABIOUtil.closeIO(in);
                                }
                            }
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Static, and holding the activity through a SoftReference, so pending messages do not keep
     * the activity strongly reachable; once the reference is cleared, messages are dropped.
     */
    private static class ClipActivityHandle extends Handler {

        private final SoftReference<ClipPictureActivity> mOuterInstance;

        ClipActivityHandle(ClipPictureActivity activity) {
            mOuterInstance = new SoftReference<ClipPictureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ClipPictureActivity mOuter = mOuterInstance.get();
            if (mOuter != null) {
                switch (msg.what) {
                    case HANDLER_IMAGE_DATA:
                        byte[] imageDatas = (byte[]) msg.obj;
                        Intent intent = null;
                        // The register path builds an intent aimed at RegistSecondActivity but
                        // only returns it through setResult; it is never started here.
                        if (mOuter.from == FROM_REGIST) {
                            intent = new Intent(mOuter, RegistSecondActivity.class);
                        } else if (mOuter.from == FROM_TAB_MINE_UPLOAD_HEAD) {
                            // The head-upload path hands the bytes over as event
                            // EVENT_VALUE_UPLOAD_HEAD_BACK instead of returning a result.
                            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_UPLOAD_HEAD_BACK, imageDatas);
                            mOuter.finish();
                        }
                        LogUtil.i("jeff", "截图====" + mOuter.from + "====intent===" + intent);
                        // Only the register path reaches this point with an intent; the
                        // head-upload branch has already finished the activity.
                        if (intent != null) {
                            intent.putExtra(IMAGE_DATA, imageDatas);
                            mOuter.setResult(Activity.RESULT_OK, intent);
                            mOuter.finish();
                        }

                        break;

                    case HANDLER_IMAGE_LOAD:
                        Util.dismissLoadingDialog();
                        int degreee = msg.arg1;
                        // 加载裁剪图片
                        if (mOuter.bitmap != null) {
                            // A degree of 0 shows the decoded bitmap as is; any other value, for
                            // example 90, shows the copy returned by rotaingBitmap.
                            if (degreee == 0) {
                                mOuter.clipImageLayout.setImageBitmap(mOuter.bitmap);
                            } else {
                                mOuter.clipImageLayout.setImageBitmap(ABFileUtil.rotaingBitmap(degreee, mOuter.bitmap));
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
