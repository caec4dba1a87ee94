/*
 * Keeps a reference to the game activity given at construction.
 */
package cn.quarovo.android;

import cn.quarovo.ui.KooUiActivity;

// 号码对话框，启动时创建
public class NumberDialog {
	private KooUiActivity mActivity;

	public NumberDialog(KooUiActivity activity) {
		mActivity = activity;
	}
}
