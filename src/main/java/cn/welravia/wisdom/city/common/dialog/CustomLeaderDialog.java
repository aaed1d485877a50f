/*
 * A full-screen menu dialog built from custom_leader_dialog, with three RippleView menu entries
 * and a close button, and the dialogRight window animation. The dialog handles all four clicks
 * itself: close dismisses it, and a menu click attaches a ripple-complete callback. That callback
 * reports menu number 1, 2 or 3 to the registered CustomLeaderDialogListener, and menu picks are
 * ignored when no listener is set.
 */
package cn.welravia.wisdom.city.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.widget.RippleView;

/**
 * ClassName: CustomLeaderDialog <br>
 * Function: CustomLeaderDialog 菜单对话框<br>
 */
public class CustomLeaderDialog extends Dialog implements View.OnClickListener {
	private RippleView menu1;
	private RippleView menu2;
	private RippleView menu3;
	private Button titButton;
	private CustomLeaderDialogListener customLeaderDialogListener;

	public CustomLeaderDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		setCanceledOnTouchOutside(false);   //点击对话框外部不取消
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.custom_leader_dialog);
		titButton = (Button) findViewById(R.id.dialog_close);
		menu1 = (RippleView) findViewById(R.id.menu1);
		menu2 = (RippleView) findViewById(R.id.menu2);
		menu3 = (RippleView) findViewById(R.id.menu3);
		titButton.setOnClickListener(this);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
		menu3.setOnClickListener(this);
		Window win = getWindow();
		win.setWindowAnimations(R.style.dialogRight);
	}

	public void setCustomDialogListener(
			CustomLeaderDialogListener customLeaderDialogListener) {
		this.customLeaderDialogListener = customLeaderDialogListener;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.dialog_close) {
			dismiss();
		} else if (id == R.id.menu1) {
			// The pick is reported when RippleView signals that its ripple has completed, not at
			// the click itself. The dialog is not dismissed here, so closing it is left to the
			// listener.
			setOnRippleCompleteListener(view, 1);
		} else if (id == R.id.menu2) {
			setOnRippleCompleteListener(view, 2);
		} else if (id == R.id.menu3) {
			setOnRippleCompleteListener(view, 3);
		}
	}
	
	/**
	 * Each click replaces any earlier completion listener on this view, so a menu entry never
	 * holds more than one callback. The position is captured for use when the ripple completes.
	 */
	public void setOnRippleCompleteListener(View view, final int position) {
		RippleView rippleView = (RippleView) view;
		rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				if(customLeaderDialogListener != null) {
					customLeaderDialogListener.onMenuClick(CustomLeaderDialog.this, position);
				}
			}
		});
	}

	public interface CustomLeaderDialogListener {
		public abstract void onMenuClick(DialogInterface dialog, int which);
	}
}
