/*
 * Runs once when the process starts and sets up the shared services the screens rely on: the image
 * loader, the request queue, location and map support, usage statistics and crash handling. The
 * location service is kept in a public field so other components can reach it through the
 * application object.
 */
package cn.welravia.wisdom.city.application;

import android.app.Application;
import android.content.Context;

import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.utils.location.LocationService;
import cn.welravia.xm.stat.utils.FFcsStat;

import com.android.volley.manager.RequestManager;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class CommunityApplication extends Application {

	public LocationService locationService;

	@Override
	public void onCreate() {
		// Application.onCreate runs before any activity is created, so every screen can use these
		// singletons directly.
		super.onCreate();

		// 初始化UIL
		initImageLoader(getApplicationContext());

		// 初始化异步请求框架
		RequestManager.getInstance().init(this);

		// 百度定位
		initBaiduLoacation();

		// 统计（非测试环境才启动）
		if (!Constant.IS_TEST) {
			// Usage statistics start only when Constant.IS_TEST is false, while the crash handler
			// below is installed in every build.
			FFcsStat.startWithConfig(this);
		}
		FFcsStat.openCrashHandler(this);
	}

	public void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.memoryCacheExtraOptions(480, 800);
		// 线程池内加载的数量
		config.threadPoolSize(5);
		// NORM_PRIORITY minus 2 gives the loader threads priority 3, which is below the UI
		// thread's default of 5.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		// sd卡(本地)缓存的最大值
		config.diskCacheSize(50 * 1024 * 1024);
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// The downloader gets a 5000 ms connect timeout and a 30000 ms read timeout.
		config.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000));
		config.writeDebugLogs(); // Remove for release app
		// 初始化ImageLoader
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 初始化百度定位数据
	 */
	public void initBaiduLoacation() {
		// If the LocationService constructor throws, the failure is only printed and
		// locationService stays null.
		try {
			// -----------location config ------------
			locationService = new LocationService(getApplicationContext());
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
