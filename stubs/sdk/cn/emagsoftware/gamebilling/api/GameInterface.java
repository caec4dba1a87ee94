/*
 * 替身：运营商游戏SDK（拿不到）。exit() 是运营商的退出确认，这里像玩家按了确认一样确认退出。
 */
package cn.emagsoftware.gamebilling.api;

/**
 * Unlike the operator SDK, shows no confirmation, and onCancelExit is never called.
 */
public class GameInterface {
	public interface GameExitCallback {
		void onCancelExit();

		void onConfirmExit();
	}

	public static void exit(GameExitCallback callback) {
		callback.onConfirmExit();
	}
}
