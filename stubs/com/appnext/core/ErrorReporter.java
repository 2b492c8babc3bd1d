// Stand-in for the Appnext ad SDK's error reporter, which is not rebuilt here: it logs the error.
package com.appnext.core;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable t) {
        Log.e("ErrorReporter", "reported", t);
    }
}
