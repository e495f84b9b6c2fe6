/*
 * Opens the radio history screen with the listen screens' open animation, set right after
 * startActivity so it applies to that transition.
 */
package com.tormevex.etool.radio;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.etool.R;

public class RadioForwardHelper {
    public static void toRadioHistoryActivity(Activity activity) {
        activity.startActivity(new Intent(activity, RadioHistoryActivity.class));
        activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }
}
