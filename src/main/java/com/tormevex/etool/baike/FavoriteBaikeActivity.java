/*
 * Lists the signed-in user's saved articles from the local database and lets a long press delete
 * one after a confirmation dialog. Each load, whether from the first resume, a refresh or a
 * load-more call, rereads up to 1000 favorites from offset 0 and hands them to the adapter. The
 * adapter is built on the same items list that the long-press handler reads by position. A
 * confirmed delete removes the article from the database and then reloads the list. Page start and
 * end are reported to analytics in resume and pause.
 */
package com.tormevex.etool.baike;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.video.VideoAdRender;
import com.tormevex.etool.video.VideoAdConfig;
import com.tormevex.etool.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBaikeActivity extends EToolActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        EListView.ListRefreshListener {

    Handler handler = new Handler();
    public TitleController titleController = null;

    private EListView mListView;
    private BaikeIndexAdapter mAdapter;
    /**
     * Backing list passed to the adapter; the long-press handler looks rows up in it by list
     * position.
     */
    List<BaikeActicle> items = new ArrayList<BaikeActicle>();
    /**
     * Makes onResume load only once; later resumes keep the rows already shown.
     */
    private boolean isFirstFlag = true;

    private View listViewBtn;
    private TextView desc;

    /**
     * Needs a signed-in user. Without one it shows a toast and closes the activity. It reads at
     * most 1000 favorites, starting at offset 0, and shows them in place of the rows shown.
     */
    final void loadOldData() {
        User user = UserMan.getInstance().getUser();
        if (user == null) {
            ToastUtil.show("请先登录，谢谢");
            finish();
        } else {
            List<BaikeActicle> list = BaikeHSQLDataMan.getDbDataManager().listFavoriteActicle(user.getOpenId(), 0, 1000);
            items.clear();
            mAdapter.addAll(list);
            // The hint view appears only for an empty result, for example after the last favorite
            // has been deleted.
            listViewBtn.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void clearData(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Null or empty input changes nothing; otherwise the rows go before the current ones and the
     * hint view is made visible.
     */
    public void refreshPullDataAtHead(List<BaikeActicle> list) {
        if (list != null && list.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAllAtHead(list);
        }
    }


    /**
     * Same as refreshPullDataAtHead, but the rows are appended after the current ones.
     */
    public void refreshPullData(List<BaikeActicle> list) {
        if (list != null && list.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAll(list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.baike_favorite_news);

        listViewBtn = findViewById(R.id.noListViewBtn);

        desc = (TextView) findViewById(R.id.desc);

        mListView = (EListView) findViewById(R.id.xListView);

        mAdapter = new BaikeIndexAdapter(this, items);

        VideoAdRender videoAdRender = new VideoAdRender(new VideoAdConfig.Builder(R.layout.baike_row_video)
                .mediaViewId(R.id.mediaView)
                .mainImageId(R.id.mainimage)
                .videoTimeId(R.id.textView_video_time).build());
        mAdapter.setVideoAdRender(videoAdRender);

        mListView.setAdapter(mAdapter);
        // With pull-to-refresh and load-more both off, onRefresh and onLoadMore run only if
        // something else calls them.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        // The two true flags pause image loading both while scrolling and while flinging.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is shifted by one, so list row 1 maps to items index 0 and the first
                // list row is not backed by items.
                final BaikeActicle acticle = items.get(position - 1);
                if (acticle != null) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(FavoriteBaikeActivity.this,"删除操作","你确定要删除此收藏吗?");
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void handle() {
                            // Deletion goes by article id, and then the whole list is reread so
                            // the rows match the database.
                            BaikeHSQLDataMan.getDbDataManager().deleteFavoriteActicle(acticle.getId());
                            loadOldData();
                        }
                    });
                    confirmDialog.show();
                }

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPageEnd call under the same name in onPause.
        MobclickAgent.onPageStart("indexfragment"); //统计页面
        if (isFirstFlag) {
            isFirstFlag = false;
            loadOldData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    /**
     * This callback and onRefresh both reload the whole list; there is no paging beyond the single
     * 1000-row read.
     */
    @Override
    public void onLoadMore() {
        loadOldData();
    }

    @Override
    public void onRefresh() {
        loadOldData();
    }
}
