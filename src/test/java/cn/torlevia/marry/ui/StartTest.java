package cn.torlevia.marry.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;

import cn.torlevia.marry.AppTestCase;
import cn.torlevia.marry.R;
import cn.torlevia.marry.lib.convenientbanner.ConvenientBanner;
import cn.torlevia.marry.ui.account.LoginActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTestCase {

    @Test
    public void firstLaunchShowsTheGuideThenLaterLaunchesGoToLogin() {
        LoadingActivity loading = start(LoadingActivity.class);
        ShadowLooper.idleMainLooper(2600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ConvenientBanner<?> banner = loading.findViewById(R.id.loading_convenientBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, banner.getList().size());

        LoadingActivity again = start(LoadingActivity.class);
        ShadowLooper.idleMainLooper(2600, java.util.concurrent.TimeUnit.MILLISECONDS);
        next(again, LoginActivity.class);
    }
}
