/*
 * Keeps the game activity it was created with, for the engine.
 */
package cn.quarovo.android;

import cn.quarovo.ui.KooUiActivity;

// 交给引擎的视频对象，引擎通过它找到播放视频的界面
public class VideoEngine {
	private KooUiActivity mActivity;

	public VideoEngine(KooUiActivity activity) {
		mActivity = activity;
	}
}
