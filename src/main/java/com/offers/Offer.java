/*
 * Plain holder of one pushed offer: something fills it through the setters, and AlertsStore.save
 * copies each getter into its own column, with no check or conversion of any value here.
 */
package com.offers;

/**
 * An offer that a push carries, as stored in the alerts table.
 */
public class Offer {

	private String title;
	private String message;
	private String iconUrl;
	private String offerUrl;
	/**
	 * The int fields default to 0, so an offer whose status, reward or notification id is never
	 * set is saved with 0 there, as the tests expect for status. The String fields stay null and
	 * are put as SQL NULL.
	 */
	private int status;
	private int reward;
	private int notificationId;
	private String type;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getIconUrl() { return iconUrl; }
	public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
	public String getOfferUrl() { return offerUrl; }
	public void setOfferUrl(String offerUrl) { this.offerUrl = offerUrl; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getReward() { return reward; }
	public void setReward(int reward) { this.reward = reward; }
	public int getNotificationId() { return notificationId; }
	public void setNotificationId(int notificationId) { this.notificationId = notificationId; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
