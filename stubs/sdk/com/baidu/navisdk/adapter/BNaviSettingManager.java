/*
 * Stand-in for the Baidu navigation SDK's settings (no registry serves the SDK). The stand-in
 * guide draws and speaks nothing, so a setting only goes to the log (see BNOuterLogUtil).
 */
package com.baidu.navisdk.adapter;

import android.os.Bundle;

public class BNaviSettingManager {

	public static void setShowTotalRoadConditionBar(int mode) {
		BNOuterLogUtil.log("showTotalRoadConditionBar " + mode);
	}

	public static void setVoiceMode(int mode) {
		BNOuterLogUtil.log("voiceMode " + mode);
	}

	public static void setRealRoadCondition(int mode) {
		BNOuterLogUtil.log("realRoadCondition " + mode);
	}

	public static void setIsAutoQuitWhenArrived(boolean autoQuit) {
		BNOuterLogUtil.log("autoQuitWhenArrived " + autoQuit);
	}

	public static void setNaviSdkParam(Bundle param) {
		BNOuterLogUtil.log("naviSdkParam " + param);
	}
}
