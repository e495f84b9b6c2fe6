/*
 * Static helpers that start each reading screen from a given Activity. Each one applies the same
 * open animation pair. Only the category list gets an extra, the ReadCategory under the key
 * "menu".
 */
package com.tormevex.etool.read;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class ReadForwardHelper
{
    public static void toReadIndexListActivity(Activity activity)
    {
        Intent intent = new Intent(activity, ReadIndexListActivity.class);
        activity.startActivity(intent);

        // overridePendingTransition has to follow startActivity directly to apply to this
        // transition.
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toReadListActivity(ReadCategory cat, Activity activity)
    {
        Intent intent = new Intent(activity, ReadListActivity.class);
        // This putExtra overload compiles only because ReadCategory is Serializable or Parcelable.
        intent.putExtra("menu", cat);

        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    public static void toReadFavorListActivity(Activity activity)
    {
        Intent intent = new Intent(activity, ReadFavorListActivity.class);
        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
