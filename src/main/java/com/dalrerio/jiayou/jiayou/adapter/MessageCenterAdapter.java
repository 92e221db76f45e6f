/*
 * Fills a list of message categories from BaseAdapter's data, one row per MessageListItem. getView
 * inflates a row only when no recycled view is given, caches its four child views in a ViewHolder
 * stored as the view's tag, then sets the icon chosen by message type, the name, the content title
 * and an unread marker. setAllRead marks every item read and redraws the list.
 */
package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.MessageListItem;

public class MessageCenterAdapter extends BaseAdapter<MessageListItem> {

    /**
     * Indexed directly by getMsgType(), so a type must lie from 0 to 5; type 2, for example, shows
     * icon_msg_ticket.
     */
    private int[] msgIconId = {
            0,
            R.drawable.icon_msg_route,
            R.drawable.icon_msg_ticket,
            R.drawable.icon_msg_system,
            R.drawable.icon_msg_recommendation,
            R.drawable.icon_msg_note
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.activity_message_center_list_view_item, null, false);

            viewHolder.iv_msgIcon = (ImageView) convertView
                    .findViewById(R.id.iv_activity_message_center_list_view_item_icon);

            viewHolder.tv_msgTypeName = (TextView) convertView
                    .findViewById(R.id.tv_activity_message_center_list_view_item_type_name);

            viewHolder.tv_msgUnread = (TextView) convertView
                    .findViewById(R.id.tv_activity_message_center_list_view_item_unread);

            viewHolder.tv_msgContent = (TextView) convertView
                    .findViewById(R.id.tv_activity_message_center_list_view_item_content);

            // The tag lets later calls with this recycled view reuse the cached children instead
            // of searching the view tree again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageListItem item = data.get(position);

        viewHolder.iv_msgIcon.setImageResource(msgIconId[item.getMsgType()]);
        viewHolder.tv_msgTypeName.setText(item.getMsgName());
        // A readFlag of 0 means unread. Both branches set visibility, so a recycled row never
        // keeps the previous item's marker.
        if (item.getReadFlag() != 0) {
            viewHolder.tv_msgUnread.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.tv_msgUnread.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_msgContent.setText(item.getTitle());

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_msgIcon;
        TextView tv_msgTypeName;
        TextView tv_msgUnread;
        TextView tv_msgContent;
    }

    public void setAllRead() {
        for (MessageListItem item : data) {
            // getView treats any non-zero flag as read, so 1 hides the marker.
            item.setReadFlag((short) 1);
        }
        // Redraws the visible rows so their unread markers disappear at once.
        notifyDataSetChanged();
    }

    public MessageCenterAdapter(Context context) {
        super(context);
    }
}
