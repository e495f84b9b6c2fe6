/*
 * Shows footprint entries as rows on a timeline list, from a list it is handed. Each row gets a
 * time, subtitle, title and optional image. Articles and videos get a green "文" marker. Any other
 * entry gets a blue "词" marker and play controls; tapping those builds a PlayVoiceClickListener,
 * which calls back into playVoice. A date header is shown on a row only when its day differs from
 * the row above, so rows must be in display order.
 */
package com.tormevex.etool.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.ToastUtil;
import com.tormevex.etool.wordbook.AudioMgr;

import java.util.List;

public class FootprintAdapter extends ArrayAdapter {
    /**
     * Holds the caller's list itself, not a copy. Later changes to that list show up in getCount
     * and getEntry.
     */
    private List<FootprintEntry> items;

    @Override
    public Object getItem(int position) {
        // Returns a FootprintEntry, or null when the position is out of range.
        return getEntry(position);
    }

    public FootprintAdapter(Context context, List<FootprintEntry> items) {
        // Resource id 0 is passed because rows are inflated in newView. The ArrayAdapter's own
        // storage stays empty, since getCount and getItem both read items instead.
        super(context, 0);
        this.items = items;
    }

    public View newView(ViewGroup parent, int position) {
        return LayoutInflater.from(getContext()).inflate(R.layout.userindex_row, parent, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Bounds-checked lookup. For a 3-item list, index -1 or 3 returns null instead of throwing.
     */
    public FootprintEntry getEntry(int index) {
        if (index >= 0 && index < getCount()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag. Only a freshly inflated row
        // needs the findViewById lookups.
        if (convertView == null) {
            convertView = newView(parent, position);
            ViewHolder vh = new ViewHolder();
            if (convertView != null) {
                vh.productText = (TextView) convertView.findViewById(R.id.productText);
                vh.liveImage = (ImageView) convertView.findViewById(R.id.liveImage);
                vh.timelineTimePlace = (TextView) convertView.findViewById(R.id.timeline_time_place);
                vh.dateText = (TextView) convertView.findViewById(R.id.dateText);

                vh.timelineIcon = (TextView) convertView.findViewById(R.id.timeline_icon);
                vh.timelinePoint = (ImageView) convertView.findViewById(R.id.timeline_point);
                vh.timelineHLine = (TextView) convertView.findViewById(R.id.timelineHLine);

                vh.playIcon = convertView.findViewById(R.id.playIcon);
                vh.playText = convertView.findViewById(R.id.playText);
                convertView.setTag(vh);
            }
        }
        if (convertView != null) {
            ViewHolder vh = (ViewHolder) convertView.getTag();
            FootprintEntry entry = getEntry(position);
            String time = DateUtils.formatTime(entry.getTime());

            // Shows the formatted time and the subtitle on one line, separated by two spaces.
            vh.timelineTimePlace.setText(time + "  " + entry.getSubtitle());
            vh.productText.setText(entry.getTitle());
            vh.dateText.setText(DateUtils.formatDate(entry.getTime()));

            // Articles and videos share the green "文" style and have no pronunciation. Every other
            // entry is treated as a word.
            if (entry.isArticle() || entry.isVideo()) {
                vh.timelineIcon.setText("文");
                vh.timelineIcon.setBackgroundResource(R.drawable.btn_round_green);
                vh.timelineIcon.setTextColor(0xff33cc66);
                vh.timelineHLine.setBackgroundColor(0xff33cc66);

                vh.playIcon.setVisibility(View.GONE);
                vh.playText.setVisibility(View.GONE);
                // Recycled rows may still carry a word's listener from an earlier bind, so it is
                // cleared here.
                vh.playIcon.setOnClickListener(null);
                vh.playText.setOnClickListener(null);
            } else {
                vh.timelineIcon.setText("词");
                vh.timelineIcon.setBackgroundResource(R.drawable.btn_round_blue);
                vh.timelineIcon.setTextColor(0xff01a7f1);
                vh.timelineHLine.setBackgroundColor(0xff01a7f1);

                vh.playIcon.setVisibility(View.VISIBLE);
                vh.playText.setVisibility(View.VISIBLE);

                // A new listener is made on every bind, so a tap always plays the entry now bound
                // to this row, not the one bound before recycling.
                View.OnClickListener listener = new PlayVoiceClickListener(this, entry);
                vh.playIcon.setOnClickListener(listener);
                vh.playText.setOnClickListener(listener);
            }

            // Empty or null URLs hide the image, so a recycled row does not keep showing an
            // earlier entry's picture.
            if (!TextUtils.isEmpty(entry.getImageUrl())) {
                ImageLoadHelper.loadImage(vh.liveImage, entry.getImageUrl());
                vh.liveImage.setVisibility(View.VISIBLE);
            } else {
                vh.liveImage.setVisibility(View.GONE);
            }

            this.updateDateHeader(vh, entry, position);
        }
        return convertView;
    }

    /**
     * Only URLs starting with "http" are played, which includes "https". Empty input returns
     * quietly with no toast. The method is synchronized, so two calls cannot overlap inside it.
     */
    synchronized public void playVoice(String source) {
        if (TextUtils.isEmpty(source) || !source.startsWith("http")) {
            return;
        }

        ToastUtil.show("正在发音");

        AudioMgr.startPlayVoice(source, new AudioCallback(this));
    }

    /**
     * The first row always shows its date. Any later row hides it when it falls on the same day as
     * the row above. For example, rows at 23:50 and 00:10 on the next day both show a date.
     */
    public void updateDateHeader(ViewHolder vh, FootprintEntry entry, int position) {
        if (position == 0) {
            vh.dateText.setVisibility(View.VISIBLE);
            return;
        }

        FootprintEntry previous = getEntry(position - 1);
        // Boxed here, then unboxed when passed to isSameDay's long parameter.
        Long previousTime = previous.getTime();
        long time = entry.getTime();

        if (isSameDay(time, previousTime)) {
            vh.dateText.setVisibility(View.GONE);
        } else {
            vh.dateText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two times count as the same day when DateUtils.toDayKey gives equal keys for both.
     */
    public boolean isSameDay(long time1, long time2) {
        return DateUtils.toDayKey(time1).equals(DateUtils.toDayKey(time2));
    }

    /**
     * Caches each row's child views so getView does not search the layout on every bind.
     */
    static class ViewHolder {
        TextView productText, timelineTimePlace, dateText, timelineIcon, timelineHLine;
        ImageView liveImage, timelinePoint;
        View playIcon, playText;
    }
}
