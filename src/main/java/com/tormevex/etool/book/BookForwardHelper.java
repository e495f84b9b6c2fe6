/*
 * Static navigation helpers that build intents for the book screens and apply the shared slide-in
 * and slide-out animations. The methods that take a Context add FLAG_ACTIVITY_NEW_TASK and apply
 * the animation only when that context is an Activity, since overridePendingTransition exists only
 * there. Books travel as the serializable "book" extra, which the detail screen reads back with
 * getSerializableExtra.
 */
package com.tormevex.etool.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;

public class BookForwardHelper {
    /**
     * Only sets the closing animation and does not finish the activity, so it takes effect when
     * called alongside the activity's own finish.
     */
    public static void finish(Activity activity) {
        activity.overridePendingTransition(0, R.anim.listen_activity_close_out_anim);
    }

    /**
     * Uses request code 0 with startActivityForResult, the same code as the category query
     * helpers, so results from these screens cannot be told apart by request code.
     */
    public static void toQueryBookActivity(Activity activity) {
        Intent intent = new Intent(activity, QueryBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toQueryCategoryBookActivity(Activity activity, String title, String showType) {
        Intent intent = new Intent(activity, QueryCategoryBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The title is stored under the "type" key and the display type under "showType".
        intent.putExtra("type", title);
        intent.putExtra("showType", showType);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }


    public static void toQuerySimpleCategoryBookActivity(Activity activity, String title, String showType) {
        Intent intent = new Intent(activity, QuerySimpleCategoryBookActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", title);
        intent.putExtra("showType", showType);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toMyBookActivity(Activity activity) {
        // Started with plain startActivity, without the new-task flag and without expecting a
        // result.
        activity.startActivity(new Intent(activity, MyBookActivity.class));
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);

    }

    public static void toNewBookDetailActivity(Context context, Book book) {
        Intent intent = new Intent(context, NewBookDetailActivity.class);
        intent.putExtra("book", book);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity){
            Activity activity = (Activity)context;
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }
    }

    public static void toBookDetailActivity(Context context, Book book) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("book", book);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity){
            Activity activity = (Activity)context;
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }
    }

    public static void toExternBrowser(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with the parsed URL goes to whichever app handles its scheme; if none is
        // installed, startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    public static void toBookCatalogActivity(Context context, Book book) {
        Intent intent = new Intent(context, BookCatelogActivity.class);
        intent.putExtra("book", book);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity){
            Activity activity = (Activity)context;
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }
    }


}
