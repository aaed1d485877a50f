/*
 * Shows a Baidu map centred on coordinates passed in the launching Intent and puts ten generated
 * sample people on it as draggable markers. Tapping a marker opens a button that draws that
 * person's track as a red polyline and moves the marker along it on an AsyncTask, first returning
 * any previously selected marker to its base point. A radio group switches the custom map style, a
 * static MapView setting that onDestroy switches off again. It also starts a PersonLocation
 * request, whose results arrive through the OnGetPerson callbacks at the bottom.
 */
package cn.welravia.wisdom.city.module.positionMap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.module.positionMap.po.LongLatBo;
import cn.welravia.wisdom.city.module.positionMap.po.PersonInfoBo;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 个性化地图使用示例
 */
public class BaseMapDemo extends Activity implements PersonLocation.OnGetPerson {
    private static final String LTAG = BaseMapDemo.class.getSimpleName();
    
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private boolean mEnableCustomStyle = true;
    private LatLng mCenter;
    private static final int OPEN_ID = 0;
    private static final int CLOSE_ID = 1;
    private static String PATH = "custom_config_dark.json";
    private static int icon_themeId = 1;
    FrameLayout layout;
    private InfoWindow mInfoWindow;
    PersonLocation network;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MapStatus.Builder builder = new MapStatus.Builder();
        // Default centre used when there is no Intent; extras "y" and "x" override it as the
        // latitude and longitude, and "level" overrides zoom 11.
        LatLng ll = new LatLng(26.081001, 119.302911);
        float level = 11;
        Intent intent = getIntent();
        if (intent !=null) {
        	mEnableCustomStyle = intent.getBooleanExtra("customStyle", true);
            ll = new LatLng(intent.getDoubleExtra("y", 26.081001),intent.getDoubleExtra("x", 119.302911));
            level = intent.getFloatExtra("level", 11.f);
		}
        builder.target(ll).zoom(level);
        mCenter = ll;
        BaiduMapOptions bdmap = new BaiduMapOptions();
        // The MapView must exist before initView, because initView adds it to the root layout.
        mMapView = new MapView(this,bdmap);
        
        initView(this);
        setContentView(layout);

        // mBaiduMap has to be set before initOverlay, which adds markers through it.
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.setMapStatus(msu);
        MapView.setMapCustomEnable(mEnableCustomStyle);
        
        
        initList();
        // One marker per LongLatBo, added in list order, so listMarker and listPo share indexes;
        // the click handler depends on this through indexOf.
        for(int i=0;i<listPo.size();i++) {
        	initOverlay(listPo.get(i)); 
        }
        // Returning true consumes the tap, so the SDK does no further handling of the marker
        // click.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {

