/*
 * Starts one of four category screens from a given activity, with the category code and title
 * carried as intent extras. Each method builds an explicit intent for its target activity, puts
 * categoryName under "code" and categoryTitle under "category", starts the activity, and then
 * applies the same open-animation pair.
 */
package com.tormevex.etool.etata;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class TataForwardHelper {
        public static void toKouyuCategoryActicleActivity(Activity activity, String categoryName,String categoryTitle){
            Intent intent = new Intent(activity, KouyuCategoryActicleActivity.class);
            // All four methods use the same two keys, so each target screen receives identical
            // extras whatever its class.
            intent.putExtra("code", categoryName);
            intent.putExtra("category",categoryTitle);

            activity.startActivity(intent);
            // overridePendingTransition must follow startActivity directly, since it applies to
            // the transition just requested.
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }

        public static void toCategoryActicleActivity(Activity activity, String categoryName, String categoryTitle){
            Intent intent = new Intent(activity, CategoryActicleActivity.class);
            intent.putExtra("code", categoryName);
            intent.putExtra("category",categoryTitle);

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }
        //转向菜单的这
        public static void toTataActicleMennuActivity(Activity activity, String categoryName,String categoryTitle){
            Intent intent = new Intent(activity, TataActicleMenuActivity.class);
            intent.putExtra("code", categoryName);
            intent.putExtra("category",categoryTitle);

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        }

    public static void toNewTataActicleMennuActivity(Activity activity, String categoryName,String categoryTitle){
        Intent intent = new Intent(activity, NewTataActicleMenuActivity.class);
        intent.putExtra("code", categoryName);
        intent.putExtra("category",categoryTitle);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
