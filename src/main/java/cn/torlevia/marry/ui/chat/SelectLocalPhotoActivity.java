/*
 * Lets the user pick JPEG and PNG images from shared storage in a grid, preview the chosen ones
 * and send them with an original-image flag. initWidget hooks up the checkbox and starts
 * getImages. getImages queries the MediaStore on TaskExecutor and passes the path list to a
 * handler. The handler closes the loading dialog and fills the adapter on the main thread. The
 * checkbox keeps isOriginalImage in step. widgetClick reads the adapter's current selection for
 * both the preview and the send button, and sending posts an EventBus event, then closes the
 * screen.
 */
package cn.torlevia.marry.ui.chat;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.adapter.message.LocalPhotoAdapter;
import cn.torlevia.marry.ui.main.ShowBigImagePagerActivity;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 选择本地图片
 */
public class SelectLocalPhotoActivity extends TitleBarActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Second argument of EVENT_VALUE_MESSAGE_PREVIEW_SEND. It tells the receiver whether the
     * selected images go out as originals.
     */
    public static final int NOT_ORIGINAL_IMAGE_TYPE = 0; // 不是原图
    public static final int ORIGINAL_IMAGE_TYPE = 1; // 是原图

    @BindView(id = R.id.localphoto_gridView)
    private GridView gridView;
    @BindView(click = true, id = R.id.localphoto_tv_preview)
    private TextView tvPreview;
    @BindView(click = true, id = R.id.localphoto_tv_send)
    private TextView tvSend;
    @BindView(id = R.id.localphoto_checkbox)
    private CheckBox checkBox;
    private LocalPhotoAdapter adapter;
    /**
     * Carries the MediaStore query result from the background task back to the main thread.
     */
    private SelectLocalPhotoActivityHandle handler;
    /**
     * Mirrors the checkbox; it is read only when Send is tapped.
     */
    private boolean isOriginalImage = false; // 是否是原图上传
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_select_localphoto);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_photo);
        mTvDoubleClickTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().registerSticky(this);
        handler = new SelectLocalPhotoActivityHandle(this);
        adapter = new LocalPhotoAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        checkBox.setOnCheckedChangeListener(this);
        getImages();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.localphoto_tv_preview :
                // Preview opens the pager at index 0 with all selected paths under "lists"; an
                // empty or null selection shows a toast instead and opens nothing.
                ArrayList<String> imageLists = adapter.getmSelectedImage();
                if(null != imageLists && !imageLists.isEmpty()){
                    Bundle bundle = new Bundle();
                    bundle.putInt("position",0);
                    bundle.putStringArrayList("lists",imageLists);
                    ActivityIntentUtils.openActivity(this,ShowBigImagePagerActivity.class,bundle);
                }else{
                    Util.toastMessage(this,getString(R.string.str_preview_not_empty));
                }
                break;
            case R.id.localphoto_tv_send :
                ArrayList<String> sendImageLists = adapter.getmSelectedImage();
                if(null != sendImageLists && !sendImageLists.isEmpty()){
                    // Ticked checkbox gives 1, unticked gives 0; the selection is read again here,
                    // so it reflects any change made since Preview.
                    int isOrigianlImageValue = NOT_ORIGINAL_IMAGE_TYPE;
                    if(isOriginalImage){
                        isOrigianlImageValue = ORIGINAL_IMAGE_TYPE;
                    }
                    // EVENT_VALUE_MESSAGE_PREVIEW_SEND carries the 0/1 type and the selected paths.
                    // The activity finishes right after, so the event has to be handled by another
                    // subscriber.
                    EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MESSAGE_PREVIEW_SEND,isOrigianlImageValue,sendImageLists);
                    finish();
                }else{
                    Util.toastMessage(this,getString(R.string.str_sendimage_not_empty));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void threadDataInited() {
        super.threadDataInited();
    }

    @Override
    public void initDataFromThread() {
        super.initDataFromThread();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only records the state; nothing is sent until Send is tapped.
        isOriginalImage = isChecked;
        LogUtil.i("devuser","是否选择了原图=="+isOriginalImage);
    }

    public void onEvent(MessageEvent event) {
        event.getFlag();

    }

    /**
     * 异步加载图片
     */
    private void getImages() {
        // Without mounted external storage it toasts and returns before the loading dialog is
        // shown, so no dialog is left open and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            Util.toastMessage(this,getString(R.string.sd_card_does_not_exist));
            return;
        }
        Util.showLoadingDialog(this,getString(R.string.str_loading));
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {

                // The query reads the external images table; sorting by DATE_MODIFIED with no
                // direction uses SQL's default ascending order, so the oldest images come first.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

                List<String> imageLists = new ArrayList<String>();

                // Each row's DATA column gives the file path; imageLists keeps the cursor's order.
                while (mCursor.moveToNext())
                {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    imageLists.add(path);
                }
                mCursor.close();
                // Sent as 20482 with the list as obj; that case dismisses the loading dialog
                // opened before the task.
                handler.sendMessage(handler.obtainMessage(20482,imageLists));
            }
        });

    }


    /**
     * Static, holding the activity only through a SoftReference, so a queued message does not keep
     * the activity reachable; if it has been reclaimed the message is ignored.
     */
    private static class SelectLocalPhotoActivityHandle extends Handler {

        private final SoftReference<SelectLocalPhotoActivity> mOuterInstance;

        SelectLocalPhotoActivityHandle(SelectLocalPhotoActivity outer) {

            mOuterInstance = new SoftReference<>(outer);
        }

        @Override
        public void handleMessage(Message msg) {

            final SelectLocalPhotoActivity instance = mOuterInstance.get();
            if (null != instance) {
                switch (msg.what) {
                    case 20482:
                        Util.dismissLoadingDialog();
                        List<String> imageLists = (List<String>)msg.obj;
                        // Replaces the grid's contents with the full path list from the query.
                        instance.adapter.setList(imageLists);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
