/*
 * Forwards GL callbacks to KooUiActivity. A new surface goes to its surfaceCreated. A size change
 * goes to the engine first and then to the activity. Each frame handles queued events and then has
 * the engine draw.
 */
package cn.quarovo.ui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// 游戏的GL视图，它自己就是渲染器，驱动游戏的帧循环
public class KooGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
	private KooUiActivity mActivity;

	public KooGLSurfaceView(KooUiActivity activity) {
		super(activity);
		mActivity = activity;
		// setRenderer starts the GL thread, so the three callbacks below run there, not on the UI
		// thread.
		setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mActivity.surfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mActivity.NativeOnSurfaceChanged(width, height);
		mActivity.surfaceChanged();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		mActivity.handleAllEvents();
		mActivity.NativeOnDrawFrame();
	}
}
