/*
 * Starts turn-by-turn navigation between two points with the Baidu navigation SDK, initializing
 * the SDK first when needed. All state is static. initBaiduNavi stores the Activity context and
 * the Node, creates a handler and posts HASINIT. hasInitSuccess is -1 while initialization is
 * pending, 1 when the SDK is ready and 0 when initialization failed. The handler posts HASINIT
 * again every 200 ms while the flag is -1, starts route planning once it is 1, and stops at 0.
 * Route-plan callbacks then open the guide activity or show an error tip.
 */
package cn.welravia.wisdom.city.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.welravia.wisdom.city.common.dialog.AlertDialogUtils;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.handler.BaseHandler;
import cn.welravia.wisdom.city.module.bndemo.activity.BNDemoGuideActivity;

import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduNaviUtil {
	private static Context mContext;
    /**
     * Read by routeplanToNavi when the handler fires, and replaced on every initBaiduNavi call.
     */
    private static Node mNode; 
	private final static String APP_FOLDER_NAME = "BNSDKSimpleDemo";
	private static String mSDCardPath = null;
	
    private static BaseHandler mHandler;
	private static String authinfo = null;
	
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
	
	private static int hasInitSuccess = -1;
	public static final int HASINIT = 123;
	
	/**
	 * context must be an Activity, because the handler, initNavi and launchNavigator all cast it.
	 */
	public static void initBaiduNavi(Context context,Node node) {
		mContext = context;
		// 初始化核心数据
		initHandler();
		mNode = node;
		BNOuterLogUtil.setLogSwitcher(true);
		
		// Posted before the flag is settled below; the handler reads hasInitSuccess only when it
		// processes the message, and keeps polling while it is -1.
		mHandler.sendEmptyMessage(HASINIT);

        if (BaiduNaviManager.isNaviInited()) {
        	// Already initialized by an earlier call, so navigation can start at the first poll.
        	hasInitSuccess = 1;
        }else{
	        if (initDirs()) {
	            // 重新初始化导航
	    		if(!BaiduNaviManager.isNaviInited()){
	    			// 重新初始化时等待这次的结果（上次失败留下的0会让路线规划不再发起）
	    			hasInitSuccess = -1;
	                initNavi();
	    		}
	        } else {
	        	// 没有存储目录，导航不会初始化：不再等待
	        	hasInitSuccess = 0;
	        }
        }
	}
	private static void initHandler(){
		// Built around mContext, so initHandler must run after mContext is assigned.
		mHandler = new BaseHandler((Activity) mContext) {
			@Override
			public void handleMessage(Message msg, int what) {
				switch (msg.what) {
				case HASINIT:
					// 等待初始化完成后再发起路线规划
					if(hasInitSuccess==-1){
						mHandler.sendEmptyMessageDelayed(HASINIT, 200);
					}else if(hasInitSuccess == 1){
						// Coordinates from Node are always treated as WGS84.
						routeplanToNavi(BNRoutePlanNode.CoordinateType.WGS84);
					}
					break;
				default:
					break;
				}
			}
		};
	}
	private static void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
		if (hasInitSuccess == -1) {
			Toast.makeText(mContext, "还未初始化!", Toast.LENGTH_SHORT).show();
		}
		BNRoutePlanNode sNode = new BNRoutePlanNode(mNode.sLongitude, mNode.sLatitude, mNode.sAddr, null, coType);
		BNRoutePlanNode eNode = new BNRoutePlanNode(mNode.eLongitude, mNode.eLatitude, mNode.eAddr, null, coType);
		if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
			// sNode goes first in the list and eNode second; the listener gets sNode to pass on to
			// the guide screen.
			BaiduNaviManager.getInstance().launchNavigator((Activity) mContext, list, 1, true, new BNRoutePlanListener(sNode));
		}
	}

	private static boolean initDirs() {
		mSDCardPath = getSdcardDir();
		// Null means external storage is not mounted; initBaiduNavi then sets the flag to 0 so
		// polling stops.
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
    private static String getSdcardDir() {
        // Uses the app-specific external files directory, not the storage root, as the SDK base
        // path.
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? mContext.getExternalFilesDir(null).getAbsolutePath() : null;
    }
	
    private static void initNavi() {
        // The SDK reports back through this listener: initSuccess and initFailed set the flag the
        // handler polls. mHandler is also handed to the SDK.
        BaiduNaviManager.getInstance().init((Activity)mContext, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // Auth status 0 gives the success text; either way the result is only logged.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
               Log.e("key",authinfo);
            }

            public void initSuccess() {
                // 以这个标志来识别引擎是否初始化成功，为1时才能发起导航
            	hasInitSuccess = 1;
                // 初始化导航设置
                initSetting();
            }

            public void initStart() {
            }

            public void initFailed() {
    			AlertDialogUtils.dismissAlert(mContext);
                TipsToast.makeErrorTips(mContext, "导航初始化失败！");
                hasInitSuccess = 0;
            }
        }, null, mHandler, ttsPlayStateListener);
    }

    /**
     * 内部TTS播报状态回调接口
     */
    private static BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        
        public void playEnd() {
        }
        
        public void playStart() {
        }
    };
    
    /**
     * Runs only from initSuccess, so these settings apply to an engine that is already
     * initialized; the TTS id comes from manifest meta-data.
     */
    private static void initSetting(){
        // 显示全程路况条
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 设置导航播报模式
        BNaviSettingManager.setVoiceMode(1);
        // 是否开启实时路况
        BNaviSettingManager.setRealRoadCondition(1);
        BNaviSettingManager.setIsAutoQuitWhenArrived(false);
        Bundle bundle = new Bundle();
        // 设置TTS的APPID
        bundle.putString("tts_app_id", getTTS_APP_ID());
        BNaviSettingManager.setNaviSdkParam(bundle);
    }
    
    private static String getTTS_APP_ID() {
        if (mContext == null) {
            return "";
        }
        String TTS_APP_ID = null;
        try {
            // Reads the integer meta-data BAIDU.NAVI.APP_ID. Bundle.getInt yields 0 when the key
            // is absent, so that case gives "0", while a missing meta-data bundle leaves the
            // result null.
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai != null ? ai.metaData : null;
            if (null != bundle) {
                TTS_APP_ID = String.valueOf(bundle.getInt("BAIDU.NAVI.APP_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            TTS_APP_ID = "";
        }
        return TTS_APP_ID;
    }
    
    public static class Node{
    	public String sAddr = "";
    	public String eAddr = "";
    	public double sLatitude;
    	public double sLongitude;
    	public double eLatitude;
    	public double eLongitude;
    }
    
    /**
     * 路线计算回调监听器
     *
     */
    public static class BNRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
    	private BNRoutePlanNode mBNRoutePlanNode = null;
        public BNRoutePlanListener(BNRoutePlanNode node) {
        	mBNRoutePlanNode = node;
        }
        public void onJumpToNavigator() {
            // Passes the start node to BNDemoGuideActivity under ROUTE_PLAN_NODE, and dismisses
            // the waiting dialog before starting it.
            Intent intent = new Intent(mContext, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
			AlertDialogUtils.dismissAlert(mContext);
            mContext.startActivity(intent);

        }
        
        public void onRoutePlanFailed() {
        	AlertDialogUtils.dismissAlert(mContext);
            TipsToast.makeErrorTips(mContext, "该地点距离太近，请选择其他地点进行导航。");
        }

    }

}
