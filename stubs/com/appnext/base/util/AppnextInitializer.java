// Stand-in for the Appnext ad SDK's initialiser, which is not rebuilt here: it does nothing.
package com.appnext.base.util;

import android.content.Context;

public class AppnextInitializer {
    public static void init(Context context) {
    }
}
