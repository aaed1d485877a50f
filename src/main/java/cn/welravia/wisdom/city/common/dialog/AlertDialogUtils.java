/*
 * Creates, shows and tracks custom dialogs, keeping at most one per Context in the static
 * dialogMap keyed by context.toString(). Every show method except showLeaderDialog builds a dialog
 * and passes it to showDialog. showDialog closes that Context's previous dialog before registering
 * the new one. For alert and edit dialogs, each button calls its listener, or just dismisses when
 * the listener is null. Alert buttons report position 0 for positive, 1 for negative and 2 for
 * neutral. A dismiss listener removes the map entry when the dialog closes by any route.
 */
package cn.welravia.wisdom.city.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.welravia.wisdom.city.R;

import java.util.HashMap;

/**
 * ClassName: AlertDialogUtils <br>
 * Function: AlertDialog工具类<br>
 */
public class AlertDialogUtils {

	/**
	 * 每个Context对应一个Dialog，不同Context对应的Dialog相互独立不影响
	 * 调用一个Context的时候，只能显示一个。其他的先消失
	 */
	public static HashMap<String, Dialog> dialogMap = new HashMap<String, Dialog>();

	/**
	 * Uses the msg_load_ing string resource as the message.
	 */
	public static AlertDialog showLoadingDialog(Context context) {
		String strMsg = context.getResources().getString(R.string.msg_load_ing);
		return showLoadingDialog(context, strMsg);
	}

	public static AlertDialog showLoadingDialog(Context context, String strMsg) {
		CustomLoadingDialog myDialog = new CustomLoadingDialog(context, strMsg);
		showDialog(context, myDialog);
		return myDialog;
	}

	/**
	 * isCancel sets both Back-key cancelling and touch-outside cancelling.
	 */
	public static AlertDialog showLoadingDialog(Context context, String strMsg, boolean isCancel) {
		CustomLoadingDialog myDialog = new CustomLoadingDialog(context, strMsg);
		myDialog.setCancelable(isCancel);
		myDialog.setCanceledOnTouchOutside(isCancel);
		showDialog(context, myDialog);
		return myDialog;
	}

	/**
	 * Does nothing for a null context or when no showing dialog is stored. A dialog is dismissed
	 * and removed only if it has an owner Activity that is not finishing. showDialog sets an owner
	 * only for Activity contexts, so this method never closes dialogs registered under other
	 * Contexts.
	 */
	public static void dismissAlert(Context context) {
		if (context != null) {
			Dialog dialog = dialogMap.get(context.toString());
			if (dialog != null && dialog.isShowing()) {
				Activity ownerActivity = dialog.getOwnerActivity();
				if (ownerActivity != null && !ownerActivity.isFinishing() 
														&& dialog.isShowing()) {
					dialog.dismiss();
					dialogMap.remove(context.toString());
				}
			}
		}

	}

