/*
 * Subclasses BridgeWebView and adds only the constructor used when inflating from layout XML.
 */
package cn.welravia.wisdom.city.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.welravia.web.jsbridge.BridgeWebView;

public class MyBridgeWebView extends BridgeWebView {

	public MyBridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
