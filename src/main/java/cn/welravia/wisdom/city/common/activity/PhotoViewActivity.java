/*
 * Shows a swipeable gallery of remote images whose addresses and optional titles arrive as JSON
 * array strings, opening on a given page. initData parses both arrays with toList, installs the
 * pager adapter and jumps to the start page. The page-change listener then calls showPage to keep
 * the "n/total" counter and the title in step. initData also calls showPage once itself, for when
 * no page change is reported, as with index 0.
 */
package cn.welravia.wisdom.city.common.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.city.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：URL_LIST、URL_TITLES 为图片地址和标题的 JSON 数组字符串，从第 INDEX 张开始
 */
public class PhotoViewActivity extends BaseActivity {

	/**
	 * Extra keys callers use for the image list, the titles and the start page.
	 */
	public static final String URL_LIST = "url_list";
	public static final String URL_TITLES = "url_titles";
	public static final String INDEX = "index";

	private ViewPager viewPager;
	private TextView titleText;
	private TextView indexText;

	private List<String> urls;
	private List<String> titles;

	/**
	 * Missing, empty or failing images show the placeholder, and loaded ones are cached in memory
	 * and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.app_loading_fail)
			.showImageForEmptyUri(R.drawable.app_loading_fail)
			.showImageOnFail(R.drawable.app_loading_fail)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_photo_view;
	}

	@Override
	protected void initComponents() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		titleText = (TextView) findViewById(R.id.pagertitle);
		indexText = (TextView) findViewById(R.id.indexTV);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	@Override
	protected void initData() {
		urls = toList(getIntent().getStringExtra(URL_LIST));
		titles = toList(getIntent().getStringExtra(URL_TITLES));
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(getIntent().getIntExtra(INDEX, 0), false);
		showPage(viewPager.getCurrentItem());
	}

	private static List<String> toList(String json) {
		List<String> list = new ArrayList<String>();
		// A missing extra gives an empty list, and so does a string that does not parse as a JSON
		// array.
		if (json == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 没有标题的图片标题为空
	private void showPage(int position) {
		// Positions are zero-based, so page 0 of 5 shows "1/5"; with no images the counter is
		// blank.
		indexText.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
		// titles may be shorter than urls, and pages past its end get an empty title.
		titleText.setText(position < titles.size() ? titles.get(position) : "");
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(mContext).inflate(R.layout.viewpager_item, container, false);
			// Each page is inflated fresh and its image loads asynchronously; the page view itself
			// is the key object that isViewFromObject compares by identity.
			ImageLoader.getInstance().displayImage(urls.get(position), (ImageView) page.findViewById(R.id.image), options);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
