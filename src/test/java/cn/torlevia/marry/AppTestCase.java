package cn.torlevia.marry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import backend.BackendServer;
import cn.torlevia.marry.lib.pickerview.lib.WheelView;
import cn.torlevia.marry.listener.IGetUserInfoCallBack;
import cn.torlevia.marry.listener.ILoginCallBack;
import cn.torlevia.marry.model.BaseReq;
import cn.torlevia.marry.model.chat.RequestLoginEaseMob;
import cn.torlevia.marry.model.request.account.RequestLogin;
import cn.torlevia.marry.model.request.mine.RequestGetUserInfo;
import cn.torlevia.marry.protocal.Marriage;

import com.android.volley.RequestQueue;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric, its host, against the backend stand-in on the port that the app's
 * setting (R.string.new_server_url) names. The seeded users all have the password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String PASSWORD = "123456";
    /** seeded: 13800000001..3 are women, 4..6 men */
    public static final String WOMAN = "13800000001";
    public static final String MAN = "13800000004";

    protected static BackendServer server;

    /**
     * Before the Application is created, since it asks the server for its address at once. Each test
     * class runs in a JVM of its own (pom.xml), so it starts from the seeded data.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(BackendServer.DEFAULT_PORT);
        }
    }

    @Before
    public void waitForServerAddress() {
        EMChat.resetServiceForTest();
        // the Application asked the server for its address while it was created
        waitFor("server address", () -> !cn.torlevia.marry.constant.AppUrls.SERVER_URL().isEmpty());
    }

    /**
     * The process ends with the test: the requests under way are answered first, and the screens
     * it left open stop hearing EventBus, which Robolectric does not reset between tests.
     */
    @After
    public void endProcess() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!answered() && System.currentTimeMillis() < end) {
            settle(5);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Whether every request the app sent has been answered: Volley drops one once its answer is delivered. */
    public static boolean answered() {
        RequestQueue queue = ReflectionHelpers.getStaticField(BaseReq.class, "mQueue");
        return ((Set<?>) ReflectionHelpers.getField(queue, "mCurrentRequests")).isEmpty();
    }

    /** Runs the main looper, where Volley delivers answers, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper and the requests it started settle for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in through the app's own RequestLogin and chat login, as LoginActivity does. */
    public static Marriage.UserInfo login(Activity activity, String phone) {
        final Marriage.UserInfo[] user = new Marriage.UserInfo[1];
        RequestLogin.getInstance().requestLogin(activity, phone, PASSWORD, new ILoginCallBack() {
            @Override
            public void loginSuccess(int retCode, Marriage.UserInfo userInfo, String retMsg) {
                user[0] = userInfo;
                if (retCode == 0) {
                    RequestLoginEaseMob.requestLoginEaseMob(activity, userInfo);
                }
            }
        });
        waitFor("login", () -> user[0] != null);
        waitFor("chat login", () -> user[0].getChatUsername().equals(EMChatManager.getInstance().getCurrentUser()));
        return user[0];
    }

    /** A small photo, as a camera or gallery leaves it on the device. */
    public static String jpeg(File f, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** The user as the server has it now, through the app's RequestGetUserInfo. */
    public static Marriage.UserInfo serverUser(int uid) {
        Marriage.UserInfo[] u = new Marriage.UserInfo[1];
        RequestGetUserInfo.getInstance().getUserInfo(MarriedApplication.getInstance(), uid, new IGetUserInfoCallBack() {
            public void getUserInfoSuccess(int code, String message, Marriage.UserInfo userInfo) { u[0] = userInfo; }
            public void getUserInfoFailed(String message) { }
        });
        waitFor("user info", () -> u[0] != null);
        return u[0];
    }

    /** Drags the wheel up by the given rows (down when negative) and lets it settle, as a finger does. */
    public static void drag(WheelView w, int rows) {
        float h = (int) ReflectionHelpers.getField(w, "maxTextHeight") * 1.4f, y = 1000;
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 0, y - rows * h, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 0, y - rows * h, 0));
        settle(400);
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** The activity that the given one started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        assertTrue("started " + intent.getComponent() + ", not " + expected.getSimpleName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }
}
