package cn.welravia.utils;

import android.content.Context;

import cn.welravia.badger.SendBadger;
import cn.welravia.impl.XiaomiHomeBadger;
import cn.welravia.notification.SendNotification;
import cn.welravia.notification.bo.NotificationEntity;

public class SendNoticeUtil {
	
	/**
	 * 1.是否显示通知
	 * 2.是否显示角标
	 * @return
	 */
	public static boolean SendNotice(Context context, boolean isDisNotification, NotificationEntity notiEntity, boolean isDisBadger, int count) {
		boolean success = true;
		// A null entity is replaced by an empty one so the notification calls have an object to
		// fill.
		if(notiEntity == null) {
			notiEntity = new NotificationEntity();
		}
		try {
			// On a launcher in the Xiaomi badger's list, the notification is built, given the
			// count and posted whatever the two flags say, and true is returned.
			XiaomiHomeBadger xiaomiHomeBadger = XiaomiHomeBadger.class.newInstance();
			if (xiaomiHomeBadger.getSupportLaunchers().contains(CheckLauncher.check(context))){
				SendNotification.applyNotification(context, notiEntity);
				SendBadger.applyXiaomiBadger(context, notiEntity.getNotification(), count);
				SendNotification.notifyNotification(notiEntity);
				System.out.println("小米");
				return success;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// On other launchers the flags decide what is sent. With both false nothing is sent and
		// false is returned. success only reflects the badge call.
		if(isDisNotification && isDisBadger) {
			SendNotification.applyNotification(context, notiEntity);
			success = SendBadger.applyCount(context, count);
			SendNotification.notifyNotification(notiEntity);
		} else if(isDisNotification && !isDisBadger) {
			SendNotification.applyNotification(context, notiEntity);
			SendNotification.notifyNotification(notiEntity);
		} else if(!isDisNotification && isDisBadger) {
			success = SendBadger.applyCount(context, count);
		} else {
			success = false;
		}
		return success;
	}

}
