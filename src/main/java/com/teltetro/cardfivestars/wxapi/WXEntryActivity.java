/*
 * Activity that WeChat launches to deliver results. It creates its own IWXAPI, hands the launching
 * intent to the SDK, and in onResp routes the response by command type to the listener registered
 * on WxSocialUtil, then closes itself.
 */
package com.teltetro.cardfivestars.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.teltetro.cardfivestars.WxSocialUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
        api = WXAPIFactory.createWXAPI(this, WxSocialUtil.WXAPP_ID, false);
        api.registerApp(WxSocialUtil.WXAPP_ID);
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		WxSocialUtil.WxResponseListener listener = WxSocialUtil.INSTANCE().getWxResponseListener();
		// With no listener registered, the response is dropped.
		if (listener == null){
			finish();
			return;
		}
		if( resp.getType() == ConstantsAPI.COMMAND_SENDAUTH ){
			SendAuth.Resp authResp = (SendAuth.Resp)resp;
			listener.onWxAuthLoginDone(resp.errCode, authResp.code);
        }
		else  if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
			// Text and image shares use the same command type, so the transaction prefix set by
			// buildTransaction picks the callback; a transaction with neither prefix reports
			// nothing.
			if(resp.transaction.startsWith("shareText"))
			{
				listener.onWxInviteToGameDone(resp.errCode);
			}
			if(resp.transaction.startsWith("shareImg"))
			{
				listener.onWxShareGameDone(resp.errCode);
			}
		}
		else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			listener.onWxPayDone(resp.errCode);
		}
		// Finishes on every path, so this screen does not stay open after the result is forwarded.
		finish();
	}
}
