/*
 * Hosts a native game in an Android activity. It stacks a GL surface under a centred media-player
 * view, passes key, touch, trackball and accelerometer input to native methods, and carries native
 * requests (video control, toasts, billing, exit) onto the looper thread through the static
 * mHandler. Public entry points such as playVideo or BillingPointUp only post a message, and the
 * handler then runs the private worker. handleAllEvents runs once per frame. It clears the
 * per-frame touch and key latches, delivers any pending payment result and foreground change, then
 * runs the native event loop. Static helpers cast sAppContext, so onCreate must have set it first.
 */
package cn.quarovo.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.emagsoftware.gamebilling.api.GameInterface;
import cn.quarovo.android.AudioEngine;
import cn.quarovo.android.Broadcast;
import cn.quarovo.android.FileUtils;
import cn.quarovo.android.NumberDialog;
import cn.quarovo.android.UpdateManager;
import cn.quarovo.android.VideoEngine;
import cn.quarovo.log.AlarmReceiver;

import com.egame.tvfee.Fee;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class KooUiActivity extends Activity {
	/**
	 * Name of the largest .ttf file in /system/fonts. It is filled only when
	 * GetSysFontErrorFeedback finds DroidSansFallback.ttf missing, and stays null otherwise.
	 */
	private static String mSysFontLargest = null;
	/**
	 * Stays true unless GetSysFontErrorFeedback finds the fallback font file absent.
	 */
	private static boolean mIsDroidSansFallbackTtfExist = true;

	/**
	 * Values for the what field of messages posted to mHandler; each one selects one case in
	 * handleMessage.
	 */
	private static final int MSG_RESTART_GAME = 0;
	private static final int MSG_REQUEST_DATA = 1;
	private static final int MSG_VIDEO_PLAY = 2;
	private static final int MSG_VIDEO_PAUSE = 3;
	private static final int MSG_VIDEO_RESUME = 4;
	private static final int MSG_VIDEO_STOP = 5;
	private static final int MSG_DIAGLOG = 6;
	private static final int MSG_SURFACE_CHANGED = 7;
	private static final int MSG_CLOSE_GAME = 8;
	private static final int MSG_ALERT_MESSAGE = 14;
	private static final int MSG_UMPAY_PAY = 15;
	private static final int MSG_UMPAY_REQUEST = 16;
	private static final int MSG_SET_VIDEO_PATH = 17;
	private static final int MSG_EXIT_CONFIM = 18;
	private static final int MSG_PAYCHID = 19;
	/**
	 * Only one of these two items is in the options menu at a time, picked by mFullScreen in
	 * onPrepareOptionsMenu.
	 */
	private static final int MENU_FULLSCREEN = Menu.FIRST + 1;
	private static final int MENU_SELF_ADJUST = Menu.FIRST + 2;

	private KooGLSurfaceView mGLView;
	public String mIMEI;
	public String mIMSI;
	private boolean mFullScreen;
	/**
	 * Rectangle for the video view. onCreate starts it at the screen size, and NativeFullScreen
	 * later rewrites it in place for the current mode.
	 */
	private FullScreenAttahment mFSA;
	private boolean mZoom;
	/**
	 * Distance between the first two pointers, stored when the second pointer goes down.
	 */
	private float mOldDist;

	/**
	 * -1 means no down or move has been sent this frame. handleAllEvents resets it, so at most one
	 * down or move per frame reaches native code, while up events always pass.
	 */
	private int mTouchType;
	/**
	 * Same one-per-frame latch for key events; it is read and written only while holding
	 * mKeyTypeLockObject.
	 */
	private int mKeyType;

	/**
	 * Filled by native code through NativeFullScreen. refreshMediaPlayerViewWH copies its width
	 * and height into the video view's layout params.
	 */
	public class FullScreenAttahment {
		public int mX;
		public int mY;
		public int mWidth;
		public int mHeight;

		public FullScreenAttahment(int x, int y, int w, int h) {
			mX = x;
			mY = y;
			mWidth = w;
			mHeight = h;
		}
	}

	private KooMediaPlayerView mMpv;
	/**
	 * The most recently created activity. Static methods and several handler cases cast it to
	 * KooUiActivity, so it must be set before they run.
	 */
	public static Context sAppContext;

	/**
	 * While true, onPause does not mark the game as backgrounded.
	 */
	private boolean mRestartGame;

	public static boolean mAudioFlag = true;
	
	/**
	 * Billing point awaiting a result, reported back in onDrawFrame. myMonry and myText hold the
	 * price and text passed to Fee.pay.
	 */
	private static String mPointId = null;
	private static int myMonry = 0;
	private static String myText = "";

	/**
	 * Created with the no-argument Handler constructor, so it dispatches on the looper of the
	 * thread that initializes this class. Most cases take the activity from obj. MSG_DIAGLOG takes
	 * a Bundle, MSG_ALERT_MESSAGE takes a String, and MSG_PAYCHID reads its id from the data
	 * Bundle and uses sAppContext.
	 */
	public static final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESTART_GAME: {
				KooUiActivity uiActivity = (KooUiActivity) msg.obj;
				uiActivity.restartGame();
			}
				break;
			case MSG_VIDEO_PLAY: {
				KooUiActivity uiActivity = (KooUiActivity) msg.obj;
				uiActivity.playV();
			}
				break;
			case MSG_VIDEO_PAUSE: {
				KooUiActivity uiActivity = (KooUiActivity) msg.obj;
				uiActivity.pauseV();
			}
				break;
			case MSG_VIDEO_RESUME: {
				KooUiActivity uiActivity = (KooUiActivity) msg.obj;
				uiActivity.resumeV();
			}
				break;
			case MSG_VIDEO_STOP: {
				KooUiActivity uiActivity = (KooUiActivity) msg.obj;
				uiActivity.stopV();
			}
				break;
			case MSG_SURFACE_CHANGED: {
				KooUiActivity uiActivity = (KooUiActivity) msg.obj;
				uiActivity.fullScreen();
			}
			case MSG_DIAGLOG: {
				Bundle bundle = (Bundle) msg.obj;
				String str1 = bundle.getString("str1");
				String str2 = bundle.getString("str2");
				NativeMessage(str1, str2);
			}
				break;
			case MSG_CLOSE_GAME: {
				KooUiActivity uiActivity = (KooUiActivity) msg.obj;
				uiActivity.closeGame();
			}
				break;
			case MSG_ALERT_MESSAGE: {
				String msgContent = (String) msg.obj;
				// alertMessage is static and puts the text in obj, so the activity comes from
				// sAppContext instead.
				KooUiActivity uiActivity = (KooUiActivity) sAppContext;
				uiActivity.showToast(msgContent);
			}
				break;
			case MSG_SET_VIDEO_PATH: {
				KooUiActivity uiActivity = (KooUiActivity) msg.obj;
				uiActivity.setVPath();
			}
				break;
			case MSG_EXIT_CONFIM: {
				KooUiActivity uiActivity = (KooUiActivity) msg.obj;
				uiActivity.closeGame();
			}
				break;
			case MSG_PAYCHID:{
				// BillingPointUp leaves obj empty and sends the id in the data Bundle.
				String paypointid = msg.getData().getString("id");

				KooUiActivity activity = (KooUiActivity) sAppContext;
				activity.PayChid(paypointid);
			}break;
			}
		}
	};

	/**
	 * Set by onPause and onResume, then read and reset to FOREGROUND_STATE_UNKNOW in
	 * handleAllEvents, so native code hears each change only once.
	 */
	private int mForegroundState;

	/*************************************************************************
	 * Game Update
	 *************************************************************************/

	public UpdateManager mUpdateManager;
	/**
	 * Both are created in onCreate; the constructor leaves them null.
	 */
	public NumberDialog mNumberDialog;
	private Toast mToast;
	
	

	/**
	 * Accelerometer used by mListener, registered and unregistered with the lifecycle callbacks.
	 */
	private SensorManager mSensorManager;
	private Sensor mSensor;
	
	// 共享存储
		private void saveBuyData(String key, String value) {
			// Writes to the private "BuyData" preferences file; commit writes synchronously before
			// returning.
			SharedPreferences.Editor sharedata = getSharedPreferences("BuyData", 0).edit();
			sharedata.putString(key, value);
			sharedata.commit();
		}

		/**
		 * A missing key returns the four-letter string "null", not a Java null.
		 */
		private String loadBuyData(String key) {
			String data = getSharedPreferences("BuyData", 0).getString(key,
					"null");
			return data;
		}

	/**
	 * Static entry point for any thread: it posts the id so PayChid runs on the handler thread
	 * against sAppContext.
	 */
	public static void BillingPointUp(String pointid) {
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_PAYCHID;
		Bundle bundle = new Bundle();
		bundle.putString("id", pointid);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Maps a billing point id to an action. "3" and "2" launch Fee.pay with a price of 5 or 2 and
	 * remember the point, and the outcome returns in onActivityResult. "100" does nothing and "99"
	 * asks to quit. Any other id sets PAY_FAILED, so the next frame reports failure for the stored
	 * mPointId. A null id throws at equals.
	 */
	private void PayChid(String paypiontid) {
		mPointId = paypiontid;
		if (paypiontid.equals("3")) {
			myMonry = 5;
			myText = "开通所有关卡";
			Fee.pay(this, "YOUR_APP_ID", "二战坦克,金属咆哮", "53890", myMonry + "",
					"C44028", myText);
		} else if (paypiontid.equals("2")) {
			myMonry = 2;
			myText = "购买金币";
			Fee.pay(this, "YOUR_APP_ID", "二战坦克,金属咆哮", "53891", myMonry + "",
					"C44028", myText);
		} else if (paypiontid.equals("100")) {
			// 此计费点不做处理
		} else if (paypiontid.equals("99")) {//退出
			// Built on sAppContext. The positive button closes the game and the negative one only
			// dismisses the dialog.
			AlertDialog dlg = new AlertDialog.Builder(sAppContext)
			.setTitle(R.string.quit_game_title)
			.setPositiveButton(R.string.quit_game,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
						closeGame();
						}
					})
			.setNegativeButton(R.string.back_game,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

						}
					}).create();			
			// Outside touches are ignored, so the player must pick a button.
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
		} else {
			// 重新购买
			mPayFlag = PAY_FAILED;
		}
	}
	
	/**
	 * Reads the "isPay" extra and sets mPayFlag, which onDrawFrame reports with mPointId on the
	 * next frame. requestCode is not checked. A null intent leaves mPayFlag unchanged, so nothing
	 * is reported.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			if (data.getBooleanExtra("isPay", false)) {
				Toast.makeText(this, "付费成功", Toast.LENGTH_LONG).show();
				mPayFlag = PAY_SUCCESS;
			} else {
				Toast.makeText(this, "付费失败", Toast.LENGTH_LONG).show();
				mPayFlag = PAY_FAILED;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Video playback stops while the activity is paused and restarts in onResume.
		mMpv.pause();
		
		// During restartGame the background change is not queued for native code.
		if (!mRestartGame) {
			mForegroundState = FOREGROUND_STATE_FALSE;
		}
		
		// The listener is unregistered in both onPause and onStop, and registered again in
		// onStart, onRestart and onResume.
		mSensorManager.unregisterListener(mListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		mGLView.onResume();
		mMpv.start();
		// Queued for handleAllEvents, which tells native code the game is in the foreground.
		mForegroundState = FOREGROUND_STATE_TRUE;

		mSensorManager.registerListener(mListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSensorManager.registerListener(mListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mSensorManager.registerListener(mListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onStop() {
		super.onStop();

		mSensorManager.unregisterListener(mListener);
	}

	@Override
	protected void onDestroy() {
		// Cancels the repeating alarm set in onCreate. The intent has the same component and
		// request code 0, so the PendingIntent matches.
		if (mOpenLog) {
			AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent in = new Intent(this, AlarmReceiver.class);
			PendingIntent pendIntent = PendingIntent.getBroadcast(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMgr.cancel(pendIntent);
		}

		super.onDestroy();

		 mSensorManager.unregisterListener(mListener);
		// After a 500 ms pause the process kills itself, so native state and statics such as
		// sAppContext do not carry into the next launch.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every open and offers only the mode opposite to the current one.
		menu.clear();
		if (mFullScreen) {
			menu.add(0, MENU_SELF_ADJUST, 0, R.string.sefladjust);
		} else {
			menu.add(0, MENU_FULLSCREEN, 0, R.string.fullscreen);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Flips mFullScreen, then fullScreen re-lays out the video view and saves the choice. It
		// returns false in every case.
		switch (item.getItemId()) {
		case MENU_FULLSCREEN:
			mFullScreen = true;
			fullScreen();
			break;
		case MENU_SELF_ADJUST:
			mFullScreen = false;
			fullScreen();
			break;
		}
		return false;
	}

	/**
	 * When DroidSansFallback.ttf is absent, it opens a feedback page in a viewer, clears
	 * mIsDroidSansFallbackTtfExist and scans /system/fonts for .ttf files. It keeps the name of
	 * the longest file, for example a 5 MB file over a 3 MB one. Because of the strict
	 * greater-than test, the first file found wins a tie.
	 */
	public void GetSysFontErrorFeedback() { 
		File sysfontfile = new File("/system/fonts/DroidSansFallback.ttf");	
		if(! sysfontfile.exists()){
			Log.v("Tag", "Ft not exist");
			Uri feedbackUri = Uri.parse("http://update.example/Update/servlet/CollectServlet");
			Intent feedbackIntent = new Intent(Intent.ACTION_VIEW, feedbackUri);
			startActivity(feedbackIntent);
			
			File SysFontPath  = new File("/system/fonts");
			String[] ttfFonts = SysFontPath.list(new FilenameFilter(){
			  public boolean accept(File dir, String name){
			    return isTtf(name);  
			  }
			  
			  public boolean isTtf(String file){
			    return file.toLowerCase().endsWith(".ttf");
			  }
			  });
			long LargerFileCap = 0;
			mIsDroidSansFallbackTtfExist = false;
			// 找出系统字体目录中最大的ttf文件
			for(int i=0; i<ttfFonts.length; i++) {
				File SysFontFile = new File("/system/fonts/" + ttfFonts[i]);
			    long CurrFileLength = SysFontFile.length();
			    if(CurrFileLength > LargerFileCap){
			    	LargerFileCap = CurrFileLength;
			    	mSysFontLargest = SysFontFile.getName();
			    }
			}
		}

	}
	
	public static String GetLargestSysFont(){
		return mSysFontLargest;
	}
	public static boolean IsSysFontDroidSansFallbackTtfExist(){
		return mIsDroidSansFallbackTtfExist;
	}
		
	// 获得屏幕宽度
	private int getScreenWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int gameWidth = getMetaDataInt("GameWidth");
		int gameHeight = getMetaDataInt("GameHeight");

		if (gameWidth > gameHeight) {
			if (width < height) {
				width = display.getHeight();
				height = display.getWidth();
			}
		} else if (gameWidth < gameHeight) {
			if (height < width) {
				width = display.getHeight();
				height = display.getWidth();
			}
		}

		return width;
	}

	// 获得屏幕高度
	private int getScreenHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int gameWidth = getMetaDataInt("GameWidth");
		int gameHeight = getMetaDataInt("GameHeight");

		if (gameWidth > gameHeight) {
			if (width < height) {
				width = display.getHeight();
				height = display.getWidth();
			}
		} else if (gameWidth < gameHeight) {
			if (height < width) {
				width = display.getHeight();
				height = display.getWidth();
			}
		}
		return height;
	}

	// 当Surface创建时调用此函数，用于初始化Native代码
	public void surfaceCreated() {
		// Native init receives the in-memory mFullScreen, which is still its default value on
		// first creation. The saved "fullscreen" preference (default true) is read only
		// afterwards, and takes effect through refreshMediaPlayerViewWH.
		NativeOnSurfaceCreated(getAudioEngine(), getVideoEngine(),
				getScreenWidth(), getScreenHeight(), getMetaDataInt("GameWidth"),
				getMetaDataInt("GameHeight"), mFullScreen);
		SharedPreferences gameinfo = getSharedPreferences("game_info",
				MODE_PRIVATE);
		mFullScreen = gameinfo.getBoolean("fullscreen", true);

		refreshMediaPlayerViewWH();

		// Installs the handler on whichever thread calls surfaceCreated. Any uncaught exception
		// there logs the trace and exits the process.
		if (mOpenLog) {
			Thread.currentThread().setUncaughtExceptionHandler(
					new Thread.UncaughtExceptionHandler() {
						@Override
						public void uncaughtException(Thread thread, Throwable ex) {
							Log.i("Tag", "java uncaught exception");
							ex.printStackTrace();					
							System.exit(0);
						}
					});
		}
	}

	public void exit() {
		sendMessage(MSG_CLOSE_GAME);
	}

	/**
	 * Puts this activity in obj so the handler calls the worker method on this instance.
	 */
	private void sendMessage(int what) {
		Message msg = mHandler.obtainMessage();

		msg.what = what;
		msg.obj = this;
		mHandler.sendMessage(msg);
	}

	// 当Surface发生变化时调用此函数，用于响应修改分辨率等操作
	public void surfaceChanged() {
		refreshMediaPlayerViewWH();
	}

	/**
	 * Native code rewrites mFSA for the requested mode and the new size goes into the layout
	 * params. Only fullScreen follows with requestLayout; surfaceChanged does not.
	 */
	private void refreshMediaPlayerViewWH() {
		NativeFullScreen(mFullScreen, mFSA);

		mMpv.getLayoutParams().width = mFSA.mWidth;
		mMpv.getLayoutParams().height = mFSA.mHeight;
	}

	private void fullScreen() {
		refreshMediaPlayerViewWH();

		mMpv.requestLayout();

		SharedPreferences gameinfo = getSharedPreferences("game_info",
				MODE_PRIVATE);
		// Saves the mode to "game_info", where surfaceCreated reads it back.
		gameinfo.edit().putBoolean("fullscreen", mFullScreen).commit();
	}

	/**
	 * Adds two content layers. The GL view fills the window, and a RelativeLayout added after it,
	 * so drawn above it, holds the video view centred at mFSA size. mFSA must already be set.
	 */
	private void relayout() {
		mGLView = new KooGLSurfaceView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		addContentView(mGLView, params);

		RelativeLayout root = new RelativeLayout(this);
		mMpv = new KooMediaPlayerView(this);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				mFSA.mWidth, mFSA.mHeight);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(mMpv, p);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		addContentView(root, params3);
	}

	// 获得IMEI
	public String getIMEI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	// 获得IMSI，SIM卡未就绪时返回全零
	public String getIMSI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
			return tm.getSubscriberId();
		}
		return "000000000000000";
	}

	/**
	 * Runs once per frame. It first clears the touch latch and reports any pay result. It then
	 * clears the key latch under the lock, forwards a pending foreground change or exit request
	 * once, and finally runs native events.
	 */
	public void handleAllEvents() {
		mTouchType = -1;
		onDrawFrame();

		synchronized (mKeyTypeLockObject) {
			mKeyType = -1;
		}

		if (mForegroundState == FOREGROUND_STATE_FALSE) {
			NativeHandleForeground(false);
			mForegroundState = FOREGROUND_STATE_UNKNOW;
		} else if (mForegroundState == FOREGROUND_STATE_TRUE) {
			NativeHandleForeground(true);
			mForegroundState = FOREGROUND_STATE_UNKNOW;
		}

		// The request is reset before NativeExitSelf, so it fires only once.
		if (mGameExitSelf == GAME_START_EXIT) {
			mGameExitSelf = GAME_START_UNKNOW;
			NativeExitSelf();
		}

		NativeHandleAllEvents();
	}

	
	/**
	 * The path is stored first because setVPath reads it later on the handler thread.
	 */
	public void setVideoPath(String path) {
		mVideoPath = path;
		sendMessage(MSG_SET_VIDEO_PATH);
	}

	/**
	 * Showing the video view also calls NativePlayVideo, and the GL view is hidden before playback
	 * starts.
	 */
	private void setVPath() {
		showVideoView();
		hideGLView();
		mMpv.setVideoPath(mVideoPath);
	} 
	
	private String mVideoPath;

	public void playVideo() {
		Message msg = mHandler.obtainMessage();

		msg.what = MSG_VIDEO_PLAY;
		msg.obj = this;
		mHandler.sendMessage(msg);
	}

	/**
	 * The view handles its own completion and error callbacks.
	 */
	private void playV() {
		mMpv.setOnCompletionListener(mMpv);
		mMpv.setOnErrorListener(mMpv);

		mMpv.start();
	}

	public void pauseVideo() {
		sendMessage(MSG_VIDEO_PAUSE);
	}

	private void pauseV() {
		mMpv.pause();
	}

	/**
	 * Packs both strings in a Bundle, and the handler passes them to NativeMessage on its thread.
	 */
	public static void asyncMessage(String str1, String str2) {
		Bundle bundle = new Bundle();
		bundle.putString("str1", str1);
		bundle.putString("str2", str2);

		Message msg = mHandler.obtainMessage();
		msg.what = MSG_DIAGLOG;
		msg.obj = bundle;
		mHandler.sendMessage(msg);
	}

	public static native void NativeMessage(String str1, String str2);

	public void resumeVideo() {
		sendMessage(MSG_VIDEO_RESUME);
	}

	private void resumeV() {
		mMpv.start();
	}

	public void stopVideo() {
		sendMessage(MSG_VIDEO_STOP);
	}

	/**
	 * Order: stop playback, tell native code it is over, then hide the video view (which calls
	 * NativeStopVideo) and bring the GL view back.
	 */
	private void stopV() {
		mMpv.stop();

		NativePlayOver();
		hideVideoView();
		showGLView();
	}

	/**
	 * Reads the player directly, not through the handler.
	 */
	public int getDuration() {
		return mMpv.getDuration();
	}

	/**
	 * Every visibility change is reported to native code, including the one made in onCreate.
	 */
	public void hideVideoView() {
		mMpv.setVisibility(View.GONE);
		NativeStopVideo();
	}

	public void showVideoView() {
		mMpv.setVisibility(View.VISIBLE);
		NativePlayVideo();
	}

	public void hideGLView() {
		mGLView.setVisibility(View.GONE);
	}

	public void showGLView() {
		mGLView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the first key event after each handleAllEvents reaches native code, and later ones in
	 * the same frame are dropped. The lock guards against key callbacks racing the reset in
	 * handleAllEvents.
	 */
	private void handleKeyEvent(int type, int code) {
		synchronized (mKeyTypeLockObject) {
			if (mKeyType == -1) {
				mKeyType = type;
				NativeSendKeyEvent(mKeyType, code);
			}
		}
	}

	/**
	 * finish leads to onDestroy, which kills the process.
	 */
	public void closeGame() {
		mGLView.onPause();
		NativeGameClose();
		finish();
	}

	/**
	 * Posts the restart and yields so the handler thread can get to it sooner.
	 */
	public void restart() {
		sendMessage(MSG_RESTART_GAME);
		Thread.yield();
	}

	/**
	 * Returns -1 when the package lookup fails. A key missing from the meta-data Bundle gives
	 * getInt's default of 0.
	 */
	private int getMetaDataInt(String name) {
		int metaData = -1;
		try {
			ApplicationInfo AppInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			metaData = AppInfo.metaData.getInt(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return metaData;
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	private String getMetaDataString(String name) {
		String metaData = null;
		try {
			ApplicationInfo AppInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			metaData = AppInfo.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return metaData;
	}

	/**
	 * Closes this activity, sets mRestartGame so onPause skips the background flag, and starts the
	 * class named by the "GameActivity" meta-data.
	 */
	public void restartGame() {
		closeGame();
		mRestartGame = true;

		try {
			Class<?> game = Class.forName(getMetaDataString("GameActivity"));
			Intent intent = new Intent(this, game);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * D-pad UP through CENTER, ENTER, BACK, BUTTON_B and BUTTON_X go to native code as type 0.
	 * MENU shows the quit dialog when NativeGetAutoBackKey returned 0, and is forwarded otherwise.
	 * Returning true for these consumes BACK, so the activity's default back handling never runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		if ((keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER)
				|| keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_BACK 
				|| keyCode == KeyEvent.KEYCODE_BUTTON_B 
				|| keyCode == KeyEvent.KEYCODE_BUTTON_X) {
			Log.e("KeyDebug", "keyCode"+keyCode);
			handleKeyEvent(0, keyCode);
		}  else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mManualHandleBackKey == 0) {//退出
				AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle(R.string.quit_game_title)
				.setPositiveButton(R.string.quit_game,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
									closeGame();
							}
						})
				.setNegativeButton(R.string.back_game,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
			} else {
				handleKeyEvent(0, keyCode);
				
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Only the D-pad range sends a release (type 1). ENTER, BACK and the buttons release through
	 * super.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode >= KeyEvent.KEYCODE_DPAD_UP
				&& keyCode <= KeyEvent.KEYCODE_DPAD_CENTER) {
			handleKeyEvent(1, keyCode);
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}

	/**
	 * A second pointer going down starts zoom mode. While zooming, each move sends both pointers'
	 * coordinates, and lifting a pointer ends zoom. The event is never consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (mZoom) {
				float newDist = spacing(event);
				if (newDist + 10 > mOldDist) {
				} else if (newDist + 10 < mOldDist) {
				}
				NativeSendMultiTouchEvent(event.getX(0), event.getY(0),
						event.getX(1), event.getY(1));
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDist = spacing(event);
			mZoom = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mZoom = false;
			break;
		}
		if (!mZoom) {
			// The raw action is used without masking, so pointer-indexed actions never match these
			// single-pointer codes. Moves are sent as type 6.
			int type = event.getAction();
			if (type == MotionEvent.ACTION_UP
					|| ((type == MotionEvent.ACTION_DOWN || type == MotionEvent.ACTION_MOVE) && mTouchType == -1)) {
				if (MotionEvent.ACTION_MOVE == type) {
					mTouchType = 6;
				} else {
					mTouchType = type;
				}
				NativeSendTouchEvent(mTouchType, event.getX(), event.getY());
			}
		}
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		NativeSendTrackballEvent(event.getX(), event.getY());

		return true;
	}

	/**
	 * Straight-line distance between pointers 0 and 1, for example (0,0) and (30,40) give 50. The
	 * event must hold at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Builds an ARGB_8888 bitmap from data, which needs width*height ints in row order. It writes
	 * it as a quality-100 JPEG under the app's /data/data directory, creating the file first if
	 * needed.
	 */
	public static void SaveScreenShot(int[] data, int width, int height, String name) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(data, 0, width, 0, 0, width, height);
		File file = new File("/data/data/" + sAppContext.getPackageName() + "/" + name);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private native void NativeSendTouchEvent(int type, float x, float y);

	private native void NativeSendMultiTouchEvent(float x0, float y0, float x1,
			float y1);

	private native void NativeSendTrackballEvent(float x, float y);

	private native void NativeSendKeyEvent(int type, int code);

	public native void NativeOnSurfaceCreated(Object audioEngine,
			Object videoEngine, int screenWidth, int screenHeight, int gameWidth,
			int gameHeight, boolean fullScreen);

	public native void NativeOnSurfaceChanged(int width, int height);

	public native void NativeOnDrawFrame();

	public native void NativePlayOver();

	/**
	 * Native code fills fsa in place for the given mode.
	 */
	private native void NativeFullScreen(boolean fullscreen, FullScreenAttahment fsa);

	private native void NativePlayVideo();
	
	private native void NativeStopVideo();

	private native void NativeHandleForeground(boolean foreground);

	private native void NativeGameClose();

	private native void NativeHandleAllEvents();

	private native void NativeSendAccelEvent(float x, float y);

	public native void NativeSetIsDraw(boolean isDraw);
	public native boolean NativeGetIsDraw();

	public static native void NativeExitSelf();

	public static native void NativePayCallBack(int pointId, int result);

	public static native void NativeBroadcast(String message);

	public static native void NativeRegisterReceiver(int priority);

	public native int NativeGetAutoBackKey();

	public static native void NativeGetNumberCallBack(String number);

	private native void NativeWeiboEarnGoldCB(int gold);
	// 计费点结果回调
	public static native void NativeBillingPointCB(String pointid, int isSuccess);

	/**
	 * Created lazily, once per activity instance.
	 */
	public AudioEngine getAudioEngine() {

		if (null == mAudioEngine) {
			mAudioEngine = new AudioEngine();
		}

		return mAudioEngine;
	}

	public VideoEngine getVideoEngine() {

		if (null == mVideoEngine) {

			mVideoEngine = new VideoEngine(this);
		}

		return mVideoEngine;
	}

	/**
	 * onDrawFrame reports any flag from 0 to 2 to native code as the result value, and PAY_NONE
	 * means nothing is pending.
	 */
	private final int PAY_NONE = -1;
	private final int PAY_FAILED = 0;
	private final int PAY_CHECK = 1;
	private final int PAY_SUCCESS = 2;
	private int mPayFlag = PAY_NONE;
	private AudioEngine mAudioEngine = null; 
	private VideoEngine mVideoEngine = null;
	private int mManualHandleBackKey;
	private Object mKeyTypeLockObject = new Object();
	private boolean mOpenLog = false;

	/**
	 * Reports a pending result once, then clears mPointId to "" and the flag to PAY_NONE so the
	 * next frame sends nothing.
	 */
	private void onDrawFrame() {
		if (mPayFlag > PAY_NONE && mPayFlag <= PAY_SUCCESS) {
			NativeBillingPointCB(mPointId, mPayFlag);
			mPointId = "";
			mPayFlag = PAY_NONE;
		}
	}

	private final int FOREGROUND_STATE_UNKNOW = 0;
	private final int FOREGROUND_STATE_TRUE = 1;
	private final int FOREGROUND_STATE_FALSE = 2;
	private final int GAME_START_UNKNOW = 0;
	private final int GAME_START_EXIT = 1;
	private int mGameExitSelf = GAME_START_UNKNOW;

	/**
	 * Static entry point: the text is shown as a toast on sAppContext on the handler thread.
	 */
	public static void alertMessage(String msg) {
		Message message = mHandler.obtainMessage();
		message.what = MSG_ALERT_MESSAGE;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	/**
	 * Reuses one Toast, so rapid messages replace its text instead of queuing behind each other.
	 */
	private void showToast(String msg) {
		if (mToast != null) {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			mToast = Toast.makeText(sAppContext, msg, Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * Closes the game straight away on the handler thread, with no dialog. The activity comes from
	 * sAppContext.
	 */
	public static void exitConfim() {
		Message message = mHandler.obtainMessage();
		message.what = MSG_EXIT_CONFIM;
		message.obj = sAppContext;
		mHandler.sendMessage(message);
	}
	/**
	 * Confirming closes the game; cancelling does nothing.
	 */
	public void exitGame(){
			GameInterface.exit(new GameInterface.GameExitCallback() {
					@Override
					public void onCancelExit() {
		
					}
		
					@Override
					public void onConfirmExit() {
						closeGame();
					}
			});
	}

	public static void logTalkingData(String eventId, String label) {
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED. It needs sAppContext to be set.
	 */
	public static boolean isConnectingToInternet(){
		ConnectivityManager connectivity = (ConnectivityManager)sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
		     NetworkInfo[] info = connectivity.getAllNetworkInfo();
		     if (info != null){
		         for (int i = 0; i < info.length; i++){
		             if (info[i].getState() == NetworkInfo.State.CONNECTED){
		                 return true;
		             }
		         }
		     }
		}
		return false;
	}

	private String payName = null;

	private Map<String, String> mapData = new HashMap<String, String>();

	private BroadcastReceiver mReceiver1 = null;
	private BroadcastReceiver mReceiver2 = null;
	private Broadcast mBroadcast1 = null;
	private Broadcast mBroadcast2 = null;
	
	private SmsMessage[] mMessages = null;

	

	/**
	 * Initial state before onCreate. The touch and key latches are set there.
	 */
	public KooUiActivity() {
		mZoom = false;
		mRestartGame = false;
		mForegroundState = FOREGROUND_STATE_UNKNOW;
		mUpdateManager = null;
		mNumberDialog = null;
		mToast = null;
	}

	/**
	 * Forwards only the X and Y acceleration values; Z is ignored.
	 */
	private SensorEventListener mListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float fAccelX = event.values[0];
			float fAccelY = event.values[1];
			NativeSendAccelEvent(fAccelX, fAccelY);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// mFSA must exist before relayout, which sizes the video view from it.
		mFSA = new FullScreenAttahment(0, 0, getScreenWidth(), getScreenHeight());

		relayout();

		// The video view starts hidden, which also calls NativeStopVideo.
		hideVideoView();

		FileUtils.init(this);

		mSensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		mTouchType = -1;
		mKeyType = -1;
		// A nonzero value sends MENU to native code instead of showing the quit dialog.
		mManualHandleBackKey = NativeGetAutoBackKey();

		// Set only after relayout and the font check; static callers need it from here on.
		sAppContext = this;

		mNumberDialog = new NumberDialog(this);

		mUpdateManager = new UpdateManager(this);

		AudioEngine.play();
		mIMEI = getIMEI();
		mIMSI = getIMSI();

		mRestartGame = false;
		GetSysFontErrorFeedback();
			
		// When logging is on, it installs an exit-on-crash handler and a wake-up alarm that fires
		// every 5000 ms, starting 5 s from now. The alarm carries the pid, package, GameName and
		// svn to AlarmReceiver, and onDestroy cancels it.
		if (mOpenLog) {
			Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					Log.i("Tag", "java uncaught exception");
					ex.printStackTrace();
					System.exit(0);
				}
			});

			// alarm
			AlarmManager alarmMgr = (AlarmManager) this.getSystemService(ALARM_SERVICE);
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.putExtra("pid", android.os.Process.myPid());
			intent.putExtra("packagename", this.getPackageName());
			intent.putExtra("gamename", this.getMetaDataString("GameName"));
			intent.putExtra("svn", this.getMetaDataInt("svn"));
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			long triggerAtTime = SystemClock.elapsedRealtime() + 5000;
			long interval = 5000;
			alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, interval, pi);
		}
	}
}
