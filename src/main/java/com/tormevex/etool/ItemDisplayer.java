/*
 * Callback contract for showing an arbitrary item object inside a given view of an activity.
 */
package com.tormevex.etool;

import android.app.Activity;
import android.view.View;

public interface ItemDisplayer {
	void show(Object object, Activity activity, View v);
}
