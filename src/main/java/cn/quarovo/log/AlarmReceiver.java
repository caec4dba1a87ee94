/*
 * Logs each alarm broadcast with the game name, svn, package name and pid taken from the intent
 * extras. Missing int extras log as 0 and missing strings as null.
 */
package cn.quarovo.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// 崩溃日志的闹钟，游戏运行时每5秒收到一次
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Tag", "alarm " + intent.getStringExtra("gamename") + " svn " + intent.getIntExtra("svn", 0)
				+ " " + intent.getStringExtra("packagename") + " pid " + intent.getIntExtra("pid", 0));
	}
}
