/*
 * Abstract ArrayAdapter base that keeps its data in its own List instead of ArrayAdapter's
 * storage. getCount and getItem both read that list. checkResponse lets subclasses reject a server
 * result whose code is not 200 and show its message in a toast.
 */
package com.tormevex.kouyu;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.tormevex.etool.utils.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 基于List的ListAdapter
 * 注意:已作为快捷开发的基类,请勿轻易更改
 */
public abstract class BaseListAdapter<T> extends ArrayAdapter<T>{
    List<T> items = null;

    /**
     * 实例化只需要提供List
     * @param context
     * @param items
     */
    public BaseListAdapter(Context context, List<T> items) {
        // Resource id 0 and no objects are passed to super, so ArrayAdapter's internal list stays
        // empty and only the overrides below expose items; a null list makes getCount throw.
        super(context, 0);
        this.items = items;
    }

    /**
     * Returns true when code is missing or equals 200; otherwise it toasts msg and returns false.
     * The code must be an Integer, so a Long or String value throws ClassCastException.
     */
    public boolean checkResponse(Map<String, Object> result){
        Object codeObj = result.get("code");
        if(codeObj!=null) {
            int code = (Integer)codeObj;
            String msg = (String) result.get("msg");
            if (code != 200) {
                ToastUtil.show(this.getContext(), msg);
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
        // Out-of-range positions return null instead of throwing: with 3 items, positions 3 and -1
        // both give null.
        return position >= 0 && position < getCount()? items.get(position):null;
    }
}
