/*
 * WeChat opens this activity with its reply to a login request. An OK SendAuth reply starts two
 * chained GET requests: the code is exchanged for an access token and an openid, and those fetch
 * the user's profile. The profile body goes to UserMan.loginWithWeixin. LoginActivity.uploadLogin
 * is called and the activity finishes, whether the exchange succeeds or fails. Any other reply
 * shows a cancel toast and finishes at once.
 */
package com.tormevex.kouyu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.HttpResponse2;
import com.tormevex.etool.common.http.HttpExecutor;
import com.tormevex.etool.login.LoginActivity;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.utils.ToastUtil;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * WeChat opens this screen (the SDK names it by the app's package) with its reply to the login screen's
 * sign-in: the code is exchanged for a token and the user's profile, which UserMan keeps and the server gets.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Base for both requests that get builds.
     */
    private static final String API = "http://api.weixin.qq.com/sns/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent is not one the WeChat API handles, onResp will not be called, so the
        // activity finishes here instead of staying open and empty.
        if (!WXAPIFactory.createWXAPI(this, UserConfig.WX_APP_ID, false).handleIntent(getIntent(), this))
            finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or refused login, or a reply of another type, ends here without any request.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtil.show("已取消微信登录");
            finish();
            return;
        }
        get("oauth2/access_token?appid=" + UserConfig.WX_APP_ID + "&secret=" + UserConfig.WX_APP_SECRET + "&code="
                + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code", new HttpRequestTask.Callback() {
            @Override
            public void onComplete(String url, HttpResponse2 token) {
                try {
                    // A null response, an unparsable body or a missing access_token or openid key
                    // throws here and is handled by the catch below.
                    JSONObject tokenJson = new JSONObject(token.getBody());
                    get("userinfo?access_token=" + tokenJson.getString("access_token") + "&openid=" + tokenJson.getString("openid"),
                            new HttpRequestTask.Callback() {
                                @Override
                                public void onComplete(String url, HttpResponse2 profile) {
                                    // A null profile skips the login, but the upload and the
                                    // finish still run.
                                    if (profile != null)
                                        UserMan.getInstance().loginWithWeixin(profile.getBody(), UserConfig.product);
                                    LoginActivity.uploadLogin();
                                    finish();
                                }
                            });
                } catch (Exception e) {
                    // Failures of the token step end the same way as the profile step.
                    LoginActivity.uploadLogin();
                    finish();
                }
            }
        });
    }

    private void get(String path, HttpRequestTask.Callback callback) {
        // Each call joins API and the given path into one GET request.
        HttpExecutor.execute(new HttpRequestTask(callback), new HttpGet(API + path));
    }
}
