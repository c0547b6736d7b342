/*
 * Sends image messages through the chat SDK and binds image-message rows in a chat list.
 * sendPicByUri turns a picked Uri into a file path, through MediaStore when the resolver returns a
 * cursor and through the Uri's own path otherwise, then passes it to sendImageMessage, which
 * builds, tags and sends the message. handleImageMessage fills a reused row with the avatar and a
 * click handler that opens the full-size viewer. It then takes the receive path (download progress
 * or thumbnail) or the send path (thumbnail plus status views through handleSendMessage).
 * showImageView loads thumbnails through the shared EaseImageCache and decodes them off the main
 * thread on a miss.
 */
package cn.torlevia.marry.ui.adapter.message;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.easemoblib.utils.EaseImageCache;
import cn.torlevia.marry.lib.easemoblib.utils.EaseImageUtils;
import cn.torlevia.marry.ui.adapter.ViewHolder;
import cn.torlevia.marry.ui.main.ShowBigImagePagerActivity;
import cn.torlevia.marry.util.ABTextUtil;
import cn.torlevia.marry.util.ActivityIntentUtils;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.NetworkUtil;
import cn.torlevia.marry.util.Util;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;
import cn.torlevia.marry.widget.round.RoundedImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片消息的发送与展示
 */

public class ShowImageMsg extends BaseShowMsg {

    /**
     * Created lazily by getInstance on first use and then shared by all callers.
     */
    private static ShowImageMsg instance = null;

    public static ShowImageMsg getInstance() {
        if (instance == null) {
            instance = new ShowImageMsg();
        }
        return instance;
    }

    /**
     * 发送单张图片
     *
     * @param filePath       图片路径
     * @param chatType       聊天类型
     * @param toChatUsername 对方id
     * @param isOrginalImage 是否原始图片
     */

