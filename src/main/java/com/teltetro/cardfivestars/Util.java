package com.teltetro.cardfivestars;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

public class Util {

	/** In the app's folder on external storage, as in shareImg. */
	static String getLogFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "com.teltetro.cardfivestars");
		dir.mkdirs();
		return new File(dir, "game.log").getPath();
	}

	/** Made once and kept, so it stays the same after a restart. */
	static String getPhoneUUID() {
		SharedPreferences prefs = GameApp.getInstance().getSharedPreferences("phone", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle)
			bmp.recycle();
		return out.toByteArray();
	}
}
