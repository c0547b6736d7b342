/*
 * Drives the album screen end to end under Robolectric: each test logs in under its own phone
 * number, opens the album from the mine tab and works the photo grid. Cell 0 of the grid is a
 * placeholder that opens a camera/gallery dialog, and the later cells are the uploaded photos. A
 * private content provider registered under the media store authority serves the image rows that
 * the gallery picker lists. The first test chains camera upload, a refused upload, gallery
 * multi-select, preview and multi-delete, checking cell counts after each step. The second selects
 * one gallery photo more than 30 minus the current count allows, and expects nothing to upload.
 */
package cn.torlevia.marry.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.PullToRefresh.PullToRefreshGridView;
import cn.torlevia.marry.protocal.Marriage;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.ui.main.ShowBigImagePagerActivity;
import cn.torlevia.marry.ui.mine.AlbumActivity;
import cn.torlevia.marry.ui.mine.AlbumSelectLocalPhotoActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AlbumTest extends AppTestCase {

    /** The device's media store: image rows as the media scanner inserts them. */
    private static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows of {file path, MIME type} in insert order; each test registers a new provider, so
         * the picker sees only the images that test inserted.
         */
        final List<Object[]> rows = new ArrayList<>();

        public boolean onCreate() { return true; }
        /**
         * Projection, selection, args and sort order are ignored: every query returns all rows
         * under just the two fixed columns.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        /**
         * Keeps only the path and MIME type from the values, and returns the table URI it was
         * given rather than a per-row URI.
         */
        public Uri insert(Uri uri, ContentValues v) {
            rows.add(new Object[]{v.getAsString(MediaStore.Images.Media.DATA), v.getAsString(MediaStore.Images.Media.MIME_TYPE)});
            return uri;
        }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Adds a media store row through the app's content resolver, which reaches MediaStoreProvider
     * once it is registered; the second test shows the path need not exist as a file.
     */
    private static void insertImage(String path) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Position 0 holds the placeholder, so photo k of the album sits at position k+1.
     */
    private static Marriage.PhotoInfo item(GridView grid, int i) {
        return (Marriage.PhotoInfo) grid.getAdapter().getItem(i);
    }

    /**
     * Builds a fresh cell view and fires the item click with both position and id set to i.
     */
    private static void tap(GridView grid, int i) {
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** Taps the camera cell, picks the camera, and returns a photo of that colour. */
    private static void shoot(AlbumActivity album, GridView grid, int color) throws IOException {
        tap(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_camera).performClick();
        Intent camera = shadowOf(album).getNextStartedActivity();
        // Confirms that the dialog launched an image capture intent and not the gallery picker.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the coloured JPEG at the output path the activity gave the camera, as a camera
        // app would.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
        // Sends RESULT_OK with no data intent, so the activity has to read the photo from its own
        // output path.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Kept so the first test can read the album counter, which sits on MainActivity and not on
     * AlbumActivity.
     */
    private MainActivity main;

    private AlbumActivity openAlbum(String phone) {
        login(start(LoginActivity.class), phone);
        main = start(MainActivity.class);
        main.findViewById(R.id.tab_tv_mine).performClick();
        // Settling between the two clicks lets the mine tab come up before its album row is
        // clicked.
        settle(300);
        main.findViewById(R.id.tab_mine_album_linelayout).performClick();
        return next(main, AlbumActivity.class);
    }

    @Test
    public void albumUploadsFromCameraAndGalleryPreviewsAndDeletes() throws Exception {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumActivity album = openAlbum("13800000005");
        GridView grid = ((PullToRefreshGridView) album.findViewById(R.id.mine_album_grid_view)).getRefreshableView();
        // The count includes the placeholder, so it is above zero even for an empty album.
        waitFor("album", () -> grid.getAdapter().getCount() > 0);
        assertTrue(item(grid, 0) == Marriage.PhotoInfo.getDefaultInstance());
        // Photos already on the server, not counting the placeholder; every later count builds on
        // this, e.g. with 4 photos the camera step expects 6 cells.
        int photos = grid.getAdapter().getCount() - 1;

        // 相机
        shoot(album, grid, Color.RED);
        waitFor("camera photo", () -> grid.getAdapter().getCount() == photos + 2);
        assertEquals("1张照片上传成功", ShadowToast.getTextOfLatestToast());

        // 上传失败: 进度框关闭并说明, 这张照片不留在队列里
        server.refuseUploads(true);
        // The finally block resets refuseUploads, so a failed wait does not leave uploads refused
        // for later steps.
        try {
            // The toast count is taken first, so the wait ends on the failure toast and not on the
            // earlier success toast.
            int toasts = ShadowToast.shownToastCount();
            shoot(album, grid, Color.BLACK);
            waitFor("upload failed", () -> ShadowToast.shownToastCount() > toasts);
        } finally {
            server.refuseUploads(false);
        }
        assertEquals("照片上传失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // 本地相册多选
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // jpeg's returned path becomes the DATA column of the media store row.
        insertImage(jpeg(new File(dir, "a.jpg"), Color.GREEN));
        insertImage(jpeg(new File(dir, "b.jpg"), Color.BLUE));
        tap(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_select_pic).performClick();
        AlbumSelectLocalPhotoActivity picker = next(album, AlbumSelectLocalPhotoActivity.class);
        GridView local = picker.findViewById(R.id.localphoto_gridView);
        waitFor("local photos", () -> local.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++)
            local.getAdapter().getView(i, null, local).findViewById(R.id.adapter_selectlocalimage).performClick();
        picker.findViewById(R.id.localphoto_tv_upload).performClick();
        assertTrue(picker.isFinishing());
        // The placeholder, the original photos, the camera photo and the two gallery photos; the
        // refused photo adds no cell.
        waitFor("gallery photos", () -> grid.getAdapter().getCount() == photos + 4);
        // The counter leaves out the placeholder, e.g. it shows 7 when 4 photos were there before.
        waitFor("album count", () -> ((TextView) main.findViewById(R.id.tab_mine_tv_phone_album)).getText().toString().equals(photos + 3 + ""));

        // 预览
        tap(grid, 2);
        ShowBigImagePagerActivity preview = next(album, ShowBigImagePagerActivity.class);
        ViewPager pager = preview.findViewById(R.id.show_big_image_viewpager);
        assertEquals(photos + 3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // 多选删除
        TextView edit = album.findViewById(R.id.titlebar_text_exittip);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        // Captured before deleting, so the photos can be looked for after the grid reloads.
        List<Marriage.PhotoInfo> chosen = List.of(item(grid, 1), item(grid, 2));
        tap(grid, 1);
        tap(grid, 2);
        assertEquals("删除", edit.getText().toString());
        edit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // Removing two of photos+3 leaves photos+1 photos plus the placeholder.
        waitFor("deleted", () -> grid.getAdapter().getCount() == photos + 2);
        // Starts at 1 to skip the placeholder.
        for (int i = 1; i < grid.getAdapter().getCount(); i++)
            assertFalse(chosen.contains(item(grid, i)));
    }

    @Test
    public void choosingMoreGalleryPhotosThanTheServerAllowsUploadsNothing() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumActivity album = openAlbum("13800000006");
        GridView grid = ((PullToRefreshGridView) album.findViewById(R.id.mine_album_grid_view)).getRefreshableView();
        waitFor("album", () -> grid.getAdapter().getCount() > 0);
        // With 5 photos, allowed is 25, so the loop inserts 26 rows, one more than fits.
        int photos = grid.getAdapter().getCount() - 1, allowed = 30 - photos;
        // These paths exist only as media store rows; no files are written for them.
        for (int i = 0; i <= allowed; i++) insertImage("/sdcard/DCIM/p" + i + ".jpg");
        tap(grid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_select_pic).performClick();
        AlbumSelectLocalPhotoActivity picker = next(album, AlbumSelectLocalPhotoActivity.class);
        GridView local = picker.findViewById(R.id.localphoto_gridView);
        waitFor("local photos", () -> local.getAdapter().getCount() == allowed + 1);
        for (int i = 0; i <= allowed; i++)
            local.getAdapter().getView(i, null, local).findViewById(R.id.adapter_selectlocalimage).performClick();
        picker.findViewById(R.id.localphoto_tv_upload).performClick();
        // The toast names the excess, here 1 photo.
        assertEquals("选择的照片超出可上传数量1张，请少选1张后再上传", ShadowToast.getTextOfLatestToast());
        settle(500);
        // After settling, the grid still holds only the placeholder and the original photos, so
        // none of the selection was uploaded.
        assertEquals(photos + 1, grid.getAdapter().getCount());
    }
}
