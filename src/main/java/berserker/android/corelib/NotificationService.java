/*
 * Base class that gives a service two helpers over the system NotificationManager.
 */
package berserker.android.corelib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

/**
 * A service that posts and cancels its own notifications by id.
 */
public abstract class NotificationService extends Service {

	protected void showNotification(int id, Notification notification) {
		// Posting again with the same id replaces the earlier notification.
		getNotificationManager().notify(id, notification);
	}

	protected void cancelNotification(int id) {
		// Removes the notification posted under that id.
		getNotificationManager().cancel(id);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
