/*
 * Shows the user's page: a header with the user's image and name, above a list of footprint
 * entries loaded from FootprintDao. The header views are created in onCreate before the adapter is
 * set. onResume refreshes the header from UserMan's stored user and reloads the entries. Taps go
 * to ItemClickListener, which subtracts the header from the position.
 */
package com.tormevex.etool.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.radio.RadioMgr;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class UserIndexActivity extends EToolActivity {
    private ListView listView;
    FootprintAdapter adapter;

    private List<FootprintEntry> items = new ArrayList<FootprintEntry>();
    private ImageView lastPlayImg, userIcon;
    private TextView lastPlayName;

    /**
     * Also stores the header's views and loads rotateAnimation, so it must run before anything
     * uses lastPlayImg, lastPlayName or the animation.
     */
    private View createHeaderView(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.userindex_head, parent, false);

        lastPlayImg = (ImageView) view.findViewById(R.id.lastPlayImg);
        lastPlayName = (TextView) view.findViewById(R.id.lastPlayName);
        userIcon=(ImageView) view.findViewById(R.id.user_icon);

        lastPlayImg.setOnClickListener(new OpenLastClickListener(this));

        rotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.play_rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.userindex);

        this.listView = (ListView) findViewById(R.id.xListView);

        adapter = new FootprintAdapter(this, items);

        View header = createHeaderView(listView);
        // The header is added before setAdapter, as ListView requires on older platform versions.
        listView.addHeaderView(header);

        listView.setAdapter(adapter);

        lastPlayImg.setOnClickListener(new OpenLastClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = UserMan.getInstance().getUser();
        if (user != null) {
            String icon=user.getHeadImgUrl();
            String name=user.getNickname();
            // An empty icon URL or name leaves that part of the header as it was.
            if(!TextUtils.isEmpty(icon)){
                ImageLoadHelper.loadImage(lastPlayImg, icon, 1000);
            }

            if(!TextUtils.isEmpty(name)){
                lastPlayName.setText(name);
            }

        }
        loadItems();
    }

    Animation rotateAnimation;

    /**
     * Spins the header image only when the animation was loaded and either the listen player or
     * the radio player is playing.
     */
    public void startPlayAnimation() {
        if (null != rotateAnimation) {
            if (ListenMgr.isPlaying() || RadioMgr.isPlaying()) {
                lastPlayImg.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * Replaces the shared list in place with the result of queryPage(0, 1000) and notifies the
     * adapter, which holds the same list.
     */
    public void loadItems() {
        FootprintDao dao = FootprintDao.getInstance();
        List<FootprintEntry> entries = dao.queryPage(0, 1000);
        items.clear();
        items.addAll(entries);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the animation on pause so the header image does not keep spinning in the
        // background.
        if (null != rotateAnimation) {
            lastPlayImg.clearAnimation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
