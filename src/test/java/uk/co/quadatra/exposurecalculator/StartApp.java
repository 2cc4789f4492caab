/*
 * Starts the calculator screen under Robolectric and prints to standard output its title, current
 * choices, exposure, timer text and timer button label. It asserts nothing.
 */
package uk.co.quadatra.exposurecalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric hosts CalculatorActivity and this prints what the screen shows.
 * Run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // startScreen drains the main looper, so the printed texts show the initial selections.
        CalcFilterExposureFragment screen = ExposureTest.startScreen();
        // The activity is reached through the fragment to get at its action bar.
        CalculatorActivity activity = (CalculatorActivity) screen.getActivity();
        System.out.println("Title:         " + activity.getSupportActionBar().getTitle());
        System.out.println("Shutter speed: " + screen.shutterSpinner.getSelectedItem());
        System.out.println("ND filter:     " + screen.filterSpinner.getSelectedItem());
        System.out.println("Exposure:      " + screen.exposureText.getText());
        System.out.println("Timer:         " + screen.timerText.getText());
        System.out.println("Button:        " + screen.startResetTimerButton.getText());
    }
}
