/*
 * Shows one user's photo album as a paged pull-to-refresh grid. When the viewer owns the album, it
 * also lets them upload new photos and delete selected ones. Paging goes through requestData, and
 * getPhotoListSuccess either replaces the list on page 1 or appends later pages, then sets the
 * pull mode from the page count. Uploads run as a chain: a path queue is filled from the camera or
 * from the local picker's EventBus event, prepareToUpload fetches a Qiniu token, and uploadHead
 * sends one image at a time on a background task, posting back to the main thread to record the
 * key and start the next. When the queue is finished, the joined keys go to the server, and a
 * server answer, success or failure, resets the batch through clearAndRequestPhotoList. Deletion
 * sends the keys of the adapter's selected photos, joined the same comma-separated way.
 */
package cn.torlevia.marry.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.constant.AppUrls;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshBase;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshGridView;
import cn.torlevia.marry.listener.ICameraPathCallBack;
import cn.torlevia.marry.listener.IDelAlbumPhotoCallBack;
import cn.torlevia.marry.listener.IGetQiNiuTokenCallBack;
import cn.torlevia.marry.listener.IRequestPhotoListCallback;
import cn.torlevia.marry.listener.IUploadAlbumPhotoCallBack;
import cn.torlevia.marry.model.request.RequestGetQiNiuToken;
import cn.torlevia.marry.model.request.mine.RequestDelAlbumPhoto;
import cn.torlevia.marry.model.request.mine.RequestMyPhotoList;
import cn.torlevia.marry.model.request.mine.RequestUploadAlbumPhoto;
import cn.torlevia.marry.protocal.Marriage.PhotoInfo;
import cn.torlevia.marry.protocal.Marriage.RspGetPhotoList;
import cn.torlevia.marry.ui.TitleBarActivity;
import cn.torlevia.marry.ui.adapter.mine.AlbumAdapter;
import cn.torlevia.marry.ui.dialog.CZKCameraDialog;
import cn.torlevia.marry.ui.dialog.CZKTwoButtonDialog;
import cn.torlevia.marry.ui.main.ShowBigImagePagerActivity;
import cn.torlevia.marry.util.ABFileUtil;
import cn.torlevia.marry.util.ABIOUtil;
import cn.torlevia.marry.util.ABJsonUtil;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.ImageUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.TaskExecutor;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEvent;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.widget.EmptyLayout;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

/**
 * 我的相册页面
 */
public class AlbumActivity extends TitleBarActivity implements IRequestPhotoListCallback, PullToRefreshBase.OnRefreshListener2, IGetQiNiuTokenCallBack, IUploadAlbumPhotoCallBack, IDelAlbumPhotoCallBack, AdapterView.OnItemClickListener {

    /**
     * Extras key for the album owner's uid. If there are no extras, or the key is absent, uid
     * stays 0.
     */
    public static final String kUID = "kUID";

    @BindView(id = R.id.mine_album_grid_view)
    private PullToRefreshGridView photoGridView;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout emptyLayout;
    private AlbumAdapter adapter;
    private RequestMyPhotoList requestMyPhotoList;
    /**
     * Last page number reported by the server. It is reset to 1 before a full reload, and a pull-up
     * that the server answers advances it.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every list request.
     */
    private int quantityOnePage = 30;
    //上传照片数量限制
    private int countCanUpload = 1;
    /**
     * Qiniu keys of the images already uploaded in the current batch, kept in upload order;
     * uploadHead joins them with commas.
     */
    private ArrayList<String> imageKeyArrayList = new ArrayList<>();
    /**
     * Local file paths queued for the current batch; uploadingImageLocation indexes into this
     * list.
     */
    private ArrayList<String> imageFilePathArrayList = new ArrayList<>();
    /**
     * Batch size fixed by prepareToUpload and used in the progress text and the success toast.
     */
    private int totalImageCountToUpload = 0;
    /**
     * Index of the next queued path to upload; the batch is finished when it equals the queue
     * size.
     */
    private int uploadingImageLocation = 0;
    /**
     * Token stored by getQiNiuTokenSuccess and reused for every image in the batch.
     */
    private String usingQiniuToken = "";
    private RequestGetQiNiuToken requestGetQiNiuToken;
    //需要上传的图片
    private Bitmap currentUploadBitmap;
    /**
     * Owner of the album being shown, compared in initData with the logged-in user's uid.
     */
    private int uid = 0;

