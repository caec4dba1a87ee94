package cn.quarovo.android;

// 游戏的广播
public class Broadcast {
}
