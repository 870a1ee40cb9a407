// Stand-in for com.crashlytics.android.Crashlytics (the Crashlytics kit of Fabric): reports
// nothing.
package com.crashlytics.android;

public class Crashlytics {
}
