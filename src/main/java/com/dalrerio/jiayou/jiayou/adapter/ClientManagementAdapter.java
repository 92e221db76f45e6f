/*
 * Binds each customer row to a recycled list item: a portrait loaded by URL, a display name that
 * prefers the remark name, and the mobile number. The rows are the base adapter's live list, which
 * callers may edit through getItems.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Client;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter for the customer list: portrait, remark name (or the name when there is none) and
 * phone number.
 */
public class ClientManagementAdapter extends BaseAdapter<Client> {

    public ClientManagementAdapter(Context context) {
        super(context);
    }

    /**
     * The adapter's own rows, so a caller can edit a client in place and then notify.
     */
    public List<Client> getItems() {
        // Returns the same list object that setData fills, not a copy. After editing a Client, for
        // example with setRemarkName, the caller must call notifyDataSetChanged for the row to
        // redraw.
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_client, parent, false);
            holder.portrait = (ImageView) convertView.findViewById(R.id.iv_list_item_client_portrait);
            holder.name = (TextView) convertView.findViewById(R.id.tv_list_item_client_name);
            holder.mobile = (TextView) convertView.findViewById(R.id.tv_list_item_client_mobile);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Client client = getItem(position);
        ImageLoader.getInstance().displayImage(client.getHeadImgUrl(), holder.portrait);
        // A null or empty remark name falls back to the name, so remark "" with name "X" shows
        // "X".
        holder.name.setText(TextUtils.isEmpty(client.getRemarkName()) ? client.getName() : client.getRemarkName());
        holder.mobile.setText(client.getMobile());
        return convertView;
    }

    private static class ViewHolder {
        ImageView portrait;
        TextView name;
        TextView mobile;
    }
}
