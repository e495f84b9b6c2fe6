package com.tormevex.etool.quanzi;

import android.content.Context;

import com.tormevex.etool.baike.BaikeActicle;
import com.tormevex.etool.baike.BaikeIndexAdapter;

import java.util.List;

/**
 * Topic rows, drawn as baike article rows; pages are appended at the tail.
 */
public class TopicLastestAdapter extends BaikeIndexAdapter {
    private final List<BaikeActicle> items;

    public TopicLastestAdapter(Context context, List<BaikeActicle> items) {
        super(context, items);
        this.items = items;
    }

    /**
     * This appends to the list shared with the caller, then redraws.
     */
    public void addAllAtTail(List<BaikeActicle> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }
}
