/*
 * Runs one repeating timer that posts Event_VALUE_5Second every five seconds and
 * Event_VALUE_150Second every 150 seconds through EventBusUtil. The Timer thread only sends an
 * empty message to TimerHandler, which counts and posts on the handler's thread. Callers take the
 * shared instance from getInstance; startTimer restarts any running timer and stopTimer ends it.
 */
package cn.torlevia.marry.util.event;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimerEventUtil {

    private static TimerEventUtil sharedInstance = null;

    private static int TIME = 5000;
    private static final int ONESECOND_MSG_ID = 1024 * 1024;
    /**
     * Handler() binds to the Looper of the thread that creates the instance, so the first
     * getInstance call must come from a Looper thread, and events are posted from that thread.
     */
    private TimerHandler handler = new TimerHandler(this);
    private Timer timer;

    private TimerEventUtil() {

    }

    private class TimerHandler extends Handler {
        private final SoftReference<TimerEventUtil> mOuterInstance;

        private int timeCount = 0;

        TimerHandler(TimerEventUtil timerEventUtil) {
            super();
            mOuterInstance = new SoftReference<TimerEventUtil>(timerEventUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            TimerEventUtil timerEventUtil = mOuterInstance.get();

            if (timerEventUtil != null) {
                switch (msg.what) {
                    case 21248:
                        // one tick every TIME milliseconds (5 seconds)
                        timeCount+=5;
                        // Counts seconds in steps of five. The thirtieth tick makes timeCount 150,
                        // so the 150-second event goes out just before that tick's five-second
                        // event.
                        if(timeCount%150==0){
                            EventBusUtil.sendEvent(MessageEventValue.Event_VALUE_150Second);
                        }

                        EventBusUtil.sendEvent(MessageEventValue.Event_VALUE_5Second);
                        if (timeCount == Integer.MAX_VALUE) {
                            timeCount = 0;
                        }
                        break;
                }
            }
        }
    }

    public static TimerEventUtil getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TimerEventUtil();
        }
        return sharedInstance;
    }

    public void startTimer() {
        stopTimer();
        timer = new Timer();

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(21248);
            }
        };

        timer.schedule(timerTask, TIME, TIME);

    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

}
