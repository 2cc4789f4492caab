/*
 * Robolectric tests of the host activity. They check its title and spinner contents at start, and
 * the settings screen reached from the menu with its default values. They also check that the
 * keep-screen-on window flag follows that setting across pause and resume, and the About dialog's
 * text.
 */
package uk.co.quadatra.exposurecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.RingtonePreference;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    /**
     * Reads the window's FLAG_KEEP_SCREEN_ON bit directly, since the setting has no other visible
     * effect to assert on.
     */
    static boolean keepsScreenOn(CalculatorActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void startsWithItsFragmentUnderAnActionBar() {
        CalcFilterExposureFragment screen = ExposureTest.startScreen();

        assertEquals("Exposure Calculator", ((CalculatorActivity) screen.getActivity()).getSupportActionBar().getTitle());
        // The 18 shutter speeds end at 30 (position 17) and the 10 filters end at ND1000 (position
        // 9), the same end positions the other tests choose.
        assertEquals(18, screen.shutterSpinner.getCount());
        assertEquals("30", screen.shutterSpinner.getItemAtPosition(17));
        assertEquals(10, screen.filterSpinner.getCount());
        assertEquals("ND1000 (10 stops)", screen.filterSpinner.getItemAtPosition(9));
    }

    @Test
    public void settingsOpenFromTheMenuAndKeepScreenOnFollowsThem() {
        ActivityController<CalculatorActivity> controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        CalculatorActivity activity = controller.get();
        assertFalse(keepsScreenOn(activity));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // Under Robolectric the menu only records the intent, so the settings activity is built
        // from that recorded intent by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Defaults: both finish alerts on, a ringtone picker present and keep screen on off.
        assertTrue(((CheckBoxPreference) settings.findPreference("pref_timer_complete_notify")).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("pref_timer_complete_vibrate")).isChecked());
        assertTrue(settings.findPreference("pref_timer_complete_ringtone") instanceof RingtonePreference);
        CheckBoxPreference keepScreenOn = (CheckBoxPreference) settings.findPreference("pref_keep_screen_on");
        assertFalse(keepScreenOn.isChecked());

        keepScreenOn.setChecked(true);
        // Pausing and resuming makes the running activity read the changed preference again.
        controller.pause().resume();
        assertTrue(keepsScreenOn(activity));
        // A new activity taken only through create() already has the flag, so it is applied before
        // resume as well.
        assertTrue(keepsScreenOn(Robolectric.buildActivity(CalculatorActivity.class).create().get()));

        keepScreenOn.setChecked(false);
        controller.pause().resume();
        assertFalse(keepsScreenOn(activity));
    }

    @Test
    public void aboutNamesTheAppAndItsVersion() {
        CalculatorActivity activity = Robolectric.setupActivity(CalculatorActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_about);

        AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("Exposure Calculator", shadowOf(about).getTitle());
        // Expects versionName 1.0 from the package info that HelpUtils.showAbout reads.
        assertEquals("Version 1.0", shadowOf(about).getMessage());
    }
}
