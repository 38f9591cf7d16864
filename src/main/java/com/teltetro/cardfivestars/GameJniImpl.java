/*
 * Static bridge between native game code and Java: native code calls these static methods to start
 * WeChat login, sharing and payment, voice recording and exit. WeChat results come back through
 * WxResponseListenerImpl, which forwards them to native code through the two native methods. Each
 * result is tagged with a name string so the native side can tell which request finished.
 */
package com.teltetro.cardfivestars;

public class GameJniImpl {
	
	/****************************************************
	 * JNI fun
	 ****************************************************/
	public static native void JniCallbackInterface(String WxCallbackFunName, int error_code, String data);
	public static native void JniEventInterface(String EventID, String data);
	
	static String getLogFilePath () {
		return Util.getLogFilePath ();
	}
	
	/****************************************************
	 * wx java fun
	 ****************************************************/
	public static boolean isWxInstall() {
		return WxSocialUtil.isWxInstall();
	}
	
	public static void wxAuthLogin()
	{
		WxSocialUtil.authLogin();
	}
	
	public static void wxShareImg(String webpageUrl, String title, String description, String path) {
		WxSocialUtil.shareImg(webpageUrl, title, description, path);
	}
	
	/**
	 * The invite goes out as a webpage link through shareText, so its result is reported as
	 * WxInviteGame, because WXEntryActivity matches the shareText transaction prefix.
	 */
	public static void wxInviteGame(String webpageUrl, String title, String description) {
		WxSocialUtil.shareText(webpageUrl, title, description);
	}
	
	public static void wxPay(String prepay_id, String nonceStr, String packageValue, String sign, 
			String partnerid, int timestamp) {
		WxSocialUtil.sendPayReq(prepay_id, nonceStr, packageValue, sign, partnerid, timestamp);
	}

	public static void exitGame() {
		GameApp.getInstance().exitApp();
	}
	
	/**
	 * Registered in GameApp.onCreate; these methods run when WXEntryActivity receives a WeChat
	 * response.
	 */
	public static class WxResponseListenerImpl implements WxSocialUtil.WxResponseListener {

		@Override
		public void onWxAuthLoginDone(int errCode, String code) {
			JniCallbackInterface("WxAuthLogin", errCode, code);
			
		}

		@Override
		public void onWxInviteToGameDone(int errCode) {
			JniCallbackInterface("WxInviteGame", errCode, "");
		}

		@Override
		public void onWxShareGameDone(int errCode) {
			JniCallbackInterface("WxShare", errCode, "");
		}

		@Override
		public void onWxPayDone(int errCode) {
			JniCallbackInterface("WxPay", errCode, "");
			// Fires after the WxPay callback for any error code, asking native code to refresh
			// room tickets.
			JniEventInterface("REFRESH_ROOM_TICKET_EVENT_ID", "");
		}
	}	
	
	/**
	 * Each recording call looks up the RecordTools instance for the game context.
	 */
	public static void startRecord() {
		RecordTools.getInstance (GameActivity.getContext ()).startRecord();
	}
	
	public static void cancelRecord() {
		RecordTools.getInstance (GameActivity.getContext ()).cancelRecord();
	};
	public static String stopRecord() {
		return RecordTools.getInstance (GameActivity.getContext ()).stopRecordAndReturn();
	};
	public static void playRecord(byte[] voiceData) {
		RecordTools.getInstance (GameActivity.getContext ()).playRecord( voiceData);
	}
	public static int getVoiceDecibel() {
		return RecordTools.getInstance (GameActivity.getContext ()).getVoiceDb();
	};
	
	public static String getPhoneUUID() {
		return Util.getPhoneUUID ();
	}
}
