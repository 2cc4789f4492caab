/*
 * Runs an exposure countdown as a started service. onStartCommand reads the "time" extra in
 * milliseconds, cancels any running countdown and starts a ServiceCountDownTimer that ticks every
 * 200 ms. That timer sends the remaining time on broadcastIntent and, when it finishes, calls
 * showTimerFinishedNotification. The static CalculatorActivity.timerRunning flag is set on start
 * and cleared on finish or destroy. The service returns no binder, so clients can only start it,
 * not bind to it.
 */
package uk.co.quadatra.exposurecalculator;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

public class TimerService extends Service {

    /**
     * One intent owned by the service and changed by the timer on every tick and at finish.
     */
    Intent broadcastIntent = new Intent("uk.co.quadatra.exposurecalculator.countdown_br");
    /**
     * Stays null until the first valid start, then is kept so that a later start or onDestroy can
     * cancel it.
     */
    CountDownTimer countDownTimer = null;

    /**
     * Each start with extras overwrites this. If extras are present but "time" is missing, it
     * becomes 0.
     */
    long durationMillis = 5000;

    public TimerService() {

    }

    /**
     * Notification and vibration default to on, and the ringtone defaults to an empty string.
     */
    public void showTimerFinishedNotification() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean showNotification = sharedPref.getBoolean(getString(R.string.pref_timer_complete_notify), true);
        Boolean playVibrate = sharedPref.getBoolean(getString(R.string.pref_timer_complete_vibrate), true);
        String soundUri = sharedPref.getString(getString(R.string.pref_timer_complete_ringtone), "");

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Clears any earlier notification from this app, so at most one finished notice is shown.
        notificationManager.cancelAll();

        if (showNotification) {

            String notificationTitle = getString(R.string.app_name);
            String notificationText = getString(R.string.notify_timer_finished_text);

            Intent resultIntent = new Intent(this, CalculatorActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(CalculatorActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // The back stack comes from CalculatorActivity's parent stack. With request code 0 and
            // FLAG_UPDATE_CURRENT, one PendingIntent is reused and updated rather than duplicated.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            // Lights and vibration by default; lights only when vibration is switched off
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationText)
                            .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent);

            // setDefaults replaces the bitmask rather than adding to it, so this keeps lights and
            // drops vibration.
            if (!playVibrate) {
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            }

            mBuilder.setSound(Uri.parse(soundUri));

            // The fixed id 1 means each new finish replaces the same notification entry.
            notificationManager.notify(1, mBuilder.build());
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared whether or not a timer was ever created.
        CalculatorActivity.timerRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Log.i("TimerService", "Timer cancelled");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // A new start removes the finished notification left by an earlier run.
        notificationManager.cancelAll();

        // The framework may pass a null intent when it restarts the service. In that case no timer
        // starts.
        if(intent != null && intent.getExtras() != null) {
            durationMillis = intent.getLongExtra("time", 0);
            Log.i("TimerService", "Timer value received " + durationMillis);

            CalculatorActivity.timerRunning = true;
            Log.i("TimerService", "Starting timer...");
            // A start while counting down replaces the running countdown.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // A 200 ms interval gives about five onTick broadcasts per second.
            countDownTimer = new ServiceCountDownTimer(this, durationMillis,  1 * 200);
            countDownTimer.start();
        }
        else {
            Log.i("TimerService", "Invalid timer value received");
        }



        return super.onStartCommand(intent, flags, startId);
    }


}
