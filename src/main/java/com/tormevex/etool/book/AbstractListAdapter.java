/*
 * Base list adapter whose count and items come from a supplied list rather than from
 * ArrayAdapter's own storage. It also checks response maps that carry a code and a msg.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tormevex.etool.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public abstract class AbstractListAdapter<T> extends ArrayAdapter<T> {
    public List<T> items;

    public AbstractListAdapter(Context context, List<T> items) {
        super(context, 0);
        this.items = items;
    }

    /**
     * A missing code passes; any code other than 200 shows msg as a toast and fails. The code must
     * be an Integer, or the cast throws.
     */
    public boolean check(Map<String, Object> map) {
        Object code = map.get("code");
        if (code != null) {
            Integer status = (Integer) map.get("code");
            String msg = (String) map.get("msg");
            if (status != 200) {
                ToastUtil.show(getContext(), msg);
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position < 0 || position >= getCount())
            return null;
        return items.get(position);
    }

}
