/* Stand-in for SwipeBackLayout's SwipeBackActivity: the app calls no swipe-back API, so this is a plain support FragmentActivity. */
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
