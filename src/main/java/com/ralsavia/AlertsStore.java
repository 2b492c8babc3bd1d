/*
 * Saves Offer objects as rows of SQLite tables in alerts.db, in whatever table each caller names.
 * Each save first creates its table if it is missing and then inserts one row holding all eight
 * offer fields, so a table exists only after the first offer has been saved to it.
 */
package com.ralsavia;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.offers.Offer;

/**
 * The app's SQLite store of offers. Each table is made on its first save, one column per Offer field.
 */
public class AlertsStore extends SQLiteOpenHelper {

	public AlertsStore(Context context) {
		super(context, "alerts.db", null, 1);
	}

	/**
	 * Nothing is created here because save creates tables when it first needs them, so querying a
	 * table before any save to it fails with no such table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void save(Offer offer, String table) {
		SQLiteDatabase db = getWritableDatabase();
		// IF NOT EXISTS turns every save after the first into an insert only; a table that already
		// exists is used as it stands, with whatever columns it has.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT, message TEXT, icon_url TEXT, offer_url TEXT, status INTEGER, reward INTEGER, "
				+ "notification_id INTEGER, type TEXT)");
		ContentValues values = new ContentValues();
		values.put("title", offer.getTitle());
		values.put("message", offer.getMessage());
		values.put("icon_url", offer.getIconUrl());
		values.put("offer_url", offer.getOfferUrl());
		values.put("status", offer.getStatus());
		values.put("reward", offer.getReward());
		values.put("notification_id", offer.getNotificationId());
		values.put("type", offer.getType());
		// _id is filled by AUTOINCREMENT, and the value insert returns is not used.
		db.insert(table, null, values);
	}
}
