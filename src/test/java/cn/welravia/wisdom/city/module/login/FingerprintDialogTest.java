/*
 * Checks fingerprint login. A password login offers a FingerprintDialog, a verified finger stores
 * is_fingerprint, and the next StartActivity asks for the finger and logs in with the stored
 * account. setUp sets the installed version to zhnc_1.1 and code 2, and gives the phone a detected
 * sensor, one enrolled finger and a secure keyguard. Tests feed sensor outcomes through
 * ShadowFingerprintManager, which delivers them to whatever authentication the app has pending.
 * That same mechanism lets the last test show that nothing is pending once the screen is gone.
 */
package cn.welravia.wisdom.city.module.login;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.login.activity.FingerprintActivity;
import cn.welravia.wisdom.city.module.login.activity.LoginPatternActivity;
import cn.welravia.wisdom.city.module.start.activity.StartActivity;
import stubs.backend.BackendServer;

/** A phone with a secure lock screen and an enrolled finger. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintDialogTest {

	/**
	 * The application is read at construction, so the field and setUp work on the same Robolectric
	 * application of the running test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;
	/**
	 * The shadow of the app's FingerprintManager, through which each test pushes authentication
	 * successes and failures.
	 */
	private ShadowFingerprintManager finger;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		AppContextUtil.setValue(app, "model", "0");
		AppContextUtil.setValue(app, "develop", "0");
		ServiceUrlConfig.initModel(app);
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "zhnc_1.1";
		info.versionCode = 2;
		finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
		finger.setIsHardwareDetected(true);
		finger.setDefaultFingerprints(1);
		shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aPasswordLoginOffersFingerprintLoginForTheNextStart() throws Exception {
		login("zhangwei", "Zw@2024nc");
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FingerprintDialog);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("请验证指纹以开启指纹登录", text(offer, R.id.dialog_text));
		assertEquals("跳过", text(offer, R.id.button1));
		// The token from the password login is kept so the later fingerprint login can be detected
		// by the token changing.
		String firstToken = AppContextUtil.getValue(app, "tokenKey");

		// A failure, then a success, are sent to the dialog that is listening. Each one shows a
		// custom toast in tips_msg.
		finger.authenticationFails();
		assertTrue(ShadowToast.showedCustomToast("识别失败，请重试！", R.id.tips_msg));
		finger.authenticationSucceeds();
		assertTrue(ShadowToast.showedCustomToast("识别成功！", R.id.tips_msg));
		// The flag is stored as the string "true", not as a boolean preference.
		assertEquals("true", AppContextUtil.getValue(app, "is_fingerprint"));

		// the next start asks for the finger and logs in with the stored account
		Robolectric.buildActivity(StartActivity.class).setup();
		// The second condition skips the offer dialog, which getLatestDialog keeps returning until
		// the new prompt appears.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FingerprintDialog && ShadowDialog.getLatestDialog() != offer);
		Dialog unlock = ShadowDialog.getLatestDialog();
		assertEquals("请验证指纹", text(unlock, R.id.dialog_text));
		assertEquals("切换账号", text(unlock, R.id.button1));
		finger.authenticationSucceeds();
		// A new token only arrives once the login made with the stored account has completed.
		waitUntil(() -> !firstToken.equals(AppContextUtil.getValue(app, "tokenKey")));
		assertNotEquals("", AppContextUtil.getValue(app, "tokenKey"));
	}

	@Test
	public void skippingTurnsItOff() throws Exception {
		login("zhangwei", "Zw@2024nc");
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof FingerprintDialog);
		// button1 is the skip button of the offer, and the false flag is asserted at once because
		// the click stores it synchronously.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals("false", AppContextUtil.getValue(app, "is_fingerprint"));

		// with a gesture saved, the next start offers the gesture instead of the finger
		AppContextUtil.setBoolean(app, "savePassWord", true);
		AppContextUtil.setValue(app, "PatternPassword", new MD5().getMD5ofStr("1236"));
		StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
		waitUntil(next::isFinishing);
		assertEquals(LoginPatternActivity.class.getName(),
				shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheFingerprintScreenStopsTheSensor() {
		ActivityController<FingerprintActivity> screen = Robolectric.buildActivity(FingerprintActivity.class,
				new Intent(app, FingerprintActivity.class).putExtra("init", false)).setup();
		assertEquals("切换账号", ((TextView) screen.get().findViewById(R.id.button1)).getText().toString());
		screen.get().findViewById(R.id.button1).performClick();
		assertTrue(screen.get().isFinishing());
		// The finished activity is driven through pause, stop and destroy so that its teardown
		// runs.
		screen.pause().stop().destroy();
		// nothing listens for the finger any more
		assertThrows(IllegalStateException.class, finger::authenticationSucceeds);
	}

	private static void login(String name, String password) {
		// Builds a fresh StartActivity, fills both fields and clicks login. The answer comes
		// asynchronously, so callers wait for it.
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.userName)).setText(name);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.loginBtn).performClick();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
