/*
 * Binds circle messages to rows: content, target title, source name, time, like count and the
 * writer's name and head. Like counts arrive separately, after the messages, and are merged into a
 * map by message id that rows read at bind time. The adapter shares the caller's list, so adding
 * at the head changes the caller's data too.
 */
package com.tormevex.etool.quanzi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.R;
import com.tormevex.etool.utils.DateUtils;
import com.tormevex.etool.utils.ImageLoadHelper;
import com.tormevex.etool.utils.SourceStatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of circle messages over the caller's list: who wrote what about which target, with its like
 * count; a row opens its target, the name or head that user's page.
 */
public class QuanziMsgAdapter extends ArrayAdapter<QuanziMsg> {
    /**
     * The same list given to the superclass; changes made here are what the adapter shows.
     */
    private final List<QuanziMsg> items;
    /**
     * Like counts keyed by the message id as text.
     */
    private final Map<String, String> ups = new HashMap<String, String>();

    public QuanziMsgAdapter(Context context, List<QuanziMsg> items) {
        super(context, 0, items);
        this.items = items;
    }

    public void addCommentUps(Map<String, String> counts) {
        // Later counts overwrite earlier ones for the same id; a null map is ignored.
        if (counts != null)
            ups.putAll(counts);
    }

    public void addAllAtHead(List<QuanziMsg> msgs) {
        // Newer messages go before the shown ones, keeping the list newest first.
        items.addAll(0, msgs);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.quanzimsg_row, parent, false);
        final QuanziMsg msg = getItem(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(msg.getContent());
        ((TextView) convertView.findViewById(R.id.tTitle)).setText(msg.getTitle());
        ((TextView) convertView.findViewById(R.id.source)).setText(SourceStatUtil.getSourceName(msg.getType()));
        ((TextView) convertView.findViewById(R.id.commentItemTime)).setText(DateUtils.formatTime(msg.getUpdateTime()));
        // A message with no count yet shows 0.
        String count = ups.get(String.valueOf(msg.getId()));
        ((TextView) convertView.findViewById(R.id.zanText)).setText(count == null ? "0" : count);
        TextView userName = (TextView) convertView.findViewById(R.id.userName);
        userName.setText(msg.getFromLabel());
        ImageView userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
        if (TextUtils.isEmpty(msg.getFromImgUrl()))
            userIcon.setImageResource(R.drawable.dhead);
        else
            ImageLoadHelper.loadImage(userIcon, msg.getFromImgUrl(), 100);
        // The name and head open the writer's circle page.
        QuanziUtils.bindToQuanziIndex(userName, getContext(), msg.getFromId());
        QuanziUtils.bindToQuanziIndex(userIcon, getContext(), msg.getFromId());
        // The whole row opens the message's target.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openTarget(msg.getTargetId(), msg.getType());
            }
        });
        return convertView;
    }
}
