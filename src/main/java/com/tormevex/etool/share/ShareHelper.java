/*
 * Builds and shows a full-screen share popup for one title and link. The constructor creates the
 * Tencent, Weibo and WeChat SDK objects and wires one click listener per share button. Those
 * package-private listeners read and write this object's fields directly, so the fields are shared
 * state among them. A tap on the root view closes the popup, and ShareUiListener is the base for
 * the QQ result callbacks.
 */
package com.tormevex.etool.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tormevex.etool.R;
import com.tormevex.etool.login.LoginConsts;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareHelper {
    Activity activity;
    NewsPopupWindow popupWindow;
    String title, targetUrl;
    Bitmap shareBitmap;
    private IWeiboShareAPI weiboApi = null;
    Tencent tencent = null;
    IWXAPI wxApi;

    public ShareHelper(Activity activity, String title, String imageUrl, String targetUrl) {
        this.activity = activity;
        this.title = title;
        this.targetUrl = targetUrl;
        // init creates popupWindow, which showPopup needs; calling it here ensures every instance
        // has a popup before showPopup can run.
        init();
    }

    public void showPopup(View view, int x, int y, int extra) {
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        // The focus and outside-touch flags are set on a window that is already showing, and
        // update() applies them to it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    private void init() {
        tencent = Tencent.createInstance(UserConfig.QQ_APP_ID, activity);
        // Registers the app with Weibo; nothing else uses weiboApi.
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, LoginConsts.WEIBO_APP_KEY);
        weiboApi.registerApp();

        View view = LayoutInflater.from(activity).inflate(R.layout.share_news_pop, null);
        // MATCH_PARENT in both directions makes the popup cover the screen, so taps outside the
        // buttons land on the root view and reach DismissClickListener.
        popupWindow = new NewsPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // A PopupWindow needs a background drawable for outside touches to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.setOnClickListener(new DismissClickListener(this));

        wxApi = WXAPIFactory.createWXAPI(activity, UserConfig.WX_APP_ID, false);
        wxApi.registerApp(UserConfig.WX_APP_ID);
        view.findViewById(R.id.weixin).setOnClickListener(new WeixinShareClickListener(this));
        view.findViewById(R.id.pengyouquan).setOnClickListener(new MomentsShareClickListener(this));
        view.findViewById(R.id.qqkongjian).setOnClickListener(new QzoneShareClickListener(this));
        view.findViewById(R.id.qq).setOnClickListener(new QqShareClickListener(this));
    }

    /**
     * Base QQ SDK callback: onComplete screens out null and empty results, otherwise it calls
     * handleResult and then onFinish; errors and cancels call only onFinish.
     */
    class ShareUiListener implements IUiListener {

        @Override
        public void onComplete(Object obj) {
            // For a null or empty JSON result only a toast is shown, and onFinish is not called,
            // unlike on the error and cancel paths.
            if (obj == null) {
                ToastUtil.show("返回为空，登录失败");
            } else {
                JSONObject jobj = (JSONObject) obj;
                if (jobj != null && jobj.length() == 0) {
                    ToastUtil.show("返回为空，登录失败");
                } else {
                    handleResult(jobj);
                    onFinish();
                }
            }
        }

        /**
         * Subclass hook, empty here; it is reached only with a non-empty result.
         */
        protected void handleResult(JSONObject jsonObject) {
        }

        protected void onFinish() {
        }

        @Override
        public void onError(UiError e) {
            onFinish();
        }

        @Override
        public void onCancel() {
            onFinish();
        }
    }
}
