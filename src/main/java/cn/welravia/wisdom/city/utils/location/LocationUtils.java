package cn.welravia.wisdom.city.utils.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.config.Constant;

import com.baidu.location.BDLocation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定位工具类（GPS定位与百度定位）
 */
public class LocationUtils {
	

	/**
	 * 启动轨迹上传服务
	 * 
	 * @param mContext
	 *            上下文
	 * @param openGps
	 *            是否先检测并提示开启GPS
	 */
	public static void startLocationTrackService(final Context mContext, boolean openGps) {
		// Constant.IS_APP decides which service is used: GpsService for YanPingGZ and
		// ComGpsService otherwise. stopLocationTrackService makes the same choice, so the two
		// methods must stay in step.
		System.out.println("开启轨迹上传服务！");
		// With openGps false, the service starts at once without checking the GPS provider.
		if(!openGps){
			if (Constant.IS_APP == Constant.APP.YanPingGZ) {
					Intent intent = new Intent(mContext, GpsService.class);
					mContext.startService(intent);
			} else {
					Intent intent = new Intent(mContext, ComGpsService.class);
					mContext.startService(intent);
				}
		}else{
				// If GPS is off, the prompt is shown but nothing waits for the user. The service
				// is still started 30000 ms later, whether or not GPS was turned on.
				if (getGPSStatusAndOpen(mContext,"检测到GPS未开启,请开启GPS定位!")) {
					if (Constant.IS_APP == Constant.APP.YanPingGZ) {
						Intent intent = new Intent(mContext, GpsService.class);
						mContext.startService(intent);
					} else {
						Intent intent = new Intent(mContext, ComGpsService.class);
						mContext.startService(intent);
					}
				} else{
					//在三十秒后执行一项任务  
					final Timer timer = new Timer();  					  
					timer.schedule(new TimerTask(){  
					    @Override
					    public void run() {  
					    	// Cancelling inside the one-shot task ends the Timer's background
					    	// thread after it has run.
					    	timer.cancel();
							if (Constant.IS_APP == Constant.APP.YanPingGZ) {
								Intent intent = new Intent(mContext, GpsService.class);
								mContext.startService(intent);
							} else {
								Intent intent = new Intent(mContext, ComGpsService.class);
								mContext.startService(intent);
							}
					    }
					}, 30000);
				}
			}
		}

	/**
	 * 停止轨迹上传服务
	 * 
	 * @param mContext
	 *            上下文
	 */
	public static void stopLocationTrackService(Context mContext) {
		System.out.println("关闭轨迹上传服务！");
		if (Constant.IS_APP == Constant.APP.YanPingGZ) {
			Intent intent = new Intent(mContext, GpsService.class);
			mContext.stopService(intent);
		} else {
			Intent intent = new Intent(mContext, ComGpsService.class);
			mContext.stopService(intent);
		}
	}

