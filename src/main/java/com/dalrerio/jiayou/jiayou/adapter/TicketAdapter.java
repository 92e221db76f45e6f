/*
 * Binds each ticket row to a recycled list item through a view holder: the main image by URL, the
 * ticket name, an address that is hidden when absent, and the starting price formatted with
 * price_d.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Ticket;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * List adapter for ticket rows: main image, name, scenic-spot address and starting price.
 */
public class TicketAdapter extends BaseAdapter<Ticket> {

    public TicketAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and kept in a holder that is set as the
        // row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_ticket, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_list_item_ticket_img);
            holder.name = (TextView) convertView.findViewById(R.id.tv_list_item_ticket_name);
            holder.addr = (TextView) convertView.findViewById(R.id.tv_list_item_ticket_addr);
            holder.price = (TextView) convertView.findViewById(R.id.tv_list_item_ticket_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Ticket ticket = getItem(position);
        // The image is requested on every bind, so a recycled row gets the current ticket's
        // picture.
        ImageLoader.getInstance().displayImage(ticket.getImgMainUrl(), holder.image);
        holder.name.setText(ticket.getTicketName());
        holder.addr.setText(ticket.getAddr());
        // Only a null address hides the line. Visibility is set on each bind because the row may
        // be reused from a ticket that had no address.
        holder.addr.setVisibility(ticket.getAddr() == null ? View.GONE : View.VISIBLE);
        holder.price.setText(mContext.getString(R.string.price_d, ticket.getPrice()));
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
        TextView addr;
        TextView price;
    }
}
