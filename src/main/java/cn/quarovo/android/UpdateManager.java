/*
 * Keeps a reference to the game activity given at construction.
 */
package cn.quarovo.android;

import cn.quarovo.ui.KooUiActivity;

// 游戏更新管理，启动时创建
public class UpdateManager {
	private KooUiActivity mActivity;

	public UpdateManager(KooUiActivity activity) {
		mActivity = activity;
	}
}
