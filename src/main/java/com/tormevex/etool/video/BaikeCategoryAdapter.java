/*
 * Adapter for video category rows. Each row shows the category's name and the first video in its
 * list, which the shared VideoAdRender binds to the row's media view. An empty category hides the
 * clip, clears the texts and drops the click. A tap stops the row's playback, then opens the
 * video's article in an activity.
 */
package com.tormevex.etool.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeCategory;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.AbstractListAdapter;

import java.util.List;

/**
 * One row a video category: its name over its newest video, which plays in the row; a tap on the
 * row opens that video's article.
 */
public class BaikeCategoryAdapter<T> extends AbstractListAdapter<BaikeCategory> {
    /**
     * One renderer serves every row; only the media view id is set, so bindView looks up the image
     * and time views by id 0.
     */
    private final VideoAdRender render = new VideoAdRender(new VideoAdConfig.Builder(R.layout.baike_row_video)
            .mediaViewId(R.id.mediaView).build());

    public BaikeCategoryAdapter(Context context, List<BaikeCategory> items) {
        super(context, items);
    }

    /**
     * Replaces the whole list and redraws it.
     */
    public void setData(List<BaikeCategory> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row, so every field set below must be reset for each position.
        final View row = convertView != null ? convertView : render.createView(getContext(), parent);
        BaikeCategory category = getItem(position);
        ((TextView) row.findViewById(R.id.category)).setText(category.getTitle());
        // A category with no videos yet shows its name alone.
        View clip = (View) row.findViewById(R.id.mediaView).getParent();
        // Hides the media view's parent, so the whole clip goes and not only the player.
        clip.setVisibility(category.getDatas().isEmpty() ? View.GONE : View.VISIBLE);
        if (category.getDatas().isEmpty()) {
            ((TextView) row.findViewById(R.id.title)).setText("");
            ((TextView) row.findViewById(R.id.userName)).setText("");
            // A recycled row may still hold the click listener of the category it showed before.
            row.setOnClickListener(null);
            return row;
        }
        // Only the first video of the list is shown; the rest are not used here.
        final BaikeActicle video = category.getDatas().get(0);
        ((TextView) row.findViewById(R.id.title)).setText(video.getTitle());
        ((TextView) row.findViewById(R.id.userName)).setText(video.getUserName());
        // The landing page is passed where VideoInfo takes the video URL.
        render.bindView(row, new VideoAdModel(new VideoInfo(video.getLandpage(), video.getImgUrl(),
                video.getTitle(), video.getId(), video.getUserName())));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the row's video before the article opens.
                render.onItemClick(row);
                // The adapter's context must be an Activity, or this cast fails.
                BaikeDetailActivity.open(video.getId(), (Activity) getContext());
            }
        });
        return row;
    }
}
