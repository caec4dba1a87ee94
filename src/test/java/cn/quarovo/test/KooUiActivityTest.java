/*
 * Drives KooUiActivity under Robolectric with the engine replaced by ShadowKooUiActivity, whose
 * static calls list is the record every check reads. Each test starts the game through
 * Start.launch and then feeds input, lifecycle changes or engine requests. It then runs frames by
 * hand through the GL view's onDrawFrame and idles the main looper, because queued input reaches
 * the engine only on a frame and many requests take effect only on the UI thread. sent both
 * filters and empties the record, so each check sees only calls made since the previous one. Views
 * are found by their position under the content view, so the layout order matters.
 */
package cn.quarovo.test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.quarovo.engine.ShadowKooUiActivity;
import cn.quarovo.ui.KooGLSurfaceView;
import cn.quarovo.ui.KooMediaPlayerView;
import cn.quarovo.ui.KooUiActivity;

import com.egame.tvfee.FeeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

// 每个工作一个测试，从桌面启动界面开始，引擎替身记下到达引擎的调用
@RunWith(RobolectricTestRunner.class)
public class KooUiActivityTest {
	/**
	 * Set by launch; a second launch replaces both, so later lifecycle calls act on the newest
	 * activity.
	 */
	private ActivityController<? extends Activity> controller;
	private KooUiActivity activity;

