/*
 * Checks the dialogs built through AlertDialogUtils, EditDialog, CustomListDialog and TipsToast in
 * one activity. The record and recordText listeners append the button position or the typed text
 * to clicks, so each test compares the whole sequence of calls at the end. AlertDialogUtils keeps
 * dialogMap keyed by the context's toString. The tests read that map to see that closed dialogs
 * are removed, and that a new dialog replaces the older one for the same activity while another
 * activity keeps its own.
 */
package cn.welravia.wisdom.city.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.widget.WidgetItem;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogUtilsTest {

	private Activity activity;
	/**
	 * Shared by every listener in a test; the order of entries is the order of clicks.
	 */
	private final List<String> clicks = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void buttonsReportTheirPositions() {
		Dialog two = AlertDialogUtils.showAlertDialog(activity, "提示", "确定删除？", "确定", "取消", record("a"), record("b"));
		assertEquals("确定删除？", ((TextView) two.findViewById(R.id.dialog_text)).getText().toString());
		two.findViewById(R.id.button1).performClick();
		two.findViewById(R.id.button2).performClick();

		Dialog three = AlertDialogUtils.showAlertDialog(activity, "提示", "保存？", "是", "稍后", "否",
				record("c"), record("d"), record("e"));
		three.findViewById(R.id.button1).performClick();
		three.findViewById(R.id.button2).performClick();
		three.findViewById(R.id.button3).performClick();
		// In the two-button dialog the buttons report positions 0 and 1. In the three-button one,
		// button2 reaches the third listener with position 1 and button3 reaches the second
		// listener with position 2.
		assertEquals("[a0, b1, c0, e1, d2]", clicks.toString());

		Dialog one = AlertDialogUtils.showAlertDialog(activity, "已保存");
		assertTrue(one.isShowing());
		one.findViewById(R.id.button1).performClick();
		assertFalse(one.isShowing());
		// The dialogMap entry is cleared only after pending main-thread work runs, so the looper
		// is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AlertDialogUtils.dialogMap.get(activity.toString()));
	}

	@Test
	public void editDialogChecksWhatWasTyped() {
		Dialog phone = AlertDialogUtils.showEditDialog(activity, "手机号", "123", "确定", "取消", recordText(), null,
				EditDialog.PHONE, 11);
		EditText edit = (EditText) phone.findViewById(R.id.dialog_edit);
		// "123" fails the PHONE check, so an error is set on the field, the dialog stays open and
		// the listener is not called.
		phone.findViewById(R.id.button1).performClick();
		assertEquals("请输入正确的手机号", edit.getError().toString());
		assertTrue(phone.isShowing());
		edit.setText("13812345678");
		phone.findViewById(R.id.button1).performClick();
		// An 11-digit number passes: the listener receives it and the dialog closes.
		assertFalse(phone.isShowing());

		Dialog idcard = AlertDialogUtils.showEditDialog(activity, "身份证号", "110105194912310021", "确定", "取消",
				recordText(), null, EditDialog.IDCARD, 18);
		// The given 18-character default is rejected; only the variant ending in X below is
		// accepted, as the final click list shows.
		idcard.findViewById(R.id.button1).performClick();
		assertTrue(idcard.isShowing());
		((EditText) idcard.findViewById(R.id.dialog_edit)).setText("11010519491231002X");
		idcard.findViewById(R.id.button1).performClick();

		Dialog text = AlertDialogUtils.showEditDialog(activity, "姓名", "", "确定", "取消", recordText(), null,
				EditDialog.TEXT, 20);
		// An empty TEXT entry is rejected, so nothing is recorded and the dialog stays open.
		text.findViewById(R.id.button1).performClick();
		assertTrue(text.isShowing());
		assertEquals("[13812345678, 11010519491231002X]", clicks.toString());
	}

	@Test
	public void oneDialogPerContext() {
		Activity other = Robolectric.setupActivity(Activity.class);
		Dialog otherLoading = AlertDialogUtils.showLoadingDialog(other, "加载中");
		Dialog loading = AlertDialogUtils.showLoadingDialog(activity, "加载中");
		Dialog alert = AlertDialogUtils.showAlertDialog(activity, "出错了");
		// Showing the alert for the same activity closes its loading dialog.
		assertFalse(loading.isShowing());
		assertTrue(alert.isShowing());
		assertTrue(otherLoading.isShowing());

		AlertDialogUtils.dismissAlert(activity);
		assertFalse(alert.isShowing());
		// dismissAlert clears only this activity's entry; the other activity's dialog stays up.
		assertNull(AlertDialogUtils.dialogMap.get(activity.toString()));
		assertTrue(otherLoading.isShowing());
	}

	@Test
	public void listAndLeaderDialogsAnswerThePick() {
		List<WidgetItem> items = new ArrayList<WidgetItem>();
		for (String name : new String[] { "东湖区", "西湖区" }) {
			WidgetItem item = new WidgetItem();
			item.setText(name);
			items.add(item);
		}
		CustomListDialog list = new CustomListDialog(activity, "区域", items, new CustomListDialog.OnListItemSelect() {
			@Override
			public void onSelect(WidgetItem item) {
				clicks.add(item.getText());
			}
		});
		list.show();
		ListView listView = (ListView) list.findViewById(R.id.list_view);
		// populateItems makes the list create its rows so that an item click can be simulated;
		// position 1 is the second district.
		shadowOf(listView).populateItems();
		shadowOf(listView).performItemClick(1);
		assertFalse(list.isShowing());

		Dialog leader = AlertDialogUtils.showLeaderDialog(activity, record("m"));
		// The leader menu reports its choice only after a delay: nothing arrives until two seconds
		// of looper time have passed.
		leader.findViewById(R.id.menu2).performClick();
		assertEquals("[西湖区]", clicks.toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("[西湖区, m2]", clicks.toString());
	}

	@Test
	public void tipsShowTheirText() {
		TipsToast.makeErrorTips(activity, "上传失败");
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals("上传失败",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString());
	}

	private AlertDialogUtils.AlertDialogListener record(final String name) {
		return new AlertDialogUtils.AlertDialogListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				clicks.add(name + pos);
			}
		};
	}

	private AlertDialogUtils.EditAlertDialogListener recordText() {
		return new AlertDialogUtils.EditAlertDialogListener() {
			@Override
			public void onClick(DialogInterface dialog, String editText) {
				clicks.add(editText);
			}
		};
	}
}
