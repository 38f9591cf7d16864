/*
 * Wraps the WeChat SDK behind a lazily created singleton: init creates and registers the IWXAPI,
 * and the static helpers build auth, share and pay requests and send them through that shared api.
 * The api field stays null until init succeeds, so init must run before any static helper. Share
 * requests carry a transaction string prefixed with the share kind, which the response side uses
 * to tell text shares from image shares. The registered listener is kept here for the response
 * activity to fetch.
 */
package com.teltetro.cardfivestars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class WxSocialUtil {
	public static final String WXAPP_ID = "YOUR_WX_APP_ID";
	private static final int THUMB_SIZE = 150;
	
	private static WxSocialUtil theInstance;
	
	public static WxSocialUtil INSTANCE(){
		if(theInstance ==null)
			theInstance = new WxSocialUtil();
		return theInstance;
	}
	
	private IWXAPI api;
	private Context context;
	private boolean isInit = false;
	public void init(Context context) {
		// After the first success, later calls return at once; a failed attempt leaves isInit
		// false, so a later call tries again.
		if (isInit)
			return;
		try{
			this.context = context;
			api = WXAPIFactory.createWXAPI(context, WXAPP_ID, false);
			api.registerApp(WXAPP_ID);
			
			isInit = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static boolean isWxInstall(){ 
		return INSTANCE().api.isWXAppInstalled();
	}
	
	public static void shareText(String webpageUrl,
			String title,
			String description) {
		
		// Returns silently when WeChat is absent or does not support the API, so no response
		// callback follows.
		if (!INSTANCE().api.isWXAppInstalled()
			|| !INSTANCE().api.isWXAppSupportAPI()) {
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.description = description;
		msg.title = title;
		// The thumbnail is the app icon, decoded with the context saved by init.
		Bitmap thumb = BitmapFactory.decodeResource(
				INSTANCE().context.getResources(), R.drawable.icon);
		msg.setThumbImage(thumb);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("shareText");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		INSTANCE().api.sendReq(req);
	}
	
	public static void shareImg(String webpageUrl,
			String title,
			String description,
			String path) {
		
		File file = new File(path);
		if (!file.exists())
			return ;
		
		// Fixed path, so each image share overwrites the previous copy.
		String newImgPath = Environment.getExternalStorageDirectory() + "/com.teltetro.cardfivestars/_share.png";
		
		// copy the image to a location the WeChat app can read
		File newFile = new File(newImgPath);
		newFile.getParentFile().mkdirs();
		try (FileInputStream in = new FileInputStream(path);
			FileOutputStream out = new FileOutputStream(newFile)) {
			int ch;
			byte[] tempByte = new byte[1024];
			// Copies in 1024-byte chunks; read returns the count actually read, or -1 at end of
			// stream, so the last partial chunk is written at its exact length.
			while((ch = in.read(tempByte)) != -1)
				out.write(tempByte, 0, ch);
		}
		catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(newImgPath);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = description;
		msg.title = title;
		

		Bitmap bmp = BitmapFactory.decodeFile(path);
		// Scaled to 150x150 whatever the aspect ratio, so a 600x300 image is squashed to 150x150;
		// the full-size source is recycled right after.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("shareImg");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		INSTANCE().api.sendReq(req);
	}
	
	public static void authLogin()
	{
		if (!INSTANCE().api.isWXAppInstalled()
				|| !INSTANCE().api.isWXAppSupportAPI()) {
			return ;
		}
		
		// The result arrives later in WXEntryActivity.onResp, which passes the returned code to
		// the listener.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_auth_login";
		INSTANCE().api.sendReq(req);
	}
	
	public static void sendPayReq(String prepay_id, String nonceStr, String packageValue, String sign, 
			String partnerid,
			int timestamp){
		// Filled from the caller's arguments; only appId and extData are fixed here, and timestamp
		// is sent as its decimal string, so 1500 becomes "1500".
		PayReq req = new PayReq();
		req.appId = WXAPP_ID;
		req.partnerId = partnerid;
		req.prepayId = prepay_id;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.extData = "app data";
		req.timeStamp = String.valueOf(timestamp);
		req.sign = sign;
		INSTANCE().api.sendReq(req);
	}
	
	private static String buildTransaction(final String type) {
		// Type followed by the current milliseconds, so "shareImg" at time 1234 gives
		// "shareImg1234"; WXEntryActivity matches on this prefix.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	public interface WxResponseListener{
		void onWxAuthLoginDone(int errCode, String code);
		void onWxInviteToGameDone(int errCode);	
		void onWxShareGameDone(int errCode);
		void onWxPayDone(int errCode);
	}
	private WxResponseListener _wxResponseListener;
	/**
	 * Only one listener is kept; a later registration replaces the earlier one.
	 */
	public void registerWxResponseListener(WxResponseListener wxResponseListener)
	{
		_wxResponseListener = wxResponseListener;
	}
	
	public WxResponseListener getWxResponseListener() {
		return _wxResponseListener;
	} 
	

	
}
