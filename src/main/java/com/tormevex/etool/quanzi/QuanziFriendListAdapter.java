/*
 * Adapts a list of Friend to rows showing the user's name and head image. When friendlist is set,
 * each row also shows a button that unfollows that user through QuanziDataMan and, on success,
 * asks the registered listener to reload.
 */
package com.tormevex.etool.quanzi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.ImageLoadHelper;

import java.util.List;

/**
 * Rows of a friends or fans list; in the friends list (friendlist) each row can unfollow its user,
 * after which the listener reloads the list.
 */
public class QuanziFriendListAdapter extends ArrayAdapter<Friend> {

    /**
     * Implemented by the screen that owns the list, so it can fetch the list again after a change.
     */
    public interface FriendRefreshListener {
        void refreshFriends();
    }

    /**
     * Set by the caller before the rows are drawn; true shows the unfollow button.
     */
    public boolean friendlist;
    private FriendRefreshListener refreshListener;

    public QuanziFriendListAdapter(Activity activity, List<Friend> items, ListView listView) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(activity, 0, items);
    }

    public void setFriendRefreshListener(FriendRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.quanzi_friend_row, parent, false);
        final Friend friend = getItem(position);
        ((TextView) convertView.findViewById(R.id.userName)).setText(friend.getToUserName());
        ImageView icon = (ImageView) convertView.findViewById(R.id.userIcon);
        // Users with no photo get the default head.
        if (TextUtils.isEmpty(friend.getToUserPhotoUrl()))
            icon.setImageResource(R.drawable.dhead);
        else
            ImageLoadHelper.loadImage(icon, friend.getToUserPhotoUrl(), 100);
        View button = convertView.findViewById(R.id.addFriendBtn);
        button.setVisibility(friendlist ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind, since a recycled row would otherwise act on the
        // friend it showed before.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuanziDataMan.getDataMan().deleteFriend(String.valueOf(friend.getToUserId()), new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object tag, String error) {
                    }

                    @Override
                    public void onComplete(Object tag, Object result) {
                        // Without a listener the server change still happens, but the list keeps
                        // the old row.
                        if (refreshListener != null)
                            refreshListener.refreshFriends();
                    }
                });
            }
        });
        return convertView;
    }
}
