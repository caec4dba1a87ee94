/*
 * Keeps the application Context, not the caller's, once init is called.
 */
package cn.quarovo.android;

import android.content.Context;

// 文件工具，启动时记下应用的Context
public class FileUtils {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
