// Stand-in for the Crashlytics crash-report kit, which no registry here serves: it reports nothing.
package com.crashlytics.android;

/**
 * This stub has no members, so calls to the real kit's methods would not compile against it.
 */
public class Crashlytics {
}
