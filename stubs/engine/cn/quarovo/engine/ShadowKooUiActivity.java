/*
 * 替身：游戏的原生引擎（拿不到它的原生库）。一个 Robolectric 影子，接住 KooUiActivity 的 Native 方法：
 * 每次调用连同参数按顺序记在 calls 里，供运行和测试读取；NativeGetAutoBackKey 回答 autoBackKey（默认0）；
 * NativeFullScreen 不改 FullScreenAttahment。
 */
package cn.quarovo.engine;

import cn.quarovo.ui.KooUiActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

@Implements(KooUiActivity.class)
public class ShadowKooUiActivity extends ShadowActivity {
	public static final List<String> calls = new ArrayList<String>();
	public static int autoBackKey = 0;

	@Resetter
	public static void reset() {
		calls.clear();
		autoBackKey = 0;
	}

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i > 0 ? ", " : "").append(args[i]);
		}
		calls.add(call.append(')').toString());
	}

	@Implementation
	protected static void NativeMessage(String str1, String str2) {
		record("NativeMessage", str1, str2);
	}

	@Implementation
	protected void NativeSendTouchEvent(int type, float x, float y) {
		record("NativeSendTouchEvent", type, x, y);
	}

	@Implementation
	protected void NativeSendMultiTouchEvent(float x0, float y0, float x1, float y1) {
		record("NativeSendMultiTouchEvent", x0, y0, x1, y1);
	}

	@Implementation
	protected void NativeSendTrackballEvent(float x, float y) {
		record("NativeSendTrackballEvent", x, y);
	}

	@Implementation
	protected void NativeSendKeyEvent(int type, int code) {
		record("NativeSendKeyEvent", type, code);
	}

	@Implementation
	protected void NativeOnSurfaceCreated(Object audioEngine, Object videoEngine, int screenWidth,
			int screenHeight, int gameWidth, int gameHeight, boolean fullScreen) {
		record("NativeOnSurfaceCreated", audioEngine.getClass().getSimpleName(),
				videoEngine.getClass().getSimpleName(), screenWidth, screenHeight, gameWidth, gameHeight, fullScreen);
	}

	@Implementation
	protected void NativeOnSurfaceChanged(int width, int height) {
		record("NativeOnSurfaceChanged", width, height);
	}

	@Implementation
	protected void NativeOnDrawFrame() {
		record("NativeOnDrawFrame");
	}

	@Implementation
	protected void NativePlayOver() {
		record("NativePlayOver");
	}

	@Implementation
	protected void NativeFullScreen(boolean fullscreen, KooUiActivity.FullScreenAttahment fsa) {
		record("NativeFullScreen", fullscreen, fsa.mWidth, fsa.mHeight);
	}

	@Implementation
	protected void NativePlayVideo() {
		record("NativePlayVideo");
	}

	@Implementation
	protected void NativeStopVideo() {
		record("NativeStopVideo");
	}

	@Implementation
	protected void NativeHandleForeground(boolean foreground) {
		record("NativeHandleForeground", foreground);
	}

	@Implementation
	protected void NativeGameClose() {
		record("NativeGameClose");
	}

	@Implementation
	protected void NativeHandleAllEvents() {
		record("NativeHandleAllEvents");
	}

	@Implementation
	protected void NativeSendAccelEvent(float x, float y) {
		record("NativeSendAccelEvent", x, y);
	}

	@Implementation
	protected static void NativeExitSelf() {
		record("NativeExitSelf");
	}

	@Implementation
	protected int NativeGetAutoBackKey() {
		record("NativeGetAutoBackKey");
		return autoBackKey;
	}

	@Implementation
	protected static void NativeBillingPointCB(String pointid, int isSuccess) {
		record("NativeBillingPointCB", pointid, isSuccess);
	}
}
