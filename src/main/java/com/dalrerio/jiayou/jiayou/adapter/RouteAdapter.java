/*
 * Binds each route row through a view holder: image by URL, name, departure-month tags, optional
 * trip mode and port, the price cut to whole units, and an agency fee. The fee's visibility
 * depends on the signed-in user type, read from PreferManager on every bind. Optional fields are
 * shown or hidden on each bind, so a recycled row does not keep another route's state.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.view.widgets.RouteMonthTags;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * List adapter for route rows: image, name, departure months, trip mode, departure port, starting
 * price and, for users other than C and DI, the agency fee.
 */
public class RouteAdapter extends BaseAdapter<Route> {

    public RouteAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view gets a holder with all seven child views. A recycled view reuses the holder
        // stored in its tag, so findViewById runs only once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_route, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_list_item_route_img);
            holder.title = (TextView) convertView.findViewById(R.id.tv_list_item_route_title);
            holder.months = (RouteMonthTags) convertView.findViewById(R.id.rmt_list_item_route_months);
            holder.tripModel = (TextView) convertView.findViewById(R.id.tv_list_item_route_trip_model);
            holder.port = (TextView) convertView.findViewById(R.id.tv_list_item_route_port);
            holder.price = (TextView) convertView.findViewById(R.id.tv_list_item_route_price);
            holder.agencyFee = (TextView) convertView.findViewById(R.id.tv_list_item_route_agency_fee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Route route = getItem(position);
        ImageLoader.getInstance().displayImage(route.getImgUrl(), holder.image);
        holder.title.setText(route.getRouteName());
        // The month tags are set on every bind, so a reused row shows the current route's months.
        holder.months.setMonths(route.getOutMonths());
        holder.tripModel.setText(route.getTripModelName());
        // The label is hidden only when the name is null. Its visibility is set on every bind
        // because a recycled row may have hidden it.
        holder.tripModel.setVisibility(route.getTripModelName() == null ? View.GONE : View.VISIBLE);
        // The port text is formatted before the visibility check, so a null port still goes
        // through go_port_s, and the view is then hidden.
        holder.port.setText(mContext.getString(R.string.go_port_s, route.getDeptPortName()));
        holder.port.setVisibility(route.getDeptPortName() == null ? View.GONE : View.VISIBLE);
        // Whole units, as on the other route cells.
        holder.price.setText(mContext.getString(R.string.price_d, (int) route.getPrice()));

        // The agency fee is hidden from customers (C) and introducers (DI); both branches set the
        // visibility because rows are recycled.
        User.UserType userType = PreferManager.getInstance(mContext).getUserType();
        // A null user type is neither C nor DI, so the fee is shown in that case.
        if (userType != User.UserType.C && userType != User.UserType.DI) {
            // The cast drops the fraction: a fee of 88.9 shows as 88.
            holder.agencyFee.setText(mContext.getString(R.string.rmb_d, (int) route.getAgencyFee()));
            holder.agencyFee.setVisibility(View.VISIBLE);
        } else {
            holder.agencyFee.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        RouteMonthTags months;
        TextView tripModel;
        TextView port;
        TextView price;
        TextView agencyFee;
    }
}
