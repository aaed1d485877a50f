/*
 * Exercises the gesture password. LoginSetPatternActivity stores the MD5 of the drawn dot digits
 * under PatternPassword, and LoginPatternActivity compares a drawing with it and, on a match, logs
 * in with the stored account. Gestures are made by drag, which turns dot numbers 1 to 9 into
 * touches on the pattern view, so the view must already be laid out by setup(). storeAccount seeds
 * what the unlock screen reads before it is built. Wrong drawings count down until a dialog sends
 * the user to StartActivity with from set to pattern.
 */
package cn.welravia.wisdom.city.module.login.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.tools.MD5;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.CustomDialog;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.module.start.activity.StartActivity;
import stubs.backend.BackendServer;

/** Setting the gesture password after a login, and unlocking with it at the next start. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		AppContextUtil.setValue(app, "model", "0");
		ServiceUrlConfig.initModel(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void settingAGestureStoresItsMd5() {
		LoginSetPatternActivity activity = Robolectric.buildActivity(LoginSetPatternActivity.class).setup().get();
		TextView help = (TextView) activity.findViewById(R.id.TextView_SetPatternPassword_HelpInfo);
		View next = activity.findViewById(R.id.Button_SetPatternPassword_Next);
		assertEquals(View.GONE, next.getVisibility());

		// A three-dot drawing is rejected with the redraw message, while the four-dot one below is
		// accepted and shows next.
		drag(activity, R.id.PatternPasswordView_SetPatternPassword, 1, 2, 3);
		assertEquals("绘制错误,请重绘", help.getText().toString());
		drag(activity, R.id.PatternPasswordView_SetPatternPassword, 1, 2, 3, 6);
		assertEquals(View.VISIBLE, next.getVisibility());
		// The stored value is the MD5 of the dots as a digit string, so dots 1, 2, 3, 6 give the
		// MD5 of "1236".
		assertEquals(new MD5().getMD5ofStr("1236"), AppContextUtil.getValue(app, "PatternPassword"));

		// Reset brings back the drawing prompt and hides next, so a new drawing is needed before
		// going on.
		activity.findViewById(R.id.Button_SetPatternPassword_Reset).performClick();
		assertEquals("请绘制手势密码", help.getText().toString());
		assertEquals(View.GONE, next.getVisibility());

		drag(activity, R.id.PatternPasswordView_SetPatternPassword, 7, 4, 1, 2);
		assertEquals(new MD5().getMD5ofStr("7412"), AppContextUtil.getValue(app, "PatternPassword"));
		// next goes to LoginSuccess, which has no home screen for this variant: the screen stays
		next.performClick();
		// The click starts no activity and does not finish the screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theRightGestureLogsInWithTheStoredAccount() throws Exception {
		storeAccount();
		LoginPatternActivity activity = Robolectric.buildActivity(LoginPatternActivity.class).setup().get();
		assertEquals("张伟", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
		// tv_phone shows mobilePhone after a prefix with a full-width colon.
		assertEquals("tel：13870001001", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

		drag(activity, R.id.PatternPasswordView_PatternLogin, 1, 2, 3, 6);
		// Drawing the stored gesture starts a login, and a non-empty token shows it has finished.
		// userId then comes from the stub's answer and PatternPasswordCount is "0".
		waitUntil(() -> !AppContextUtil.getValue(app, "tokenKey").isEmpty());
		assertEquals("2001", AppContextUtil.getValue(app, "userId"));
		assertEquals("0", AppContextUtil.getValue(app, "PatternPasswordCount"));
	}

	@Test
	public void wrongGesturesCountDownToThePasswordLogin() {
		storeAccount();
		LoginPatternActivity activity = Robolectric.buildActivity(LoginPatternActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.TextView_PatternLoginTitle);
		// Five wrong tries in all: the first three show the retry text, the fourth warns that one
		// try is left, and the fifth opens a CustomDialog.
		for (int i = 0; i < 3; i++) {
			drag(activity, R.id.PatternPasswordView_PatternLogin, 9, 8, 7, 4);
			assertEquals("图形码错误,请重试!", title.getText().toString());
		}
		drag(activity, R.id.PatternPasswordView_PatternLogin, 9, 8, 7, 4);
		assertEquals("图形码错误,你还可以再试1次!", title.getText().toString());
		drag(activity, R.id.PatternPasswordView_PatternLogin, 9, 8, 7, 4);
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals("图形码错误,请使用账号密码登录！", dialog.getMessage());
		// The dialog's button1 finishes the screen and opens StartActivity. The token stays empty,
		// so no login took place.
		dialog.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
		assertToPasswordLogin(shadowOf(activity).getNextStartedActivity());
		assertEquals("", AppContextUtil.getValue(app, "tokenKey"));

		// "forget" and "other account" go to the password login too
		for (int button : new int[] { R.id.btn_forget_graph_password, R.id.btn_use_other_account }) {
			LoginPatternActivity other = Robolectric.buildActivity(LoginPatternActivity.class).setup().get();
			other.findViewById(button).performClick();
			assertTrue(other.isFinishing());
			assertToPasswordLogin(shadowOf(other).getNextStartedActivity());
		}
	}

	/**
	 * Seeds the shown name and phone, the password both in plain text and as lowercase MD5,
	 * version code 2, and the hash of gesture 1236.
	 */
	private void storeAccount() {
		AppContextUtil.setValue(app, "userName", "zhangwei");
		AppContextUtil.setValue(app, "partyName", "张伟");
		AppContextUtil.setValue(app, "mobilePhone", "13870001001");
		AppContextUtil.setValue(app, "passWord", "Zw@2024nc");
		AppContextUtil.setValue(app, "passWordMD5", new MD5().getMD5ofStr("Zw@2024nc").toLowerCase());
		AppContextUtil.setValue(app, "version_code", "2");
		AppContextUtil.setValue(app, "PatternPassword", new MD5().getMD5ofStr("1236"));
	}

	private static void assertToPasswordLogin(Intent intent) {
		// The from extra "pattern" tells StartActivity where it was opened from.
		assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("pattern", intent.getStringExtra("from"));
	}

	/** Drags a finger over the dots given (1-9, row by row) of the gesture grid. */
	private static void drag(Activity activity, int viewId, int... dots) {
		// cell is a third of the grid's shorter side, and the 3x3 grid is centred in the view.
		View grid = activity.findViewById(viewId);
		float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
		for (int i = 0; i < dots.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The column is (d-1)%3 and the row is (d-1)/3, plus half a cell to hit the centre.
			// For a 300x400 view the cell is 100, so dot 6 (column 2, row 1) lands at x = 0 + 250
			// = 250 and y = 50 + 150 = 200.
			float x = (grid.getWidth() - cell * 3) / 2 + cell * ((dots[i] - 1) % 3 + 0.5f);
			float y = (grid.getHeight() - cell * 3) / 2 + cell * ((dots[i] - 1) / 3 + 0.5f);
			// Event times step by 10 ms. Since i == 0 is tested first, a single-dot drag sends
			// only DOWN and never UP.
			grid.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x, y, 0));
		}
	}
}
