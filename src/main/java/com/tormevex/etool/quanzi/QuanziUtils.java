/*
 * Makes a click on the given view open QuanziForwardHelper's index activity for toUserId, and does
 * nothing when either argument is null.
 */
package com.tormevex.etool.quanzi;

import android.content.Context;
import android.view.View;

public class QuanziUtils {

    public static void bindToQuanziIndex(View view, final Context context,final String toUserId) {
        if(view != null && toUserId!=null){
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    QuanziForwardHelper.toQuanziIndexActivity(context, toUserId);
                }
            });
        }
    }
}