	@Before
	public void setUp() {
		// Added before every launch so the activity finds an accelerometer to listen to, which
		// launchShowsTheGameScreen counts.
		sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private void launch() throws Exception {
		controller = Start.launch();
		// The manifest's launcher activity is taken to be KooUiActivity; if it were not, this cast
		// would fail.
		activity = (KooUiActivity) controller.get();
	}

	// 到达引擎的调用（只留以 name 开头的），取后清空
	private List<String> sent(String name) {
		List<String> sent = new ArrayList<String>();
		for (String call : ShadowKooUiActivity.calls) {
			if (call.startsWith(name)) {
				sent.add(call);
			}
		}
		// Every call is cleared, matched or not, so sent("") simply discards the record and a
		// later check sees only newer calls.
		ShadowKooUiActivity.calls.clear();
		return sent;
	}

	private void frame() {
		// Stands in for the GL thread: one onDrawFrame lets the activity hand its queued input and
		// state to the engine, then draw.
		Start.glView(activity).onDrawFrame(null);
	}

	private static void idle() {
		// Runs the tasks posted to the main looper; dialogs, toasts, video changes and finishing
		// asked for by the game show up only after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowSensorManager sensors() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	private KooMediaPlayerView videoView() {
		// Relies on the layout: the GL view is child 0 of the content view, and child 1 is a
		// container whose first child is the video view.
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (KooMediaPlayerView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
	}

	private void key(int action, int code) {
		activity.dispatchKeyEvent(new KeyEvent(action, code));
	}

	private void touch(int action, float... xy) {
		// xy holds x,y pairs, one pointer per pair with ids 0, 1 and so on, and an odd last value
		// is ignored; for 15, 25, 50, 60 that gives pointers at (15,25) and (50,60).
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		// Times, meta and button state, device, edge flags, source and flags are all 0 and both
		// precisions are 1, so only the action and pointers vary.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private AlertDialog quitDialog() {
		// Takes the latest dialog shown; if none was shown, the checks below fail.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏？", shadowOf(dialog).getTitle());
		assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("返回", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		return dialog;
	}

	@Test
	public void launchShowsTheGameScreen() throws Exception {
		TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		// With no SIM, the activity still reads the device id, and its IMSI falls back to fifteen
		// zeros, as checked below.
		shadowOf(phone).setDeviceId("864000000000001");
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		launch();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(Start.glView(activity) instanceof KooGLSurfaceView);
		RelativeLayout.LayoutParams video = (RelativeLayout.LayoutParams) videoView().getLayoutParams();
		assertEquals(RelativeLayout.TRUE, video.getRules()[RelativeLayout.CENTER_IN_PARENT]);
		// The video area is centered at 470 by 320 and stays hidden until a video path is set.
		assertEquals(asList(470, 320), asList(video.width, video.height));
		assertEquals(View.GONE, videoView().getVisibility());
		// Launch itself tells the engine only two things, in this order: stop any video, then
		// report how the back key is handled.
		assertEquals(asList("NativeStopVideo()", "NativeGetAutoBackKey()"), sent(""));
		// The one listener is the activity's, on the accelerometer added in setUp.
		assertEquals(1, sensors().getListeners().size());
		assertEquals("864000000000001", activity.mIMEI);
		assertEquals("000000000000000", activity.mIMSI);
		// getIMSI reads the phone again, so it sees the SIM made ready after launch, while mIMSI
		// keeps the value read at launch.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSubscriberId("460001234567890");
		assertEquals("460001234567890", activity.getIMSI());
		assertTrue(activity.mNumberDialog != null && activity.mUpdateManager != null);
		// With no fallback font in /system/fonts, launch starts an ACTION_VIEW activity; see
		// fontCheckFindsTheLargestTtfWithoutTheFallback.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void rendererDrivesTheFrameLoop() throws Exception {
		launch();
		// Written after launch but before the surface exists, so surface creation already reads
		// false.
		activity.getSharedPreferences("game_info", Context.MODE_PRIVATE).edit().putBoolean("fullscreen", false).commit();
		// Drops the launch calls so only the calls driven by the renderer are checked.
		sent("");
		KooGLSurfaceView renderer = Start.glView(activity);
		renderer.onSurfaceCreated(null, null);
		// The surface is given 320 by 470, yet the engine is told 470 by 320 at creation and in
		// each NativeFullScreen, so those sizes come from the activity, not from this call.
		renderer.onSurfaceChanged(null, 320, 470);
		renderer.onDrawFrame(null);
		// Order traced: creation sends the engine its two objects, the sizes and the mode, then
		// sends the mode again. A size change reaches the engine before the activity sends the
		// mode again. The first frame reports the foreground, then handles events, then draws.
		assertEquals(asList("NativeOnSurfaceCreated(AudioEngine, VideoEngine, 470, 320, 800, 480, false)",
				"NativeFullScreen(false, 470, 320)", "NativeOnSurfaceChanged(320, 470)", "NativeFullScreen(false, 470, 320)",
				"NativeHandleForeground(true)", "NativeHandleAllEvents()", "NativeOnDrawFrame()"), sent(""));
	}

	@Test
	public void menuSwitchesTheScreenMode() throws Exception {
		launch();
		Start.glView(activity).onSurfaceCreated(null, null);
		// Drops the calls made by surface creation so that only the two switches remain.
		sent("");
		Menu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);
		// The item names the mode it switches to: with the default of full screen it offers 自适应,
		// and picking it stores false.
		assertEquals("自适应", menu.getItem(0).getTitle().toString());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertFalse(activity.getSharedPreferences("game_info", Context.MODE_PRIVATE).getBoolean("fullscreen", true));
		activity.onPrepareOptionsMenu(menu);
		assertEquals("全屏", menu.getItem(0).getTitle().toString());
		activity.onOptionsItemSelected(menu.getItem(0));
		assertTrue(activity.getSharedPreferences("game_info", Context.MODE_PRIVATE).getBoolean("fullscreen", false));
		// Each pick reaches the engine at once, without a frame, with the same 470 by 320 size.
		assertEquals(asList("NativeFullScreen(false, 470, 320)", "NativeFullScreen(true, 470, 320)"), sent(""));
	}

	@Test
	public void keysReachTheEngineOncePerFrame() throws Exception {
		launch();
		// Two key downs come before one frame; only DPAD_UP (19) reaches the engine, and ENTER
		// never does, in this frame or any later one.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		frame();
		// BACK (4) goes to the engine like any other key and does not finish the activity.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		frame();
		// Key ups are sent too, as type 1 (KeyEvent.ACTION_UP); DPAD_CENTER is 23.
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		frame();
		// No frame follows these two keys, so neither of them is sent.
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		assertEquals(asList("NativeSendKeyEvent(0, 19)", "NativeSendKeyEvent(0, 4)", "NativeSendKeyEvent(1, 23)"),
				sent("NativeSendKeyEvent"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void menuKeyAsksToQuit() throws Exception {
		launch();
		// With the default autoBackKey of 0, MENU opens the quit dialog instead of going to the
		// engine.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		quitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the work posted by the click run before the finishing state is read.
		idle();
		assertFalse(activity.isFinishing());
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		quitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		// Only the confirm sends NativeGameClose; the cancel sent nothing to the engine.
		assertEquals(asList("NativeGameClose()"), sent("NativeGameClose"));
	}

	@Test
	public void menuKeyGoesToAnEngineThatKeepsTheBackKey() throws Exception {
		// Set before launch because the activity asks NativeGetAutoBackKey during launch, as
		// launchShowsTheGameScreen shows.
		ShadowKooUiActivity.autoBackKey = 1;
		launch();
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// MENU (82) goes straight to the engine with no frame run, and no dialog appears.
		assertEquals(asList("NativeSendKeyEvent(0, 82)"), sent("NativeSendKeyEvent"));
	}

	@Test
	public void touchReachesTheEngineOncePerFrame() throws Exception {
		launch();
		// Down, move and up come before one frame; down (0) and up (1) reach the engine, and the
		// move between them does not.
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 11, 21);
		touch(MotionEvent.ACTION_UP, 12, 22);
		frame();
		// Of two moves in one frame only the first is sent, with type 6 rather than
		// MotionEvent.ACTION_MOVE (2).
		touch(MotionEvent.ACTION_MOVE, 13, 23);
		touch(MotionEvent.ACTION_MOVE, 14, 24);
		frame();
		// The second pointer goes down at index 1, and this event itself sends nothing.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 15, 25, 50, 60);
		// With two pointers down, the move is sent at once, without a frame, as one multi-touch
		// call with both points in pointer order.
		touch(MotionEvent.ACTION_MOVE, 16, 26, 51, 61);
		// Trackball motion (1, 2) is also sent at once, without a frame.
		activity.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 2, 0));
		assertEquals(asList("NativeSendTouchEvent(0, 10.0, 20.0)", "NativeSendTouchEvent(1, 12.0, 22.0)",
				"NativeSendTouchEvent(6, 13.0, 23.0)", "NativeSendMultiTouchEvent(16.0, 26.0, 51.0, 61.0)",
				"NativeSendTrackballEvent(1.0, 2.0)"), sent("NativeSend"));
	}

	@Test
	public void tiltReachesTheEngineOnlyWhileStarted() throws Exception {
		launch();
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		android.hardware.SensorEvent tilt = SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 3 }).build();
		sensors().sendSensorEventToListeners(tilt);
		// From pause on, tilt events are no longer forwarded, and stop does not bring them back.
		controller.pause();
		sensors().sendSensorEventToListeners(tilt);
		controller.stop();
		sensors().sendSensorEventToListeners(tilt);
		// Only x and y of the first event arrive; z (3) is not passed.
		assertEquals(asList("NativeSendAccelEvent(1.0, 2.0)"), sent("NativeSendAccelEvent"));
	}

