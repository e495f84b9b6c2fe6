/*
 * Turns the string list into an array each time show builds the dialog. A tap passes the listener
 * its index and the matching text, looked up in the same list when the tap happens.
 */
package com.tormevex.etool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A dialog listing the given texts; a tap on one closes it and tells the listener which one.
 */
public class ListDialog {

    public interface ItemClickListener {
        void click(int index, String text);
    }

    private final Context context;
    private final List<String> items;
    private ItemClickListener listener;

    public ListDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // AlertDialog closes itself after an item tap whether or not a
                            // listener is set; which is the position in the array built from
                            // items.
                            listener.click(which, items.get(which));
                        }
                    }
                })
                .show();
    }
}
