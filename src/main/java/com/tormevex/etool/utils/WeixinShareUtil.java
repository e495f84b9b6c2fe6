/*
 * Wraps a URL in a WeChat web page message whose title doubles as its description. It attaches the
 * thumbnail only when one is given, then sends it through the given API to a chat or to Moments.
 */
package com.tormevex.etool.utils;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares a link with a title and a thumbnail to a WeChat chat or to Moments.
 */
public class WeixinShareUtil {
	public static void share(IWXAPI api, Bitmap thumb, boolean toMoments, String title, String url) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = title;
		message.description = title;
		if (thumb != null)
			message.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Tags the request with the current time, so two shares in a row get different
		// transactions.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		// True sends to Moments; false sends to a single chat.
		req.scene = toMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
