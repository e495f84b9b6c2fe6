/*
 * Shows either the users that one user follows or that user's followers, chosen by the "fans"
 * intent extra, in a pull-to-refresh list. The activity owns the items list and gives that same
 * instance to the adapter, so refreshPullData only changes its contents and then notifies the
 * adapter. Each load goes through onLoad, which asks QuanziDataMan for the list and passes a
 * completed result to refreshPullData. A load starts on the first resume, on each pull down, and
 * whenever the adapter calls refreshFriends.
 */
package com.tormevex.etool.quanzi;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class QuanziMyFriendActivity extends EToolActivity implements QuanziFriendListAdapter.FriendRefreshListener,EListView.ListRefreshListener{
    private View listViewBtn; //列表为空时显示
    private TextView desc;   //提示信息
    private EListView mListView; //列表

    QuanziFriendListAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, so change its contents in place; assigning a new list to
     * this field would leave the adapter showing the old one.
     */
    private List<Friend> items = new ArrayList<Friend>();
    Handler handler = new Handler();
    private String userId;
    private boolean fans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanzi_friend_list);
        // Both extras are read once here and reused by every later onLoad; a missing fans extra
        // defaults to false, which selects the followed-users list.
        userId = this.getIntent().getStringExtra("userId");
        fans = getIntent().getBooleanExtra("fans", false);
        ((TextView) findViewById(R.id.titleText)).setText(fans ? "粉丝" : "关注");
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (EListView) findViewById(R.id.xListView);

        mAdapter = new QuanziFriendListAdapter(this,items,mListView);

        mAdapter.setFriendRefreshListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), true, true));
        // A pull down reloads the list; there are no more pages to load at its end.
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Offset by the list's header row.
                Friend friend = (Friend) mAdapter.getItem(position - mListView.getHeaderViewsCount());
                if(friend != null){
                    QuanziForwardHelper.toQuanziIndexActivity(QuanziMyFriendActivity.this,String.valueOf(friend.getToUserId()));
                }
            }

        });

        // Set after the adapter is built; the adapter is in friend-list mode only for the
        // followed-users list, not for followers.
        mAdapter.friendlist = !fans;
    }
    /**
     * Makes onResume load only on the first resume, so coming back from another screen does not
     * fetch again.
     */
    private boolean isFirstFlag = true;

    public void onResume() {
        super.onResume();
        if(isFirstFlag){
            isFirstFlag = false;
            onLoad();
        }
    }

    public void loginBack(View view) {
        this.finish();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
    }


    private void onLoad() {
        desc.setText("正在加载...");
        // On failure only a toast appears and the current items stay. On completion the second
        // argument is cast, unchecked, to a Friend list.
        QuanziDataMan.getDataMan().pullMyFriends(userId, fans, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object o, String s) {
                ToastUtil.show("加载失败");
            }

            @Override
            public void onComplete(Object o, Object o2) {
                refreshPullData((List<Friend>) o2);
            }
        });
    }

    public void refreshPullData(List<Friend> friendList){
        // A null result leaves the list untouched. Any non-null result, even an empty one, hides
        // the empty-state view and replaces every item.
        if(friendList != null){
            listViewBtn.setVisibility(View.GONE);
            items.clear();
            items.addAll(friendList);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void refreshFriends() {
        onLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
