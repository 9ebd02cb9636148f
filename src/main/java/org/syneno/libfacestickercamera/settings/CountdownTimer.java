package org.syneno.libfacestickercamera.settings;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 */
public abstract class CountdownTimer {

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countdownInterval;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean cancelled = false;
    /**
     * The absolute deadline on the elapsedRealtime clock, fixed by start(). That clock keeps
     * counting through device sleep and ignores wall-clock changes.
     */
    private long stopTimeInMillis;
    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }

    /**
     * The number of millis in the future from the call to {@link #start()}
     * until the countdown is done and {@link #onFinish()} is called.
     */
    private final long millisInFuture;
    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }


    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        cancelled = false;
        // With a duration of zero or less, onFinish runs at once on the caller's thread and no
        // message is posted.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(MSG));
        }
        return this;
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's looper. The timer must
     * be created on a looper thread, and onTick and onFinish run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Uses the same monitor as cancel() and start(). Once cancel() has returned, a message
            // already being handled sees cancelled and stops.
            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    onTick(millisLeft);
                    // With less than one interval left, the next message lands at the deadline,
                    // where onFinish fires.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // Example with interval 1000: if onTick takes 2300 ms, delay is -1300, then
                    // -300, then 700. The next tick lands on the following interval boundary.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
    /**
     * The only message kind, so cancel() removes every pending tick.
     */
    private static final int MSG = 1;

}
