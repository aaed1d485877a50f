package cn.welravia.wisdom.city.utils.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位客户端的封装，坐标为百度默认的BD-09
 */
public class LocationService {

	private LocationClient client;

	public LocationService(Context locationContext) {
		client = new LocationClient(locationContext);
		client.setLocOption(getDefaultLocationClientOption());
	}

	/**
	 * 默认参数：打开GPS，单次定位，需要地址
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		return option;
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
