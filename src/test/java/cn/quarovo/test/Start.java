/*
 * Shared launcher and view lookup for the tests, plus a runnable test that plays one pass of the
 * GL callbacks and prints what the engine received.
 */
package cn.quarovo.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import cn.quarovo.engine.ShadowKooUiActivity;
import cn.quarovo.ui.KooGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// 启动器：像桌面一样从清单找到启动界面，走完 create、start、resume，
// 像GL线程那样驱动一次渲染器，打印引擎替身收到的调用
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the manifest's launcher activity; a package without one gives null here, and
		// the launch fails on the next line.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Returns the controller after resume so that callers can drive pause, stop and destroy
		// later.
		return Robolectric.buildActivity(launcher, intent).create().start().resume();
	}

	public static KooGLSurfaceView glView(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Assumes the GL view is the first child of the content view.
		return (KooGLSurfaceView) content.getChildAt(0);
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		KooGLSurfaceView renderer = glView(activity);
		renderer.onSurfaceCreated(null, null);
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// The surface gets the display's own width and height.
		renderer.onSurfaceChanged(null, screen.widthPixels, screen.heightPixels);
		renderer.onDrawFrame(null);
		System.out.println("launched " + activity.getClass().getName());
		// Prints every recorded call, including those made during launch, in the order they
		// arrived.
		for (String call : ShadowKooUiActivity.calls) {
			System.out.println("engine: " + call);
		}
	}
}
