package cn.welravia.wisdom.city.utils.location;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.welravia.wisdom.base.tools.AppContextUtil;
import cn.welravia.wisdom.base.http.volley.RequestParamsMap;
import cn.welravia.wisdom.city.utils.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.city.common.bo.BaseVolleyBo;
import cn.welravia.wisdom.city.common.http.BaseRequestListener;
import cn.welravia.wisdom.city.config.Constant;
import cn.welravia.wisdom.city.db.DegreeTable;
import cn.welravia.wisdom.city.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * gps轨迹上传服务
 */
public class GpsService extends Service {

	private String imsi;
	private String userId;
	private Handler handler = new Handler();
	private DegreeTable degreeTable;
	private List<DegreePo> degreeList = new ArrayList<DegreePo>();
	private BaseVolleyBo volleyBo;
	private Runnable runnable;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service runs only through startService and stopService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.imsi = AppContextUtil.getMobileIMSI(this);
		this.userId = AppContextUtil.getValue(this, "userId");

		degreeTable = new DegreeTable(this);
		// 启动轨迹采集
		getLocationTrack();

		runnable = new Runnable() {
			@Override
			public void run() {
				// 轨迹信息上传
				uploadLocationTrack();
				// The runnable posts itself again after each upload, so uploads repeat every
				// GPS_TRACK_UPDATE_RATE milliseconds until onDestroy removes it.
				handler.postDelayed(this, Constant.GPS_TRACK_UPDATE_RATE.intValue());
			}
		};
		// The first upload happens one full interval after creation, not immediately.
		handler.postDelayed(runnable, Constant.GPS_TRACK_UPDATE_RATE.intValue()); // 固定频率上传轨迹点
	}

	/**
	 * 通过百度定位采集轨迹点，并缓存到数据库中
	 */
	private void getLocationTrack() {
				LocationUtils.getLocationTrack(this, new LocationUtils.MyLocationListener() {
					@Override
					public void onSuccess(LocationPo locationPo) {
						// If the table is missing when a fix arrives, it is created again so the
						// point is still stored.
						if (degreeTable == null) {
							degreeTable = new DegreeTable(GpsService.this);
						}
						System.out.println("采集到的轨迹：" + locationPo.getLocMode());
						System.out.println(locationPo.getLocType());
						// 插入采集到的数据到数据库中
						System.out.println(locationPo.getLongitude());
						System.out.println(locationPo.getLatitude());
						// Each point is stamped with the device clock at the moment it is stored,
						// in the format "yyyy-MM-dd HH:mm:ss".
						degreeTable.insert(new DegreePo(String.valueOf(locationPo
								.getLongitude()), String.valueOf(locationPo
								.getLatitude()),
								DateUtils.getToday("yyyy-MM-dd HH:mm:ss")));
					}
				
					@Override
					public void onFail(LocationPo locationPo) {
						
					}
			});
	}

	/**
	 * 上传轨迹信息
	 */
	private void uploadLocationTrack() {
		// 查询数据库里所有的轨迹点
		if (degreeList == null) {
			degreeList = new ArrayList<DegreePo>();
		} else {
			degreeList.clear();
		}

		if (volleyBo == null) {
			volleyBo = new BaseVolleyBo(this);
		}
		
		degreeList = degreeTable.query();
		// 取出的轨迹点随这次上传一起从数据库删除，上传期间新采集的点留给下次上传
		degreeTable.delete();
		RequestParamsMap requestMap = new RequestParamsMap();
		for (DegreePo degreePo : degreeList) {
			// The user and task ids are read again at every upload, so each point carries the
			// current values rather than the ones in effect when it was collected.
			degreePo.setAppUserId(AppContextUtil.getValue(this, "userId"));
			degreePo.setCtaskId(AppContextUtil.getValue(this, "ctaskId"));
		}
		requestMap.put("locationJson", JsonUtil.toJson(degreeList));
		System.out.println(JsonUtil.toJson(degreeList));
		volleyBo.sendRequest(
				AppContextUtil.getValue(this, "serverUrl"),
				requestMap,
				new BaseRequestListener(this,"") {

					@Override
					protected void onError(String volleyError) {
						// 上传失败的轨迹点不再上传（取出时已删除）
						System.out.println("轨迹上传失败");
					}

					@Override
					protected void onSuccess(String json) {
						// 服务器返回stop为true时，表示要停止轨迹采集
						String stop = JsonUtil.getValue(JsonUtil.parseJSON(json), "stop");
						// Collection stops only when the server returns exactly the string "true".
						// A missing, empty or any other value keeps the service running.
						if (!StringUtil.isEmptyOrNull(stop)&&stop.equals("true")){
							LocationUtils.stopLocationTrack();
							LocationUtils.stopLocationTrackService(GpsService.this);
						}
						System.out.println("轨迹上传成功");
					}
				});
	}

	@Override
	public void onDestroy() {
		if (volleyBo != null)
			volleyBo.cancel();
		// 缓存的轨迹点最后上传一次（不取消这次上传）
		uploadLocationTrack();
		degreeTable.delete(); // 删除缓存的轨迹点
		LocationUtils.stopLocationTrack();
		// 关闭定时器
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
