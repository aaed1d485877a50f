/*
 * Drives ExpandImageShow under Robolectric. show() builds the grid from an attribute set that
 * turns the trailing add cell on or off, attaches it to an activity and feeds it server picture
 * maps through getNetImage. Taps on cells are checked through the intents the host activity
 * records. Every change to the pictures is only counted after the main looper is idled. The viewer
 * intent carries the tapped index and a JSON array of image URLs, each built from IMG_SERVER_URL
 * plus the picture's uploadedUrl, so the server model must be set up before any picture is loaded.
 */
package cn.welravia.wisdom.city.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.city.common.activity.PhotoViewActivity;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.po.UploadImage;

@RunWith(RobolectricTestRunner.class)
public class ExpandImageShowTest {

	@Test
	public void showsThePicturesAndOpensTheViewerOnATap() throws Exception {
		// Stores model "0" and re-runs initModel so that IMG_SERVER_URL holds a value before URLs
		// are built. The expected URLs below are composed from the same field, so the test follows
		// whatever server that model selects.
		AppContextUtil.setValue(RuntimeEnvironment.getApplication(), "model", "0");
		ServiceUrlConfig.initModel(RuntimeEnvironment.getApplication());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ExpandImageShow grid = show(host, true, "900.png", "901.jpg");
		GridView cells = (GridView) grid.findViewById(R.id.imageGrid);
		// Two pictures plus the add cell, which the attribute turned on: 2 + 1 = 3 children.
		assertEquals(3, cells.getChildCount());

		cells.getChildAt(1).findViewById(R.id.imageView).performClick();
		Intent viewer = shadowOf(host).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
		// The tapped cell's position becomes the viewer's index. The URL list holds only the two
		// pictures, never the add cell.
		assertEquals(1, viewer.getIntExtra(PhotoViewActivity.INDEX, -1));
		JSONArray urls = new JSONArray(viewer.getStringExtra(PhotoViewActivity.URL_LIST));
		assertEquals(2, urls.length());
		// The map's domain is not part of the expected URL: the URL is IMG_SERVER_URL joined with
		// uploadedUrl.
		assertEquals(ServiceUrlConfig.IMG_SERVER_URL + "/upload/file/901.jpg", urls.getString(1));

		// the last cell adds pictures
		cells.getChildAt(2).findViewById(R.id.imageView).performClick();
		assertEquals(FileUploadListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// a list handed in replaces the pictures
		UploadImage other = new UploadImage();
		other.uploadedUrl = "/upload/file/902.png";
		other.domain = "http://img.beta.community.example";
		// setImas replaces the pictures rather than adding to them: one picture plus the add cell
		// gives 2 children once the looper has run.
		grid.setImas(new ArrayList<UploadImage>(Arrays.asList(other)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, cells.getChildCount());
		cells.getChildAt(0).findViewById(R.id.imageView).performClick();
		urls = new JSONArray(shadowOf(host).getNextStartedActivity().getStringExtra(PhotoViewActivity.URL_LIST));
		assertEquals(ServiceUrlConfig.IMG_SERVER_URL + "/upload/file/902.png", urls.getString(0));

		grid.clearBitmap();
		// clearBitmap empties the widget itself, so the count is read on grid rather than on the
		// inner GridView.
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void withoutTheAddButtonOnlyThePicturesShow() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ExpandImageShow grid = show(host, false, "900.png");
		GridView cells = (GridView) grid.findViewById(R.id.imageGrid);
		assertEquals(View.VISIBLE, cells.getChildAt(0).findViewById(R.id.imageView).getVisibility());
		// With the add button off, a cell still follows the pictures, but its image is GONE.
		assertEquals(View.GONE, cells.getChildAt(1).findViewById(R.id.imageView).getVisibility());
		// more pictures come: the second takes the place of the hidden cell
		grid.getNetImage(pictures("901.jpg"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, cells.getChildAt(1).findViewById(R.id.imageView).getVisibility());
		// A second getNetImage call appends: the pictures go from 1 to 2, and the hidden cell
		// moves from index 1 to index 2.
		assertEquals(View.GONE, cells.getChildAt(2).findViewById(R.id.imageView).getVisibility());
	}

	/** A grid laid out in the screen, then given the server's pictures, as a detail page does. */
	private static ExpandImageShow show(Activity host, boolean addButton, String... names) {
		// The flag is passed as the string "true" or "false", the way layout XML would give it.
		ExpandImageShow grid = new ExpandImageShow(host,
				Robolectric.buildAttributeSet().addAttribute(R.attr.isShowAddBtn, String.valueOf(addButton)).build());
		host.setContentView(grid);
		// Layout finishes before the data arrives, in the same order a detail page attaches and
		// then loads.
		shadowOf(Looper.getMainLooper()).idle();
		grid.getNetImage(pictures(names));
		shadowOf(Looper.getMainLooper()).idle();
		return grid;
	}

	/** The server's pictures of a record. */
	private static List<Map<String, String>> pictures(String... names) {
		List<Map<String, String>> lists = new ArrayList<Map<String, String>>();
		for (String name : names) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("uploadedUrl", "/upload/file/" + name);
			item.put("domain", "http://img.beta.community.example");
			// Every name must contain a dot. "900.png" gives the id "900".
			item.put("id", name.substring(0, name.indexOf('.')));
			item.put("fileId", "0");
			lists.add(item);
		}
		return lists;
	}
}
