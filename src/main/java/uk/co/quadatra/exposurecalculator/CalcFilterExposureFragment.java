/*
 * Looks up an exposure time for the chosen shutter speed and filter, shows it, and counts it down
 * through TimerService. A spinner change stores its position, calls refreshExposureTime and saves
 * the position in the activity's preferences. refreshExposureTime finds the label in a
 * string-array resource, converts it to milliseconds and stops any running countdown.
 * startResetTimer toggles between starting and stopping the service. Progress arrives as
 * broadcasts; the receiver is registered in onResume and unregistered in onPause. timerActive
 * survives recreation through the saved state, and onResume weighs it against
 * CalculatorActivity.timerRunning.
 */
package uk.co.quadatra.exposurecalculator;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.numberprogressbar.NumberProgressBar;

/**
 * A fragment containing a simple view.
 */
public class CalcFilterExposureFragment extends Fragment {

    /**
     * Filled by the generated view injector and nulled by its reset, so these fields are only
     * usable between onCreateView and that reset.
     */
    Spinner shutterSpinner;
    ImageButton decreaseShutterButton;
    ImageButton increaseShutterButton;
    Spinner filterSpinner;
    ImageButton decreaseFilterButton;
    ImageButton increaseFilterButton;
    TextView exposureText;
    TextView timerText;
    Button startResetTimerButton;
    NumberProgressBar timerProgressBar;

    /**
     * Row index into the exposure-times array (filter) and comma-field index within that row
     * (shutter).
     */
    int shutterSpeedPosition = 0;
    int filterPosition = 0;

    /**
     * Stays 0 when the selected label has no match, and startResetTimer refuses to start at 0.
     */
    long exposureTimeMillis = 0;

    /**
     * True from a successful start until stopTimer, and it decides what the start/reset button
     * does.
     */
    boolean timerActive = false;

