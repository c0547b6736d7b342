/*
 * Drives LoadingActivity through four launches in one test, so each step relies on the state the
 * one before left behind. The first launch shows the three-page guide banner, whose last page's go
 * button opens LoginActivity. A launch left with Back during the splash starts nothing. The next
 * launch goes on to LoginActivity, and once login has stored a user, a launch goes to
 * MainActivity. Each 2600 ms idle advances the main looper so that tasks the activity posted with
 * a delay up to that long get to run.
 */
package cn.torlevia.marry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.convenientbanner.ConvenientBanner;
import cn.torlevia.marry.ui.account.LoginActivity;
import cn.torlevia.marry.ui.main.MainActivity;
import cn.torlevia.marry.util.marryuserutil.UserUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTestCase {

    @Test
    public void firstLaunchShowsTheGuideThenLaterLaunchesGoStraightOn() {
        LoadingActivity loading = start(LoadingActivity.class);
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        ConvenientBanner<?> banner = loading.findViewById(R.id.loading_convenientBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, banner.getList().size());
        // the last guide page shows its picture and the go button, which opens login
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Jumps to the third page without the scroll animation; the idle lets the pager settle
        // before its children are searched.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View page = null;
        // A child's index need not match its page index, so the last page is found by its visible
        // go button. If no child matches, page stays null and the next lookup throws a
        // NullPointerException.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.adapter_tv_go).getVisibility() == View.VISIBLE) {
                page = pager.getChildAt(i);
            }
        }
        ImageView picture = page.findViewById(R.id.adapter_image);
        // The picture is checked only once it has a drawable, so the click below happens on a
        // fully shown page.
        waitFor("guide picture", () -> picture.getDrawable() != null);
        page.findViewById(R.id.adapter_tv_go).performClick();
        next(loading, LoginActivity.class);
        assertTrue(loading.isFinishing());

        // Back during the splash: nothing opens after it
        ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class).setup();
        left.get().onBackPressed();
        // The activity is fully destroyed before the wait, so the check below proves that nothing
        // it posted earlier starts another screen afterwards.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        // This launch comes after the guide was already finished once, and it reaches
        // LoginActivity after the plain wait without any guide click.
        LoadingActivity again = start(LoadingActivity.class);
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        next(again, LoginActivity.class);

        // with a stored user the main screen opens instead of login
        login(again, WOMAN);
        // The last launch depends on this stored phone number to choose MainActivity.
        assertEquals(WOMAN, UserUtil.getUserInfo().getPhone());
        LoadingActivity withUser = start(LoadingActivity.class);
        ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(withUser).getNextStartedActivity().getComponent().getClassName());
    }
}
