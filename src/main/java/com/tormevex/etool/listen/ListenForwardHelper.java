package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.cet.ListenCetActivity;

/**
 * Opens the listening lists: the menus of a category, the articles of a menu.
 */
public class ListenForwardHelper {
    /** The menus of the category of this name (小学, 四级, 六级, 高考 ...). */
    public static void toListenCategoryActivity(Activity activity, String name) {
        // Every category opens ListenCetActivity; the name travels in the "name" extra.
        Intent intent = new Intent(activity, ListenCetActivity.class);
        intent.putExtra("name", name);
        activity.startActivity(intent);
    }

    /** The articles of a menu; the menu itself may be null. */
    public static void toListenListFileActivity(Activity activity, Long menuId, String menuName, ListenMenu menu) {
        Intent intent = new Intent(activity, ListenListFileActivity.class);
        // A Long goes in as a Serializable, so it must be read back with getSerializableExtra.
        intent.putExtra("menuId", menuId);
        intent.putExtra("menuName", menuName);
        // menu is not passed on; only its id and name reach the list.
        activity.startActivity(intent);
    }
}
