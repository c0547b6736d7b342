/*
 * Lists local JPEG and PNG images from the device media store in a grid and passes the user's
 * selection to AlbumActivity through an EventBus event. getImages runs the media query on a
 * background task. A Handler then puts the paths into the adapter on the main thread and scrolls
 * to the end. The upload button sends the selected paths and closes the page, or asks the user to
 * pick at least one image.
 */
package cn.torlevia.marry.ui.mine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.adapter.message.LocalPhotoAdapter;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class AlbumSelectLocalPhotoActivity extends TitleBarActivity {

    @BindView(id = R.id.localphoto_gridView)
    private GridView gridView;
    @BindView(id = R.id.localphoto_tv_upload, click = true)
    private TextView tvSend;
    /**
     * Carries the media query result from the background task to handleMessage; it is created in
     * initData.
     */
    private AlbumSelectLocalPhotoActivityHandler handler;
    private LocalPhotoAdapter adapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_album_select_local_photo);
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
        handler = new AlbumSelectLocalPhotoActivityHandler(this);
        adapter = new LocalPhotoAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // Loading of the local images starts as soon as the widgets are set up.
        getImages();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.localphoto_tv_upload:

                ArrayList<String> sendImageLists = adapter.getmSelectedImage();
                if (null != sendImageLists && !sendImageLists.isEmpty()) {
                    // Posts the paths under the flag that AlbumActivity.onEvent handles; that
                    // method checks them against the upload allowance and queues them.
                    EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_MINE_ALBUM_MULTI_PHOTOS_UPLOAD_TRIGERED, sendImageLists);
                    finish();
                } else {
                    Util.toastMessage(AlbumSelectLocalPhotoActivity.this, getString(R.string.str_album_local_photo_select_at_least_one));
                }
                break;
            default:
                break;
        }

    }

    private void getImages() {
        // 判断sd卡是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Util.toastMessage(AlbumSelectLocalPhotoActivity.this, getString(R.string.sd_card_does_not_exist));
            return;
        }
        Util.showLoadingDialog(AlbumSelectLocalPhotoActivity.this, getString(R.string.str_loading));
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                // 使用ContentProvider通过游标遍历图片
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Rows are ordered by modification date, ascending by default, so the newest
                // images come last.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        "mime_type=? or mime_type=?",
                        new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);

                List<String> imageLists = new ArrayList<String>();
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    imageLists.add(path);
                }

                mCursor.close();

                // The message code here must match the case in handleMessage.
                handler.sendMessage(handler.obtainMessage(
                        20482, imageLists));
            }
        });
    }

    private static class AlbumSelectLocalPhotoActivityHandler extends Handler {

        /**
         * Held through a soft reference; once it is cleared, a late message does nothing.
         */
        private final SoftReference<AlbumSelectLocalPhotoActivity> mOuterInstance;

        AlbumSelectLocalPhotoActivityHandler(AlbumSelectLocalPhotoActivity outer) {
            super();
            mOuterInstance = new SoftReference<AlbumSelectLocalPhotoActivity>(outer);
        }

        @Override
        public void handleMessage(Message msg) {

            AlbumSelectLocalPhotoActivity mOuter = mOuterInstance.get();
            if (mOuter != null) {

                switch (msg.what) {

                    case 20482:

                        Util.dismissLoadingDialog();
                        @SuppressWarnings("unchecked")
                        List<String> imageLists = (List<String>) msg.obj;
                        mOuter.adapter.setList(imageLists);
                        //每次都滚动至底端
                        mOuter.gridView.setSelection(mOuter.adapter.getCount() - 1);
                        break;

                    default:
                        break;

                }
            }
        }

    }

}
