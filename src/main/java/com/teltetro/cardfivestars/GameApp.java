/*
 * Application subclass that sets up the WeChat helper and its response listener once at process
 * start, and offers a process-wide exit.
 */
package com.teltetro.cardfivestars;

import android.app.Application;

public class GameApp extends Application {

	private static GameApp theInstance = null;
	
	public GameApp() {
		super();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		theInstance = this;
		WxSocialUtil.INSTANCE().init(this);
		WxSocialUtil.INSTANCE().registerWxResponseListener(new GameJniImpl.WxResponseListenerImpl());
	}
	
	public static GameApp getInstance() {
		return theInstance;
	}
	
	public void exitApp(){
		// Needs GameActivity to have been created, since getGameActivity returns null until its
		// onCreate runs; the activity is finished before the process is killed.
		GameActivity.getGameActivity().finish();
		
        android.os.Process.killProcess(android.os.Process.myPid());    //获取PID 
        System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
	}

}
