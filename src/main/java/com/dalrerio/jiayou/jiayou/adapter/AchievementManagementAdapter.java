package com.dalrerio.jiayou.jiayou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;

/**
 * Grid adapter for the achievement figures. The rows are the figures in the order
 * AchievementManagementActivity builds them (orderNum, salesAmt, custermerNum, agentAmt,
 * intorductorNum, salesManNum); each cell shows its figure over the caption of that position.
 */
public class AchievementManagementAdapter extends BaseAdapter<String> {

    private final int screenWidth;
    /**
     * Captions by position, as the fields of model.Achievement name them.
     */
    private final String[] captions;

    /**
     * @param screenWidth screen width in px; the cell height is taken from it
     */
    public AchievementManagementAdapter(Context context, int screenWidth) {
        super(context);
        this.screenWidth = screenWidth;
        captions = context.getResources().getStringArray(R.array.achievement_captions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_achievement, parent, false);
            holder.value = (TextView) convertView.findViewById(R.id.tv_grid_item_achievement_value);
            holder.caption = (TextView) convertView.findViewById(R.id.tv_grid_item_achievement_caption);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each cell is two thirds as high as a column is wide.
        int columns = parent instanceof GridView && ((GridView) parent).getNumColumns() > 0
                ? ((GridView) parent).getNumColumns() : 2;
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / columns * 2 / 3));

        holder.value.setText(getItem(position));
        holder.caption.setText(position < captions.length ? captions[position] : "");
        return convertView;
    }

    private static class ViewHolder {
        TextView value;
        TextView caption;
    }
}
