/*
 * Mutable holder that carries a notification's text, icon and id together with the manager and the
 * built Notification from the code that builds it to the code that sends it. No field is
 * validated, and each getter returns whatever was last set, or null or 0.
 */
package cn.welravia.notification.bo;

import android.app.Notification;
import android.app.NotificationManager;

/**
 * 通知的内容以及发送它所需的管理器、id 和构建好的 Notification
 */
public class NotificationEntity {

	private NotificationManager manager;
	/**
	 * Id passed to the manager; it stays 0 until set.
	 */
	private int id;
	private String title;
	private String text;
	/** 0 表示未设置，使用默认图标 */
	private int smallIcon;
	/**
	 * The built Notification, null until setNotification is called.
	 */
	private Notification notification;

	public NotificationManager getNotificationManager() {
		return manager;
	}

	public void setNotificationManager(NotificationManager manager) {
		this.manager = manager;
	}

	public int getNotificationId() {
		return id;
	}

	public void setNotificationId(int id) {
		this.id = id;
	}

	public String getContentTitle() {
		return title;
	}

	public void setContentTitle(String title) {
		this.title = title;
	}

	public String getContentText() {
		return text;
	}

	public void setContentText(String text) {
		this.text = text;
	}

	public int getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}
}
