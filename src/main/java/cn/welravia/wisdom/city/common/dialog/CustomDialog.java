/*
 * A dialog built from the custom_dialog layout, with a title, message text, a close button in the
 * title area and up to three action buttons. The constructor sets the layout and looks up every
 * view, so the setters can be used straight after construction. Each set*Button call shows its
 * button, sets the label and routes clicks to a CustomDialogListener, passing this dialog. It
 * starts with outside touches not cancelling, and setBackKeyAble controls whether Back does.
 */
package cn.welravia.wisdom.city.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;

/**
 * ClassName: CustomDialog <br>
 * Function: CustomDialog <br>
 */
public class CustomDialog extends Dialog {
	private TextView titView;
	private TextView txtView;
	/**
	 * Separator views that are made visible together with the negative button (line1) and the
	 * neutral button (line2).
	 */
	private View line1;
	private View line2;
	private Button titButton;
	private Button button1;
	private Button button2;
	private Button button3;

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		setCanceledOnTouchOutside(false);   //点击对话框外部不取消
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.custom_dialog);
		titView = (TextView) findViewById(R.id.dialog_title);
		txtView = (TextView) findViewById(R.id.dialog_text);
		titButton = (Button) findViewById(R.id.dialog_close);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		line1 = findViewById(R.id.button_line1);
		line2 = findViewById(R.id.button_line2);
		// The close button only dismisses. No CustomDialogListener is told, so callers learn of it
		// only through a dismiss listener.
		titButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTitleText(String title) {
		titView.setText(title);
	}
	
	public void setMessage(String message) {
		txtView.setText(message);
	}
	
	public String getMessage() {
		return txtView.getText().toString();
	}
	
	public void setTitButtonVisibility(int visibility) {
		titButton.setVisibility(visibility);
	}
	
	public void setBackKeyAble(boolean backKeyable) {
		// setCancelable(false) also stops the Back key from cancelling the dialog.
		setCancelable(backKeyable);
	}

	public void setPositiveButton(String text, final CustomDialogListener onClickListener) {
		button1.setVisibility(View.VISIBLE);
		button1.setText(text);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickListener.onClick(CustomDialog.this);
			}
		});
	}

	public void setNegativeButton(String text, final CustomDialogListener onClickListener) {
		line1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		button2.setText(text);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickListener.onClick(CustomDialog.this);
			}
		});
	}
	
	public void setNeutralButton(String text, final CustomDialogListener onClickListener) {
		line2.setVisibility(View.VISIBLE);
		button3.setVisibility(View.VISIBLE);
		button3.setText(text);
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClickListener.onClick(CustomDialog.this);
			}
		});
	}

	public interface CustomDialogListener {
		public abstract void onClick(DialogInterface dialog);
	}
}
