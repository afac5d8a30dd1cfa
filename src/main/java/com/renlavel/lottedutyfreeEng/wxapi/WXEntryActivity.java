/*
 * Handles the answer to an auth request sent through the SDK's IWXAPI. A successful answer becomes
 * a return URL that carries the authorization code; the activity broadcasts that URL, or "" on any
 * failure, and then finishes. onCreate and onNewIntent both pass the launching intent to
 * handleIntent, which calls back onReq or onResp. The page must already be saved under
 * "LoginReturnUrl" in the "pref" preferences.
 */
package com.renlavel.lottedutyfreeEng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renlavel.lottedutyfreeEng.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen: takes the log-in answer and sends the WEIXINLOGIN broadcast with the
 * page to open ("LoginReturnUrl" with the code, or "" when the log-in failed), then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String ACTION_WEIXIN_LOGIN = "com.renlavel.lottedutyfreeEng.action.WEIXINLOGIN";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxentryactivity);
		api = WXAPIFactory.createWXAPI(this, "YOUR_APP_ID", false);
		// handleIntent returns false when the intent holds nothing it can dispatch, so no callback
		// will come and the screen closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest delivery before it is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		String url = "";
		// Any other response type or error code leaves url as "", which tells receivers the log-in
		// failed.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String returnUrl = getSharedPreferences("pref", MODE_PRIVATE).getString("LoginReturnUrl", "");
			String code = ((SendAuth.Resp) resp).code;
			// Picks the separator from the stored URL: "/login" becomes "/login?code=abc", while
			// "/login?a=1" becomes "/login?a=1&code=abc".
			url = returnUrl + (returnUrl.contains("?") ? "&" : "?") + "code=" + code;
		}
		Intent intent = new Intent(ACTION_WEIXIN_LOGIN);
		intent.putExtra("weixinLogin", url);
		sendBroadcast(intent);
		finish();
	}
}
