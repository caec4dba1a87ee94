/*
 * 替身：电视计费SDK（拿不到）。pay() 和SDK一样打开付费界面等待结果，
 * 游戏在 onActivityResult 里读布尔值 isPay；这里的付费界面 FeeActivity 总是回答未付费。
 */
package com.egame.tvfee;

import android.app.Activity;
import android.content.Intent;

/**
 * Ignores appId, gameName and channelId; the request code is always 0.
 */
public class Fee {
	public static void pay(Activity activity, String appId, String gameName, String payCode, String money,
			String channelId, String description) {
		Intent intent = new Intent(activity, FeeActivity.class);
		intent.putExtra("payCode", payCode);
		intent.putExtra("money", money);
		intent.putExtra("description", description);
		activity.startActivityForResult(intent, 0);
	}
}
