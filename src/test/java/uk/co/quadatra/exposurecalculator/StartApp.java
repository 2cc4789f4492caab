package uk.co.quadatra.exposurecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric hosts CalculatorActivity and this prints what the screen shows.
 * Run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class)
                .create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        CalcFilterExposureFragment screen =
                (CalcFilterExposureFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        System.out.println("Title:         " + activity.getSupportActionBar().getTitle());
        System.out.println("Shutter speed: " + screen.shutterSpinner.getSelectedItem());
        System.out.println("ND filter:     " + screen.filterSpinner.getSelectedItem());
        System.out.println("Exposure:      " + screen.exposureText.getText());
        System.out.println("Timer:         " + screen.timerText.getText());
        System.out.println("Button:        " + screen.startResetTimerButton.getText());
    }
}
