/*
 * Static helpers that start screens: a web browser with URL and title extras, a comment screen
 * keyed by target id and source type, and a dispatcher that turns a string id and a type name into
 * the matching detail screen. The dispatcher parses the id to a long first; if parsing fails,
 * nothing opens. openTarget runs the dispatcher with the Application from AppGlobals as its
 * context.
 */
package com.tormevex.etool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookDetailActivity;
import com.tormevex.etool.comment.CommentActivity;
import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.radio.RadioDataMan;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.readfollow.FollowReadDetailActivity;

public class IntentLauncher {
	public static void openWebBrowser(Activity cxt, String path, String title) {
		Intent intent = new Intent(cxt, WebBrowserActivity.class);
		intent.putExtra("url", path);
		intent.putExtra("title", title);
		cxt.startActivity(intent);

		// Called right after startActivity so the open animation applies to this transition.
		cxt.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
	}

	public static void openComment(Context cxt, long id, String title, String type) {
		Intent intent = new Intent(cxt, CommentActivity.class);
		intent.putExtra("targetId", id);
		intent.putExtra("title", title);
		intent.putExtra("source", type);
		cxt.startActivity(intent);
	}

	public static void openFollowReadComment(Context cxt, long id, String title, String type) {
		Intent intent = new Intent(cxt, CommentActivity.class);
		intent.putExtra("targetId", id);
		intent.putExtra("title", title);
		intent.putExtra("source", type);
		// Same extras as openComment, plus a "followread" extra that holds the title.
		intent.putExtra("followread", title);
		cxt.startActivity(intent);
	}

	public static void openTarget(String id, String type) {
		// AppGlobals.init must have run first, or the context passed down is null.
		openTargetInContext(id, type, AppGlobals.getApplication());
	}

	public static void openTargetInContext(String id, String type, Context context) {
		try {
			// A non-numeric id such as "abc", or a null id, throws NumberFormatException here; the
			// outer catch takes it, so no screen opens.
			long lid = Long.parseLong(id);

			// Type names match case-insensitively. "listen" and "audio" lead to the same helper,
			// as do "person" and "friend", and an unknown type does nothing.
			if ("listen".equalsIgnoreCase(type) || "audio".equalsIgnoreCase(type)) {
				ListenerBrowserTabForwardHelper.openById(lid, context);
			} else if ("read".equalsIgnoreCase(type)) {
				// Most branches swallow exceptions from their open call. The book branch catches
				// only NumberFormatException and the listen branch catches nothing, so other
				// failures there reach the caller.
				try {
					ReadBrowserActivity.open(lid, context);
				} catch (Exception e) {
				}
			} else if ("radio".equalsIgnoreCase(type)) {
				try {
					// The radio is looked up by id through RadioDataMan and opens only if found.
					Radio radio = RadioDataMan.getDataMan().getRadio(lid);
					if (radio != null)
						RadioBrowserActivity.open(radio, context);
				} catch (Exception e) {
				}
			} else if ("book".equalsIgnoreCase(type)) {
				try {
					BookDetailActivity.openBookDetail(lid, context);
				} catch (NumberFormatException e) {

				}
			} else if ("baike".equalsIgnoreCase(type)) {
				try {
					BaikeDetailActivity.open(lid, context);
				} catch (Exception e) {
				}
			} else if ("followread".equalsIgnoreCase(type)) {
				try {
					// The id goes on as a string rebuilt from the parsed long, so it is
					// normalized; for example, "007" becomes "7".
					FollowReadDetailActivity.open(String.valueOf(lid), context);
				} catch (Exception e) {
				}
			} else if ("person".equalsIgnoreCase(type)) {
				try {
					QuanziForwardHelper.toQuanziIndexActivity(context, String.valueOf(lid));
				} catch (Exception e) {
				}
			} else if ("friend".equalsIgnoreCase(type)) {
				try {
					QuanziForwardHelper.toQuanziIndexActivity(context, String.valueOf(lid));
				} catch (Exception e) {
				}
			}

		} catch (NumberFormatException e) {

		}
	}
}
