package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;

/**
 * List adapter for the search history: one keyword per row, in the row layout SearchActivity also
 * uses for its clear-history footer.
 */
public class SearchHistoryAdapter extends BaseAdapter<String> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView keyword = (TextView) convertView;
        if (keyword == null) {
            keyword = (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_item_search_history, parent, false);
        }
        keyword.setText(getItem(position));
        return keyword;
    }
}
