package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the context and a private copy of the rows, typed by T.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    /**
     * Never null; setData copies into it, so a caller's list (even a fixed-size one) is not kept.
     */
    protected List<T> data = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @param list  rows to show; null adds nothing
     * @param clear true replaces the current rows, false appends to them
     */
    public void setData(List<T> list, boolean clear) {
        if (clear) {
            data.clear();
        }
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    protected void showMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
