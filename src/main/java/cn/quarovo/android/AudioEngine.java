/*
 * Lets the engine turn game sound on by setting a shared flag on KooUiActivity.
 */
package cn.quarovo.android;

import cn.quarovo.ui.KooUiActivity;

// 交给引擎的音频对象
public class AudioEngine {
	// 打开游戏声音
	public static void play() {
		KooUiActivity.mAudioFlag = true;
	}
}
