/*
 * Handles taps on push notifications. The extra field "newsid" carries a content id, optionally
 * followed by a type and a flag, all separated by "#". launchApp parses the id, makes sure Tabhome
 * is running, and then opens the listen, read, radio, book, baike, follow-read or quanzi screen
 * for that type from the application context. If anything fails outside the per-type try blocks,
 * it falls back to the library's default launchApp. The other overrides only delegate to the
 * parent class.
 */
package com.tormevex.kouyu;

import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.radio.RadioDataMan;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadDetailActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

class PushNotificationClickHandler extends UmengNotificationClickHandler {

    final XiaoYouApplication application;

    PushNotificationClickHandler(XiaoYouApplication application) {
        this.application = application;
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        super.dealWithCustomAction(context, msg);
    }

    @Override
    public void dismissNotification(Context context, UMessage msg) {
        super.dismissNotification(context, msg);
    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        Map<String, String> ext = msg.extra;
        try {
            // A push without extras or a newsid just opens the app.
            String newsId = ext == null ? null : ext.get("newsid");
            if (newsId == null) {
                super.launchApp(context, msg);
                return;
            }

            // Without "#", the whole newsid is a listen id, so "88" gives type listen and id 88.
            // With "#", part 0 is the id and part 1 is the type, so "88#read" opens read item 88.
            String newsType = "listen";
            Long newsIdLong = 0L;
            if (newsId.contains("#")) {
                // A trailing "#", as in "88#", splits into a single part, so parts[1] throws and
                // the outer catch runs the default launch; "#read" fails the same way through a
                // NumberFormatException.
                String[] parts = newsId.split("#");
                newsType = parts[1];
                newsIdLong = Long.parseLong(parts[0]);
            } else {
                newsIdLong = Long.parseLong(newsId);
            }

            // Parsing happens first, so a malformed id never starts Tabhome. Starting an activity
            // from the Application rather than an Activity requires FLAG_ACTIVITY_NEW_TASK.
            if (Tabhome.instance == null) {
                Intent intent = new Intent(application, Tabhome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }

            if ("listen".equalsIgnoreCase(newsType)) {
                // A third part equal to "list", as in "88#listen#list", opens the follow-read list
                // for 88; any other third part, or no third part, opens the listen screen.
                String[] parts = newsId.split("#");
                if (parts.length > 2) {
                    if ("list".equals(parts[2]))
                        FollowReadBrowserActivity.openFollowRead(String.valueOf(newsIdLong), "listen", application.getApplicationContext());
                    else
                        ListenerBrowserTabForwardHelper.openById(newsIdLong, application.getApplicationContext());
                } else {
                    ListenerBrowserTabForwardHelper.openById(newsIdLong, application.getApplicationContext());
                }
            } else if ("read".equalsIgnoreCase(newsType)) {
                try {
                    ReadBrowserActivity.open(newsIdLong, application.getApplicationContext());
                } catch (Exception e) {
                }
            } else if ("radio".equalsIgnoreCase(newsType)) {
                try {
                    Radio radio = RadioDataMan.getDataMan().getRadio(newsIdLong);
                    if (radio != null)
                        RadioBrowserActivity.open(radio, application.getApplicationContext());
                } catch (Exception e) {
                }
            } else if ("book".equalsIgnoreCase(newsType)) {
                // Only NumberFormatException is caught here, so any other exception from the book
                // screen reaches the outer catch and also triggers the default launch.
                try {
                    BookDetailActivity.openBookDetail(newsIdLong, application.getApplicationContext());
                } catch (NumberFormatException nfe) {
                }
            } else if ("baike".equalsIgnoreCase(newsType)) {
                try {
                    BaikeDetailActivity.open(newsIdLong, application.getApplicationContext());
                } catch (Exception e) {
                }
            } else if ("followread".equalsIgnoreCase(newsType)) {
                try {
                    FollowReadDetailActivity.open(String.valueOf(newsIdLong), application.getApplicationContext());
                } catch (Exception e) {
                }
            } else if ("person".equalsIgnoreCase(newsType)) {
                // The person and friend types both open the quanzi index for the id. An unknown
                // type opens nothing beyond Tabhome.
                try {
                    QuanziForwardHelper.toQuanziIndexActivity(application.getApplicationContext(), String.valueOf(newsIdLong));
                } catch (Exception e) {
                }
            } else if ("friend".equalsIgnoreCase(newsType)) {
                try {
                    QuanziForwardHelper.toQuanziIndexActivity(application.getApplicationContext(), String.valueOf(newsIdLong));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            super.launchApp(context, msg);
        }
    }

    @Override
    public void handleMessage(Context context, UMessage msg) {
        super.handleMessage(context, msg);
    }
}