    public static void sendImageMessage(String filePath, int chatType, String toChatUsername, boolean isOrginalImage) {

        LogUtil.i("dev_b","消息发送照片的路径======" + filePath);

        final EMMessage message = EMMessage.createImageSendMessage(filePath, false, toChatUsername);
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        // The original-image setting is only ever switched on here, never off, so a false flag
        // leaves the body's own default in place.
        if (isOrginalImage) {
            body.setSendOriginalImage(true);
        }
        // addMessageDataSend runs before sendMessage so whatever it attaches for the chat type and
        // recipient is already on the message when it goes out.
        addMessageDataSend(message, chatType, toChatUsername);

        sendMessage(message);

        // EVENT_VALUE_SEND_CHAT_MESSAGE is posted after every send, as the text and voice senders also do.
        EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_SEND_CHAT_MESSAGE);
    }

    /**
     * 发送图片信息
     *
     * @param activity       当前activity
     * @param selectedImage  图片选择之后返回的Uri
     * @param chatType       聊天类型
     * @param toChatUsername 对方id
     * @param isOrginalImage 是否原始图片
     */

    public static void sendPicByUri(Activity activity, Uri selectedImage, int chatType, String toChatUsername, boolean isOrginalImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // When the resolver returns no cursor, the Uri's path is tried as a plain file path
        // instead.
        Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // moveToFirst is checked before reading, so an empty result gives null instead of an
            // exception, and only the first row is used.
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            // An empty cursor, a missing DATA column and the literal string "null" are treated the
            // same as a missing path, and a toast is shown.
            if (picturePath != null && !picturePath.equals("null")) {
                sendImageMessage(picturePath, chatType, toChatUsername, isOrginalImage);
            } else {
                Util.toastMessage(activity, activity.getString(R.string.cant_find_pictures));
            }
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Util.toastMessage(activity, activity.getString(R.string.cant_find_pictures));
            } else {
                sendImageMessage(file.getAbsolutePath(), chatType, toChatUsername, isOrginalImage);
            }
        }
    }

    public void handleImageMessage(final Activity activity, final EMMessage message, final int position,
                                   View convertView) {
        RoundedImageView ivHead = ViewHolder.get(convertView, R.id.chat_item_iv_userhead);
        setUserAvatar(message, ivHead);

        final ProgressBar progressBar = ViewHolder.get(convertView, R.id.pb_sending);
        ImageView imageViewMsg = ViewHolder.get(convertView, R.id.chat_item_iv_sendpicture);
        final TextView tvProgress = ViewHolder.get(convertView, R.id.percentage);
        progressBar.setTag(position);
        final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();

        // 点击查阅大图
        imageViewMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The viewer gets a single-item list at position 0, holding the local file when it
                // still exists and the remote URL otherwise.
                ArrayList<String> imageLists = new ArrayList<String>();

                File file = new File(imgBody.getLocalUrl());
                if (file.exists()) {
                    imageLists.add(imgBody.getLocalUrl());
                } else {
                    imageLists.add(imgBody.getRemoteUrl());
                    LogUtil.i("dev_b", "点击查阅大图照片的路径===2222===" + imgBody.getRemoteUrl());
                }

                // Opening a received image outside group chat counts as reading it. A read ack
                // goes to the sender once, guarded by isAcked. A failed ack is only printed, so
                // the viewer still opens and a later tap tries again.
                if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
                        && message.getChatType() != EMMessage.ChatType.GroupChat) {
                    try {
                        EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                        message.isAcked = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("lists", imageLists);
                bundle.putInt("position", 0);

                ActivityIntentUtils.openActivity(activity, ShowBigImagePagerActivity.class, bundle);
            }
        });

        if (message.direct == EMMessage.Direct.RECEIVE) {
            // While the download runs, a placeholder is shown and the receive callback is given
            // tvProgress to update; no thumbnail is loaded on this pass.
            if (message.status == EMMessage.Status.INPROGRESS) {
                imageViewMsg.setImageResource(R.drawable.pic_default_message);
                setMessageReceiveCallback(activity, message, tvProgress);
            } else {
                progressBar.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);
                // The placeholder is set first so a reused row does not keep another message's
                // picture while the thumbnail loads.
                imageViewMsg.setImageResource(R.drawable.pic_default_message);
                if (imgBody.getLocalUrl() != null) {
                    String remotePath = imgBody.getRemoteUrl();
                    // For received images, both the full-size and the thumbnail paths are derived
                    // by EaseImageUtils from the remote URLs, not from the body's local URL.
                    String filePath = EaseImageUtils.getImagePath(remotePath);
                    String thumbRemoteUrl = imgBody.getThumbnailUrl();
                    String thumbnailPath = EaseImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                    showImageView(activity, thumbnailPath, imageViewMsg, filePath, message);
                }
            }

        } else {
            final ImageView ivStatus = ViewHolder.get(convertView, R.id.chat_item_msg_status);
            reSendMessage(ivStatus, message);

            String filePath = imgBody.getLocalUrl();
            if (filePath != null) {
                // For sent images, the thumbnail path is derived from the local file, and
                // showImageView can fall back to decoding that full-size file when no thumbnail
                // file exists.
                String thumbernailPath = EaseImageUtils.getThumbnailImagePath(filePath);
                showImageView(activity, thumbernailPath, imageViewMsg, filePath, message);
            }

            handleSendMessage(activity, message, tvProgress, ivStatus, progressBar);
        }
    }

    /**
     * The send callback is attached first, and then visibility follows the current status. SUCCESS
     * hides the progress bar, the percentage and the status icon. FAIL shows only the status icon.
     * INPROGRESS and any other status, such as CREATE, show the progress bar and the percentage,
     * for example "35%" for progress 35. A null percentageView is skipped.
     */
    protected void handleSendMessage(Activity activity, final EMMessage message, final TextView percentageView,
                                   final ImageView statusView, final ProgressBar progressBar) {
        setMessageSendCallback(activity, message, percentageView);

        switch (message.status) {
            case SUCCESS:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                statusView.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.INVISIBLE);
                }
                statusView.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                progressBar.setVisibility(View.VISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.VISIBLE);
                    percentageView.setText(message.progress + "%");
                }
                statusView.setVisibility(View.INVISIBLE);
                break;
            default:
                progressBar.setVisibility(View.VISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.VISIBLE);
                    percentageView.setText(message.progress + "%");
                }
                statusView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Returns true on both paths. On a cache hit the bitmap is set at once; otherwise an AsyncTask
     * decodes it in the background and sets it when done.
     */
    private boolean showImageView(final Activity activity, final String thumbernailPath, final ImageView iv,
                                  final String localFullSizePath, final EMMessage message) {
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the drawable
            iv.setImageBitmap(bitmap);
            return true;
        } else {
            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... args) {
                    File file = new File(thumbernailPath);
                    // Thumbnails are decoded scaled to a 146 by 193 dp box converted to pixels for
                    // this screen.
                    int width = ABTextUtil.dip2px(activity, 146);
                    int height = ABTextUtil.dip2px(activity, 193);
                    if (file.exists()) {
                        return EaseImageUtils.decodeScaleImage(thumbernailPath, width, height);
                    } else {
                        // A sent image can fall back to its full-size local file, while a received
                        // image with no thumbnail file yields null.
                        if (message.direct == EMMessage.Direct.SEND) {
                            return EaseImageUtils.decodeScaleImage(localFullSizePath, width, height);
                        } else {
                            return null;
                        }
                    }

                }

                @Override
                protected void onPostExecute(Bitmap image) {
                    // A successful decode is cached under the thumbnail path, so the next bind for
                    // this image takes the cache-hit path above.
                    if (image != null) {
                        iv.setImageBitmap(image);
                        EaseImageCache.getInstance().put(thumbernailPath, image);
                    } else {
                        // With no bitmap and a FAIL status, the message is fetched again on a new
                        // thread when the network is connected; otherwise nothing happens and the
                        // view keeps its current image.
                        if (message.status == EMMessage.Status.FAIL) {
                            if (NetworkUtil.isNetWorkConnected(activity)) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        EMChatManager.getInstance().asyncFetchMessage(message);
                                    }
                                }).start();
                            }
                        }

                    }
                }
            }.execute();

            return true;
        }
    }
}
