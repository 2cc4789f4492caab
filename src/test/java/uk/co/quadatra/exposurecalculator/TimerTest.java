/*
 * Robolectric tests of the exposure countdown. Start timer sends an intent for TimerService, each
 * test builds the service from that intent itself, and advancing the main looper's clock makes the
 * countdown tick. The tests check the static CalculatorActivity.timerRunning flag, the button text
 * and colour, the progress bar and the finish notification. They cover start, reset, finish, a
 * repeated start, the settings, the back button and recreation.
 */
package uk.co.quadatra.exposurecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.quadatra.exposurecalculator.ExposureTest.choose;
import static uk.co.quadatra.exposurecalculator.ExposureTest.click;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * Kept for the length of one test: the application used for shadows and preferences, the
     * controller of the activity under test, and its fragment as found at setup.
     */
    Application app;
    ActivityController<CalculatorActivity> controller;
    CalcFilterExposureFragment screen;

    @Before
    public void startWith17Seconds() {
        // timerRunning is static, so it is reset before each test rather than left from the one
        // before.
        CalculatorActivity.timerRunning = false;
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        screen = screen();
        // ND1000 at 1/60 gives 17s, the 17000 ms that every test expects.
        choose(screen, 9, 6);
    }

    CalcFilterExposureFragment screen() {
        // Looks the fragment up again after idling, which is needed once the activity is restarted
        // or recreated.
        return ExposureTest.screenOf(controller.get());
    }

    /** Presses Start timer, then starts the service from the intent it sent: the host's part. */
    ServiceController<TimerService> startTimer() {
        click(screen.startResetTimerButton);
        // Robolectric records a started service but does not run it, so the test builds
        // TimerService from the recorded intent with start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(17000L, intent.getLongExtra("time", 0));
        return Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1);
    }

    static void runFor(int seconds) {
        // Moves the main looper's clock forward and runs every task posted within that span, such
        // as the countdown's ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    int buttonColour() {
        // Assumes the button background is a plain ColorDrawable.
        return ((ColorDrawable) screen.startResetTimerButton.getBackground()).getColor();
    }

    Notification notification() {
        // The finish notification uses id 1; this gives null when none is showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void theCountdownRunsAndResets() {
        ServiceController<TimerService> service = startTimer();
        assertEquals("Reset timer", screen.startResetTimerButton.getText().toString());
        assertEquals(app.getResources().getColor(R.color.light_blue), buttonColour());
        assertTrue(CalculatorActivity.timerRunning);

        runFor(5);
        assertEquals("12s", screen.timerText.getText().toString());
        assertEquals(17000, screen.timerProgressBar.getMax());
        // The maximum is the full 17000 ms; progress is the time remaining, at most 12000 after 5
        // s.
        assertTrue(screen.timerProgressBar.getProgress() <= 12000);

        click(screen.startResetTimerButton);
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Reset asks for the service to stop; the test destroys it itself, in place of the host.
        service.destroy();
        // Five more seconds without the service show that nothing keeps ticking and the screen is
        // back to the full 17s.
        runFor(5);
        assertFalse(CalculatorActivity.timerRunning);
        assertEquals("Start timer", screen.startResetTimerButton.getText().toString());
        assertEquals(app.getResources().getColor(R.color.blue), buttonColour());
        assertEquals("17s", screen.timerText.getText().toString());
        assertEquals(17000, screen.timerProgressBar.getProgress());

        choose(screen, 0, 0);
        click(screen.startResetTimerButton);
        // With no filter at 1/2000 the exposure is under a second, so no service is started at
        // all.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Start timer", screen.startResetTimerButton.getText().toString());
    }

    @Test
    public void theFinishNotifiesAndReturningResetsTheScreen() {
        startTimer();
        // One second past the 17 s exposure, so the final tick and the finish have run.
        runFor(18);
        assertFalse(CalculatorActivity.timerRunning);
        assertEquals("0s", screen.timerText.getText().toString());
        assertEquals(0, screen.timerProgressBar.getProgress());

        Notification notification = notification();
        assertEquals("Exposure Calculator", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Exposure timer finished", notification.extras.getString(Notification.EXTRA_TEXT));
        // With default settings the notification both lights and vibrates.
        assertEquals(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE, notification.defaults);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntents()[0];
        assertEquals(CalculatorActivity.class.getName(), opened.getComponent().getClassName());

        // Returning to the activity clears the notification and resets the button and timer to
        // 17s.
        controller.pause().stop().restart().resume();
        screen();
        assertNull(notification());
        assertEquals("Start timer", screen.startResetTimerButton.getText().toString());
        assertEquals("17s", screen.timerText.getText().toString());
    }

    @Test
    public void aSecondStartReplacesTheRunningCountdown() {
        ServiceController<TimerService> service = startTimer();
        runFor(5);
        // A second start command, id 2, arrives at 5 s and restarts the 17 s countdown. At 18 s in
        // all, 4 s remain and the first countdown never posts its finish.
        service.withIntent(new Intent(app, TimerService.class).putExtra("time", 17000L)).startCommand(0, 2);
        runFor(13);
        assertTrue(CalculatorActivity.timerRunning);
        assertNull(notification());
        assertEquals("4s", screen.timerText.getText().toString());
    }

    @Test
    public void theNotificationFollowsTheSettings() {
        // Builds the service on its own so the finish notification can be called directly, without
        // a countdown.
        TimerService service = Robolectric.setupService(TimerService.class);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_timer_complete_vibrate", false)
                .putString("pref_timer_complete_ringtone", "content://settings/system/notification_sound")
                .commit();
        service.showTimerFinishedNotification();
        // With vibrate off only DEFAULT_LIGHTS remains, and the chosen ringtone becomes the
        // notification sound.
        assertEquals(Notification.DEFAULT_LIGHTS, notification().defaults);
        assertEquals(Uri.parse("content://settings/system/notification_sound"), notification().sound);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_timer_complete_notify", false).commit();
        service.showTimerFinishedNotification();
        // With notify off, no notification is posted at all.
        assertNull(notification());
    }

    @Test
    public void backAsksOnlyWhileCountingDown() {
        CalculatorActivity idle = Robolectric.setupActivity(CalculatorActivity.class);
        idle.onBackPressed();
        // With no countdown running, back finishes at once without asking.
        assertTrue(idle.isFinishing());

        startTimer();
        CalculatorActivity activity = controller.get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Timer running", shadowOf(dialog).getTitle());
        // The negative button keeps the activity open and the countdown goes on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runFor(5);
        assertFalse(activity.isFinishing());
        assertEquals("12s", screen.timerText.getText().toString());

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // runFor(0) runs only the tasks already due, which lets the positive answer's finish take
        // effect.
        runFor(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheDeviceKeepsTheTimerActive() {
        startTimer();
        Bundle state = new Bundle();
        // Saving state and then destroying mimics a rotation; the new activity is created from
        // that bundle.
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(CalculatorActivity.class).create(state);
        // The recreated fragment must have timerActive set again from the saved state.
        assertTrue(screen().timerActive);
    }
}
