/*
 * Shows the user's credit records in a pull-to-refresh list. On the first resume it shows the copy
 * cached by UserMan and then requests a fresh list; a swipe refresh repeats the request.
 * CreditListListener hands results to showCreditItems, which replaces the contents of the list the
 * adapter holds, and then stops the refresh indicators.
 */
package com.tormevex.etool.user;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

import java.util.ArrayList;
import java.util.List;

public class UserCreditItemActivity extends EToolActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;
    private CreditItemAdapter adapter;

    /**
     * The adapter holds this same list object, so it is changed in place and never reassigned.
     */
    private List<CreditItem> creditItems = new ArrayList<CreditItem>();
    /**
     * Cleared on the first onResume, so coming back to the activity later does not load again.
     */
    private boolean needsLoad = true;

    /**
     * Package-private so CreditListListener can stop the spinner and hide the image.
     */
    SwipeRefreshLayout refreshLayout;
    ImageView refreshImage;
    private AnimationDrawable refreshAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);

        // Any exception from the progress feature is ignored, so the screen still loads.
        try {
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {
        }

        setContentView(R.layout.usercredit_item_list);

        this.listView = (ListView) findViewById(R.id.commentList);
        adapter = new CreditItemAdapter(UserCreditItemActivity.this, creditItems);
        listView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        refreshImage = (ImageView) findViewById(R.id.refreshDrawable);
        refreshImage.setBackgroundResource(R.drawable.refreshdrawable);
        // The cast requires the refreshdrawable background to be an AnimationDrawable.
        refreshAnimation = (AnimationDrawable) refreshImage.getBackground();
        refreshAnimation.start();
        refreshAnimation.stop();
    }

    public void showCreditItems(List<CreditItem> data) {
        // Null data leaves the current rows in place, while an empty list clears them.
        if (data != null) {
            creditItems.clear();
            creditItems.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the copy cached in preferences; getCreditItems gives an empty list when nothing is
     * saved.
     */
    public void loadCreditItems() {
        List<CreditItem> data = UserMan.getInstance().getCreditItems();
        if (data != null) {
            showCreditItems(data);
        }
    }

    public void fetchCreditItems() {
        UserMan.getInstance().queryCreditItems(new CreditListListener(this));
    }

    @Override
    public void loginBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached list is shown first, and the network result replaces it when the listener
        // completes.
        if (needsLoad) {
            needsLoad = false;
            loadCreditItems();
            fetchCreditItems();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRefresh() {
        fetchCreditItems();
    }
}
