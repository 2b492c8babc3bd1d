/*
 * Robolectric tests that call OperationService.onHandleIntent directly. One test hands in an
 * activity-recognition result and expects it to come back once as a local broadcast. The others
 * pass JSON configs under config_data_obj and check which operations ran, through what the
 * OperationManager and ErrorReporter stubs log and through the appnext_base preferences. The
 * throttle test relies on state that the OperationManager stub writes: each run stores
 * key_lastupdate, and the service reads it back on the next call.
 */
package com.appnext.base.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OperationServiceTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets a freshly created service
     * whose onCreate has already run.
     */
    private final OperationService service = Robolectric.buildService(OperationService.class).create().get();

    /**
     * Puts the JSON where the service reads its config. The tests write it loosely, with names and
     * values unquoted, which org.json's parser accepts.
     */
    private static Intent config(String json) {
        return new Intent().putExtra("config_data_obj", json);
    }

    /**
     * Only the messages are kept, in the order they were logged, and they cover everything logged
     * under that tag so far in the test.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void rebroadcastsDetectedActivitiesLocally() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.appnext.sdk.ACTIVITIES_BROADCAST_ACTION"));
        // Play services' results arrive unparcelled, holding an ArrayList.
        List<DetectedActivity> activities = new ArrayList<>(Arrays.asList(
                new DetectedActivity(DetectedActivity.WALKING, 70), new DetectedActivity(DetectedActivity.STILL, 30)));
        Intent intent = new Intent()
                .putExtra("com.appnext.sdk.DETECTED_ACTIVITIES", "com.appnext.sdk.DETECTED_ACTIVITIES")
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                        new ActivityRecognitionResult(activities, 1L, 1L));

        service.onHandleIntent(intent);
        // LocalBroadcastManager delivers through a handler on the main looper, so received stays
        // empty until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(activities, received.get(0).getSerializableExtra("com.appnext.sdk.ACTIVITIES_EXTRA"));
    }

    @Test
    public void runsConfiguredOperationsThrottlingIntervalsPerKey() {
        // A trace of the three calls: the first runs k, and because no action extra is given the
        // key is also logged as the type, while the stub stores k_lastupdate. The second comes
        // moments later and is throttled, so it logs nothing. The third has key j, so it is not
        // throttled and runs with act as its type.
        String interval = "{key:k, approach:a, executionType:interval}";
        service.onHandleIntent(config(interval));
        service.onHandleIntent(config(interval));
        service.onHandleIntent(config(interval.replace("k,", "j,")).putExtra("action", "act"));

        assertEquals(Arrays.asList("execute k for k", "execute act for j"), logs("OperationManager"));
    }

    @Test
    public void offlineOnlyStoresLat() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, NetworkUtils.isOffline is true.
        shadowOf(cm).setActiveNetworkInfo(null);

        service.onHandleIntent(config("{key:k}"));

        assertTrue(service.getSharedPreferences("appnext_base", Context.MODE_PRIVATE).getBoolean("lat", false));
        assertEquals(0, logs("OperationManager").size());
    }

    @Test
    public void malformedConfigIsReportedAndServiceGoesOn() {
        // The cut-off object makes the parser throw; that is reported once, and the next intent
        // still runs normally.
        service.onHandleIntent(config("{key:"));
        service.onHandleIntent(config("{key:k}"));

        assertEquals(1, logs("ErrorReporter").size());
        assertEquals(Arrays.asList("execute k for k"), logs("OperationManager"));
    }
}
