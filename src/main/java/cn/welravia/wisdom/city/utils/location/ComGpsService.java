package cn.welravia.wisdom.city.utils.location;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.config.ServiceUrlConfig;
import cn.welravia.wisdom.city.db.DegreeTable;
import cn.welravia.wisdom.city.utils.DateUtils;
import cn.welravia.wisdom.city.utils.JsonUtil;

import java.util.List;

/**
 * 轨迹上传服务（延平工作版以外的应用）：每COM_GPS_TRACK_COLLECT_RATE毫秒定位一次（先GPS后百度），
 * 轨迹点缓存到数据库，每COM_GPS_TRACK_UPDATE_RATE毫秒上传到URL_GPS_LOCATE_MULTI
 */
public class ComGpsService extends Service {

	private Handler handler = new Handler();
	private DegreeTable degreeTable;
	private BaseVolleyBo volleyBo;
	private boolean collecting;
	private Runnable collectRunnable;
	private Runnable uploadRunnable;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		degreeTable = new DegreeTable(this);
		volleyBo = new BaseVolleyBo(this);
		collecting = true;

		collectRunnable = new Runnable() {
			@Override
			public void run() {
				collectLocation();
				handler.postDelayed(this, Constant.COM_GPS_TRACK_COLLECT_RATE.intValue());
			}
		};
		uploadRunnable = new Runnable() {
			@Override
			public void run() {
				uploadLocationTrack();
				handler.postDelayed(this, Constant.COM_GPS_TRACK_UPDATE_RATE.intValue());
			}
		};
		// 立即采集第一个点，上传在一个上传周期后开始
		handler.post(collectRunnable);
		handler.postDelayed(uploadRunnable, Constant.COM_GPS_TRACK_UPDATE_RATE.intValue());
	}

	/**
	 * 定位一次，把轨迹点存入数据库
	 */
	private void collectLocation() {
		LocationUtils.getLocationPoint(this, new LocationUtils.MyLocationListener() {
			@Override
			public void onSuccess(LocationPo locationPo) {
				// 服务停止后才到的定位结果不再记录
				if (!collecting) {
					return;
				}
				degreeTable.insert(new DegreePo(String.valueOf(locationPo.getLongitude()),
						String.valueOf(locationPo.getLatitude()),
						DateUtils.getToday("yyyy-MM-dd HH:mm:ss")));
			}

			@Override
			public void onFail(LocationPo locationPo) {
			}
		});
	}

	/**
	 * 上传缓存的轨迹点：取出后从数据库删除，上传失败时再放回，下次一起上传
	 */
	private void uploadLocationTrack() {
		final List<DegreePo> degreeList = degreeTable.query();
		if (degreeList.isEmpty()) {
			return;
		}
		degreeTable.delete();
		for (DegreePo degreePo : degreeList) {
			degreePo.setAppUserId(AppContextUtil.getValue(this, "userId"));
			degreePo.setCtaskId(AppContextUtil.getValue(this, "ctaskId"));
		}
		RequestParamsMap requestMap = new RequestParamsMap();
		requestMap.put("locationJson", JsonUtil.toJson(degreeList));
		volleyBo.sendRequest(ServiceUrlConfig.URL_GPS_LOCATE_MULTI, requestMap,
				new BaseRequestListener(this, false) {

					@Override
					protected void onSuccess(String result) {
					}

					@Override
					protected void onError(String result) {
						for (DegreePo degreePo : degreeList) {
							degreeTable.insert(degreePo);
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		// 停止采集，已缓存的点最后上传一次
		collecting = false;
		handler.removeCallbacks(collectRunnable);
		handler.removeCallbacks(uploadRunnable);
		uploadLocationTrack();
		super.onDestroy();
	}
}