				Button button = new Button(getApplicationContext());
		        button.setBackgroundResource(R.drawable.popup);
		        button.setText("查看轨迹");
		        button.setTextColor(Color.BLACK);
		         View.OnClickListener listener = new View.OnClickListener() {
		             public void onClick(View v) {
		            	 // On the first selection index is -1 and this is skipped. Later, the
		            	 // previous marker is moved back to its person's base point before the new
		            	 // one is chosen.
		            	 if(index!=-1&&selectMarker!=null) {
		            		 LatLng ll = new LatLng(listPo.get(index).getLng(),listPo.get(index).getLat());
		            		 selectMarker.setPosition(ll);
		            	 }
		            	 selectMarker = marker;
		            	 index = listMarker.indexOf(marker);
		            	 drawGuiji(listPo.get(index).getListGuiji());
		             	mBaiduMap.hideInfoWindow();
	                     playerGuiji(listPo.get(index).getListGuiji());
		             }
		         };
		         button.setOnClickListener(listener);
		         //infowindow位置即为Marker位置
		        LatLng ll = marker.getPosition();
		        // The info window is built around the button at the marker's position; -47 is the
		        // vertical offset argument.
		        mInfoWindow = new InfoWindow(button, ll, -47);
		        mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
        network = new PersonLocation(this, this);
        network.getPersonList(null, false);
    }


    /**
     * 绘制动画
     * @param listGuiji
     */
    boolean playState=false;
    int index=-1;
    AsyncTask<List<LongLatBo> , LongLatBo, LongLatBo> taskPlay = null;
    /**
     * Only one track animation runs at a time: a running task is cancelled, interrupting its 300
     * ms sleep, before the new one starts. A cancelled task skips onPostExecute, so it does not
     * reposition the marker.
     */
    public void playerGuiji(final List<LongLatBo> listGuiji) {
    	if(playState) {
    		if(null!=taskPlay) 
    			taskPlay.cancel(true);
    	}
    	
        playState = true;
        taskPlay = new AsyncTask<List<LongLatBo> , LongLatBo, LongLatBo>() {

			@Override
			protected LongLatBo doInBackground(List<LongLatBo>... params) {
				// One track point is published every 300 ms, so a ten-point track takes about
				// three seconds.
				for(int i=0;i<params[0].size();i++) {
					playState=true;
					try {
						Thread.sleep(300);
						System.out.println("sleep end");
					} catch (InterruptedException e) {
						System.out.println("interrupted");
						e.printStackTrace();
						return listPo.get(index);
					}
					publishProgress(params[0].get(i));
				}
				playState = false;
				return listPo.get(index);
			}
			
			@Override
			protected void onProgressUpdate(LongLatBo... values) {
				super.onProgressUpdate(values);
				System.out.println("update");
				LatLng ll = new LatLng(values[0].getLng(),values[0].getLat());
				// Runs on the UI thread and moves the selected marker to the published point; the
				// getLng value becomes LatLng's latitude argument, the order used throughout this
				// class.
				selectMarker.setPosition(ll);
			}
			
			@Override
			protected void onPostExecute(LongLatBo result) {
				super.onPostExecute(result);
				System.out.println("return");
				LatLng ll = new LatLng(result.getLng(),result.getLat());
				// After the last point the marker returns to the base point of listPo at the
				// current index.
				selectMarker.setPosition(ll);
			}
		};
		taskPlay.execute(listGuiji);
    }
    
    /**
     * 绘制轨迹
     * @param listGuiji
     */
    Polyline mPolyline;
    public void drawGuiji(List<LongLatBo> listGuiji) {
    	// Removing the old polyline keeps only the latest selected track on the map.
    	if(null!=mPolyline)
    		mPolyline.remove();
    	List<LatLng> points = new ArrayList<LatLng>();
    	for(int i=0;i<listGuiji.size();i++) {
    		LatLng point = new LatLng(listGuiji.get(i).getLng(),listGuiji.get(i).getLat());
    		points.add(point);
    	}
    	// 0xAAFF0000 is ARGB: partly transparent red, drawn 10 wide.
    	OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAAFF0000).points(points);
    	mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
    }
    
    /**
     * 模拟数据
     */
    List<Marker> listMarker = new ArrayList<Marker>();
    Marker selectMarker=null;
	/**
	 * Builds ten people. Person i has lng 26.081001469 + i*0.01 (i=3 gives 26.111001469) and a
	 * fixed lat. Each gets ten track points offset by j*0.001 on both fields, so the last point is
	 * 0.009 away on each. Times use hour "0"+j, for example "05:00" for j=5.
	 */
	public void initList() {
    	for(int i=0;i<10;i++) {
    		LongLatBo longLatPo = new LongLatBo();
    		longLatPo.setLng( 26.081001469+i*0.01);
    		longLatPo.setLat(119.3029118337);   
    		longLatPo.setName("测试数据"+i);
    		List<LongLatBo> listGuiji=new ArrayList<LongLatBo>();
    		for(int j=0;j<10;j++) {
    			LongLatBo longLatPo2 = new LongLatBo();
    			longLatPo2.setLng(longLatPo.getLng()+j*0.001);
            	longLatPo2.setLat(longLatPo.getLat()+j*0.001);   
            	longLatPo2.setName("测试数据"+j);
            	longLatPo2.setTime("2018-04-26 0"+j+":00");
            	listGuiji.add(longLatPo2);
    		}
    		
    		longLatPo.setListGuiji(listGuiji);
    		listPo.add(longLatPo);
    	}
    }
    
    /**
     * One icon descriptor shared by every marker, loaded when the activity is constructed.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.
            fromResource(R.drawable.icon_marka);
	public void initOverlay(LongLatBo longLatPo) {
        LatLng llA = new LatLng(longLatPo.getLng(), longLatPo.getLat());
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
                .zIndex(9).draggable(true);
        // 在地图上添加Marker，并显示
        Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
        
        // Both corners are the requested centre, so the bounds' center is that point. Every added
        // marker recenters the map there, not on the marker.
        LatLng southwest = mCenter;
        LatLng northeast = mCenter;
        LatLngBounds bounds = new LatLngBounds.Builder()
        .include(northeast)
        .include(southwest)
        .build();

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
        mBaiduMap.setMapStatus(u);
        // Appended in the same order as listPo, which keeps the index mapping used by the click
        // handler.
        listMarker.add(mMarkerA);
        
        // Each call replaces the one drag listener with an empty one. Dragging moves a marker, but
        // the next selection change still resets it to its listPo base point.
        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            public void onMarkerDrag(Marker marker) {
            }

            public void onMarkerDragEnd(Marker marker) {
            }

            public void onMarkerDragStart(Marker marker) {
            }
        });
    }

    /**
     * 创建地图视图及个性化地图开关
     *
     * @param context
     */
    private void initView(Context context) {
        layout = new FrameLayout(this);
        layout.addView(mMapView);
        
        RadioGroup group = new RadioGroup(context);
        group.setBackgroundColor(Color.BLACK);
        RadioButton openBtn = new RadioButton(context);
        openBtn.setText("开启个性化地图");
        // The fixed ids 0 and 1 are what the change listener below compares against.
        openBtn.setId(OPEN_ID);
        openBtn.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        		FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        
        group.addView(openBtn, params);
        RadioButton closeBtn = new RadioButton(context);
        closeBtn.setText("关闭个性化地图");
        closeBtn.setTextColor(Color.WHITE);
        closeBtn.setId(CLOSE_ID);
        group.addView(closeBtn, params);

        layout.addView(group, new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The initial check is made before the listener is registered, so it does not call
        // setMapCustomEnable a second time.
        if (mEnableCustomStyle) {
            openBtn.setChecked(true);
        } else {
            closeBtn.setChecked(true);
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == OPEN_ID) {
                	MapView.setMapCustomEnable(true);
                } else if (checkedId == CLOSE_ID) {
                	MapView.setMapCustomEnable(false);
                }
            }
        });
    }

    /**
     * 将assets中的个性化地图样式文件复制到应用目录并设置为地图样式
     * @param context
     * @param PATH
     */
    private void setMapCustomFile(Context context, String PATH) {
        FileOutputStream out = null;
        InputStream inputStream = null;
        String moduleName = null;
        try {
            inputStream = context.getAssets()
                    .open("customConfigdir/" + PATH);
            // The whole asset is read in one call into a buffer sized by available().
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            moduleName = context.getFilesDir().getAbsolutePath();
            // Any earlier copy in the app files directory is deleted and rewritten, and the custom
            // style path then points at that copy.
            File file = new File(moduleName + "/" + PATH);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            out = new FileOutputStream(file);
            out.write(b);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MapView.setCustomMapStylePath(moduleName + "/" + PATH);

    }

    private void setIconCustom(Context context, int icon_themeId) {
        // Forwards the theme id to the static MapView setting; the context argument is not used.
        MapView.setIconCustom(icon_themeId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The custom-style switch is static on MapView, so it is reset here before this map is
        // destroyed.
        MapView.setMapCustomEnable(false);
        mMapView.onDestroy();
    }

	/**
	 * Initialised with the other fields, before onCreate runs, so initList can add to it.
	 */
	List<LongLatBo> listPo = new ArrayList<LongLatBo>();
	/**
	 * Receives the person list that onCreate requested, posted on the UI thread; the map markers
	 * come from initList, not from this data.
	 */
	@Override
	public void onGetPersonInfos(List<PersonInfoBo> persons, boolean isSearch) {
		
	}

	@Override
	public void onGetPersonGuiji(List<PersonInfoBo> persons,
			PersonInfoBo selectPerson) {
		
	}
}