    private BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCountdown(intent);
        }
    };

    /**
     * Expects the remaining milliseconds under the "countdown" extra, with 0 as the default. The
     * progress bar's max was set to the full exposure time, so the bar empties as the count falls;
     * for example, 30000 of 60000 shows half.
     */
    private void updateCountdown(Intent intent) {

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            long timeRemaining = intent.getLongExtra("countdown", 0);
            timerText.setText(Utility.formatDuration(timeRemaining));
            timerProgressBar.setProgress((int)timeRemaining);

        }

    }

    /**
     * Both resources are comma-separated: each exposure-times row holds one label per shutter
     * position, and each milliseconds row pairs a label with its time. For example, with the row
     * "a,b,c" and shutterSpeedPosition 1 the label is "b", and a milliseconds row "b,2000" gives
     * 2000. Every row must have a field for each shutter position, or the lookup throws.
     */
    private void refreshExposureTime() {

        Resources res = getResources();
        String[] exposureTimes = res.getStringArray(R.array.exposure_times_array);
        String[] timesMilliseconds = res.getStringArray(R.array.time_in_milliseconds_array);

        // get the selected item from the shutter speed and filter array
        String selected = exposureTimes[filterPosition].split(",")[shutterSpeedPosition];

        // Cleared first so that a label with no matching row leaves 0, which disables the timer,
        // instead of keeping the previous time.
        exposureTimeMillis = 0;
        // find the exposure time in milliseconds
        for (int i = 0; i < timesMilliseconds.length; i++) {
            // if the time matches the selected exposure time, take note of the milliseconds
            if (timesMilliseconds[i].split(",")[0].equals(selected)) {
                // The second field must parse as a long, or Long.parseLong throws
                // NumberFormatException.
                exposureTimeMillis = Long.parseLong(timesMilliseconds[i].split(",")[1]);
                // The first matching row wins, so a duplicate label later in the array is ignored.
                break;
            }
        }

        exposureText.setText(selected);
        timerText.setText(Utility.formatDuration(exposureTimeMillis));

        // A running countdown would belong to the old exposure, so any change resets the timer and
        // its display to the new full time.
        stopTimer();
    }

    /**
     * Only moves the spinner. The spinner's listener then calls selectShutterSpeed, which
     * recomputes the time and saves the position.
     */
    public void decreaseShutter() {
        // getSelectedItemPosition returns -1 when nothing is selected, which the > 0 test also
        // rejects.
        int position = shutterSpinner.getSelectedItemPosition();
        if (position > 0)
            shutterSpinner.setSelection(--position);
    }

    void selectFilter(int position) {
        filterPosition = position;
        refreshExposureTime();
        // These are the activity's own private preferences, and onResume reads the same keys back.
        // apply writes asynchronously.
        SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("savedFilterPosition", position);
        // Commit the edits!
        editor.apply();
    }

    public void increaseShutter() {
        int position = shutterSpinner.getSelectedItemPosition();
        // Accepts positions 0 to count-2 only, so the move never passes the last item and is
        // skipped when nothing is selected (-1).
        if (position >= 0 && position < shutterSpinner.getAdapter().getCount() - 1)
            shutterSpinner.setSelection(++position);
    }

    void selectShutterSpeed(int position) {
        shutterSpeedPosition = position;
        refreshExposureTime();
        SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("savedShutterSpeedPosition", position);
        // Commit the edits!
        editor.apply();
    }

    public void decreaseFilter() {
        int position = filterSpinner.getSelectedItemPosition();
        if (position > 0)
            filterSpinner.setSelection(--position);
    }

    public void increaseFilter() {
        int position = filterSpinner.getSelectedItemPosition();
        if (position >= 0 && position < filterSpinner.getAdapter().getCount() - 1)
            filterSpinner.setSelection(++position);
    }

    /**
     * When the timer is stopped, it starts only if an exposure time was found; otherwise the click
     * changes nothing.
     */
    public void startResetTimer() {

        if (timerActive) {
            stopTimer();
        } else {
            if (exposureTimeMillis > 0) {
                // call the countdown timer
                Intent intent = new Intent(getActivity(), TimerService.class);
                // The service receives the full duration in milliseconds under the "time" key.
                intent.putExtra("time", exposureTimeMillis);
                getActivity().startService(intent);
                Log.i("CalcFilterExposureFragment", "Started service");
                startResetTimerButton.setText(getString(R.string.reset_timer_button));
                startResetTimerButton.setBackgroundResource(R.color.light_blue);
                // The int cast keeps progress exact only for times up to Integer.MAX_VALUE ms,
                // about 24.8 days.
                timerProgressBar.setMax((int) exposureTimeMillis);
                timerActive = true;
            }
        }

    }
    /**
     * Asks the service to stop whether or not it is running. It then refills the bar and the text
     * to the full exposure time, ready for the next start.
     */
    void stopTimer()  {
        getActivity().stopService(new Intent(getActivity(), TimerService.class));
        Log.i("CalcFilterExposureFragment", "Stopped service");
        timerProgressBar.setMax((int) exposureTimeMillis);
        timerProgressBar.setProgress((int) exposureTimeMillis);
        startResetTimerButton.setText(getString(R.string.start_timer_button));
        startResetTimerButton.setBackgroundResource(R.color.blue);
        timerText.setText(Utility.formatDuration(exposureTimeMillis));
        timerActive = false;
    }

    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them.
     */
    public CalcFilterExposureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calculator, container, false);

        // Must come before any widget field is used below.
        ButterKnife.inject(this, rootView);

        // Only timerActive is restored; the positions come back in onResume from preferences.
        if (savedInstanceState != null) {
            timerActive = savedInstanceState.getBoolean("timeractive", false);
        }

        // create adapters for the spinners

        ArrayAdapter<CharSequence> shutterAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.shutter_speed_array, android.R.layout.simple_spinner_item);
        shutterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shutterSpinner.setAdapter(shutterAdapter);

        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.filter_array, android.R.layout.simple_spinner_item);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);

        return rootView;
    }

    /**
     * Stops the service when the fragment is destroyed, so the countdown never outlives it.
     */
    @Override
    public void onDestroy() {

        // get rid of any theoretical timer service

        getActivity().stopService(new Intent(getActivity(), TimerService.class));
        Log.i("CalcFilterExposureFragment", "Stopped service");

        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(countdownReceiver);
        Log.i("CalcFilterExposureFragment", "Unregistered broadcast receiver");
    }

    @Override
    public void onResume() {
        super.onResume();

        // cancel any notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getActivity());
        notificationManager.cancel(1);

        // register broadcast receiver for timer callback
        getActivity().registerReceiver(countdownReceiver, new IntentFilter("uk.co.quadatra.exposurecalculator.countdown_br"));
        Log.i("CalcFilterExposureFragment", "Registered broadcast receiver");

        // if the timer stopped while app was in background
        if (! CalculatorActivity.timerRunning && timerActive) {
            stopTimer();
        }

        // set the previous shutter and filter choices to last used if there isn't an active timer
        if (! timerActive) {
            SharedPreferences settings = getActivity().getPreferences(Context.MODE_PRIVATE);

            int savedFilterPosition = settings.getInt("savedFilterPosition", 0);
            int savedShutterSpeedPosition = settings.getInt("savedShutterSpeedPosition", 0);

            filterSpinner.setSelection(savedFilterPosition);
            shutterSpinner.setSelection(savedShutterSpeedPosition);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the user's timer active (state data)
        savedInstanceState.putBoolean("timeractive", timerActive);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so the
     * catch lets onStop run after onPause has already removed it.
     */
    @Override
    public void onStop() {
        try {
            getActivity().unregisterReceiver(countdownReceiver);
        } catch (Exception e) {
            // Receiver was probably already stopped in onPause()
        }
        super.onStop();
    }

}
