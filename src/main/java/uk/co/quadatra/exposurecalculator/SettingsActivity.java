/*
 * Inflates the preference screen from R.xml.preferences, whose keys the calculator and timer tests
 * set and read.
 */
package uk.co.quadatra.exposurecalculator;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the app's preferences, which PreferenceManager's default shared preferences hold.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
