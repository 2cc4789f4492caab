package uk.co.quadatra.exposurecalculator;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * Broadcasts the remaining time on every tick and 0 at the end. The finish notification comes from
 * the service, so it still appears without the activity.
 */
class ServiceCountDownTimer extends CountDownTimer {

    final TimerService activity;

    ServiceCountDownTimer(TimerService activity, long durationMillis, long countdownInterval) {
        super(durationMillis, countdownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.broadcastIntent.setFlags(0);
        activity.broadcastIntent.setPackage(null);
        // The final broadcast carries 0 so that receivers can tell the countdown has finished.
        activity.broadcastIntent.putExtra("countdown", 0L);
        activity.sendBroadcast(activity.broadcastIntent);
        CalculatorActivity.timerRunning = false;
        Log.i("TimerService", "Timer finished");
        activity.showTimerFinishedNotification();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.i("TimerService", "Countdown remaining (service): " + millisUntilFinished + "ms");
        activity.broadcastIntent.putExtra("countdown", millisUntilFinished);
        activity.sendBroadcast(activity.broadcastIntent);
    }
}
