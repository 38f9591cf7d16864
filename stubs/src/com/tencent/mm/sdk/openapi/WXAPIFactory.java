// Stand-in for the WeChat SDK and app (not rebuilt here). WeChat is installed when a package
// com.tencent.mm is. sendReq keeps each request in SENT and answers "user cancelled", as WeChat
// would, by starting the app's wxapi.WXEntryActivity; handleIntent hands that answer to onResp.
// Only an intent that a test builds carries another answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {
	public static final String TYPE = "wx_type", TRANSACTION = "wx_transaction", ERR_CODE = "wx_err", CODE = "wx_code";
	public static final List<BaseReq> SENT = new ArrayList<>();

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				try {
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled())
					return false;
				SENT.add(req);
				context.startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.putExtra(TYPE, req.getType()).putExtra(TRANSACTION, req.transaction).putExtra(ERR_CODE, -2));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				int type = intent.getIntExtra(TYPE, 0);
				if (type == 0)
					return false;
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(CODE);
				BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? auth : new BaseResp(type);
				resp.errCode = intent.getIntExtra(ERR_CODE, -2);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
