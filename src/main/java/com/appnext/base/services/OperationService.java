/*
 * Handles each intent on the IntentService worker thread in one of two ways. An intent whose
 * extras carry the detected-activities marker is treated as an activity recognition update, and
 * its probable activities are rebroadcast through LocalBroadcastManager. Any other intent
 * initializes Preferences, AppnextInitializer and AppnextCore, then, if the device is online,
 * parses a ConfigData from the intent's extras. That config goes to OperationManager, keyed by the
 * intent's action extra or else by the config key. handleConfigIntent and
 * broadcastDetectedActivities hold the same steps as these two branches.
 */
package com.appnext.base.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.appnext.base.config.core.AppnextCore;
import com.appnext.base.config.model.ConfigData;
import com.appnext.base.operations.OperationManager;
import com.appnext.base.util.AppnextInitializer;
import com.appnext.base.util.ConfigParser;
import com.appnext.base.util.NetworkUtils;
import com.appnext.base.util.Preferences;
import com.appnext.core.ErrorReporter;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public class OperationService extends IntentService {
    private static final String TAG = "OperationService";

    public OperationService() {
        super(OperationService.class.getName());
    }

    /**
     * Returns true only when the extras hold a string under the marker key that equals the key
     * itself; a null intent, missing extras or any other value give false.
     */
    private static boolean isActivityRecognitionIntent(Intent intent) {
        boolean result = false;
        if (intent == null) {
            return result;
        }
        Bundle intentExtras = intent.getExtras();
        if (intentExtras == null) {
            return result;
        }
        String val = intentExtras.getString("com.appnext.sdk.DETECTED_ACTIVITIES");
        if (val != null && val.equals("com.appnext.sdk.DETECTED_ACTIVITIES")) {
            result = true;
        }
        return result;
    }

    @Override protected void onHandleIntent(Intent intent) {
        // Activity updates are checked first so that they never reach the initialization and
        // config parsing below.
        if (isActivityRecognitionIntent(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            if (result != null) {
                ArrayList<DetectedActivity> detectedActivities = (ArrayList<DetectedActivity>) result.getProbableActivities();

                if (detectedActivities != null) {
                    Intent localIntent = new Intent("com.appnext.sdk.ACTIVITIES_BROADCAST_ACTION");
                    localIntent.putExtra("com.appnext.sdk.ACTIVITIES_EXTRA", detectedActivities);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                }
            }
            // Returning here ends activity handling, even when the result or its list is null.
            return;
        }
        // Catching Throwable means any failure in initialization, parsing or execution is passed
        // to ErrorReporter instead of escaping the service.
        try {
            // init base
            Preferences.getInstance().init(getApplicationContext());
            // init appnext
            AppnextInitializer.init(getApplicationContext());
            AppnextCore.initialize(getApplicationContext());

            // When offline, the "lat" flag is stored in Preferences and no operation runs, so
            // Preferences must already be initialized at this point.
            if (NetworkUtils.isOffline(getApplicationContext())) {
                Preferences.getInstance().putBoolean("lat", true);
                return;
            }
            String data = null;
            String type = null;
            Bundle payloadData = null;
            ConfigData config_data = null;
            if (intent != null) {
                data = intent.getStringExtra("config_data_obj");
                type = intent.getStringExtra("action");
                // The whole extras bundle, including the config string and action, is passed on as
                // the operation's payload.
                payloadData = intent.getExtras();
                config_data = ConfigParser.getInstance().parse(data);
            }
            // A null intent or data that ConfigParser cannot turn into a ConfigData stops here.
            if (config_data == null)
                return;
            String approach = config_data.getApproach();
            // Throttling applies only to a config that has an approach other than "monitoring" and
            // whose execution type is "interval"; a null approach skips it.
            if (approach != null && !approach.equalsIgnoreCase("monitoring")) {
                String executionType = config_data.getExecutionType();
                if ("interval".equalsIgnoreCase(executionType)) {
                    long lastDownload = Preferences.getInstance().getLong(config_data.getKey() + "_lastupdate", 0);
                    // Example: if key_lastupdate was stored 3000 ms ago the run is skipped, and at
                    // 5000 ms it proceeds; a missing entry defaults to 0, so the elapsed time is
                    // large and the run proceeds.
                    if ((System.currentTimeMillis() - lastDownload) < 4000) {
                        return;
                    }
                }
            }
            if (type == null) {
                // Without an action extra, the config's own key selects the operation.
                type = config_data.getKey();
            }
            OperationManager.getInstance().execute(type, config_data, payloadData);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Repeats the non-activity branch of onHandleIntent step for step.
     */
    private void handleConfigIntent(Intent intent) {
        try {
            // init base
            Preferences.getInstance().init(getApplicationContext());
            // init appnext
            AppnextInitializer.init(getApplicationContext());
            AppnextCore.initialize(getApplicationContext());

            if (NetworkUtils.isOffline(getApplicationContext())) {
                Preferences.getInstance().putBoolean("lat", true);
                return;
            }
            String data = null;
            String type = null;
            Bundle payloadData = null;
            ConfigData config_data = null;
            if (intent != null) {
                data = intent.getStringExtra("config_data_obj");
                type = intent.getStringExtra("action");
                payloadData = intent.getExtras();
                config_data = ConfigParser.getInstance().parse(data);
            }
            if (config_data == null)
                return;
            String approach = config_data.getApproach();
            if (approach != null && !approach.equalsIgnoreCase("monitoring")) {
                String executionType = config_data.getExecutionType();
                if ("interval".equalsIgnoreCase(executionType)) {
                    long lastDownload = Preferences.getInstance().getLong(config_data.getKey() + "_lastupdate", 0);
                    if ((System.currentTimeMillis() - lastDownload) < 4000) {
                        return;
                    }
                }
            }
            if (type == null) {
                type = config_data.getKey();
            }
            OperationManager.getInstance().execute(type, config_data, payloadData);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    /**
     * Repeats the activity branch of onHandleIntent, without first checking the marker extra.
     */
    private void broadcastDetectedActivities(Intent intent) {
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        if (result != null) {
            ArrayList<DetectedActivity> detectedActivities = (ArrayList) result.getProbableActivities();
            if (detectedActivities != null) {
                Intent localIntent = new Intent("com.appnext.sdk.ACTIVITIES_BROADCAST_ACTION");
                localIntent.putExtra("com.appnext.sdk.ACTIVITIES_EXTRA", detectedActivities);
                LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            }
        }
    }
}
