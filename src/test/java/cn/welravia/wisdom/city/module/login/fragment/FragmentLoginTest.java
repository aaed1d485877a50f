/*
 * Covers the password login on StartActivity against the stub backend: storing a good account,
 * showing each refusal, forcing a change of a weak password, going on to the gesture setup when
 * the password is saved, and resetting a forgotten password with a texted code. Every login goes
 * through login or type, which fill the two fields and click loginBtn. Results arrive
 * asynchronously and are awaited through stored values, custom toasts or started activities. Some
 * tests chain into MineCenterActivity or MinePwdActivity, whose changes the stub keeps for the
 * next login in the same test.
 */
package cn.welravia.wisdom.city.module.login.fragment;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import android.app.Activity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.frame.bo.CommData;
import cn.welravia.wisdom.city.module.login.activity.LoginSetPatternActivity;
import cn.welravia.wisdom.city.module.login.db.NewUserTable;
import cn.welravia.wisdom.city.module.mine.activity.MineCenterActivity;
import cn.welravia.wisdom.city.module.mine.activity.MinePwdActivity;
import cn.welravia.wisdom.city.module.start.activity.StartActivity;
import stubs.backend.Accounts;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		AppContextUtil.setValue(app, "model", "0");
		AppContextUtil.setValue(app, "develop", "0");
		ServiceUrlConfig.initModel(app);
		// the newest version is installed, so the version check asks nothing
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "zhnc_1.1";
		info.versionCode = 2;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aGoodAccountIsStored() throws Exception {
		StartActivity activity = login("zhangwei", "Zw@2024nc");
		// A non-empty token shows the login has ended. The values checked after it come from the
		// stub's answer for this account.
		waitUntil(() -> !AppContextUtil.getValue(app, "tokenKey").isEmpty());
		assertEquals("2001", AppContextUtil.getValue(app, "userId"));
		assertEquals("zhangwei", AppContextUtil.getValue(app, "userName"));
		assertEquals("13870001001", AppContextUtil.getValue(app, "mobilePhone"));
		assertEquals("网格员", AppContextUtil.getValue(app, "duty"));
		assertEquals("Zw@2024nc", AppContextUtil.getValue(app, "passWord"));
		// CommData holds the organisations from the answer: two of them, the first with the name
		// asserted.
		assertEquals(2, CommData.getInstance().getOrgs().size());
		assertEquals("东湖区八一桥街道", CommData.getInstance().getOrgs().get(0).getOrgName());
		// NewUserTable, opened on the activity, has recorded this login name.
		assertTrue(new NewUserTable(activity).isExist("zhangwei"));
		// LoginSuccess has no home screen for this variant: the login screen stays
		assertFalse(activity.isFinishing());
		// the newest version is installed: the check still hands back its QR code
		waitUntil(() -> AppContextUtil.getValue(app, "qrCode").endsWith("/upload/qr/zhnc_1.1.png"));

		// the next login answers the name, phone and id card that 个人信息 saved
		Activity mine = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
		((TextView) mine.findViewById(R.id.userNameLayout).findViewById(R.id.edit)).setText("张伟明");
		((TextView) mine.findViewById(R.id.phoneLayout).findViewById(R.id.edit)).setText("13912345678");
		((TextView) mine.findViewById(R.id.idcardLayout).findViewById(R.id.edit)).setText("36010219880312001X");
		// change sends the three edits and finishes the screen. The token is saved so the next
		// login can be told apart by a new one.
		mine.findViewById(R.id.change).performClick();
		waitUntil(mine::isFinishing);
		String token = AppContextUtil.getValue(app, "tokenKey");
		login("zhangwei", "Zw@2024nc");
		waitUntil(() -> !token.equals(AppContextUtil.getValue(app, "tokenKey")));
		// Joining the three values with spaces lets one assertion check name, phone and id card
		// together.
		assertEquals("张伟明 13912345678 36010219880312001X", AppContextUtil.getValue(app, "partyName") + " "
				+ AppContextUtil.getValue(app, "mobilePhone") + " " + AppContextUtil.getValue(app, "idcard"));
	}

	@Test
	public void theServersRefusalsShowTheirMessages() throws Exception {
		// Four accounts, four different refusals. Each toast is awaited before the next login, and
		// the token stays empty because none succeeded.
		login("nobody", "Zw@2024nc");
		waitUntil(() -> ShadowToast.showedCustomToast("用户名不存在!", R.id.tips_msg));
		login("zhangwei", "wrong-pass");
		waitUntil(() -> ShadowToast.showedCustomToast("用户名或密码错误!", R.id.tips_msg));
		login("wangfang", "Wf#2024nc");
		waitUntil(() -> ShadowToast.showedCustomToast("该账号无手机登录权限！", R.id.tips_msg));
		login("zhaolei", "Zl@2024nc");
		waitUntil(() -> ShadowToast.showedCustomToast("没有配置用户的组织机构信息!", R.id.tips_msg));
		assertEquals("", AppContextUtil.getValue(app, "tokenKey"));
	}

	@Test
	public void aWeakPasswordOpensThePasswordChange() throws Exception {
		StartActivity activity = login("lixiu", "123456");
		// peekNextStartedActivity waits without consuming the intent, which getNextStartedActivity
		// then takes.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent change = shadowOf(activity).getNextStartedActivity();
		assertEquals(MinePwdActivity.class.getName(), change.getComponent().getClassName());
		assertEquals("当前密码强度过低，请修改密码！", change.getStringExtra("pwdHint"));
		assertTrue(change.getBooleanExtra("isFromLoginChange", false));

		// the change goes to the account that just logged in, and its next login takes the new password
		Activity pwd = Robolectric.buildActivity(MinePwdActivity.class, change).setup().get();
		((EditText) pwd.findViewById(R.id.oldPassword)).setText("123456");
		((EditText) pwd.findViewById(R.id.password)).setText("Lx#2026nc");
		((EditText) pwd.findViewById(R.id.repassword)).setText("Lx#2026nc");
		pwd.findViewById(R.id.submit).performClick();
		waitUntil(pwd::isFinishing);
		String token = AppContextUtil.getValue(app, "tokenKey");
		login("lixiu", "Lx#2026nc");
		// A new token proves that the changed password is accepted.
		waitUntil(() -> !token.equals(AppContextUtil.getValue(app, "tokenKey")));
	}

	@Test
	public void savingThePasswordLeadsToTheGestureSetup() throws Exception {
		StartActivity activity = open();
		// Clicking the savePassword row ticks the checkbox and stores savePassWord as true before
		// any login.
		activity.findViewById(R.id.savePassword).performClick();
		assertTrue(((CheckBox) activity.findViewById(R.id.savePasswordCheckBox)).isChecked());
		assertTrue(AppContextUtil.getBoolean(app, "savePassWord"));
		type(activity, "zhangwei", "Zw@2024nc");
		waitUntil(activity::isFinishing);
		assertEquals(LoginSetPatternActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// a phone without a fingerprint service goes there too
		StartActivity next = open();
		((ShadowContextImpl) Shadow.extract(next.getBaseContext())).removeSystemService(Context.FINGERPRINT_SERVICE);
		type(next, "zhangwei", "Zw@2024nc");
		waitUntil(next::isFinishing);
		assertEquals(LoginSetPatternActivity.class.getName(),
				shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
		StartActivity activity = open();
		TextView forgot = (TextView) activity.findViewById(R.id.forgotTv);
		forgot.performClick();
		// With the user name empty, the forgot link only shows a toast.
		assertTrue(ShadowToast.showedCustomToast("请输入用户名", R.id.tips_msg));

		((EditText) activity.findViewById(R.id.userName)).setText("zhangwei");
		forgot.performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		View page = pop.getContentView();
		TextView phone = (TextView) page.findViewById(R.id.phoneTv);
		// The popup fills phoneTv with the account's phone once the lookup answers.
		waitUntil(() -> "13870001001".equals(phone.getText().toString()));

		Button send = (Button) page.findViewById(R.id.checkCode);
		send.performClick();
		// Waits both for the stub to record a sent code and for the button to show a countdown in
		// seconds.
		waitUntil(() -> Accounts.lastCode(server, "13870001001") != null && send.getText().toString().contains("秒"));
		String code = Accounts.lastCode(server, "13870001001");
		EditText codeEdit = (EditText) page.findViewById(R.id.editTextView);
		Button next = (Button) page.findViewById(R.id.nextBtn);
		// Picks a six-digit value sure to differ from the real code: 100000 if the code is 999999,
		// otherwise 999999. Typing it shows the error toast at once and keeps next disabled.
		codeEdit.setText(code.equals("999999") ? "100000" : "999999");
		assertTrue(ShadowToast.showedCustomToast("验证码错误", R.id.tips_msg));
		assertFalse(next.isEnabled());
		codeEdit.setText(code);
		// Typing the real code enables next at once, and next then shows step2.
		assertTrue(next.isEnabled());
		next.performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.step2).getVisibility());

		EditText newPassword = (EditText) page.findViewById(R.id.setPword);
		EditText again = (EditText) page.findViewById(R.id.verifyPword);
		// "abc" is refused for being under 6 characters. Then a confirmation one character short
		// is refused, and finally matching values reset the password and close the popup.
		newPassword.setText("abc");
		page.findViewById(R.id.okBtn).performClick();
		assertTrue(ShadowToast.showedCustomToast("密码不能少于6位", R.id.tips_msg));
		newPassword.setText("Nc#2025new");
		again.setText("Nc#2025ne");
		page.findViewById(R.id.okBtn).performClick();
		assertTrue(ShadowToast.showedCustomToast("密码与确认密码不一致", R.id.tips_msg));
		again.setText("Nc#2025new");
		page.findViewById(R.id.okBtn).performClick();
		waitUntil(() -> ShadowToast.showedCustomToast("密码重置成功", R.id.tips_msg));
		assertFalse(pop.isShowing());

		// the new password logs in
		type(activity, "zhangwei", "Nc#2025new");
		waitUntil(() -> !AppContextUtil.getValue(app, "tokenKey").isEmpty());
	}

	/**
	 * Builds StartActivity with no extras and takes it through setup().
	 */
	private StartActivity open() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	private StartActivity login(String name, String password) {
		StartActivity activity = open();
		type(activity, name, password);
		return activity;
	}

	/**
	 * Only fills the fields and clicks. The login answer comes later, so callers wait for it.
	 */
	private static void type(StartActivity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.userName)).setText(name);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.loginBtn).performClick();
	}
}
