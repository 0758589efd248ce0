/*
 * Holds fixed identifiers, keys and integer codes for the platform SDK layer. PlatformSdk starts
 * its enter-game state at ACTIVITY_ENTER_GAME_FAILE and its switch state at SWITCH_IN_LOGIN_STATE.
 */
package com.melveren.x3dgame.platform;

public class PlatformConfig {

	// 游戏唯一标识
	public final static String AppKey = "YOUR_APP_KEY";
	public final static String GameName = "\u5fa1\u9f99\u4f20\u5947";

	// 渠道id
	public final static int CCH_ID = 1;

	public final static String ChanelID = ""; // 游戏母渠道id
	public final static String UAID = "10044";
	public final static String GameID = "";
	public final static int MDID = 3;
	public final static int APP_ID = 2;

	// md5默认key
	public final static String MD5_KEY = "YOUR_MD5_KEY";
	public final static String LoginKey = "";

	/**
	 * Distinct integer codes for request and state values.
	 */
	public final static int ACTIVITY_REQUEST_OPENLOGIN = 1;
	public final static int ACTIVITY_ENTER_GAME_TRUE = 20;
	public final static int ACTIVITY_ENTER_GAME_FAILE = 30;
	public final static int SWITCH_IN_LOGIN_STATE = 40;
	public final static int SWITCH_IN_GAMING = 50;
}
