/*
 * Runs the start (login) screen under Robolectric against a local BackendServer that listens on
 * the JVM's HTTP proxy port, so the app's requests reach it. Each test writes the installed
 * package's versionName and versionCode before building the activity, because the startup version
 * check sends them and the backend's answer decides what follows: an update dialog, a jump to
 * pattern unlock, or nothing. Setup puts the "model" and "develop" preferences back to "0" and
 * rebuilds the service URLs, so every test starts on the test environment with the develop switch
 * hidden unless the test turns it on. Dialogs that appear after asynchronous work are awaited by
 * their exact message in waitForDialog.
 */
package cn.welravia.wisdom.city.module.start.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.login.activity.LoginPatternActivity;
import cn.welravia.wisdom.city.module.version.activity.VersionUpdateActivity;
import cn.welravia.wisdom.city.po.VersionCheckResp;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/**
	 * Robolectric's application for the running test; preferences written through AppContextUtil
	 * here are the ones the activity reads, so they must be set before buildActivity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Integer.parseInt throws if the http.proxyPort property is absent, so setup fails before
		// any activity is built when the proxy port is not configured.
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		AppContextUtil.setValue(app, "model", "0");
		AppContextUtil.setValue(app, "develop", "0");
		// Runs after both preferences are written so the static URL fields match model "0". A test
		// that switched environments would otherwise leave its URLs in the statics for the next
		// test.
		ServiceUrlConfig.initModel(app);
	}

	@After
	public void tearDown() {
		// Stopping the server frees the proxy port, so the next test's setUp can start a new one
		// on the same port.
		server.stop();
	}

	@Test
	public void emptyFieldsAreRefusedAndTheDevelopSwitchTogglesTheServers() {
		// develop mode was unlocked earlier (its tap target is off in this build): the switch shows
		AppContextUtil.setValue(app, "develop", "1");
		// Code 2 of zhnc_1.1 draws no update dialog, as the second test shows, so nothing covers
		// the login form.
		installed("zhnc_1.1", 2);
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		TextView change = (TextView) activity.findViewById(R.id.change_model);
		EditText name = (EditText) activity.findViewById(R.id.userName);
		EditText password = (EditText) activity.findViewById(R.id.password);
		// With develop on, model_layout stays hidden while the change_model text is shown.
		assertEquals(View.GONE, activity.findViewById(R.id.model_layout).getVisibility());
		assertTrue(change.isShown());
		assertEquals("测试环境", change.getText().toString());

		// The account is checked before the password: with both fields empty only the account
		// toast appears, and the password toast needs a name first.
		activity.findViewById(R.id.loginBtn).performClick();
		assertTrue(ShadowToast.showedCustomToast("请输入账号", R.id.tips_msg));
		name.setText("zhangwei");
		activity.findViewById(R.id.loginBtn).performClick();
		assertTrue(ShadowToast.showedCustomToast("请输入密码", R.id.tips_msg));

		password.setText("Zw@2024nc");
		// Switching environments clears both fields, so the password typed just before is gone
		// afterwards.
		change.performClick();
		assertEquals("正式环境", change.getText().toString());
		// One tap moves model from "0" to "1" and rebuilds the static URLs, which is why the image
		// server URL now equals the ZHNC constant.
		assertEquals("1", AppContextUtil.getValue(app, "model"));
		assertEquals(ServiceUrlConfig.APP_IMG_URL_ZHNC, ServiceUrlConfig.IMG_SERVER_URL);
		assertEquals("", name.getText().toString());
		assertEquals("", password.getText().toString());

		// A second tap returns to model "0", and the login URL goes back to the test environment's
		// host.
		change.performClick();
		assertEquals("测试环境", change.getText().toString());
		assertEquals("0", AppContextUtil.getValue(app, "model"));
		assertEquals("http://app.beta.community.example/zhsq/v4/index/login.json", ServiceUrlConfig.URL_USER_LOGIN);
	}

	@Test
	public void withoutUpdateTheSavedGestureUnlockFollows() throws Exception {
		AppContextUtil.setBoolean(app, "savePassWord", true);
		AppContextUtil.setValue(app, "userName", "zhangwei");
		AppContextUtil.setValue(app, "passWord", "Zw@2024nc");
		// The pattern is stored as the project MD5 hex of the digit string, the form the app's
		// check uses.
		AppContextUtil.setValue(app, "PatternPassword", new MD5().getMD5ofStr("1236"));
		installed("zhnc_1.1", 2);
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The version check is asynchronous; the activity finishes only after the backend says no
		// update is needed, so the test polls rather than asserting straight away.
		waitUntil(activity::isFinishing);
		assertEquals(LoginPatternActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Derived from the installed package: versionCode 2 is stored as the string "2", and the
		// type "zhnc" is the part of versionName "zhnc_1.1" before the underscore.
		assertEquals("2", AppContextUtil.getValue(app, "version_code"));
		assertEquals("zhnc", AppContextUtil.getValue(app, "version_type"));
	}

	@Test
	public void anUpdateIsOfferedForcedOrNot() throws Exception {
		// Code 1 is older than what the backend offers for zhnc, so the optional offer appears.
		installed("zhnc_1.0", 1);
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Dialog offer = waitForDialog("发现新版本，是否现在更新？");
		// button1 accepts: the start screen finishes and hands the whole VersionCheckResp to the
		// update screen as the Serializable extra "entity".
		offer.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
		Intent update = shadowOf(activity).getNextStartedActivity();
		assertEquals(VersionUpdateActivity.class.getName(), update.getComponent().getClassName());
		VersionCheckResp entity = (VersionCheckResp) update.getSerializableExtra("entity");
		assertEquals("智慧城市V1.1", entity.getData().getAppInfo().getAppName());

		// a skipped forced version: the only way on is the update, "退出" leaves
		installed("zhsq_3.0", 1);
		StartActivity forced = Robolectric.buildActivity(StartActivity.class).setup().get();
		Dialog must = waitForDialog("发现新版本，需更新后才能继续使用，是否现在更新？");
		assertEquals("退出", ((TextView) must.findViewById(R.id.button2)).getText().toString());
		// In forced mode button2 reads as leaving; clicking it finishes the activity and starts
		// nothing.
		must.findViewById(R.id.button2).performClick();
		assertTrue(forced.isFinishing());
		assertEquals(null, shadowOf(forced).getNextStartedActivity());
	}

	@Test
	public void backAsksToLeave() {
		installed("zhnc_1.1", 2);
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Back never finishes directly; it only shows the confirmation CustomDialog.
		activity.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出吗？", ((CustomDialog) ask).getMessage());
		// button2 dismisses and keeps the activity; button1, used below, finishes it.
		ask.findViewById(R.id.button2).performClick();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}

	/** The app as installed: versionName "<type>_<name>" and versionCode, which the version check sends. */
	private void installed(String versionName, int versionCode) {
		// The shadow package manager's internal PackageInfo is edited directly, so later
		// getPackageInfo calls see the new values; it must be called before the activity is built.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = versionName;
		info.versionCode = versionCode;
	}

	/**
	 * Waits until the latest dialog is a CustomDialog with exactly this message; an earlier dialog
	 * with other text does not satisfy it.
	 */
	private static Dialog waitForDialog(String message) throws InterruptedException {
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
				&& message.equals(((CustomDialog) ShadowDialog.getLatestDialog()).getMessage()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}
}
