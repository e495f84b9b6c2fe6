/* Stand-in for the swipe-back base activity SwipeBackAct: the app calls no swipe-back API, so this is a plain Activity. */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

public class SwipeBackAct extends Activity {
}
