/*
 * Walks the app's start-up screens and writes a PNG of each. It launches LoadingActivity with a
 * launcher intent and lets the loading delay pass. If the guide banner is shown, it pages through
 * it and taps the go button. It then follows each activity the current screen starts, building and
 * saving each in turn.
 */
package cn.torlevia.marry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.torlevia.marry.lib.convenientbanner.ConvenientBanner;
import cn.torlevia.marry.ui.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: the launcher opens LoadingActivity as Android would, against the backend stand-in, and each
 * screen reached is saved as target/screens/NN-name.png. Run: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase {
    /**
     * Running count for the two-digit prefix, so the files sort in the order visited.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(org.robolectric.RuntimeEnvironment.getApplication(), LoadingActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity screen = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        save(screen, "loading");
        // Moves the main looper's clock on by 2600 ms, so work the loading screen delayed within
        // that time runs.
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        ConvenientBanner<?> banner = screen.findViewById(R.id.loading_convenientBanner);
        if (banner.getVisibility() == View.VISIBLE) { // first launch: the three guide pages
            // The banner's first child is its ViewPager.
            ViewPager pager = (ViewPager) banner.getChildAt(0);
            for (int page = 0; page < banner.getList().size(); page++) {
                pager.setCurrentItem(page, false);
                settle(800); // the image loader decodes drawable:// on its own threads
                save(screen, "guide-" + (page + 1));
            }
            // Searches only the pages the pager holds now and clicks each visible go button.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View go = pager.getChildAt(i).findViewById(R.id.adapter_tv_go);
                if (go.getVisibility() == View.VISIBLE) go.performClick();
            }
        }
        Intent next;
        // Each pass builds the activity the previous screen started; the chain ends when a screen
        // starts nothing.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(cls, next).setup().get();
            settle(1500);
            // Name comes from the class: LoginActivity is saved as login.
            save(screen, cls.getSimpleName().replace("Activity", "").toLowerCase());
        }
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Runs pending main-looper work so the view is laid out before it is drawn.
        ShadowLooper.idleMainLooper();
        // The decor view must have a nonzero size; the config fixes a 360x640dp xhdpi screen,
        // 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // ++shot numbers from 01, so the first file is 01-loading.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
