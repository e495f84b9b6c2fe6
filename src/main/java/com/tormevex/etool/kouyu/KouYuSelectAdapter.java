/*
 * Shows a swipeable stack of article cards, one per TataActicle, each with a title and an image.
 * getView builds a ViewHolder once per new row and rebinds it on every call. For items flagged by
 * isBike(), the target map is converted to a BaikeActicle, which sets up the card's speaking
 * button. refreshPlayStatus pushes audio progress from AudioMgr into the progress rings held in
 * viewMap.
 */
package com.tormevex.etool.kouyu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.book.AbstractListAdapter;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.view.RoundProgressBar;
import com.tormevex.etool.wordbook.AudioMgr;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class KouYuSelectAdapter extends AbstractListAdapter<TataActicle> {
    /**
     * Maps an audio key to the progress ring that shows its playback; as a WeakHashMap, an entry
     * can disappear once nothing else holds its key string.
     */
    private Map<String, RoundProgressBar> viewMap = new WeakHashMap<String, RoundProgressBar>();

    public KouYuSelectAdapter(Context context, List<TataActicle> items) {
        super(context, items);
    }

    /**
     * Inflates with attachToRoot false, so the view is returned unattached and the container that
     * asked for it adds it itself.
     */
    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.kouyu_select_item, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated view gets a new holder; a recycled convertView already carries
        // its holder as its tag, so findViewById runs once per view.
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                viewHolder.kouyuBtn = (KouyuView) convertView.findViewById(R.id.kouyuBtn);
                viewHolder.readText = (TextView) convertView.findViewById(R.id.readText);
                convertView.setTag(viewHolder);
            }
        }

        TataActicle item = getItem(position);
        if (convertView != null) {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            String title = item.getTitle();
            // Upper-cases only the first character, so "hello world" becomes "Hello world"; an
            // empty title is shown as it is.
            String t = TextUtils.isEmpty(title) ? title : Character.toUpperCase(title.charAt(0)) + title.substring(1);
            viewHolder.title.setText(t);

            // The image view may be absent from the inflated layout, in which case the image load
            // is skipped.
            if (viewHolder.mainimage != null) {
                ImageLoadHelper.loadImage(viewHolder.mainimage, item.getImgUrl());
            }

            if (item.isBike()) {
                try {
                    // The target must be a Map of field values; a failed cast or conversion goes
                    // to the empty catch below, and the button keeps whatever it was set to
                    // before.
                    BaikeActicle baikeActicle = (BaikeActicle) MapBeanConverter.toBean(BaikeActicle.class, (Map<String, Object>) item.getTarget());
                    String voiceUrl = baikeActicle.getLandpage();

                    if (viewHolder.kouyuBtn != null) {
                        viewHolder.kouyuBtn.setSpeakTime(baikeActicle.getSpeakTime());
                        viewHolder.kouyuBtn.setSpeakUrl(voiceUrl);
                        viewHolder.kouyuBtn.setSpeakText(baikeActicle.getTitle());
                        // Joins the article id with a fixed suffix, so id 42 gives "42#baike".
                        viewHolder.kouyuBtn.setContentType(baikeActicle.getId() + "#baike");
                        // The title view is handed to the button before compareText() is called.
                        viewHolder.kouyuBtn.setCompareTextView(viewHolder.title);
                        viewHolder.kouyuBtn.compareText();
                    }
                } catch (Exception e) {
                }
            }

        }
        return convertView;
    }

    /**
     * Polls AudioMgr for each tracked key; only a value strictly between 0 and 100 is shown. For
     * example, 37 draws 37, while 0 or 100 resets the ring to 0.
     */
    public void refreshPlayStatus() {
        for (Map.Entry<String, RoundProgressBar> entry : viewMap.entrySet()) {
            String key = entry.getKey();
            RoundProgressBar pb = entry.getValue();
            int p = AudioMgr.getPlayProgress(key);

            if (p > 0 && p < 100) {
                pb.setProgress(p);
            } else {
                pb.setProgress(0);
            }
        }
    }

    /**
     * Caches the row's child views; any field is null when the layout has no view with that id.
     */
    class ViewHolder {
        KouyuView kouyuBtn;
        ImageView mainimage;
        TextView readText;
        TextView title;
    }
}
