/*
 * Starts the app under Robolectric the way a launcher would and reports what its first screen
 * shows. The order matters: the class-level setup opens BackendServer on the port named by the
 * http.proxyPort system property before the Application exists, so the app's first requests
 * already get answers. start() then resolves and builds the launcher activity and calls settle().
 * settle() keeps the main looper and the wall clock moving together, comparing fingerprints from
 * state(), until nothing changes. Then texts() and collect() list the visible text, any dialogs
 * are printed, and the decor view is drawn into a PNG.
 */
package cn.welravia.wisdom.city;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendServer;

/**
 * Starts the program as Android would, Robolectric being the host: the backend stand-in on the
 * proxy port, then CommunityApplication (from the manifest) and the activity that the launcher
 * intent resolves to. When the first screen has settled it prints the activity, the texts on
 * screen and the dialogs showing, and writes the screen to target/launch.png. Not part of the
 * tests (surefire's test names leave it out); run it with
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class Launch {

	/** The screen counts as loaded when nothing on it has changed for this long. */
	private static final long QUIET_MS = 2000;
	/**
	 * This is the upper bound for settle(). If the screen never stops changing, the loop still
	 * ends after 30 seconds, and the dump shows whatever is on screen at that moment.
	 */
	private static final long MAX_WAIT_MS = 30000;

	private static BackendServer backend;

	/** The backend first: this runs before Robolectric makes the Application. */
	@BeforeClass
	public static void startBackend() throws Exception {
		// The property has to be set. Integer.parseInt of a missing property throws
		// NumberFormatException, and the class then fails before start() runs.
		backend = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		System.out.println("Backend stand-in: 127.0.0.1:" + backend.getPort() + " (the app's HTTP proxy)");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Test
	public void start() throws Exception {
		// This is the Application built from the manifest. Robolectric has already run its
		// onCreate.
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		// Limiting the launcher intent to the app's own package makes resolveActivity return the
		// activity the manifest marks MAIN/LAUNCHER, not one from another package.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		// The resolved class is set explicitly and NEW_TASK is added, so the intent matches the
		// one a home screen would send.
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Class.forName loads the class the manifest names, and asSubclass fails with
		// ClassCastException if it is not an Activity. setup() takes the activity through create,
		// start, resume and visible.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
		// The decor view covers the whole window, so both the fingerprint and the screenshot
		// include everything drawn in it.
		View screen = activity.getWindow().getDecorView();
		settle(screen);

		System.out.println("Activity: " + activity.getClass().getName());
		System.out.println("Texts on screen:");
		for (String text : texts(screen)) {
			System.out.println("  " + text);
		}
		// getShownDialogs also returns dialogs that were shown and then dismissed. The isShowing
		// check keeps only those still over the activity.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog over it:");
				for (String text : texts(dialog.getWindow().getDecorView())) {
					System.out.println("  " + text);
				}
			}
		}
		// The path is relative to the working directory. The target folder must already exist, or
		// FileOutputStream throws FileNotFoundException.
		File png = new File("target", "launch.png");
		// The size comes from the laid-out decor view. The qualifiers give a 360dp by 760dp screen
		// at xhdpi, which is 2 px per dp, so the bitmap is normally 720 by 1520 px.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}

	/** Runs the main looper, its clock keeping up, while the backend answers, until the screen stays the same. */
	private static void settle(View screen) throws InterruptedException {
		String last = "";
		// There are two clocks: end caps the total wait, and changed marks the last time the
		// fingerprint differed.
		long end = System.currentTimeMillis() + MAX_WAIT_MS, changed = System.currentTimeMillis();
		// The loop stops at whichever comes first: 30 s in all, or 2 s without a change. For
		// example, if the last change is seen at 1.2 s, the loop ends at about 3.2 s.
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - changed < QUIET_MS) {
			// idleFor moves the main looper's clock forward 50 ms and runs the tasks that become
			// due. Delayed posts and timers therefore fire roughly in step with the real time
			// slept below.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			String now = state(screen, new StringBuilder()).toString();
			if (!now.equals(last)) {
				last = now;
				changed = System.currentTimeMillis();
			}
			// The real sleep gives the backend and the app's worker threads time to answer before
			// the looper runs their results.
			Thread.sleep(50);
		}
	}

	/**
	 * Builds a depth-first fingerprint of the view tree. It records the text of every TextView,
	 * hidden ones included, and the identity of each ImageView's drawable. A new drawable object
	 * counts as a change even if it shows the same picture.
	 */
	private static StringBuilder state(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ImageView) {
			out.append(System.identityHashCode(((ImageView) view).getDrawable())).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				state(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** The texts of the TextViews that are shown and inside the window, top to bottom. */
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is not VISIBLE. getGlobalVisibleRect is
		// false when no part of the view lies inside the window. Returning here also skips the
		// children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Empty texts are skipped, and line breaks become spaces so each text prints on one line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().replace("\n", " "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
