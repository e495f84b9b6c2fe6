package com.tormevex.etool.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirm dialog: the OK button runs the given listener, the cancel button only closes it.
 */
public class DialogUtil {
	/**
	 * The listener gets a null view, so it must not rely on its argument.
	 */
	public static void showConfirm(String title, String message, String okText, String cancelText,
			Context context, final View.OnClickListener onOk) {
		// A null cancel listener makes that button only dismiss the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOk.onClick(null);
					}
				}).setNegativeButton(cancelText, null).show();
	}
}
