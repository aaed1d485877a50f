/*
 * Checks that the ImageUtils entry points open the right image viewer at the right page. In the
 * first test, DisplayImage and PreviewImage are called on a plain host activity. Each started
 * intent is taken from the host's shadow and built into a real ViewPagerActivity or
 * PhotoViewActivity, whose pager position, counter and titles are then read. The second test
 * checks that https addresses reach the image loader and the viewer's JSON URL list as given. The
 * ImageLoader singleton must be initialised before any of these calls.
 */
package cn.welravia.wisdom.city.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.po.ImageEntity;
import cn.welravia.wisdom.city.po.UploadImage;
import cn.welravia.wisdom.city.utils.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

	@Test
	public void viewersStartAtTheChosenImage() {
		Activity host = Robolectric.setupActivity(Activity.class);
		// ImageLoader is a process-wide singleton; each test initialises it against its own host
		// before ImageUtils asks it to display anything.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(host));

		List<ImageEntity> list = new ArrayList<ImageEntity>();
		for (String path : new String[] { "/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg" }) {
			ImageEntity image = new ImageEntity();
			image.setFilePath(path);
			list.add(image);
		}
		// The chosen image is passed as a file URI, while the list holds plain paths; the
		// assertions expect it to match the second path, so the viewer opens at index 1.
		ImageUtils.DisplayImage(host, list, "file:///sdcard/b.jpg");
		// DisplayImage only starts the activity; Robolectric records the intent instead of
		// launching it, so the test builds the activity from it by hand.
		Intent intent = shadowOf(host).getNextStartedActivity();
		ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.view_pager);
		TextView indicator = (TextView) pager.findViewById(R.id.indicator);
		assertEquals(1, viewPager.getCurrentItem());
		// The counter is one-based: page index 1 of 3 images reads "2/3".
		assertEquals("2/3", indicator.getText().toString());
		viewPager.setCurrentItem(2);
		// The counter follows later page changes, not only the starting position.
		assertEquals("3/3", indicator.getText().toString());

		List<String> urls = Arrays.asList("http://203.0.113.10:10005/upload/1.png", "http://203.0.113.10:10005/upload/2.png",
				"http://203.0.113.10:10005/upload/3.png");
		// Only two titles for three URLs, opening at index 2, so the last page has no title of its
		// own.
		ImageUtils.PreviewImage(host, urls, Arrays.asList("现场照片", "整改后"), 2);
		PhotoViewActivity photos = Robolectric.buildActivity(PhotoViewActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		viewPager = (ViewPager) photos.findViewById(R.id.viewPager);
		TextView title = (TextView) photos.findViewById(R.id.pagertitle);
		TextView index = (TextView) photos.findViewById(R.id.indexTV);
		// the third image has no title
		assertEquals("", title.getText().toString());
		// Index 2 of 3 gives "3/3", matching the starting index passed above.
		assertEquals("3/3", index.getText().toString());
		viewPager.setCurrentItem(1);
		// Page 1 takes the second title in the list.
		assertEquals("整改后", title.getText().toString());
		assertEquals("2/3", index.getText().toString());
	}

	@Test
	public void secureAddressesAreLoadedFromTheWeb() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(host));
		// With network downloads denied, nothing is fetched, but the loader still records which
		// URI each view is loading; that key has a size suffix after the address, hence
		// startsWith.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		String url = "https://203.0.113.10:10005/upload/1.png";
		ImageView view = new ImageView(host);
		ImageUtils.DisplayImage(url, view);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(view).startsWith(url));
		ImageUtils.DisplayImage(url, view, new DisplayImageOptions.Builder().build());
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(view).startsWith(url));
		// The singleton is reset so later work is not left with downloads denied.
		ImageLoader.getInstance().denyNetworkDownloads(false);

		UploadImage image = new UploadImage();
		image.filePath = url;
		ImageUtils.DisplayImage(host, Arrays.asList(image), 0);
		// The viewer receives its addresses as one JSON array string under URL_LIST; the https
		// address must come through unchanged.
		assertEquals(url, new JSONArray(shadowOf(host).getNextStartedActivity().getStringExtra(PhotoViewActivity.URL_LIST))
				.getString(0));
	}
}
