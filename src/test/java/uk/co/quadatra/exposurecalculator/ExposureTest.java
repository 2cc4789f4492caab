/*
 * Robolectric tests of the exposure screen. Choosing a filter and a shutter speed fills the
 * exposure and timer text, and the step buttons move a spinner one place and stop at each end. The
 * string-array tables must agree with one another, and a later screen returns to the last choices.
 * The static helpers start the activity, pick or click, then drain the main looper so posted work
 * is done before asserting; the other test classes reuse them.
 */
package uk.co.quadatra.exposurecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExposureTest {

    static CalcFilterExposureFragment startScreen() {
        return screenOf(Robolectric.setupActivity(CalculatorActivity.class));
    }

    static CalcFilterExposureFragment screenOf(CalculatorActivity activity) {
        // Idles the main looper first so any fragment transaction posted during setup has run and
        // the container holds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (CalcFilterExposureFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    static void choose(CalcFilterExposureFragment screen, int filter, int shutterSpeed) {
        screen.filterSpinner.setSelection(filter);
        screen.shutterSpinner.setSelection(shutterSpeed);
        // Selection callbacks can arrive through the looper, so this idle lets the exposure and
        // timer texts catch up before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(android.view.View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFilterAndAShutterSpeedGiveTheExposure() {
        CalcFilterExposureFragment screen = startScreen();
        choose(screen, 9, 6);
        assertEquals("ND1000 (10 stops)", screen.filterSpinner.getSelectedItem());
        assertEquals("1/60", screen.shutterSpinner.getSelectedItem());
        // Ten stops let in 1024 times less light, so 1/60 s becomes about 17 s; the timer starts
        // from the same value.
        assertEquals("17s", screen.exposureText.getText().toString());
        assertEquals("17s", screen.timerText.getText().toString());

        choose(screen, 0, 0);
        assertEquals("1/2000", screen.exposureText.getText().toString());
        // The unfiltered 1/2000 stays a shutter label and leaves the timer at 0s.
        assertEquals("0s", screen.timerText.getText().toString());
    }

    @Test
    public void stepButtonsStepTheSpinnersAndStopAtTheEnds() {
        CalcFilterExposureFragment screen = startScreen();
        // Both spinners end at position 0 here; a decrease never takes them below it.
        click(screen.decreaseShutterButton);
        click(screen.decreaseFilterButton);
        assertEquals(0, screen.shutterSpinner.getSelectedItemPosition());
        assertEquals(0, screen.filterSpinner.getSelectedItemPosition());

        click(screen.increaseShutterButton);
        assertEquals(1, screen.shutterSpinner.getSelectedItemPosition());
        assertEquals("1/1000", screen.exposureText.getText().toString());

        // At the last positions, 17 and 9, an increase must leave the selection where it is.
        choose(screen, 9, 17);
        click(screen.increaseShutterButton);
        click(screen.increaseFilterButton);
        assertEquals(17, screen.shutterSpinner.getSelectedItemPosition());
        assertEquals(9, screen.filterSpinner.getSelectedItemPosition());

        click(screen.decreaseFilterButton);
        assertEquals(8, screen.filterSpinner.getSelectedItemPosition());
        // 4h 16m 0s is 15360 s, 512 times the 30 s shutter, for the filter one place below ND1000.
        assertEquals("4h 16m 0s", screen.exposureText.getText().toString());
    }

    @Test
    public void theTablesHoldTogether() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> shutterSpeeds = Arrays.asList(res.getStringArray(R.array.shutter_speed_array));
        String[] rows = res.getStringArray(R.array.exposure_times_array);
        Set<String> timed = new HashSet<>();
        for (String entry : res.getStringArray(R.array.time_in_milliseconds_array)) {
            // Each entry is label,milliseconds; the label must be new to the set and equal
            // Utility.formatDuration of the count.
            String[] labelAndMillis = entry.split(",");
            assertTrue(entry, timed.add(labelAndMillis[0]));
            assertEquals(labelAndMillis[0], Utility.formatDuration(Long.parseLong(labelAndMillis[1])));
        }

        // One row per filter, and each row holds one label per shutter speed, so row f, column s
        // is the exposure for filter f at shutter speed s.
        assertEquals(res.getStringArray(R.array.filter_array).length, rows.length);
        Set<String> used = new HashSet<>();
        for (String row : rows) {
            String[] labels = row.split(",");
            assertEquals(row, shutterSpeeds.size(), labels.length);
            for (String label : labels) {
                // A label is either a shutter speed itself or one of the timed labels collected
                // above.
                assertTrue(label, shutterSpeeds.contains(label) || timed.contains(label));
                used.add(label);
            }
        }
        // Every timed label is used by some row, so the millisecond table holds no unused entries.
        assertTrue(used.containsAll(timed));
    }

    @Test
    public void theLastChoicesComeBack() {
        choose(startScreen(), 9, 6);

        // A second activity in the same test starts on the choices the first one left, so they
        // outlive the activity that made them.
        CalcFilterExposureFragment again = startScreen();
        assertEquals(9, again.filterSpinner.getSelectedItemPosition());
        assertEquals(6, again.shutterSpinner.getSelectedItemPosition());
        assertEquals("17s", again.exposureText.getText().toString());
    }
}
