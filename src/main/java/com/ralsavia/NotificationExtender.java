/*
 * Customizes incoming OneSignal push notifications and stores offers described in their extra
 * data. For each notification, onNotificationProcessing displays it with a green accent color and
 * keeps the display result. saveOffer then reads push_type, reward, icon_url and offer_url from
 * the payload. For the types push, direct and appofday, it saves an Offer into the AlertsData
 * table through the AlertsStore that onCreate creates.
 */
package com.ralsavia;

import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.offers.Offer;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;

public class NotificationExtender extends NotificationExtenderService {
	
	/**
	 * Holds the display result of the most recent notification; saveOffer reads its
	 * androidNotificationId.
	 */
	private OSNotificationDisplayedResult _extendedNotification;
	private String iconUrl;
	/**
	 * These fields are overwritten by each processed payload, so they reflect only the latest
	 * notification.
	 */
	private int reward;
	private String offerUrl;
	private String pushType;
	private Offer offer;
	private AlertsStore alertsStore;
	private String alertsTableName = "AlertsData";
	

	@Override
	public void onCreate() {
		super.onCreate();
		// The store is built here, before any notification is processed, because saveOffer uses
		// it.
		alertsStore = new AlertsStore(getApplicationContext());
	}
	
	@Override
	protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
		NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
		
		// The extender only sets the accent color and leaves the rest of the builder as it is.
		overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
               
            return builder
                  .setColor(Color.GREEN);             
            }
        };
        // Display happens before saveOffer because each stored offer needs this notification's
        // androidNotificationId.
        _extendedNotification = displayNotification(overrideSettings);
        
        saveOffer(receivedResult.payload);
		
		// Returning true tells OneSignal that this service has handled display, so it doesn't show
		// the notification a second time.
		return true;
	}
	
	private void saveOffer(OSNotificationPayload payload) {
		// A push whose extra data lacks a field, or has a non-numeric reward, is shown but not stored.
		try {
			pushType = payload.additionalData.getString("push_type");
			reward = payload.additionalData.getInt("reward");
			iconUrl = payload.additionalData.getString("icon_url");
			offerUrl = payload.additionalData.getString("offer_url");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// A push_type other than these three strings is displayed but not stored.
		if ("push".equals(pushType)) {
			
			offer = new Offer();
			offer.setTitle(payload.title);
			offer.setMessage(payload.body);
			offer.setIconUrl(iconUrl);
			offer.setOfferUrl(offerUrl);
			// All three branches set the same fields and differ only in the type string passed to
			// setType.
			offer.setStatus(0);
			offer.setReward(reward);
			offer.setNotificationId(_extendedNotification.androidNotificationId);
			offer.setType("push");
			alertsStore.save(offer, alertsTableName);
		} else if ("direct".equals(pushType)) {
			offer = new Offer();
			offer.setTitle(payload.title);
			offer.setMessage(payload.body);
			offer.setIconUrl(iconUrl);
			offer.setOfferUrl(offerUrl);
			offer.setStatus(0);
			offer.setReward(reward);
			offer.setNotificationId(_extendedNotification.androidNotificationId);
			offer.setType("direct");
			alertsStore.save(offer, alertsTableName);
		} else if ("appofday".equals(pushType)) {
			offer = new Offer();
			offer.setTitle(payload.title);
			offer.setMessage(payload.body);
			offer.setIconUrl(iconUrl);
			offer.setOfferUrl(offerUrl);
			offer.setStatus(0);
			offer.setReward(reward);
			offer.setNotificationId(_extendedNotification.androidNotificationId);
			offer.setType("appofday");
			alertsStore.save(offer, alertsTableName);
		}
	}
}
