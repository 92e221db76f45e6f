/*
 * Shows favourite tickets in a list, one row per MyFavoriteTicket with a picture, a name and a
 * price. getView reuses a recycled row's cached children through its tag, or otherwise inflates a
 * row and caches them. It then loads the main image through the shared ImageLoader and fills in
 * the text.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.MyFavoriteTicket;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyFavoriteTicketAdapter extends BaseAdapter<MyFavoriteTicket> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.activity_my_favorite_ticket_item, null, false);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_activity_my_favorite_ticket_item_image);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_activity_my_favorite_ticket_item_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_activity_my_favorite_ticket_item_price);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyFavoriteTicket ticket = getItem(position);
        // ImageLoader.getInstance() needs the loader to have been initialised before first use;
        // the image is loaded into the view asynchronously.
        ImageLoader.getInstance().displayImage(ticket.getImgMainUrl(), viewHolder.iv_image);
        viewHolder.tv_name.setText(ticket.getName());
        // The (int) cast drops the fraction, so a price of 99.9 shows as ￥99.
        viewHolder.tv_price.setText("￥" + (int) ticket.getPrice());
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_image;
        private TextView tv_name;
        private TextView tv_price;
    }

    public MyFavoriteTicketAdapter(Context context) {
        super(context);
    }
}
