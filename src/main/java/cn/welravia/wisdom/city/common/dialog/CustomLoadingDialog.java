/*
 * Loading dialog that shows one message line in a custom layout. The message is held in a field
 * until onCreate, which runs when the dialog is first shown, looks up the text view and sets it.
 * The constructors without a theme block touch-outside closing and load a default message from
 * resources or take the given one.
 */
package cn.welravia.wisdom.city.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

/**
 * Custom Loading AlertDialog
 */
public class CustomLoadingDialog extends AlertDialog {

	private TextView tips_loading_msg;
	private String message = null;

	public CustomLoadingDialog(Context context) {
		super(context);

		this.setCanceledOnTouchOutside(false);
		// When the context, usually an Activity, implements OnCancelListener, it is told when the
		// dialog is cancelled.
		if (context instanceof DialogInterface.OnCancelListener) {//添加取消事件
			this.setOnCancelListener((DialogInterface.OnCancelListener) context);
		}

		this.message = this.getContext().getResources().getString(
				R.string.msg_load_ing);
	}

	public CustomLoadingDialog(Context context, int theme, String message) {
		// This constructor keeps AlertDialog's defaults for touch-outside and sets no cancel
		// listener.
		super(context, theme);

		this.message = message;
	}

	public CustomLoadingDialog(Context context, String message) {
		super(context);

		this.setCanceledOnTouchOutside(false);
		if (context instanceof DialogInterface.OnCancelListener) {

			this.setOnCancelListener((DialogInterface.OnCancelListener) context);
		}

		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.custom_loading_dialog);
		this.tips_loading_msg = (TextView) this
				.findViewById(R.id.tips_loading_msg);
		this.tips_loading_msg.setText(this.message);
	}

	public void setText(String message) {
		this.message = message;

		// The text view exists only after onCreate, so call this only once the dialog has been
		// shown.
		this.tips_loading_msg.setText(this.message);
	}

	public void setText(int resid) {
		String message = this.getContext().getResources().getString(resid);
		this.setText(message);
	}
}
