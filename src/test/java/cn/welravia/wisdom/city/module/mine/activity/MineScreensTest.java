/*
 * Drives the personal-centre screens (profile, password, feedback, help, settings and about) in
 * Robolectric against a local stub backend. For each screen it checks what is shown, what reaches
 * the server and what ends up in the app's stored values. Every test starts the stub in setUp,
 * stores a signed-in user through login, builds one activity and clicks its views. It reads alerts
 * from AlertDialogUtils.dialogMap and toasts from ShadowToast. Work that finishes off the main
 * thread is awaited with waitUntil before asserting, and tearDown stops the stub so the next test
 * gets a fresh one.
 */
package cn.welravia.wisdom.city.module.mine.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.common.widget.ExpandImageShow;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import stubs.backend.BackendServer;
import stubs.backend.Mine;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

	/**
	 * Stub backend for the current test: started fresh in setUp, stopped in tearDown, and read
	 * back through Mine to see what the screens sent.
	 */
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The stub listens on the port named by the http.proxyPort system property; if the
		// property is missing, parseInt throws and every test errors out in setup.
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		app = RuntimeEnvironment.getApplication();
		// The model value is written first, and ServiceUrlConfig.initModel is called only
		// afterwards with the same application.
		AppContextUtil.setValue(app, "model", "0");
		ServiceUrlConfig.initModel(app);
		// 张伟 signed in, stored as DoLogin stores the login reply
		login("u1001", "13870001001", "张伟", "13870001001", "360102198503124213", "tk-zhangwei-1001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void personalInfoEditsTheRowsAndSavesThem() throws Exception {
		// setup() takes the activity through create, start and resume, so the four rows already
		// show the values login stored.
		Activity activity = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
		assertEquals("13870001001", row(activity, R.id.accountLayout));
		assertEquals("张伟", row(activity, R.id.userNameLayout));
		assertEquals("13870001001", row(activity, R.id.phoneLayout));
		assertEquals("360102198503124213", row(activity, R.id.idcardLayout));

		// the phone row's dialog starts with the row's value and refuses a number that is none
		activity.findViewById(R.id.phoneLayout).performClick();
		// AlertDialogUtils keys its dialogs by the activity's toString(), so this is whichever
		// dialog the last click opened for this screen.
		Dialog edit = AlertDialogUtils.dialogMap.get(activity.toString());
		EditText field = (EditText) edit.findViewById(R.id.dialog_edit);
		assertEquals("手机号码", ((TextView) edit.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("13870001001", field.getText().toString());
		// Seven digits is not a valid mobile number, so the confirm click leaves the dialog open
		// and sets the refusal as the field's error. The eleven-digit number below then closes the
		// dialog.
		field.setText("1387000");
		edit.findViewById(R.id.button1).performClick();
		assertEquals("请输入正确的手机号码", field.getError().toString());
		field.setText("13912345678");
		edit.findViewById(R.id.button1).performClick();
		assertFalse(edit.isShowing());
		activity.findViewById(R.id.userNameLayout).performClick();
		edit = AlertDialogUtils.dialogMap.get(activity.toString());
		((EditText) edit.findViewById(R.id.dialog_edit)).setText("张伟明");
		edit.findViewById(R.id.button1).performClick();
		// The phone row shows the new number before anything is saved; the new name is only
		// checked after saving, both on the server and in stored values.
		assertEquals("13912345678", row(activity, R.id.phoneLayout));

		// Saving posts the edited rows, and the screen finishes once the stub accepts them. After
		// that, the stub's account record and the locally stored partyName and mobilePhone both
		// carry the edits.
		activity.findViewById(R.id.change).performClick();
		waitUntil(activity::isFinishing);
		assertEquals("修改成功", toast());
		Map<String, String> kept = Mine.account(server, "u1001");
		assertEquals("张伟明", kept.get("partyName"));
		assertEquals("13912345678", kept.get("verifyMobile"));
		assertEquals("张伟明", AppContextUtil.getValue(app, "partyName"));
		assertEquals("13912345678", AppContextUtil.getValue(app, "mobilePhone"));
	}

	@Test
	public void personalInfoShowsTheServersReason() throws Exception {
		// the seeded user 1003 has no name yet; saving as it is gets refused
		login("u1003", "13870001003", "", "13870001003", "360121197811055613", "tk-1003");
		// Logging in again overwrites every value setUp stored, so this screen opens for a user
		// with an empty name. The refusal text comes from the stub and is shown as a toast while
		// the screen stays open.
		Activity activity = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
		activity.findViewById(R.id.change).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("姓名不能为空", toast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void passwordChangeChecksThenChangesOnTheServer() throws Exception {
		Activity activity = Robolectric.buildActivity(MinePwdActivity.class).setup().get();
		// Each row holds the current, new and repeated password, then the expected toast. The rows
		// walk the checks in order: empty fields, mismatch, length outside 6 to 16 (four and
		// seventeen characters here), wrong current password, new equal to old, and an all-digit
		// password refused as too weak.
		String[][] refused = {
				{"", "", "", "请输入当前密码"},
				{Mine.SEED_PASSWORD, "", "", "请输入新密码"},
				{Mine.SEED_PASSWORD, "Nc@2026ab", "", "请输入确认密码"},
				{Mine.SEED_PASSWORD, "Nc@2026ab", "Nc@2026ac", "您两次输入的新密码不一致，请确认！"},
				{Mine.SEED_PASSWORD, "Nc@1", "Nc@1", "请输入6~16位长度的密码！"},
				{Mine.SEED_PASSWORD, "Nc@2026abcdefghij", "Nc@2026abcdefghij", "请输入6~16位长度的密码！"},
				{"Nc@2024zh", "Nc@2026ab", "Nc@2026ab", "您输入的当前密码不正确！"},
				{Mine.SEED_PASSWORD, Mine.SEED_PASSWORD, Mine.SEED_PASSWORD, "新旧密码不能相同！"},
				{Mine.SEED_PASSWORD, "20262026", "20262026", "密码强度过低，请重新输入！"}};
		for (String[] c : refused) {
			// Reset so toast() reads this row's message and not one left over from the previous
			// row.
			ShadowToast.reset();
			fill(activity, c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		// None of the refused rows changed the stub's stored password, which is kept as the
		// lowercase MD5 hex of the plain text.
		assertEquals(md5(Mine.SEED_PASSWORD), Mine.account(server, "u1001").get("passWord"));

		fill(activity, Mine.SEED_PASSWORD, "Nc@2026ab", "Nc@2026ab");
		waitUntil(activity::isFinishing);
		assertEquals("密码修改成功", toast());
		// The app stores the new password as plain text, while the stub holds its MD5 digest.
		assertEquals("Nc@2026ab", AppContextUtil.getValue(app, "passWord"));
		assertEquals(md5("Nc@2026ab"), Mine.account(server, "u1001").get("passWord"));
	}

	@Test
	public void feedbackSendsTheTextAndPictures() throws Exception {
		MineFeedBackActivity activity = Robolectric.buildActivity(MineFeedBackActivity.class).setup().get();
		// Submitting with no text shows an alert instead of sending; button1 dismisses it.
		activity.findViewById(R.id.submit).performClick();
		assertEquals("请填写反馈内容。", dialog(activity).getMessage());
		dialog(activity).findViewById(R.id.button1).performClick();

		// a picture through the grid: its add cell opens the upload list, which hands back the upload
		GridView cells = (GridView) activity.findViewById(R.id.imageGrid);
		// The add cell is the grid's last child, and clicking its image view starts the upload
		// list.
		cells.getChildAt(cells.getChildCount() - 1).findViewById(R.id.imageView).performClick();
		// The upload list is built from the intent the feedback screen started, passed through
		// copy so it receives parcelled extras the way a started activity would.
		FileUploadListActivity list = Robolectric.buildActivity(FileUploadListActivity.class,
				copy(shadowOf(activity).getNextStartedActivity())).setup().get();
		list.findViewById(R.id.wj).performClick();
		// Clicking wj asks for a result; answering that request with one path under select_result
		// is how the chosen picture reaches the list.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(picture()))));
		// sc uploads the chosen file to the stub. The list finishes when the upload is done, and
		// the feedback screen's image view then holds the returned file id.
		list.findViewById(R.id.sc).performClick();
		waitUntil(list::isFinishing);
		String id = ((ExpandImageShow) activity.findViewById(R.id.uploadImg)).getIdStr();
		assertFalse(id.isEmpty());

		EditText text = (EditText) activity.findViewById(R.id.feedbackEdit);
		text.setText("孺子路路灯不亮");
		// The counter shows the typed length over the 1000 limit: the seven-character text gives
		// 7/1000.
		assertEquals("7/1000", ((TextView) activity.findViewById(R.id.feedbackCount)).getText().toString());
		// leaving with text asks first; "否" stays
		activity.finish();
		assertEquals("反馈未提交，是否放弃？", dialog(activity).getMessage());
		dialog(activity).findViewById(R.id.button2).performClick();
		assertFalse(activity.isFinishing());

		// The second submit sends the text, the stored name and the uploaded id. The success alert
		// appears once the stub replies, and its button1 closes the screen.
		activity.findViewById(R.id.submit).performClick();
		waitUntil(() -> dialog(activity) != null && "提交成功，感谢您的反馈。".equals(dialog(activity).getMessage()));
		Map<String, Object> sent = Mine.feedback(server).get(0);
		assertEquals("孺子路路灯不亮", sent.get("probback"));
		// userName carries the partyName value that login stored, not the account value stored
		// under the userName key.
		assertEquals("张伟", sent.get("userName"));
		assertEquals(Arrays.asList(id), sent.get("fileids"));
		dialog(activity).findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpShowsTheTitlesAndOpensFeedback() {
		Activity activity = Robolectric.buildActivity(MineHelpActivity.class).setup().get();
		// Idling the main looper lets posted work fill the list before its children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView titles = (ListView) activity.findViewById(R.id.listView);
		// measured to its full height, so every title shows
		assertEquals(titles.getAdapter().getCount(), titles.getChildCount());
		assertEquals("下载和注册", ((TextView) titles.getChildAt(0).findViewById(R.id.menuName)).getText().toString());
		assertEquals("个人中心", ((TextView) titles.getChildAt(titles.getChildCount() - 1).findViewById(R.id.menuName)).getText().toString());

		// Only the started intent is checked; the feedback screen itself is not built.
		activity.findViewById(R.id.feedBack).performClick();
		assertEquals(MineFeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsCleansTheCacheAndOpensHelpAndAbout() throws Exception {
		// External storage is marked mounted before the screen measures its caches, because the
		// test expects both the internal and external cache directories to be counted and cleared.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1536 KiB internal plus 512 KiB external makes 2048 KiB, which the label shows as 2.00MB.
		Files.write(new File(app.getCacheDir(), "page.html").toPath(), new byte[1536 * 1024]);
		Files.write(new File(app.getExternalCacheDir(), "photo.jpg").toPath(), new byte[512 * 1024]);
		Activity activity = Robolectric.buildActivity(MineSetupActivity.class).setup().get();
		TextView cache = (TextView) activity.findViewById(R.id.cache);
		assertEquals("2.00MB", cache.getText().toString());

		// Clearing asks first. After button1 the cleanup completes asynchronously, replaces the
		// alert with a report of the size freed, and resets the label to 0B.
		activity.findViewById(R.id.cacheLayout).performClick();
		assertEquals("您确定清除缓存吗？", dialog(activity).getMessage());
		dialog(activity).findViewById(R.id.button1).performClick();
		waitUntil(() -> dialog(activity) != null && dialog(activity).getMessage().startsWith("清除完成"));
		assertEquals("清除完成，共清除2.00MB缓存！", dialog(activity).getMessage());
		assertEquals("0B", cache.getText().toString());
		// Both cache directories are left with no entries at all.
		assertEquals(0, app.getCacheDir().list().length + app.getExternalCacheDir().list().length);

		activity.findViewById(R.id.mineHelp).performClick();
		assertEquals(MineHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.aboutLayout).performClick();
		assertEquals(MineVersionInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		Activity activity = Robolectric.buildActivity(MineVersionInfoActivity.class).setup().get();
		assertEquals("关于", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());
		assertEquals("智慧城市", ((TextView) activity.findViewById(R.id.appName)).getText().toString());
		assertEquals("当前版本:1", ((TextView) activity.findViewById(R.id.versionCode)).getText().toString());
	}

	/**
	 * Writes the values the screens read for the signed-in user under their preference keys. The
	 * password is always the stub's seed password, so the password test can check against it.
	 */
	private void login(String userId, String account, String partyName, String mobile, String idcard, String token) {
		AppContextUtil.setValue(app, "userId", userId);
		AppContextUtil.setValue(app, "userName", account);
		AppContextUtil.setValue(app, "partyName", partyName);
		AppContextUtil.setValue(app, "mobilePhone", mobile);
		AppContextUtil.setValue(app, "idcard", idcard);
		AppContextUtil.setValue(app, "passWord", Mine.SEED_PASSWORD);
		AppContextUtil.setValue(app, "tokenKey", token);
	}

	/**
	 * Each row layout holds its value in a child view with id edit.
	 */
	private static String row(Activity activity, int rowId) {
		return ((TextView) activity.findViewById(rowId).findViewById(R.id.edit)).getText().toString();
	}

	/**
	 * Fills the three password fields and submits; the checks run on the click, so refusals show
	 * as toasts straight away.
	 */
	private static void fill(Activity activity, String old, String password, String again) {
		((EditText) activity.findViewById(R.id.oldPassword)).setText(old);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		((EditText) activity.findViewById(R.id.repassword)).setText(again);
		activity.findViewById(R.id.submit).performClick();
	}

	/** The alert the screen shows (null while none or while loading). */
	private static CustomDialog dialog(Activity activity) {
		// Idles the main looper first so a dialog posted by the last action is already shown. Any
		// dialog that is not a CustomDialog, such as one shown while loading, gives null.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = AlertDialogUtils.dialogMap.get(activity.toString());
		return dialog instanceof CustomDialog ? (CustomDialog) dialog : null;
	}

	/** The extras as the system hands them to the started screen: copies. */
	private static Intent copy(Intent intent) {
		// Writes the intent into a parcel, rewinds it, reads a new Intent back and recycles the
		// parcel.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** A picture in the phone's gallery. */
	private static String picture() throws Exception {
		// Creates the DCIM folder under external storage, writes a 40 by 30 RGB PNG there, and
		// returns its path for the picker result.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/lamp.png");
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	/**
	 * Lowercased so it can be compared with the stub's stored passWord, which is lowercase hex.
	 */
	private static String md5(String password) {
		return new MD5().getMD5ofStr(password).toLowerCase();
	}

	/**
	 * Package-visible; reads the message from tips_msg inside the toast's custom view rather than
	 * from a plain toast text.
	 */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString();
	}
}
