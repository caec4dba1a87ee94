/*
 * A VideoView that ends the game's video through KooUiActivity.stopVideo both when playback
 * completes and on an error; stop only halts playback without that call.
 */
package cn.quarovo.ui;

import android.media.MediaPlayer;
import android.widget.VideoView;

// 播放游戏视频的视图，视频播完或出错时结束游戏的视频
public class KooMediaPlayerView extends VideoView implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private KooUiActivity mActivity;

	public KooMediaPlayerView(KooUiActivity activity) {
		super(activity);
		mActivity = activity;
	}

	public void stop() {
		stopPlayback();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mActivity.stopVideo();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mActivity.stopVideo();
		// Returning true tells the player the error is handled, so no completion callback follows
		// it.
		return true;
	}
}
