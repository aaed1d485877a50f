/*
 * Lets the base LinkMovementMethod handle taps on links, then passes a finger lift that it left
 * unhandled to the TextView's parent as a click. Both getInstance methods return one lazily
 * created shared instance.
 */
package cn.welravia.wisdom.city.common.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

	private static CustomLinkMovementMethod sInstance;
	
	public static MovementMethod getInstance() {  
		return getInstance_2();
	}
  	
	// 未命中链接的点击交给父布局处理
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		boolean handled = super.onTouchEvent(widget, buffer, event);

		// Only ACTION_UP is forwarded, so one tap produces one parent click rather than one per
		// touch event.
		if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
			ViewParent parent = widget.getParent();
			if (parent instanceof ViewGroup) {
				// If the parent is not a ViewGroup, or its performClick returns false, the event
				// stays unhandled.
				handled = ((ViewGroup) parent).performClick();
			}
		}
		return handled;
	}
	
	public static CustomLinkMovementMethod getInstance_2() {
		if(sInstance == null) {
			sInstance = new CustomLinkMovementMethod();
		}
		return sInstance;
	}

}
