// Stand-in for the Appnext ad SDK's operations, which are not rebuilt here: it logs the operation
// and stores when it ran, the time that OperationService's throttle reads.
package com.appnext.base.operations;

import android.os.Bundle;
import android.util.Log;

import com.appnext.base.config.model.ConfigData;
import com.appnext.base.util.Preferences;

public class OperationManager {
    private static final OperationManager INSTANCE = new OperationManager();

    public static OperationManager getInstance() {
        return INSTANCE;
    }

    public void execute(String type, ConfigData config, Bundle payload) {
        Log.i("OperationManager", "execute " + type + " for " + config.getKey());
        Preferences.getInstance().putLong(config.getKey() + "_lastupdate", System.currentTimeMillis());
    }
}
