/*
 * Hosts the calculator fragment, applies the keep-screen-on preference, and opens settings or the
 * about dialog from the menu. timerRunning is a static flag: onBackPressed reads it to decide
 * whether to ask before closing, and the fragment's onResume reads it too. Nothing in this class
 * assigns it beyond its initial false.
 */
package uk.co.quadatra.exposurecalculator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CalculatorActivity extends ActionBarActivity {

    /**
     * Static, so one value is shared by every instance and read by the fragment without a
     * reference to the activity.
     */
    public static boolean timerRunning = false;

    @Override
    public void onBackPressed() {

        // The dialog is built every time but shown only when a timer is running.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.on_back_button_title);
        alertDialog.setMessage(R.string.on_back_button_message);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only "yes" closes the activity; "no" dismisses the dialog and stays.
                finish();
            }
        });

        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        if (timerRunning) {
            alertDialog.show();
        } else {
            // With no timer running, back closes the activity without asking.
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The preference is read with a default of false, so the screen may turn off unless the
        // user enabled the setting.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean screenOn = sharedPrefs.getBoolean(getString(R.string.pref_keep_screen_on), false);

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        
        setContentView(R.layout.activity_calculator);

        // Adds the fragment only on first creation; after recreation the framework restores the
        // existing fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new CalcFilterExposureFragment())
                    .commit();
        }

        // set whether the screen will turn off after inactivity or stay on
        if (screenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calculator, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.menu_about:
                HelpUtils.showAbout(this);
                return true;
            default:
                // Unknown ids go to the superclass, which keeps the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The preference is re-read on every resume, so a change made in SettingsActivity applies on
     * return. Unlike onCreate, this also clears the flag when the setting is off.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // set whether the screen will turn off after inactivity or stay on
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean screenOn = sharedPrefs.getBoolean(getString(R.string.pref_keep_screen_on), false);
        if (screenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


    }

}
