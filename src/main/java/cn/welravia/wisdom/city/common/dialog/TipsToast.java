/*
 * Custom toasts with a message and an optional status icon, shown centred vertically. Both
 * builders cancel the toast held in the static result, inflate the common tips layout, set the
 * text and either an icon or none, and store the new toast back in result. The public makeXxxTips
 * methods choose the icon and show at once, and the overloads without a duration use LENGTH_SHORT.
 * A new tip therefore replaces one still on screen instead of waiting behind it.
 */
package cn.welravia.wisdom.city.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.city.R;

public class TipsToast extends Toast
{
    /**
     * Construct an empty TipsToast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context  The context to use.  Usually your {@link android.app.Application}
     *                 or {@link android.app.Activity} object.
     */
    public TipsToast(Context context) {
        super(context);
    }

    /**
     * Shared by both builders; holds the last toast built so the next call can cancel it.
     */
    private static TipsToast result = null;

    private static TipsToast makeText(Context context, int iconId, CharSequence text, int duration)
    {
    	if (result != null)
    	{
    		// Cancelling first removes the previous tip right away rather than queueing the new
    		// one after it.
    		result.cancel();
    		result = null;
    	}
    	
        result = new TipsToast(context);

        LayoutInflater inflate =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.common_view_tips, null);
        TextView tv = (TextView)v.findViewById(R.id.tips_msg);
        tv.setText(text);
        ImageView iv = (ImageView)v.findViewById(R.id.tips_icon);
        // The icon is set as the image view's background from the given drawable resource.
        iv.setBackgroundDrawable(context.getResources().getDrawable(iconId));

        result.setView(v);
        // Vertically centred with no offset.
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }
    
    private static TipsToast makeTextNoIcon(Context context, CharSequence text, int duration)
    {
    	if (result != null)
    	{
    		result.cancel();
    		result = null;
    	}
    	
        result = new TipsToast(context);

        LayoutInflater inflate =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.common_view_tips, null);
        TextView tv = (TextView)v.findViewById(R.id.tips_msg);
        tv.setText(text);
        ImageView iv = (ImageView)v.findViewById(R.id.tips_icon);
        // GONE rather than INVISIBLE, so the hidden icon takes no space and the text sits alone.
        iv.setVisibility(View.GONE);

        result.setView(v);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);

        return result;
    }
    
    public static void makeTips(Context context, String msg, int duration) {
    	// duration goes straight to Toast.setDuration, so pass LENGTH_SHORT or LENGTH_LONG.
    	makeTextNoIcon(context, msg, duration).show();
    }
    
    public static void makeTips(Context context, String msg) {
    	// LENGTH_SHORT is inherited from Toast.
    	makeTextNoIcon(context, msg, LENGTH_SHORT).show();
    }
    
    public static void makeWarningTips(Context context, String msg, int duration) {
    	// The warning icon drawable selects this variant; the other variants differ only in the
    	// icon resource.
    	makeText(context, R.drawable.tips_warning, msg, duration).show();
    }
    
    public static void makeWarningTips(Context context, String msg) {
    	makeText(context, R.drawable.tips_warning, msg, LENGTH_SHORT).show();
    }
    
    public static void makeErrorTips(Context context, String msg, int duration) {
    	makeText(context, R.drawable.tips_error, msg, duration).show();
    }
    
    public static void makeErrorTips(Context context, String msg) {
    	makeText(context, R.drawable.tips_error, msg, LENGTH_SHORT).show();
    }
    
    public static void makeSuccessTips(Context context, String msg, int duration) {
    	makeText(context, R.drawable.tips_success, msg, duration).show();
    }
    
    public static void makeSuccessTips(Context context, String msg) {
    	makeText(context, R.drawable.tips_success, msg, LENGTH_SHORT).show();
    }
    
    public static void makeSmileTips(Context context, String msg, int duration) {
    	makeText(context, R.drawable.tips_smile, msg, duration).show();
    }
    
    public static void makeSmileTips(Context context, String msg) {
    	makeText(context, R.drawable.tips_smile, msg, LENGTH_SHORT).show();
    }

}
