/*
 * Drives FileUploadListActivity the way an ExpandImageShow grid opens it. The grid holds one
 * earlier-uploaded picture, and tapping its add cell starts the list with a parcelled copy of the
 * intent. The tests add pictures from MultiImageSelectorActivity and from the camera, check the
 * count limit, delete with a confirm dialog, and upload either on close or with the upload button.
 * They then check what the grid gets back: deleted ids, uploaded paths and file ids. Uploaded
 * bytes are fetched from the server to confirm the stamped JPEG copy went up. setUp registers a
 * media provider, starts BackendServer and stores model "0" before initModel reads it.
 */
package cn.welravia.wisdom.city.common.activity;

import static cn.welravia.wisdom.city.module.HomeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.image.selector.MultiImageSelectorActivity;
import cn.welravia.image.selector.MultiImageSelectorActivityTest;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.widget.ExpandImageShow;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.po.UploadImage;
import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FileUploadListActivityTest {

	/**
	 * The colours are 0xRRGGBB. BLUE has a blue byte of 0xC0 and a red byte of 0x15; RED has a red
	 * byte of 0xC0 and a blue byte of 0x10. The same-name test compares exactly these two bytes.
	 */
	private static final int BLUE = 0x1565C0;
	private static final int RED = 0xC02010;

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Content queries to MediaStore.AUTHORITY are answered by MultiImageSelectorActivityTest's
		// provider inside Robolectric.
		Robolectric.setupContentProvider(MultiImageSelectorActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
		server = BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "model", "0");
		ServiceUrlConfig.initModel(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void addsDeletesAndUploadsThePicturesAndHandsThemBack() throws Exception {
		ExpandImageShow grid = gridWithServerPicture();
		// The limit of 3 includes the server picture already held, which leaves two free places.
		grid.setCount(3);
		FileUploadListActivity list = openList(grid);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		// The earlier upload shows its uploaded mark. Its size is INVISIBLE, which keeps its
		// layout space.
		assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.hasuploadtv).getVisibility());
		assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.filesize).getVisibility());
		// the server picture previews from the image server
		row(rows, 0).findViewById(R.id.phopreviewbtn).performClick();
		Intent preview = shadowOf(list).getNextStartedActivityForResult().intent;
		// URL_LIST carries a JSON array. The server picture's entry is
		// ServiceUrlConfig.IMG_SERVER_URL followed by its path.
		assertEquals(ServiceUrlConfig.IMG_SERVER_URL + "/upload/file/900.png",
				new JSONArray(preview.getStringExtra(PhotoViewActivity.URL_LIST)).getString(0));

		// one from the picker, one from the camera
		File a = picture("a.png");
		list.findViewById(R.id.wj).performClick();
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		// 3 allowed minus 1 already held gives 2.
		assertEquals(2, pick.getIntExtra("max_select_count", 0));
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(a.getPath()))));
		list.findViewById(R.id.pz).performClick();
		Intent camera = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// photoPath holds the file the camera intent was given. The test writes a 200 by 150 blue
		// PNG there and returns null data, the way a camera that saves to the given file does.
		File b = new File(FileUploadListActivity.photoPath);
		ImageIO.write(solid(), "png", b);
		shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
		// Row 1 is the picked a.png. Row 2, the camera photo, is not uploaded yet, so its mark is
		// hidden.
		assertEquals("a.png", ((TextView) row(rows, 1).findViewById(R.id.filename)).getText().toString());
		assertEquals(View.INVISIBLE, row(rows, 2).findViewById(R.id.hasuploadtv).getVisibility());

		// full: neither picker nor camera opens
		list.findViewById(R.id.wj).performClick();
		list.findViewById(R.id.pz).performClick();
		// With 3 rows both buttons only show the limit tip and start nothing.
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		assertTrue(ShadowToast.showedCustomToast("最多只能上传3张照片", R.id.tips_msg));

		// delete the server picture after the prompt
		row(rows, 0).findViewById(R.id.delphobtn).performClick();
		answer("您确定删除该文件吗？", R.id.button1);
		// The header views are subtracted from the adapter count, so the 3 rows drop to 2.
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount());

		// closing (back; Robolectric's back skips the overriding finish) asks to upload first; yes uploads and closes
		list.finish();
		answer("照片未上传，是否上传？", R.id.button1);
		waitUntil(list::isFinishing);

		// the grid gets the uploaded pictures and the deleted one
		assertEquals("900", grid.getDelImageIds());
		assertEquals(Arrays.asList("/upload/file/1001.png", "/upload/file/1002.jpg"), grid.getUploadUrl());
		assertEquals(3, ((GridView) grid.findViewById(R.id.imageGrid)).getAdapter().getCount());
		for (UploadImage image : grid.getImas()) {
			assertEquals("0", image.getFileId());
			// the stamped copy, re-encoded as JPEG, went up rather than the chosen PNG
			byte[] sent = fetch(image.domain + image.uploadedUrl);
			// 0xFF 0xD8 is the JPEG start-of-image marker. A width of 200 matches solid(), so the
			// stamped copy kept the original size.
			assertEquals(0xFF, sent[0] & 0xFF);
			assertEquals(0xD8, sent[1] & 0xFF);
			assertEquals(200, ImageIO.read(new ByteArrayInputStream(sent)).getWidth());
		}
	}

	@Test
	public void closingWithoutUploadingHandsBackOnlyTheUploaded() throws Exception {
		ExpandImageShow grid = gridWithServerPicture();
		FileUploadListActivity list = openList(grid);
		// nothing new to send
		list.findViewById(R.id.sc).performClick();
		// The upload button with nothing new only shows a toast.
		assertTrue(ShadowToast.showedCustomToast("请先拍照", R.id.tips_msg));

		list.findViewById(R.id.wj).performClick();
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(picture("c.png").getPath()))));
		list.finish();
		// Answering button2 closes without uploading. The picked c.png is not handed back, so the
		// grid keeps only the id of the earlier upload and no deletions.
		answer("照片未上传，是否上传？", R.id.button2);
		assertTrue(list.isFinishing());
		assertEquals("900", grid.getIdStr());
		assertEquals("", grid.getDelImageIds());
	}

	@Test
	public void picturesOfTheSameNameFromTwoFoldersBothGoUp() throws Exception {
		ExpandImageShow grid = gridWithServerPicture();
		FileUploadListActivity list = openList(grid);
		// This second d.png is red and sits in Pictures, while picture("d.png") writes a blue one
		// in DCIM. If one upload replaced the other, both would come back the same colour.
		File other = new File(Environment.getExternalStorageDirectory(), "Pictures/d.png");
		other.getParentFile().mkdirs();
		ImageIO.write(solid(RED), "png", other);
		list.findViewById(R.id.wj).performClick();
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result",
						new ArrayList<String>(Arrays.asList(picture("d.png").getPath(), other.getPath()))));
		list.findViewById(R.id.sc).performClick();
		waitUntil(list::isFinishing);

		// the first went up blue, the second red
		int first = pixel(grid.getImas().get(1));
		int second = pixel(grid.getImas().get(2));
		// JPEG may shift the values slightly, but the order holds: for BLUE, blue 0xC0 is greater
		// than red 0x15, and for RED, red 0xC0 is greater than blue 0x10.
		assertTrue((first & 0xFF) > (first >> 16 & 0xFF));
		assertTrue((second >> 16 & 0xFF) > (second & 0xFF));
	}

	/** A grid in a screen, holding one picture of an earlier upload. */
	private static ExpandImageShow gridWithServerPicture() {
		// A plain activity gives the grid a window and a context that records the activities it
		// starts.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ExpandImageShow shown = new ExpandImageShow(host, null);
		host.setContentView(shown);
		Map<String, String> old = new HashMap<String, String>();
		old.put("uploadedUrl", "/upload/file/900.png");
		old.put("domain", "http://img.beta.community.example");
		old.put("fileName", "old.png");
		old.put("id", "900");
		old.put("fileId", "0");
		List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
		lists.add(old);
		// The map keys are the ones the grid reads for a stored picture. The idle runs the posted
		// layout so that grid children exist before openList looks for them.
		shown.getNetImage(lists);
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	/** Taps the grid's add cell and opens the list it starts. */
	private static FileUploadListActivity openList(ExpandImageShow grid) {
		GridView cells = (GridView) grid.findViewById(R.id.imageGrid);
		// The last child is taken as the add cell.
		cells.getChildAt(cells.getChildCount() - 1).findViewById(R.id.imageView).performClick();
		Intent started = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
		// This drops any other recorded starts, so later queries on the list see only what the
		// list itself starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// the list gets copies of the pictures, as the system hands extras over
		Parcel parcel = Parcel.obtain();
		started.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(FileUploadListActivity.class, intent).setup().get();
	}

	private static View row(ListView rows, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		// The child index counts headers and scrolling. For example, with one header, first
		// visible position 0 and i = 1, the row is child 2. The idle first brings the layout up to
		// date.
		return rows.getChildAt(rows.getHeaderViewsCount() + i - rows.getFirstVisiblePosition());
	}

	private static void answer(String message, int button) {
		shadowOf(Looper.getMainLooper()).idle();
		// The check uses the dialog shown most recently. Its text must match before button1 (yes)
		// or button2 (no) is clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		dialog.findViewById(button).performClick();
	}

	private static BufferedImage solid() {
		return solid(BLUE);
	}

	private static BufferedImage solid(int rgb) {
		BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 150; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		return image;
	}

	private static File picture(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		ImageIO.write(solid(), "png", file);
		return file;
	}

	/** A corner pixel, away from the stamp, of the picture as the server keeps it. */
	private static int pixel(UploadImage image) throws Exception {
		// The pixel at x 190 of width 200 and y 10 of height 150 is read from the copy fetched
		// from the server.
		return ImageIO.read(new ByteArrayInputStream(fetch(image.domain + image.uploadedUrl))).getRGB(190, 10);
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
