/*
 * Shows an About dialog built from string resources. The version name comes from the package
 * manager's record for the running package.
 */
package uk.co.quadatra.exposurecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

public class HelpUtils {

    /**
     * A dialog naming the app and the version that its manifest gives.
     */
    public static void showAbout(Activity activity) {
        String versionName;
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot look itself up, the dialog still shows, with ? in place of the
            // version.
            versionName = "?";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_version, versionName))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
