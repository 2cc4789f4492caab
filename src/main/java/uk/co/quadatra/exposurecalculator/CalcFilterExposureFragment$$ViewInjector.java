/*
 * Binds the views of the calculator fragment's layout to the fragment's fields and routes their
 * events to its handler methods. inject looks up each view by id through the ButterKnife finder
 * and stores it on the target. Where a handler is named, it then attaches a listener that forwards
 * to the fragment: spinners pass the selected position and buttons pass nothing. reset nulls every
 * field that inject filled, so the fragment keeps no references to views that have gone away.
 */
package uk.co.quadatra.exposurecalculator;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.numberprogressbar.NumberProgressBar;

/**
 * A class used by ButterKnife to inject views
 * and listeners into the CalcFilterExposureFragment
 */
public class CalcFilterExposureFragment$$ViewInjector implements ButterKnife.Injector<CalcFilterExposureFragment> {

    /**
     * Runs once per view hierarchy, from ButterKnife.inject in onCreateView, before the fragment
     * touches any of its widget fields. The listeners capture the final target, so every event
     * goes to this fragment instance.
     */
    public void inject(ButterKnife.Finder finder, final uk.co.quadatra.exposurecalculator.CalcFilterExposureFragment target, Object source) {
        View view;
        // The description names the field and handler it serves, and it goes into the error that
        // the finder raises when a required id is missing from the layout.
        view = finder.findRequiredView(source, R.id.shutter_speed_spinner, "field 'shutterSpinner' and method 'selectShutterSpeed'");
        target.shutterSpinner = (Spinner) view;
        ((AdapterView<?>) view).setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                        // Only the position is forwarded, and selectShutterSpeed uses it as the
                        // field index into each comma-separated row of exposure times.
                        target.selectShutterSpeed(position);
                    }

                    // Clearing the selection does nothing, so the fragment keeps its last shutter
                    // position and exposure time.
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                }
        );
        view = finder.findRequiredView(source, R.id.decrease_shutter_button, "field 'decreaseShutterButton' and method 'decreaseShutter'");
        target.decreaseShutterButton = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        // decreaseShutter only moves the spinner; the new exposure time arrives
                        // later through the spinner's selection listener above.
                        target.decreaseShutter();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.increase_shutter_button, "field 'increaseShutterButton' and method 'increaseShutter'");
        target.increaseShutterButton = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        target.increaseShutter();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.filter_spinner, "field 'filterSpinner' and method 'selectFilter'");
        target.filterSpinner = (Spinner) view;
        ((AdapterView<?>) view).setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                        // The filter position selects which row of the exposure-times array
                        // refreshExposureTime reads.
                        target.selectFilter(position);
                    }

                    // As with the shutter spinner, losing the selection leaves the last filter
                    // position in force.
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                }
        );
        view = finder.findRequiredView(source, R.id.decrease_filter_button, "field 'decreaseFilterButton' and method 'decreaseFilter'");
        target.decreaseFilterButton = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        target.decreaseFilter();
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.increase_filter_button, "field 'increaseFilterButton' and method 'increaseFilter'");
        target.increaseFilterButton = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        target.increaseFilter();
                    }
                }
        );
        // These two text views and the progress bar get no listener; the fragment only writes to
        // them.
        target.exposureText = (TextView) finder.findRequiredView(source, R.id.exposure_time, "field 'exposureText'");
        target.timerText = (TextView) finder.findRequiredView(source, R.id.timer_result, "field 'timerText'");
        view = finder.findRequiredView(source, R.id.start_reset_timer_button, "field 'startResetTimerButton' and method 'startResetTimer'");
        target.startResetTimerButton = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        // One button serves both actions; the fragment's timerActive flag decides
                        // whether the click starts or stops the countdown.
                        target.startResetTimer();
                    }
                }
        );
        target.timerProgressBar = (NumberProgressBar) finder.findRequiredView(source, R.id.timer_Progress_Bar2, "field 'timerProgressBar'");
    }

    /**
     * Sets to null exactly the fields that inject set, leaving the fragment's position, time and
     * timer state untouched.
     */
    public void reset(uk.co.quadatra.exposurecalculator.CalcFilterExposureFragment target) {
        target.shutterSpinner = null;
        target.decreaseShutterButton = null;
        target.increaseShutterButton = null;
        target.filterSpinner = null;
        target.decreaseFilterButton = null;
        target.increaseFilterButton = null;
        target.exposureText = null;
        target.timerText = null;
        target.startResetTimerButton = null;
        target.timerProgressBar = null;
    }
}
