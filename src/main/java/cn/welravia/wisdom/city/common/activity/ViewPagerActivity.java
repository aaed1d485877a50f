/*
 * Shows a swipeable gallery of the image addresses in the "urls" string array extra, opening on
 * the page whose address equals "current_image". initData installs the adapter and chooses the
 * start page. The page-change listener keeps the "n/total" indicator current.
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

import java.util.Arrays;

/**
 * 图片查看：左右滑动浏览 "urls"，从 "current_image" 那张开始
 */
public class ViewPagerActivity extends BaseActivity {

	private ViewPager viewPager;
	private TextView indicator;
	/**
	 * Never null after initData: a missing extra becomes an empty array, so the adapter count and
	 * the indicator still work.
	 */
	private String[] urls;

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
		return R.layout.activity_view_pager;
	}

	@Override
	protected void initComponents() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indicator = (TextView) findViewById(R.id.indicator);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	@Override
	protected void initData() {
		urls = getIntent().getStringArrayExtra("urls");
		if (urls == null) {
			urls = new String[0];
		}
		viewPager.setAdapter(new ImagePagerAdapter());
		// 不在列表中的当前图从第一张开始
		int index = Math.max(0, Arrays.asList(urls).indexOf(getIntent().getStringExtra("current_image")));
		// With urls {a, b, c} and current_image "b", indexOf gives 1, so the pager opens on the
		// second page and shows "2/3".
		viewPager.setCurrentItem(index, false);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Zero-based position 0 of 4 shows "1/4"; an empty list shows nothing.
		indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = LayoutInflater.from(mContext).inflate(R.layout.viewpager_item, container, false);
			// Each page is inflated fresh and its image loads asynchronously; the page view is
			// also the key object that isViewFromObject compares.
			ImageLoader.getInstance().displayImage(urls[position], (ImageView) page.findViewById(R.id.image), options);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
