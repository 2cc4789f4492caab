// Stand-in for the Fabric SDK, which no registry here serves: it only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Returns void here, whereas the real Fabric.with initializes the kits and returns the Fabric
     * instance.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "Stand-in: " + kit.getClass().getSimpleName() + " not started for " + context.getPackageName());
        }
    }
}
