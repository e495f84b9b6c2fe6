/*
 * Feeds the article list from a list it shares with its owner, not from ArrayAdapter's own
 * storage, which is why getCount and getItem are overridden. Each article uses one of three row
 * kinds: video, image or text. getItemViewType and createView test these in the same order, so a
 * recycled row matches its article. Video rows are built and bound by the VideoAdRender passed to
 * setVideoAdRender, which must be set before rows are shown or clicked. A row click opens the
 * article's detail page, and a long press is forwarded to the list's own long-click listener.
 */
package com.tormevex.etool.baike;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.R;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.video.VideoAdModel;
import com.tormevex.etool.video.VideoAdRender;
import com.tormevex.etool.video.VideoInfo;

import java.util.List;

public class BaikeIndexAdapter extends ArrayAdapter<BaikeActicle> {

    private List<BaikeActicle> items;
    VideoAdRender videoAdRender;

    /**
     * The resource id 0 is never used, because getView is overridden and builds rows through
     * createView. items is kept by reference, so the owner's changes to it show after
     * notifyDataSetChanged.
     */
    public BaikeIndexAdapter(Context context, List<BaikeActicle> items) {
        super(context, 0);
        this.items = items;

    }

    public void setVideoAdRender(VideoAdRender videoAdRender) {
        this.videoAdRender = videoAdRender;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BaikeActicle getItem(int position) {
        // Positions outside the list give null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;

    }

    /**
     * Holds the row's views, looked up once when the row is created, so a recycled row is rebound
     * without new lookups. Fields that a layout lacks stay null and are checked before use.
     */
    class ViewHolder {
        ImageView readedIcon;
        View topSeparator;
        ImageView downloadBtn;
        TextView numText;
        TextView dateText;
        TextView userName;
        TextView title;
        ImageView userIcon;
        TextView category;
        ImageView mainimage;
    }

    public void addAll(List<BaikeActicle> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with the new one, since items is cleared before the insert at the
     * head.
     */
    public void addAllAtHead(List<BaikeActicle> list) {
        items.clear();
        items.addAll(0, list);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        BaikeActicle item = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Video is tested before image, matching getItemViewType, so an article that is both gets
        // the video layout.
        if (item.isVideoType()) {
            return videoAdRender.createView(getContext(), parent);
        } else if (item.isImageType()) {
            return inflater.inflate(R.layout.baike_row, parent, false);
        } else {
            return inflater.inflate(R.layout.baike_row_text, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is video, 1 is image and 2 is text, and each must stay below getViewTypeCount. A
        // position outside the list gives -1.
        if (position >= 0 && position < getCount()) {
            BaikeActicle item = items.get(position);
            if (item.isVideoType()) {
                return 0;
            } else if (item.isImageType()) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final BaikeActicle item = getItem(position);
        if (convertView == null) {
            // Only a new row is built and given a holder; a recycled row already carries the
            // holder set here.
            convertView = createView(position, parent);

            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.userName = (TextView) convertView.findViewById(R.id.userName);
                Typeface robotoLight = AppGlobals.getRobotoLight();
                if (robotoLight != null) {
                    holder.title.setTypeface(robotoLight, Typeface.NORMAL);
                }
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }

        }
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder.title != null) {
                holder.title.setText(item.getTitle());
            }
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
                ImageLoadHelper.loadImage(holder.mainimage, item.getImgUrl(), 0);
            }
            if (holder.userIcon != null && !TextUtils.isEmpty(item.getPhotoUrl())) {
                ImageLoadHelper.loadImage(holder.userIcon, item.getPhotoUrl(), 100);
            }
            if (holder.userName != null) {
                holder.userName.setText(item.getUserName());
            }
            // Video rows are also bound by the renderer, using a model built from the article's
            // landing page, image, title, id and user name.
            if (item.isVideoType()) {
                videoAdRender.bindView(convertView, new VideoAdModel(new VideoInfo(
                        item.getLandpage(),
                        item.getImgUrl(),
                        item.getTitle(),
                        item.getId(), item.getUserName()
                )));
            }


            final View rowView = convertView;
            // Every row click, not only a video row's, passes through the renderer before the
            // detail page opens. The context is cast to Activity, so the adapter must be created
            // with one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoAdRender.onItemClick(rowView);
                    BaikeDetailActivity.open(item.getId(), (Activity) getContext());

                }
            });
            // The row takes the touches, so a long press is handed on to the list's listener.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AdapterView list = (AdapterView) parent;
                    AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
                    return listener != null && listener.onItemLongClick(list, v, list.getPositionForView(v), 0);
                }
            });

        }
        return convertView;
    }
}
