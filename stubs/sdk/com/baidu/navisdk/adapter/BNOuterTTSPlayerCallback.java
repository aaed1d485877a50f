/*
 * Stand-in for the Baidu navigation SDK's outside TTS player callback (no registry serves the
 * SDK). The app passes none (null) to BaiduNaviManager.init, so the SDK would speak itself.
 */
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
}
