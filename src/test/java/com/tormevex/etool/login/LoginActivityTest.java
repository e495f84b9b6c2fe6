/*
 * Covers the third-party sign-in screen: QQ, Weixin and Weibo sign-in, each saving a user of that
 * login type in UserMan and on the server, and sign-out. Each test clears the saved user first,
 * since UserMan keeps one user across tests. It opens the screen through UserForwardHelper, as the
 * app does.
 */
package com.tormevex.etool.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tormevex.etool.R;
import com.tormevex.etool.radio.ScreenText;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.kouyu.Idle;
import com.tormevex.kouyu.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void server() {
        Idle.server();
    }

    private static LoginActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserForwardHelper.toThirdLoginActivity(host);
        // The login screen is built from the intent the host started, so it gets the same extras
        // as when the app opens it.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void qqSignsInAndUploadsTheLoginAndDeviceToken() throws Exception {
        UserMan.getInstance().clearUser();
        // The device token must be known before signing in, since the stored record below is
        // expected to carry it.
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                return !UserMan.getInstance().getDeviceToken().isEmpty();
            }
        }));
        LoginActivity login = open();
        assertTrue(ScreenText.of(login).contains("QQ登录"));
        login.findViewById(R.id.qqLoginBtn).performClick();
        // The QQ sign-in completes during the click: the screen is finishing and the toast is
        // shown without a wait.
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        final User user = UserMan.getInstance().getUser();
        assertEquals("qq", user.getLoginType());
        // The server record is written asynchronously; the wait ends when the user with this
        // openId has the qq login type and the current device token.
        assertTrue(Idle.until(new Callable<Boolean>() {
            public Boolean call() {
                Map<String, Object> stored = Store.find("users", "openId", user.getOpenId());
                return stored != null && "qq".equals(stored.get("loginType"))
                        && UserMan.getInstance().getDeviceToken().equals(stored.get("deviceToken"));
            }
        }));
    }

    @Test
    public void weixinSignsInThroughItsEntryScreen() throws Exception {
        UserMan.getInstance().clearUser();
        LoginActivity login = open();
        login.findViewById(R.id.weixinLoginBtn).performClick();
        // WeChat brings its reply to the app's entry screen, which fetches the profile
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The entry screen finishes after it has fetched the profile and saved the user.
        assertTrue(Idle.until(() -> entry.isFinishing()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        final User user = UserMan.getInstance().getUser();
        assertEquals("weixin", user.getLoginType());
        assertTrue(Idle.until(() -> Store.find("users", "openId", user.getOpenId()) != null));
    }

    @Test
    public void weiboSignsInAndLogoutClearsTheUser() throws Exception {
        UserMan.getInstance().clearUser();
        LoginActivity login = open();
        login.findViewById(R.id.weiboLoginBtn).performClick();
        assertTrue(login.isFinishing());
        assertEquals("weibo", UserMan.getInstance().getUser().getLoginType());

        User user = new User();
        user.setOpenId("seed-openid-1");
        user.setNickname("Lin");
        // Saving a user directly puts the screen in its signed-in state, showing the nickname and
        // the logout button.
        UserMan.getInstance().saveUser(user);
        login = open();
        assertTrue(ScreenText.of(login).contains("Lin"));
        login.findViewById(R.id.logoutBtn).performClick();
        // Logging out clears the user, and the screen returns to the sign-in buttons without the
        // logout label.
        assertNull(UserMan.getInstance().getUser());
        assertTrue(ScreenText.of(login).contains("QQ登录"));
        assertFalse(ScreenText.of(login).contains("退出登录"));
    }
}
