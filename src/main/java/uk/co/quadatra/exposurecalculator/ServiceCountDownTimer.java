/*
 * Runs the countdown for TimerService. Each tick and the finish are broadcast on the service's
 * shared intent, and the finish also clears the running flag and shows a notification.
 */
package uk.co.quadatra.exposurecalculator;

import android.os.CountDownTimer;
import android.util.Log;

class ServiceCountDownTimer extends CountDownTimer {

    final TimerService service;

    ServiceCountDownTimer(TimerService service, long durationMillis, long countdownInterval) {
        super(durationMillis, countdownInterval);
        this.service = service;
    }

    @Override
    public void onFinish() {
        // The last broadcast puts 0 in "countdown" so receivers can see that the timer is done.
        // The flags and package on the shared intent are reset first.
        service.broadcastIntent.setFlags(0);
        service.broadcastIntent.setPackage(null);
        service.broadcastIntent.putExtra("countdown", 0L);
        service.sendBroadcast(service.broadcastIntent);
        // The flag is cleared before the notification is shown.
        CalculatorActivity.timerRunning = false;
        Log.i("TimerService", "Timer finished");
        service.showTimerFinishedNotification();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.i("TimerService", "Countdown remaining (service): " + millisUntilFinished + "ms");
        // This overwrites the same extra on the shared intent each tick, with no copy made.
        service.broadcastIntent.putExtra("countdown", millisUntilFinished);
        service.sendBroadcast(service.broadcastIntent);
    }
}