    /**
     * Cleared in initData when uid differs from the logged-in user. It decides whether the edit
     * toggle is shown and whether page 1 starts with the camera cell.
     */
    private boolean isHost = true;//是否是拥有者

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_album);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mTvTitle.setText(R.string.str_album_title);

        // Only the owner has the edit toggle made visible here; for other viewers its visibility
        // is left as it is.
        if (isHost) {
            mTvDoubleClickTip.setVisibility(View.VISIBLE);
        }

        mTvDoubleClickTip.setText(getString(R.string.str_album_right_top_title_edit));
        // The same tip acts as a toggle. The first tap enters edit mode; in edit mode a tap goes
        // to deletePhoto, which either asks to delete the selection or, if nothing is selected,
        // leaves edit mode.
        mTvDoubleClickTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adapter.getIsEditing()) {
                    deletePhoto();
                } else {
                    adapter.setIsEditing(true);
                    mTvDoubleClickTip.setText(getString(R.string.str_album_right_top_title_cancel));
                }
            }
        });
    }

    @Override
    protected void onBackClick() {
        finish();
    }


    @Override
    public void initData() {
        super.initData();

        // Sticky registration, so the most recent sticky event of a subscribed type is still
        // delivered to onEvent after registering.
        EventBus.getDefault().registerSticky(this);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            uid = bundle.getInt(kUID);
        }
        // A viewer whose uid differs from the logged-in user sees the album read-only, with no
        // camera cell and no edit toggle.
        if (uid != MarriedApplication.userInfo.getUid()) {
            isHost = false;
        }

        // 指定Adapter
        adapter = new AlbumAdapter(this);
        photoGridView.setAdapter(adapter);

        // 初始只监听下拉
        photoGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 指定横向和纵向间距
        photoGridView.getRefreshableView()
                .setHorizontalSpacing(ABTextUtil.dip2px(this, 7));
        photoGridView.getRefreshableView()
                .setVerticalSpacing(ABTextUtil.dip2px(this, 5));
        photoGridView.setOnRefreshListener(this);

        // Tapping the empty or error layout shows loading and asks again for currentPage, without
        // resetting it to 1.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData();
            }
        });
        photoGridView.setOnItemClickListener(this);
        // Starts with a fresh page-1 load and an empty upload queue.
        clearAndRequestPhotoList();

    }

    /**
     * 相片点击事件
     *
     * @param parent   The AbsListView where the click happened
     * @param view     The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // On the owner's page 1, the adapter list holds the shared PhotoInfo default instance at
        // index 0 as the camera cell. The identity check below tells it apart from real photos.
        PhotoInfo photoInfo = (PhotoInfo) parent.getAdapter().getItem(position);
        if (null != photoInfo) {
            //相机条目
            if (photoInfo == PhotoInfo.getDefaultInstance()) {

                // Choosing the camera leaves edit mode first and puts the tip back to its edit
                // text.
                adapter.setIsEditing(false);
                mTvDoubleClickTip.setText(getString(R.string.str_album_right_top_title_edit));
                //调用系统照相机
                uploadImageButtonClicked();
                return;
            }
            //非编辑状态
            if (!adapter.getIsEditing()) {

                // The preview list leaves out the camera cell, so its indexes count real photos
                // only.
                ArrayList<String> imagePathListForPreview = new ArrayList<String>();
                //需要装入所有的图片
                List<PhotoInfo> allAlbumList = adapter.getList();
                for (PhotoInfo photo : allAlbumList) {

                    if (photo != PhotoInfo.getDefaultInstance()) {
                        imagePathListForPreview.add(photo.getImage());
                    }
                }

                //开始创建一个新的Activity来处理大图查看的功能
                Bundle bundle = new Bundle();
                //如果是自己的相册预览图片需要去除第一个相机图片类型
                if (isHost) {
                    // On the owner's grid, index 0 is the camera cell, so grid position 3 opens
                    // preview index 2. Other viewers have no camera cell, so their position is
                    // used as is.
                    bundle.putInt("position", position - 1);
                } else {
                    bundle.putInt("position", position);
                }
                bundle.putStringArrayList("lists", imagePathListForPreview);
                ActivityIntentUtils.openActivity(this, ShowBigImagePagerActivity.class, bundle);
            } else {

                // Selection membership is toggled on the adapter's own list by equals. Afterwards
                // the tip reads delete while anything is selected and cancel when the selection is
                // empty.
                ArrayList<PhotoInfo> selectedPhotoInfo = adapter.getSelectedPhotoInfo();

                if (selectedPhotoInfo.contains(photoInfo)) {
                    selectedPhotoInfo.remove(photoInfo);
                } else {
                    selectedPhotoInfo.add(photoInfo);
                }

                if (adapter.getSelectedPhotoInfo() != null && !adapter.getSelectedPhotoInfo().isEmpty()) {
                    mTvDoubleClickTip.setText(getString(R.string.str_album_right_top_title_del));
                } else {
                    mTvDoubleClickTip.setText(getString(R.string.str_album_right_top_title_cancel));
                }

                // Redraws the grid so the selection marks match the list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registerSticky in initData and frees the last bitmap decoded for upload.
        EventBus.getDefault().unregister(this);
        ImageUtils.recycleBitmap(currentUploadBitmap);
        super.onDestroy();
    }

    //获取图片的路径
    private String cameraPath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //从相机获取图片
                case CZKCameraDialog.CAMERA_WITH_DATA:
                    // cameraPath is set by the camera dialog's callback in
                    // uploadImageButtonClicked; an empty path queues nothing.
                    if (!TextUtils.isEmpty(cameraPath)) {
                        // The camera photo is appended to the queue, which
                        // clearAndRequestPhotoList empties after each finished batch, and its
                        // upload starts right away.
                        imageFilePathArrayList.add(cameraPath);
                        prepareToUpload();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getPhotoListSuccess(int retCode, String retMsg, RspGetPhotoList list) {
        // The pull indicator is stopped for every answer, whether good or bad.
        photoGridView.onRefreshComplete();
        if (retCode == 0 && list != null) {
            emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            // The server's curPage decides both list replacement and pull mode. For example,
            // curPage 2 of totalPage 3 enables pull-up (BOTH), while curPage 3 of 3 allows
            // pull-down only.
            currentPage = list.getCurPage();
            // The server's upload allowance. A value of 0 blocks the camera in
            // uploadImageButtonClicked, and -1 lets onEvent accept any number of picked photos.
            countCanUpload = list.getUploadNum();
            if (currentPage == list.getTotalPage()) {
                photoGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                photoGridView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // Page 1 rebuilds the list from scratch with the camera cell first for the owner, so
            // an owner with no photos still sees the camera cell.
            if (currentPage == 1) {
                ArrayList<PhotoInfo> arrayList = new ArrayList<>();
                if (isHost) {
                    // 在第一条位置添加空。默认数据对应“添加相机条目”
                    arrayList.add(0, PhotoInfo.getDefaultInstance());
                }
                if (null != list.getPhotolist().getPhotoinfoList() && list.getPhotolist().getPhotoinfoList().size() > 0) {
                    arrayList.addAll(list.getPhotolist().getPhotoinfoList());
                }
                adapter.setList(arrayList);
            } else {
                // Later pages are appended after the photos already shown.
                adapter.appendToList(list.getPhotolist().getPhotoinfoList());
            }
        } else {
            // A nonzero retCode or a null response shows the no-data layout even if photos were
            // shown before.
            emptyLayout.setErrorType(EmptyLayout.NODATA);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getPhotoListFailed(String msg) {
        photoGridView.onRefreshComplete();
        // On failure the photos already loaded stay on screen; the no-data layout appears only
        // when the adapter holds nothing.
        if (adapter.isEmpty()) {
            emptyLayout.setErrorType(EmptyLayout.NODATA);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //如果当前处于编辑状态
        adapter.setIsEditing(false);
        mTvDoubleClickTip.setText(getString(R.string.str_album_right_top_title_edit));
        // Pulling down always restarts at page 1, and the answer replaces the whole list.
        currentPage = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //如果当前处于编辑状态
        adapter.setIsEditing(false);
        mTvDoubleClickTip.setText(getString(R.string.str_album_right_top_title_edit));
        // Asks for the next page, but only a successful response advances currentPage (to the
        // server's curPage), so a failed pull-up asks for the same page again.
        currentPage++;
        requestData();
        currentPage--;
    }

    //获取到qiniu token之后执行图片上传操作
    @Override
    public void getQiNiuTokenSuccess(String token, long endTime) {
        // The token is kept for the whole batch. uploadHead then starts at the index
        // prepareToUpload reset to 0.
        usingQiniuToken = token;
        uploadHead();
    }

    /**
     * 批量上传照片成功
     *
     * @param retCode 响应码
     */
    @Override
    public void uploadAlbumPhotoSuccess(int retCode) {
        if (retCode == 0) {
            // The toast starts with the batch size, for example 3 followed by the success text.
            Util.toastMessage(AlbumActivity.this, totalImageCountToUpload + getString(R.string.str_album_upload_success));
            clearAndRequestPhotoList();
            // Tells other screens that the counts changed, so they fetch them again.
            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_NEED_GET_COUNT_INFO);
        } else {
            // Refused, as on failure: the batch is dropped, so the next upload does not repeat it.
            clearAndRequestPhotoList();
        }
    }

    /**
     * 批量上传照片失败
     *
     * @param errorMsg 错误信息
     */
    @Override
    public void uploadAlbumPhotoFailed(String errorMsg) {
        // Same reset as a refusal: the queue and keys are dropped and page 1 is reloaded.
        clearAndRequestPhotoList();
    }

    /**
     * 删除指定ID照片成功
     *
     * @param retCode 响应码
     */
    @Override
    public void delAlbumPhotoSuccess(int retCode) {

        // The selection size is read before it is cleared, so the toast shows how many photos were
        // deleted. A nonzero retCode leaves the selection and edit mode untouched.
        if (retCode == 0) {
            Util.toastMessage(AlbumActivity.this, adapter.getSelectedPhotoInfo().size() + getString(R.string.str_album_delete_photo_success));
            adapter.getSelectedPhotoInfo().clear();
            adapter.setIsEditing(false);
            mTvDoubleClickTip.setText(getString(R.string.str_album_right_top_title_edit));
            clearAndRequestPhotoList();

            EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_NEED_GET_COUNT_INFO);
        }
    }

    /**
     * 删除指定ID照片失败
     *
     * @param errorMsg 异常信息
     */
    @Override
    public void delAlbumPhotoFailed(String errorMsg) {

    }

    //触发拍照上传照片的操作
    private void uploadImageButtonClicked() {
        // An allowance of 0 stops before the camera dialog opens; any other value, including -1,
        // opens it.
        if (countCanUpload == 0) {
            Util.toastMessage(AlbumActivity.this, getString(R.string.str_album_cannot_upload_more));
            return;
        }
        // The callback stores the dialog's chosen path; onActivityResult reads it when the camera
        // returns with CAMERA_WITH_DATA.
        CZKCameraDialog czkCameraDialog = new CZKCameraDialog(
                AlbumActivity.this, true,
                new ICameraPathCallBack() {
                    @Override
                    public void caremaPathBack(String path) {
                        cameraPath = path;
                    }
                }
        );
        czkCameraDialog.show();
    }

    /**
     * 清空原有列表请求第一页
     */
    private void clearAndRequestPhotoList() {
        //每次都要重新setList
        //上传流操作数据重置
        totalImageCountToUpload = 0;
        uploadingImageLocation = 0;
        imageKeyArrayList.clear();
        imageFilePathArrayList.clear();
        // Page 1 makes getPhotoListSuccess replace the list instead of appending to it.
        currentPage = 1;
        requestData();
    }

    //准备上传图片
    private void prepareToUpload() {
        // The count is fixed here, so the progress reads, for example, 2/3 against this total.
        totalImageCountToUpload = imageFilePathArrayList.size();
        uploadingImageLocation = 0;
        Util.showUploadProgressDialog(AlbumActivity.this, getString(R.string.str_album_uploading));
        // Created lazily and reused for later batches.
        if (null == requestGetQiNiuToken) {
            requestGetQiNiuToken = new RequestGetQiNiuToken();
        }
        // Uploading begins only when getQiNiuTokenSuccess delivers a token.
        requestGetQiNiuToken.requestGetQiNiuToken(AlbumActivity.this, 0, this);
    }

    /**
     * Runs once per queued image, plus once more to finish the batch. The first call comes from
     * getQiNiuTokenSuccess; each later call comes from the main-thread Runnable posted after an
     * image's key arrives.
     */
    private void uploadHead() {
        //当前所有的图片已全部上传完毕
        if (imageFilePathArrayList.size() == uploadingImageLocation) {

            //拼接所有的key值
            StringBuffer imageKeysToUpload = new StringBuffer();
            // Keys are joined in upload order, for example k1 and k2 become "k1,k2".
            int len = imageKeyArrayList.size();
            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    imageKeysToUpload.append(",");
                }
                imageKeysToUpload.append(imageKeyArrayList.get(i));
            }
            // With no recorded keys, nothing is sent to the server.
            if (!TextUtils.isEmpty(imageKeysToUpload)) {
                RequestUploadAlbumPhoto.getInstance().uploadAlbumPhotoInfo(AlbumActivity.this, MarriedApplication.userInfo.getUid(), imageKeysToUpload.toString(), this);
            }
        }
        //图片还没有上传完毕
        else {
            // The progress count is 1-based, so uploadingImageLocation 0 in a batch of 3 shows
            // 1/3.
            Util.showUploadProgressDialog(AlbumActivity.this, getString(R.string.str_album_uploading) + " " + (uploadingImageLocation + 1) + "/" + totalImageCountToUpload);
            //开启线程上传当前图片
            TaskExecutor.executeNetTask(new Runnable() {
                @Override
                public void run() {
                    // A new UploadManager is built for each image, using the configuration from
                    // AppUrls.
                    UploadManager uploadManager = new UploadManager(AppUrls.QINIU_CONFIG());

                    // The index is advanced only in the posted Runnable after this image finishes,
                    // so it still points at this image here.
                    String currentImageFilePath = imageFilePathArrayList.get(uploadingImageLocation);
                    if (!TextUtils.isEmpty(currentImageFilePath)) {
                        // The decoded bitmap is kept in the field so onDestroy can recycle it;
                        // each image replaces the previous reference.
                        currentUploadBitmap = ABFileUtil.getSmallBitmap(currentImageFilePath);
                        ByteArrayInputStream bitmapInputStream = ABFileUtil.compressImage(currentUploadBitmap, 400);
                        if (bitmapInputStream != null) {
                            try {
                                byte[] imageDatas = ABIOUtil.InputStreamTOByte(bitmapInputStream);
                                if (imageDatas != null) {
                                    LogUtil.i("alex", "这里的图片压缩大小========" + imageDatas.length);
                                }
                                // Uploaded with a null key, so the key to record comes from the
                                // server's JSON reply. The final null passes no upload options.
                                uploadManager.put(imageDatas, null, usingQiniuToken, new UpCompletionHandler() {

                                    @Override
                                    public void complete(String arg0, ResponseInfo arg1, JSONObject arg2) {
                                        // arg0 上传的图片名称，如果上传的时候没有指定 key，则为图片的 hash 值，否则为 key.
                                        // arg1 ResponseInfo 类实例
                                        // arg2 来自上传接口上传成功时HTTP Content-Type 为 application/json 时解析结果
                                        final String result = arg1.isOK() && arg2 != null ? arg2.toString() : "";
                                        try {
                                            // A failed upload (network error, rejected token) ends
                                            // the chain: no key is added, uploadHead is not called
                                            // again, and the batch is dropped as failed.
                                            if (!TextUtils.isEmpty(result)) {
                                                JSONObject jsonObject = new JSONObject(result);
                                                final String imageKey = ABJsonUtil.getString(jsonObject, "key");
                                                LogUtil.i("sam", "七牛返回图片key====" + imageKey);
                                                // Recording the key and calling the next uploadHead
                                                // happen on the main thread, so the queue state
                                                // changes only there and images go up strictly one
                                                // after another.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        imageKeyArrayList.add(imageKey);
                                                        uploadingImageLocation++;
                                                        uploadHead();
                                                    }
                                                });

                                            } else {
                                                uploadPhotoFailed();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);
                            } catch (IOException e) {
                                // An IOException while reading the compressed bytes ends this task
                                // without uploading or moving to the next image.
                                return;
                            } finally {
                                // The compressed stream is closed whether or not reading
                                // succeeded.
                                ABIOUtil.closeIO(bitmapInputStream);
                            }

                        } else {
                            // A photo that cannot be decoded fails the batch too.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadPhotoFailed();
                                }
                            });
                        }
                    }

                }
            });
        }
    }

    /**
     * 照片上传失败: 关闭进度对话框并提示, 丢弃这一批 (清空队列和key后重新加载)
     */
    private void uploadPhotoFailed() {
        Util.dismissLoadingDialog();
        Util.toastMessage(AlbumActivity.this, getString(R.string.str_upload_photo_failed));
        clearAndRequestPhotoList();
    }

    private void deletePhoto() {
        // This is the adapter's live selection list, and the dialog callback reads it when OK is
        // pressed.
        final ArrayList<PhotoInfo> selectedPhotoInfoList = adapter.getSelectedPhotoInfo();
        if (selectedPhotoInfoList.size() > 0) {
            CZKTwoButtonDialog czkTwoButtonDialog = new CZKTwoButtonDialog(AlbumActivity.this,
                    getString(R.string.str_mind), getString(R.string.str_album_confirm_delete_msg),
                    new CZKTwoButtonDialog.IBtnOkCallBack() {
                        @Override
                        public void okBtnClick(int clickType) {
                            //拼接所有的key值
                            StringBuffer imageKeysToDelete = new StringBuffer();
                            // Keys are joined in selection order, so two selected photos give
                            // "k1,k2".
                            for (int i = 0; i < selectedPhotoInfoList.size(); i++) {
                                if (i > 0) {
                                    imageKeysToDelete.append(",");
                                }
                                imageKeysToDelete.append(selectedPhotoInfoList.get(i).getKey());
                            }

                            if (!TextUtils.isEmpty(imageKeysToDelete)) {
                                Util.showUploadProgressDialog(AlbumActivity.this, getString(R.string.str_album_deleting));
                                // The result arrives in delAlbumPhotoSuccess or
                                // delAlbumPhotoFailed.
                                new RequestDelAlbumPhoto().delAlbumPhotoInfo(AlbumActivity.this, MarriedApplication.userInfo.getUid(), imageKeysToDelete.toString(), AlbumActivity.this);
                            }
                        }
                    });
            czkTwoButtonDialog.show();

        } else {

            // Tapping with nothing selected only leaves edit mode.
            adapter.setIsEditing(false);
            mTvDoubleClickTip.setText(getString(R.string.str_album_right_top_title_edit));
        }
    }

    private void requestData() {
        if (null == requestMyPhotoList) {
            requestMyPhotoList = new RequestMyPhotoList();
        }
        // Asks for currentPage of uid's album at quantityOnePage photos per page; the answer goes
        // to getPhotoListSuccess or getPhotoListFailed.
        requestMyPhotoList.getPhotoInfoList(AlbumActivity.this, uid, currentPage, quantityOnePage, this);
    }

    //EventBus
    public void onEvent(MessageEvent event) {
        switch (event.getFlag()) {
            case MessageEventValue.EVENT_VALUE_MINE_ALBUM_MULTI_PHOTOS_UPLOAD_TRIGERED:
                //1.返回的是照片地址集合
                List<String> imageLists = (List<String>) event.getObject();
                if (null != imageLists && imageLists.size() > 0) {
                    //相片选择超过上传范围
                    if (countCanUpload != -1 && countCanUpload < imageLists.size()) {
                        int numOfExceeding = imageLists.size() - countCanUpload;
                        Util.toastMessage(AlbumActivity.this,
                                getString(R.string.str_album_upload_count_limit_left) + numOfExceeding + getString(R.string.str_album_upload_count_limit_middle)
                                        + numOfExceeding + getString(R.string.str_album_upload_count_limit_right));
                    } else {
                        // A copy of the picked paths replaces the queue before the batch starts.
                        imageFilePathArrayList = new ArrayList<>(imageLists);
                        //2.准备上传图片
                        prepareToUpload();
                    }

                }
                break;
            case MessageEventValue.EVENT_VALUE_DIALOG_SELECT_PHOTOS_FROM_CUSTOM_ALBUM:

                //打开本地相片选择页面
                showActivity(AlbumActivity.this, AlbumSelectLocalPhotoActivity.class);
                break;
        }
    }
}