	@Test
	public void pauseAndResumeReachTheEngineNextFrame() throws Exception {
		launch();
		frame();
		// The first frame reports foreground true; dropping that call leaves only the changes made
		// below.
		sent("");
		controller.pause();
		// Pause reaches the video view at once, but the engine hears of it only on the next frame.
		assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView()).getCurrentVideoState());
		frame();
		controller.resume();
		assertEquals(ShadowVideoView.START, shadowOf(videoView()).getCurrentVideoState());
		frame();
		// Two frames after resume still give one foreground call, so the state is reported on a
		// change, not on every frame.
		frame();
		assertEquals(asList("NativeHandleForeground(false)", "NativeHandleForeground(true)"),
				sent("NativeHandleForeground"));
	}

	@Test
	public void videoPlaysAndEndsForTheGame() throws Exception {
		launch();
		sent("");
		ShadowVideoView player = shadowOf(videoView());
		// Each play cycle, however it ends, leaves exactly these engine calls in this order.
		List<String> played = asList("NativePlayVideo()", "NativePlayOver()", "NativeStopVideo()");
		activity.setVideoPath("/sdcard/intro.mp4");
		// After idling, the video view shows and the GL view is hidden.
		idle();
		assertEquals("/sdcard/intro.mp4", player.getVideoPath());
		assertEquals(asList(View.VISIBLE, View.GONE), asList(videoView().getVisibility(), Start.glView(activity).getVisibility()));
		activity.playVideo();
		idle();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		activity.pauseVideo();
		idle();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		activity.resumeVideo();
		idle();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		player.setDuration(3000);
		// getDuration reads the player directly, so no idle is needed here.
		assertEquals(3000, activity.getDuration());
		activity.stopVideo();
		idle();
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
		assertEquals(asList(View.GONE, View.VISIBLE), asList(videoView().getVisibility(), Start.glView(activity).getVisibility()));
		assertEquals(played, sent(""));
		// 视频自己播完、出错
		activity.setVideoPath("/sdcard/intro.mp4");
		activity.playVideo();
		idle();
		// A video that plays to its end finishes as stopVideo does, with the same views and the
		// same engine calls.
		player.getOnCompletionListener().onCompletion(null);
		idle();
		assertEquals(asList(View.GONE, View.VISIBLE), asList(videoView().getVisibility(), Start.glView(activity).getVisibility()));
		assertEquals(played, sent(""));
		activity.setVideoPath("/sdcard/intro.mp4");
		activity.playVideo();
		idle();
		// An error ends the video the same way and also stops the player.
		player.getOnErrorListener().onError(null, 1, 0);
		idle();
		assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
		assertEquals(played, sent(""));
	}

	@Test
	public void billingPointsReachThePayScreenAndTheEngine() throws Exception {
		launch();
		// Point ids arrive as strings, and the pay screen opens only once the looper idles.
		KooUiActivity.BillingPointUp("3");
		idle();
		Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(asList(FeeActivity.class.getName(), "5", "开通所有关卡", "53890"), asList(pay.getComponent().getClassName(),
				pay.getStringExtra("money"), pay.getStringExtra("description"), pay.getStringExtra("payCode")));
		// The stub pay screen is built with the same intent and its result is handed back:
		// RESULT_OK with isPay false, which the game takes as a failure.
		Activity screen = Robolectric.buildActivity(FeeActivity.class, pay).create().get();
		shadowOf(activity).receiveResult(pay, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("付费失败", ShadowToast.getTextOfLatestToast());
		frame();
		KooUiActivity.BillingPointUp("2");
		idle();
		pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(asList("2", "购买金币", "53891"),
				asList(pay.getStringExtra("money"), pay.getStringExtra("description"), pay.getStringExtra("payCode")));
		// isPay true is a success: the toast says so and the engine gets 2, against 0 for the
		// failure above.
		shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("isPay", true));
		assertEquals("付费成功", ShadowToast.getTextOfLatestToast());
		frame();
		// Point 100 opens no pay screen and sends no callback.
		KooUiActivity.BillingPointUp("100");
		idle();
		frame();
		// Point 7 opens no pay screen either, but still reports a failure (0) to the engine.
		KooUiActivity.BillingPointUp("7");
		idle();
		frame();
		// "100" 与 "7" 不开付费界面：只剩启动时的字体反馈
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(asList("NativeBillingPointCB(3, 0)", "NativeBillingPointCB(2, 2)", "NativeBillingPointCB(7, 0)"),
				sent("NativeBillingPointCB"));
		// Point 99 asks to quit with the same dialog as the MENU key.
		KooUiActivity.BillingPointUp("99");
		idle();
		quitDialog();
	}

	@Test
	public void carrierExitClosesTheGame() throws Exception {
		launch();
		// exitGame goes through GameInterface.exit, whose stub confirms at once, so the activity
		// finishes without idling.
		activity.exitGame();
		assertTrue(activity.isFinishing());
		assertEquals(asList("NativeGameClose()"), sent("NativeGameClose"));
	}

	@Test
	public void exitAskedByTheGameClosesItAndEndsTheProcess() throws Exception {
		launch();
		// After idling, the activity finishes and the engine is told to close.
		activity.exit();
		idle();
		assertTrue(activity.isFinishing());
		// A fresh launch is needed because the first activity is finishing; the static exitConfim
		// then acts on the newest one.
		launch();
		KooUiActivity.exitConfim();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(asList("NativeGameClose()", "NativeGameClose()"), sent("NativeGameClose"));
		// Destroying the finished activity also ends the process.
		controller.destroy();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void restartClosesAndStartsTheGameActivity() throws Exception {
		launch();
		shadowOf(activity).getNextStartedActivity(); // 启动时的字体反馈
		// restart finishes this activity and starts KooUiActivity again; both show up after
		// idling.
		activity.restart();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(KooUiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alertMessageShowsOneToastReused() throws Exception {
		launch();
		KooUiActivity.alertMessage("第一关");
		idle();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
		KooUiActivity.alertMessage("第二关");
		idle();
		// The second message reuses the first Toast and only changes its text.
		assertSame(toast, ShadowToast.getLatestToast());
		assertEquals("第二关", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asyncMessageReachesTheEngineOnTheUiThread() throws Exception {
		launch();
		KooUiActivity.asyncMessage("a", "b");
		// Nothing reaches the engine until the main looper runs the posted message.
		assertEquals(asList(), sent("NativeMessage"));
		idle();
		assertEquals(asList("NativeMessage(a, b)"), sent("NativeMessage"));
	}

	@Test
	public void screenShotIsSavedAsJpeg() throws Exception {
		launch();
		// Six pixels make a 2 by 3 image, and the file name is taken relative to the app's data
		// directory.
		int[] pixels = new int[6];
		java.util.Arrays.fill(pixels, Color.RED);
		KooUiActivity.SaveScreenShot(pixels, 2, 3, "shot.jpg");
		File shot = new File("/data/data/cn.quarovo.ui/shot.jpg");
		// Reading the file back with the JVM's ImageIO checks that a readable image of the right
		// size was written.
		java.awt.image.BufferedImage image = ImageIO.read(shot);
		shot.delete();
		assertEquals(asList(2, 3), asList(image.getWidth(), image.getHeight()));
	}

	@Test
	public void networkCheckWantsAConnectedNetwork() throws Exception {
		launch();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every known network is first marked disconnected, so none of them can satisfy the check.
		for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
			shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertFalse(KooUiActivity.isConnectingToInternet());
		// One connected Wi-Fi network is enough for the check to pass.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(KooUiActivity.isConnectingToInternet());
	}

	@Test
	public void fontCheckFindsTheLargestTtfWithoutTheFallback() throws Exception {
		String[] fonts = { "Small.ttf", "BIG.TTF", "huge.otf", "DroidSansFallback.ttf" };
		try {
			// Writes Small.ttf, BIG.TTF and huge.otf at 10, 30 and 50 bytes; the fallback font is
			// not written yet.
			for (int i = 0; i < 3; i++) {
				FileOutputStream font = new FileOutputStream("/system/fonts/" + fonts[i]);
				font.write(new byte[10 + 20 * i]);
				font.close();
			}
			launch();
			assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
			assertFalse(KooUiActivity.IsSysFontDroidSansFallbackTtfExist());
			// BIG.TTF wins: the .ttf match accepts upper case, and huge.otf, though largest, is
			// not a ttf.
			assertEquals("BIG.TTF", KooUiActivity.GetLargestSysFont());
			// 有回退字体时：如同新的进程
			new File("/system/fonts/" + fonts[3]).createNewFile();
			// The font results are static, so without these two lines a second launch in this
			// process would keep the earlier values.
			ReflectionHelpers.setStaticField(KooUiActivity.class, "mIsDroidSansFallbackTtfExist", true);
			ReflectionHelpers.setStaticField(KooUiActivity.class, "mSysFontLargest", null);
			launch();
			// With the fallback font present, launch starts nothing and no largest font is
			// reported.
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertTrue(KooUiActivity.IsSysFontDroidSansFallbackTtfExist());
			assertNull(KooUiActivity.GetLargestSysFont());
		} finally {
			// Removes all four files even if an assertion failed, so other tests see the default
			// fonts.
			for (String font : fonts) {
				new File("/system/fonts/" + font).delete();
			}
		}
	}
}
