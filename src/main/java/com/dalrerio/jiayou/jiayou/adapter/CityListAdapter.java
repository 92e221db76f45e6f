package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.City;

/**
 * List adapter for provinces (type 0) or for the cities of one province (type 1). In the city
 * list, row 0 is the province itself and is drawn as a header.
 */
public class CityListAdapter extends BaseAdapter<City> {

    private static final short TYPE_CITY = 1;

    private final short type;

    public CityListAdapter(Context context, short type) {
        super(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_city, parent, false);
            name = (TextView) convertView.findViewById(R.id.tv_list_item_city_name);
            convertView.setTag(name);
        } else {
            name = (TextView) convertView.getTag();
        }

        name.setText(getItem(position).getName());
        // Recycled rows may have been the header, so the background is set on every bind.
        if (type == TYPE_CITY && position == 0) {
            convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }
}
