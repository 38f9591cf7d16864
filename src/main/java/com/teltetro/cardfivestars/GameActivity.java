/*
 * Hosts the Cocos2d-x game screen and keeps the most recently created instance in a static field
 * so static callers can reach it.
 */
package com.teltetro.cardfivestars;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
	
	private static GameActivity theInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theInstance = this;
	}
	
	public static Activity getGameActivity() {
		return theInstance;
	}
	
}
