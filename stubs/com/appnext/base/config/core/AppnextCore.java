// Stand-in for the Appnext ad SDK's core, which is not rebuilt here: it does nothing.
package com.appnext.base.config.core;

import android.content.Context;

public class AppnextCore {
    public static void initialize(Context context) {
    }
}
