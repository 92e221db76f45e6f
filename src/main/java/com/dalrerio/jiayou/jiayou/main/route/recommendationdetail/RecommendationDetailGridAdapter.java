/*
 * Binds each route of a recommendation to a grid cell showing its image, name, adult price,
 * departure months and, for some user types, an agency fee. Cell views are cached in a holder
 * stored in the view tag. Every field is set on each bind, including both visibility states, so
 * recycled cells keep no stale values.
 */
package com.dalrerio.jiayou.jiayou.main.route.recommendationdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.BaseAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.view.widgets.RouteMonthTags;
import com.nostra13.universalimageloader.core.ImageLoader;

final class RecommendationDetailGridAdapter extends BaseAdapter<Route> {

    /**
     * Holds the cell's child views, so lookups happen only when the cell is inflated.
     */
    private final class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView delegate_price;
        public TextView delegate_price_hint;
        public RouteMonthTags times;
    }

    public RecommendationDetailGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_recommendation, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_grid_item_recommendation_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_grid_item_recommendation_title);
            holder.times = (RouteMonthTags) convertView.findViewById(R.id.rmt_grid_item_recommendation_time);
            holder.price = (TextView) convertView.findViewById(R.id.tv_grid_item_recommendation_price);
            holder.delegate_price = (TextView) convertView.findViewById(R.id.tv_grid_item_recommendation_delegate_price);
            holder.delegate_price_hint = (TextView) convertView.findViewById(R.id.tv_grid_item_recommendation_delegate_price_hint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Route route = getItem(position);

        ImageLoader.getInstance().displayImage(route.getImgUrl(), holder.image);

        holder.title.setText(route.getRouteName());
        // Prices are cut to whole numbers by the int cast before formatting. For example, an adult
        // price of 1299.8 shows as 1299. The adult price is a boxed value and is unboxed here.
        holder.price.setText(mContext.getString(R.string.rmb_d, (int) route.getAdultPrice().doubleValue()));
        holder.delegate_price.setText(mContext.getString(R.string.rmb_d, (int) route.getAgencyFee()));

        // The fee and its hint are shown for every user type except C and DI. Both branches set
        // visibility because a recycled cell may carry the other state.
        if (PreferManager.getInstance(mContext).getUserType() != User.UserType.C &&
                PreferManager.getInstance(mContext).getUserType() != User.UserType.DI) {
            holder.delegate_price.setVisibility(View.VISIBLE);
            holder.delegate_price_hint.setVisibility(View.VISIBLE);
        } else {
            holder.delegate_price.setVisibility(View.GONE);
            holder.delegate_price_hint.setVisibility(View.GONE);
        }

        holder.times.setMonths(route.getOutMonths());

        return convertView;
    }
}
