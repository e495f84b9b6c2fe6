/*
 * Runs three sign-in flows, for QQ, WeChat and Weibo. The QQ and Weibo flows first get a token,
 * then fetch the profile, pass it to UserMan and call loggedIn, which uploads the login and closes
 * the screen. The WeChat flow only sends the request; its reply is handled elsewhere. showUser
 * picks the login or logout panel by whether UserMan holds a user. It runs on every onResume, so
 * the panels are correct after returning from any flow.
 */
package com.tormevex.etool.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Signs in with QQ, WeChat or Weibo; the profile is kept by UserMan and sent to the server. When
 * signed in it shows the user and logs out.
 */
public class LoginActivity extends EToolActivity {
    private View loginPanel, logoutPanel;
    private TextView userText;
    /**
     * Kept as a field because the nested profile callback needs tencent.getQQToken() after login
     * has completed.
     */
    private Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        loginPanel = findViewById(R.id.loginPanel);
        logoutPanel = findViewById(R.id.logoutPanel);
        userText = (TextView) findViewById(R.id.userText);
        findViewById(R.id.qqLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithQq();
            }
        });
        findViewById(R.id.weixinLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "login";
                // The reply comes to wxapi.WXEntryActivity; false means WeChat is not there.
                if (!WXAPIFactory.createWXAPI(LoginActivity.this, UserConfig.WX_APP_ID, false).sendReq(req))
                    ToastUtil.show("请先安装微信客户端");
            }
        });
        findViewById(R.id.weiboLoginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo single sign-on; the listener's onComplete receives the token bundle.
                new SsoHandler(LoginActivity.this, new AuthInfo(LoginActivity.this, LoginConsts.WEIBO_APP_KEY,
                        LoginConsts.WEIBO_REDIRECT_URL, LoginConsts.WEIBO_SCOPE)).authorize(new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        final Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                        // Fetches the profile of the signed-in uid; the raw JSON string goes to
                        // UserMan unchanged.
                        new UsersAPI(LoginActivity.this, LoginConsts.WEIBO_APP_KEY, token).show(Long.parseLong(token.getUid()),
                                new RequestListener() {
                                    @Override
                                    public void onComplete(String profile) {
                                        UserMan.getInstance().loginWithWeibo(token.getUid(), profile, UserConfig.product);
                                        loggedIn();
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.show("已取消微博登录");
                    }
                });
            }
        });
        findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showUser right after clearUser swaps the panels at once, without waiting for a
                // resume.
                UserMan.getInstance().clearUser();
                showUser();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the panels whenever the screen returns, for example after a sign-in reply that
        // did not come through this activity's callbacks.
        showUser();
    }

    void showUser() {
        User user = UserMan.getInstance().getUser();
        loginPanel.setVisibility(user == null ? View.VISIBLE : View.GONE);
        logoutPanel.setVisibility(user == null ? View.GONE : View.VISIBLE);
        userText.setText(user == null ? "" : user.getNickname());
    }

    void loginWithQq() {
        tencent = Tencent.createInstance(UserConfig.QQ_APP_ID, this);
        // After the token, a second call fetches the profile. Both steps use QqListener, so an
        // error or cancel in either shows the same toast.
        tencent.login(this, "all", new QqListener() {
            @Override
            public void onComplete(Object response) {
                // The openid comes from the login reply and is held final for the nested profile
                // callback.
                final String openId = ((JSONObject) response).optString("openid");
                new UserInfo(LoginActivity.this, tencent.getQQToken()).getUserInfo(new QqListener() {
                    @Override
                    public void onComplete(Object profile) {
                        UserMan.getInstance().loginWithQq(openId, (JSONObject) profile, UserConfig.product);
                        loggedIn();
                    }
                });
            }
        });
    }

    /** Sends the new login to the server and closes the screen. */
    void loggedIn() {
        // The screen closes only when a user was stored; otherwise it stays open and the failure
        // toast shows.
        if (uploadLogin())
            finish();
    }

    /** Sends the new login to the server; false, with a toast, when the sign-in kept no user. */
    public static boolean uploadLogin() {
        // UserMan having no user after loginWithQq or loginWithWeibo is taken as a failed sign-in.
        if (UserMan.getInstance().getUser() == null) {
            ToastUtil.show("登录失败");
            return false;
        }
        UserMan.getInstance().uploadLogin(null);
        ToastUtil.show("登录成功");
        return true;
    }

    /**
     * Shared error and cancel handling for the QQ calls; each use supplies only onComplete.
     */
    abstract static class QqListener implements IUiListener {
        @Override
        public void onError(UiError e) {
            ToastUtil.show("登录失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.show("已取消QQ登录");
        }
    }
}
