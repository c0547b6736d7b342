/*
 * Offers two actions, taking a photo or choosing one from the gallery, and starts the matching
 * activity for result on the hosting Activity. The camera uses request code CAMERA_WITH_DATA and
 * the gallery START_ALBUM_REQUESTCODE. For a photo it creates a timestamped .jpg path in external
 * storage and stores it both here and in MainActivity.cameraPath. It passes that path as the
 * capture output, then reports it to the ICameraPathCallBack. Gallery picking either posts an
 * event for a custom album screen or opens the system picker, and getFilePath turns a returned Uri
 * into a file path.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.ICameraPathCallBack;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.util.LogUtil;
import cn.torlevia.marry.util.event.EventBusUtil;
import cn.torlevia.marry.util.event.MessageEventValue;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CZKCameraDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Activity context = null;// 上下文
	public final static int START_ALBUM_REQUESTCODE = 1;// 调用相册
	public static final int CAMERA_WITH_DATA = 2;// 调用照相机
	public static final int CROP_RESULT_CODE = 3;// 调用剪裁
	private String cameraPath = "";
	private Boolean needGotoCustomAlbumActivity = false;
	private ICameraPathCallBack listener ;
	public CZKCameraDialog(Activity context, boolean cancelable,

	DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/**
	 * The three constructors below chain here, so the layout and click handlers exist before the
	 * listener and flag are assigned.
	 */
	public CZKCameraDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
		setDialogContentView();
	}

	public CZKCameraDialog(Activity context, ICameraPathCallBack listener) {
		this(context, R.style.CustomDialog);
		this.context = context;
		this.listener = listener;
	}

	public CZKCameraDialog(Activity context,Boolean needGotoCustomAlbumActivity, ICameraPathCallBack listener) {
		this(context, R.style.CustomDialog);
		this.context = context;
		this.needGotoCustomAlbumActivity = needGotoCustomAlbumActivity;
		this.listener = listener;
	}

	private void setDialogContentView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.showdialog_take_picture, null);
		v.findViewById(R.id.dialog_tv_camera).setOnClickListener(this);
		v.findViewById(R.id.dialog_tv_select_pic).setOnClickListener(this);// 相册选取
		setContentView(v);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// startCapture must run first because it sets cameraPath; the callback then receives the
		// new path instead of the previous one.
		case R.id.dialog_tv_camera:// 拍照
			startCapture();
			if(listener != null){
				listener.caremaPathBack(cameraPath);
			}
			this.dismiss();
			break;
		case R.id.dialog_tv_select_pic:// 相册选取
			// When the flag is set, the custom album screen is reached through an EventBus message
			// instead of a system intent.
			if (needGotoCustomAlbumActivity) {
				EventBusUtil.sendEvent(MessageEventValue.EVENT_VALUE_DIALOG_SELECT_PHOTOS_FROM_CUSTOM_ALBUM);// 跳转到自定义相册
			} else {
				startAlbum();
			}
			this.dismiss();
			break;
		default:
			break;
		}

	}

	private void startAlbum() {
		Intent i;
		if (Build.VERSION.SDK_INT < 19) {
			i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
		} else {
			// 4.4以上打开图册
			i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		context.startActivityForResult(i, START_ALBUM_REQUESTCODE);
	}

	/**
	 * Builds a path under Pictures/married, creating the folder if needed and returning null if it
	 * cannot be created; it also overwrites cameraPath and MainActivity.cameraPath.
	 */
	private Uri getOutputMediaFileUri() {
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"married");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				LogUtil.d("failed to create directory");
				return null;
			}
		}

		// Create a media file name

		String sdf = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
				+ ".jpg";

		LogUtil.i("jeff", "拍照的路径=======" + sdf);

		File mediaFile = new File(mediaStorageDir.getPath() + File.separator + sdf);

		cameraPath = mediaFile.getAbsolutePath();

		MainActivity.cameraPath = cameraPath;
		if (!TextUtils.isEmpty(cameraPath)) {
			return Uri.fromFile(mediaFile);
		}

		return null;
	}

	private void startCapture() {
		// The name has one-second resolution, so two captures within the same second produce the
		// same file name.
		String sdf = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
				+ ".jpg";
		LogUtil.i("jeff", "拍照的路径=======" + sdf);
		File file = new File(Environment.getExternalStorageDirectory(), sdf);
		cameraPath = file.getAbsolutePath();
		MainActivity.cameraPath = cameraPath;
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full-size image to this file, and the path stored in
		// MainActivity.cameraPath is how that file is found afterwards.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));

		context.startActivityForResult(openCameraIntent,
				CAMERA_WITH_DATA);
	}

	/**
	 * 根据uri得到图片路径
	 * 
	 * @return 图片路径
	 */
	public String getFilePath(Uri mUri) {
		// file Uris already carry the path; any other scheme is resolved through the content
		// resolver, and FileNotFoundException yields null.
		String mFilePath = null;
		try {
			if (mUri.getScheme().equals("file")) {
				mFilePath = mUri.getPath();
				return mFilePath;
			} else {
				mFilePath = getFilePathByUri(mUri);
			}
		} catch (FileNotFoundException e) {
			mFilePath = null;
		}
		return mFilePath;
	}

	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
		// 取查询结果第一行的图片路径列作为路径, 没有结果时为null
		Cursor cursor = context.getContentResolver().query(mUri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
