/*
 * Opens the share popup four times over a bare activity and presses a different app button each
 * time, checking that every press closes the popup and what toast it leaves when no sharing app is
 * installed.
 */
package com.tormevex.etool.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.tormevex.etool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void thePopupSharesThroughEachAppAndCloses() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper share = new ShareHelper(detail, "Phrasal verbs", "baike", "http://share.example/ttshare.html?id=1");
        // Expected latest toast after each button, in the order of the array below; null means no
        // toast has been shown yet in this test.
        String[] toasts = {null, null, "分享失败", "分享失败"};
        int i = 0;
        for (int button : new int[]{R.id.weixin, R.id.pengyouquan, R.id.qqkongjian, R.id.qq}) {
            // The popup is shown again each round because every button press closes it.
            share.showPopup(detail.getWindow().getDecorView(), 0, 0, 0);
            assertTrue(share.popupWindow.isShowing());
            View content = share.popupWindow.getContentView();
            content.findViewById(button).performClick();
            assertFalse(share.popupWindow.isShowing());
            // No QQ app here: QQ and Qzone report the failure; WeChat sends nothing.
            assertEquals(toasts[i++], ShadowToast.getTextOfLatestToast());
        }
    }
}
