package cn.welravia.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.welravia.notification.bo.NotificationEntity;
import cn.welravia.wisdom.city.R;

/**
 * Static helpers that keep the manager, the id and the built notification on the passed
 * NotificationEntity.
 */
public class SendNotification {

	/**
	 * 申请通知
	 * @param notiEntity
	 */
	@SuppressLint("NewApi")
	public static void applyNotification(Context context, NotificationEntity notiEntity) {
		if(notiEntity != null) {
			if(notiEntity.getNotificationManager() == null) {
				notiEntity.setNotificationManager((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
			}
			
			// Cancels whatever is already posted under this id before rebuilding. Nothing is
			// posted here; notifyNotification does that.
			removeNotification(notiEntity);
			notiEntity.setNotificationId(notiEntity.getNotificationId());
			Notification.Builder mBuilder = new Notification.Builder(context)
			.setContentTitle(notiEntity.getContentTitle() == null ? "" : notiEntity.getContentTitle())
			.setContentText(notiEntity.getContentText() == null ? "" : notiEntity.getContentText())
			.setSmallIcon(notiEntity.getSmallIcon() == 0 ? R.drawable.action_btn :  notiEntity.getSmallIcon());
		
			notiEntity.setNotification(mBuilder.build());
		}
	}
	
	/**
	 * 移除通知
	 * @param notiEntity
	 */
	public static void removeNotification(NotificationEntity notiEntity) {
		if (notiEntity != null && notiEntity.getNotificationManager() != null) {
			notiEntity.getNotificationManager().cancel(notiEntity.getNotificationId()); //删除message_id对应的通知
		}
	}
	
	/**
	 * 发送通知
	 * @param notiEntity
	 */
	public static void notifyNotification(NotificationEntity notiEntity) {
		// Does nothing until applyNotification has set both the manager and the notification.
		if (notiEntity != null && notiEntity.getNotificationManager() != null && notiEntity.getNotification() != null){
			notiEntity.getNotificationManager().notify(notiEntity.getNotificationId(),notiEntity.getNotification()); //发布message_id对应的通知
		}
	}
	

}