	/**
	 * 判断GPS是否开启
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean getGPSStatus(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked. A device with just network location enabled still
		// reports false.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); //返回值为false表示未开启
	}
	
	/**
	 * The return value is the status at call time. Accepting the dialog does not change it. The
	 * settings screen is opened through an Activity cast, so a context that is not an Activity
	 * ends in the toast instead.
	 */
	public static boolean getGPSStatusAndOpen(final Context mContext, String message) {
		boolean GPS_status=getGPSStatus(mContext);
		if(GPS_status==false){
			//提示用户前往开启GPS
			AlertDialogUtils.showAlertDialog(mContext,
							"提示",
							message,
							"确定", "取消",
							new AlertDialogUtils.AlertDialogListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									try{  
								    //进入系统的位置信息设置界面  
								    Intent intent= new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);   
								    ((Activity) mContext).startActivityForResult(intent, 0);  
									} catch (Exception e) {
										Toast.makeText(mContext, "开启GPS设置页面异常！", Toast.LENGTH_SHORT).show();
									}
								}

							}, null);
		} 
		return GPS_status;
	}
	
	/**
	 * 通过百度定位获取当前位置的经纬度及地址
	 * 
	 */
	public static  void getLocationAddress(final Context mContext, final MyLocationListener listener) {
		// One LocationPo is shared by both callbacks, so onFail receives it with no coordinates
		// set.
		final LocationPo locationPo=new LocationPo();
		BdLocationUtils.getInstance().getBDlocationPoint(mContext,
				new BdLocationUtils.OnBDlocationListener() {

					@Override
					public void onSuccess(BDLocation location) {
									// Baidu results are converted from BD-09 to WGS-84, which
									// keeps them in the same datum as the raw GPS fixes in
									// getLocationPoint.
									Gps gps=PositionUtil.bd09_To_Gps84(location.getLatitude(), location.getLongitude());
									locationPo.setLocMode("BaiduMode");
									locationPo.setLocType(location.getLocType());
									locationPo.setLatitude(gps.getWgLat());
									locationPo.setLongitude(gps.getWgLon());
									locationPo.setAddress(location.getAddrStr());
									listener.onSuccess(locationPo);
					}

					@Override
					public void onFail() {
						//百度定位失败
						listener.onFail(locationPo);
					}
				});
	}
	
	
	public static interface MyLocationListener{
		public void onSuccess(LocationPo locationPo);
		
		public void onFail(LocationPo locationPo);
	}

	/**
	 * 获取当前位置的经纬度，先使用GPS定位，失败后改用百度定位
	 * 
	 * @param mContext
	 * @param listener
	 */
	public static void getLocationPoint(final Context mContext, final MyLocationListener listener) {
			final LocationPo locationPo=new LocationPo();
			GpsLocationUtils.getInstance().getGPSLocationPoint(mContext,
					new GpsLocationUtils.OnGPSLocationListener() {
								@Override
								public void onSuccess(Location location) {
											locationPo.setLocMode("GpsMode");
											// Every GPS fix carries the fixed type 61 no matter
											// its accuracy. Baidu fixes carry the SDK's own type.
											locationPo.setLocType(BDLocation.TypeGpsLocation);
											locationPo.setLatitude(location.getLatitude());
											locationPo.setLongitude(location.getLongitude());
											listener.onSuccess(locationPo);
								}
								@Override
								public void onFail() {
									//GPS定位失败。换百度地图定位操作
									
									BdLocationUtils.getInstance().getBDlocationPoint(mContext,
											new BdLocationUtils.OnBDlocationListener() {

												@Override
												public void onSuccess(BDLocation location) {
																Gps gps=PositionUtil.bd09_To_Gps84(location.getLatitude(), location.getLongitude());
																locationPo.setLocMode("BaiduMode");
																locationPo.setLocType(location.getLocType());
																locationPo.setLatitude(gps.getWgLat());
																locationPo.setLongitude(gps.getWgLon());
																listener.onSuccess(locationPo);
												}
												@Override
												public void onFail() {
													//百度定位失败
													listener.onFail(locationPo);
												}
											});
								}
							});
				}
	

	/**
	 * 获取轨迹信息（基于百度地图定位）
	 * @param mContext
	 * @param listener
	 */
	public static void getLocationTrack(final Context mContext, final MyLocationListener listener) {
		getBDLocationTrack(mContext, listener);
	}
	
	/**
	 * 基于百度地图的定位方式
	 */
	public static void getBDLocationTrack(Context mContext, final MyLocationListener listener) {
		BdLocationUtils.getInstance().getBDLocationTrack(mContext,
				new BdLocationUtils.OnBDlocationListener() {
					@Override
					public void onSuccess(BDLocation location) {
						// A new object is created for each fix, because track callbacks repeat and
						// reusing one would overwrite points already handed to the listener.
						final LocationPo locationPo=new LocationPo();
						Gps gps=PositionUtil.bd09_To_Gps84(location.getLatitude(), location.getLongitude());
						locationPo.setLocMode("BaiduMode");
						locationPo.setLocType(location.getLocType());
						locationPo.setLatitude(gps.getWgLat());
						locationPo.setLongitude(gps.getWgLon());
						listener.onSuccess(locationPo);
					}

					// Track failures are not passed on, so listener.onFail is never called from
					// this path.
					@Override
					public void onFail() {
						// 百度地图定位失败
					}

				});
	}
	/**
	 * 基于GPS的定位方式
	 * @param mContext
	 * @param listener
	 */
	public static void getGPSLocationTrack(final Context mContext, final MyLocationListener listener) {
		GpsLocationUtils.getInstance().getGPSLocationTrack(mContext,
				new GpsLocationUtils.OnGPSLocationListener() {
					@Override
					public void onSuccess(Location location) {
						LocationPo locationPo=new LocationPo();
						locationPo.setLocMode("GpsMode");
						locationPo.setLocType(BDLocation.TypeGpsLocation);
						locationPo.setLatitude(location.getLatitude());
						locationPo.setLongitude(location.getLongitude());
						listener.onSuccess(locationPo);
					}
	
					@Override
					public void onFail() {
						// GPS定位失败
						System.out.println("轨迹采集失败！");
					}
	
				});
	}
	
	/**
	 * 停止轨迹采集
	 */
	public static void stopLocationTrack() {  //关闭百度
		// Only the Baidu track is stopped. A track started through getGPSLocationTrack keeps
		// running.
		BdLocationUtils.getInstance().stopBDLocationTrack();
	}

	/**
	 * 取消定位当前位置
	 */
	public static void cancelLocationPoint() {
		GpsLocationUtils.getInstance().stopGPSLocationPoint();
		BdLocationUtils.getInstance().stopBDlocationPoint();
	}
}
