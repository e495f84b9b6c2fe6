/*
 * All three entry points end in open, which hands the player the whole article as "la" together
 * with its id and type. openById first fetches the article through ListenDataMan.listArticle and
 * opens it only on success. openLast uses the article that saveHistory last stored.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.utils.ToastUtil;

/**
 * Opens the player (ListenerBrowserTabActivity) on an article, an article id or the last one
 * played.
 */
public class ListenerBrowserTabForwardHelper {
    public static void open(ListenActicle la, Context context) {
        Intent intent = new Intent(context, ListenerBrowserTabActivity.class);
        intent.putExtra("la", la);
        // the word page reads the article as "id" and "type"
        intent.putExtra("id", String.valueOf(la.getId()));
        intent.putExtra("type", "listen");
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openById(long id, final Context context) {
        // Any failure, including the 404 for a missing article, ends in the same toast.
        ListenDataMan.getListenDataMan().listArticle(id, new SaveParseListener() {
            @Override
            public void onSuccess(Object result) {
                open((ListenActicle) result, context);
            }

            @Override
            public void onFailure(int code, Object reason) {
                ToastUtil.show("获取数据失败");
            }
        });
    }

    public static void openLast(Activity activity) {
        ListenActicle la = ListenDataMan.getListenDataMan().getLastListen();
        if (la == null) {
            ToastUtil.show("还没有收听过文章");
        } else {
            open(la, activity);
        }
    }
}