	/**
	 * 把创建的对话框保存在dialogMap,后续可以获取取消
	 * 
	 * @param dialog
	 */
	public static void showDialog(Context context, Dialog dialog) {
		// 当context下有Dialog 先去掉
		dismissAlert(context);
		// The dismiss listener below compares by identity. An older dialog under the same key may
		// report its dismiss after the new dialog is stored, and the check keeps that report from
		// removing the new entry.
		dialogMap.put(context.toString(), dialog);
		// 对话框关闭后（按钮、返回键等）从dialogMap移除，避免静态map一直引用它和它的Activity
		final String key = context.toString();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (dialogMap.get(key) == d) {
					dialogMap.remove(key);
				}
			}
		});
		// 判断context的类型 activity 和 其他显示有区别
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			dialog.setOwnerActivity(activity);
			if (activity != null && !activity.isFinishing()) {
				dialog.show();
			}
			dialogMap.put(context.toString(), dialog);
		}
	}

	public static Dialog showAlertDialog(Context context, String strMsg) {
		return showAlertDialog(context, strMsg, null);
	}

	public static Dialog showAlertDialog(Context context, String strMsg, final AlertDialogListener listener) {
		return showAlertDialog(context, "提示", strMsg, listener);
	}

	/**
	 * The single "确定" button reports position 0 to the listener, or just dismisses when the
	 * listener is null.
	 */
	public static Dialog showAlertDialog(Context context, String title, String strMsg, final AlertDialogListener listener) {
		CustomDialog myDialog = new CustomDialog(context);
		myDialog.setMessage(strMsg);
		myDialog.setTitleText(title);
		myDialog.setPositiveButton("确定", new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if(listener != null){
					listener.onClick(dialog, 0);
				}else{
					dialog.dismiss(); 
				}
			}
		});
		showDialog(context, myDialog); 
		return myDialog; 
	}

	public static Dialog showAlertDialog(Context context, String title,
			String strMsg, String strPositiveMsg, String strNegativeMsg,
			final AlertDialogListener onClickListener1,
			final AlertDialogListener onClickListener2) {
		dismissAlert(context);
		CustomDialog myDialog = new CustomDialog(context);
		myDialog.setMessage(strMsg);
		myDialog.setTitleText(title);
		myDialog.setPositiveButton(strPositiveMsg, new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if (onClickListener1 != null) {
					onClickListener1.onClick(dialog, 0);
				} else {
					dialog.dismiss();
				}
			}
		});
		myDialog.setNegativeButton(strNegativeMsg, new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if (onClickListener2 != null) {
					onClickListener2.onClick(dialog, 1);
				} else {
					dialog.dismiss();
				}
			}
		});
		showDialog(context, myDialog);
		return myDialog;
	}

	public static Dialog showAlertDialog(Context context, String title,
			String strMsg, String strPositiveMsg, String strNegativeMsg,
			final AlertDialogListener onClickListener1,
			final AlertDialogListener onClickListener2, int btnCloseVisible) {
		dismissAlert(context);
		CustomDialog myDialog = new CustomDialog(context);
		myDialog.setMessage(strMsg);
		myDialog.setTitleText(title);
		// btnCloseVisible is a View visibility constant applied to the title close button; for
		// example, View.GONE hides it.
		myDialog.setTitButtonVisibility(btnCloseVisible);
		myDialog.setPositiveButton(strPositiveMsg, new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if (onClickListener1 != null) {
					onClickListener1.onClick(dialog, 0);
				} else {
					dialog.dismiss();
				}
			}
		});
		myDialog.setNegativeButton(strNegativeMsg, new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if (onClickListener2 != null) {
					onClickListener2.onClick(dialog, 1);
				} else {
					dialog.dismiss();
				}
			}
		});
		showDialog(context, myDialog);
		return myDialog;
	}

	/**
	 * showAlertDialog:(对话框). <br/>
	 * @param context
	 * @param title
	 * @param strMsg
	 * @param strPositiveMsg
	 * @param strNegativeMsg
	 * @param onClickListener1
	 * @param onClickListener2
	 * @param btnCloseVisible
	 * @param backKeyable 回退键是否可用
	 * @return
	 */
	public static Dialog showAlertDialog(Context context, String title,
			String strMsg, String strPositiveMsg, String strNegativeMsg,
			final AlertDialogListener onClickListener1,
			final AlertDialogListener onClickListener2, int btnCloseVisible,
			boolean backKeyable) {
		dismissAlert(context);
		CustomDialog myDialog = new CustomDialog(context);
		myDialog.setMessage(strMsg);
		myDialog.setTitleText(title);
		myDialog.setTitButtonVisibility(btnCloseVisible);
		// Passing false for backKeyable makes the dialog non-cancelable, so the Back key does not
		// close it.
		myDialog.setBackKeyAble(backKeyable);
		myDialog.setPositiveButton(strPositiveMsg, new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if (onClickListener1 != null) {
					onClickListener1.onClick(dialog, 0);
				} else {
					dialog.dismiss();
				}
			}
		});
		myDialog.setNegativeButton(strNegativeMsg, new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if (onClickListener2 != null) {
					onClickListener2.onClick(dialog, 1);
				} else {
					dialog.dismiss();
				}
			}
		});
		showDialog(context, myDialog);
		return myDialog;
	}

	/**
	 * The neutral button reports 2 and the negative button reports 1, matching the two-button
	 * variants even though onClickListener3 is the last argument.
	 */
	public static Dialog showAlertDialog(Context context, String title,
			String strMsg, String strPositiveMsg, String strNeutralMsg,
			String strNegativeMsg,
			final AlertDialogListener onClickListener1,
			final AlertDialogListener onClickListener2,
			final AlertDialogListener onClickListener3) {
		dismissAlert(context);
		CustomDialog myDialog = new CustomDialog(context);
		myDialog.setMessage(strMsg);
		myDialog.setTitleText(title);
		myDialog.setPositiveButton(strPositiveMsg, new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if (onClickListener1 != null) {
					onClickListener1.onClick(dialog, 0);
				} else {
					dialog.dismiss();
				}
			}
		});
		myDialog.setNeutralButton(strNeutralMsg, new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if (onClickListener2 != null) {
					onClickListener2.onClick(dialog, 2);
				} else {
					dialog.dismiss();
				}
			}
		});
		myDialog.setNegativeButton(strNegativeMsg, new CustomDialog.CustomDialogListener() {
			public void onClick(DialogInterface dialog) {
				if (onClickListener3 != null) {
					onClickListener3.onClick(dialog, 1);
				} else {
					dialog.dismiss();
				}
			}
		});
		showDialog(context, myDialog);
		return myDialog;
	}

	public static Dialog showEditDialog(Context context, String title, String strMsg, 
			String strPositiveMsg, String strNegativeMsg, final EditAlertDialogListener onClickListener1,
			final EditAlertDialogListener onClickListener2, int editType, int maxLength) {
		dismissAlert(context);
		// strMsg prefills the text field. Each button passes the editText supplied by EditDialog
		// to its listener, or dismisses when that listener is null.
		EditDialog myDialog = new EditDialog(context, editType, maxLength);
		myDialog.setEdit(strMsg);
		myDialog.setTitleText(title);
		myDialog.setPositiveButton(strPositiveMsg, new EditDialog.EditDialogListener() {
			public void onClick(DialogInterface dialog, String editText) {
				if (onClickListener1 != null) {
					onClickListener1.onClick(dialog, editText);
				} else {
					dialog.dismiss();
				}
			}
		});
		myDialog.setNegativeButton(strNegativeMsg, new EditDialog.EditDialogListener() {
			public void onClick(DialogInterface dialog, String editText) {
				if (onClickListener2 != null) {
					onClickListener2.onClick(dialog, editText);
				} else {
					dialog.dismiss();
				}
			}
		});
		showDialog(context, myDialog);
		return myDialog;
	}
	
	/**
	 * Shown directly rather than through showDialog, so it is not stored in dialogMap and
	 * dismissAlert cannot close it. Menu positions arrive as 1 to 3, and alertDialogListener is
	 * called on every pick, so it must be non-null.
	 */
	public static CustomLeaderDialog showLeaderDialog(Context context, final AlertDialogListener alertDialogListener) {
		CustomLeaderDialog customLeaderDialog = new CustomLeaderDialog(context);
		customLeaderDialog.setCustomDialogListener(new CustomLeaderDialog.CustomLeaderDialogListener() {
			
			@Override
			public void onMenuClick(DialogInterface dialog, int which) {
				alertDialogListener.onClick(dialog, which);
			}
		});
		customLeaderDialog.show();
		return customLeaderDialog;
	}

	/**
	 * 对话框按钮事件回调接口
	 */
	public interface AlertDialogListener {
		/**
		 * pos is 0 for positive, 1 for negative and 2 for neutral in alert dialogs, or the menu
		 * number 1 to 3 for the leader dialog.
		 */
		public abstract void onClick(DialogInterface dialog, int pos);
	}

	public interface EditAlertDialogListener {
		public abstract void onClick(DialogInterface dialog, String editText);
	}
}
