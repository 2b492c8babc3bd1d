/*
 * Robolectric tests of NotificationExtender, a OneSignal NotificationExtenderService. push builds
 * the payload OneSignal would deliver and calls the library's non-public onHandleWork through
 * reflection. The tests then read the posted notifications from NotificationManager and the saved
 * offers from the AlertsData table of AlertsStore. Together they fix which push_type values are
 * stored (push and appofday, not news), that a push lacking a numeric reward is shown but not
 * stored, and that each stored notification_id equals the id the notification was posted under.
 */
package com.ralsavia;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;

import com.onesignal.NotificationExtenderService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationExtenderTest {

	private final NotificationExtender service = Robolectric.buildService(NotificationExtender.class).create().get();

	/** Hands the service a push as OneSignal does. */
	private void push(String id, String title, String data) throws Exception {
		// custom goes in as a string; its i carries the push id and its a carries the extra data
		// the service reads.
		JSONObject custom = new JSONObject().put("i", id).put("a", new JSONObject(data));
		JSONObject json = new JSONObject().put("title", title).put("alert", title + " body").put("custom", custom.toString());
		// The method is looked up on NotificationExtenderService itself, because getDeclaredMethod
		// does not search the subclass's superclasses.
		Method onHandleWork = NotificationExtenderService.class.getDeclaredMethod("onHandleWork", Intent.class);
		onHandleWork.setAccessible(true);
		onHandleWork.invoke(service, new Intent().putExtra("json_payload", json.toString()));
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		// A second AlertsStore opens the same alerts.db the service wrote. The columns are read
		// with type before notification_id, matching the order of the expected strings.
		try (Cursor c = new AlertsStore(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
				"SELECT title, message, icon_url, offer_url, status, reward, type, notification_id FROM AlertsData", null)) {
			while (c.moveToNext()) {
				rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|"
						+ c.getInt(4) + "|" + c.getInt(5) + "|" + c.getString(6) + "|" + c.getInt(7));
			}
		}
		return rows;
	}

	private StatusBarNotification[] shown() {
		return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getActiveNotifications();
	}

	/**
	 * Matches on the posted title, so the titles must differ within a test; a title that was never
	 * shown fails the test by naming it.
	 */
	private int postedId(String title) {
		for (StatusBarNotification sbn : shown()) {
			if (title.equals(sbn.getNotification().extras.getString(Notification.EXTRA_TITLE))) {
				return sbn.getId();
			}
		}
		throw new AssertionError("not shown: " + title);
	}

	@Test
	public void showsEachPushAndStoresOffersOfStoredTypes() throws Exception {
		push("n1", "A", "{push_type:push, reward:5, icon_url:i1, offer_url:o1}");
		push("n2", "B", "{push_type:appofday, reward:7, icon_url:i2, offer_url:o2}");
		push("n3", "C", "{push_type:news, reward:9, icon_url:i3, offer_url:o3}");

		assertEquals(3, shown().length);
		for (StatusBarNotification sbn : shown()) {
			// Every shown notification carries the same colour, whatever its push_type.
			assertEquals(0xFF00FF00, sbn.getNotification().color);
		}
		List<String> rows = rows();
		// Three pushes give two rows, because the news push is shown but not saved.
		assertEquals(2, rows.size());
		// Status reads 0 because the saved offer never sets it, and the last field ties the row to
		// the id of the notification titled A.
		assertEquals("A|A body|i1|o1|0|5|push|" + postedId("A"), rows.get(0));
		assertEquals("B|B body|i2|o2|0|7|appofday|" + postedId("B"), rows.get(1));
	}

	@Test
	public void pushWithMissingOrBadFieldIsShownButNotStored() throws Exception {
		// OneSignal keeps a static record of the ids it has seen, across tests.
		push("n4", "C", "{push_type:push, reward:5, icon_url:i1, offer_url:o1}");
		// Without a reward the push is shown but no row is written.
		push("n5", "D", "{push_type:direct, icon_url:i2, offer_url:o2}");
		// A reward that is not a number is treated the same as a missing one.
		push("n6", "E", "{push_type:direct, reward:lots, icon_url:i3, offer_url:o3}");

		assertEquals(3, shown().length);
		List<String> rows = rows();
		assertEquals(1, rows.size());
		assertEquals("C|C body|i1|o1|0|5|push|" + postedId("C"), rows.get(0));
	}
}
