/*
 * Shows a short toast with the given message on the given context.
 */
package cn.welravia.wisdom.base.tools;

import android.content.Context;
import android.widget.Toast;

public class TipUtils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
