/*
 * Binds FundIncomeItem rows to the income list and reuses recycled row views through a ViewHolder
 * kept in each view's tag. The rows come from the data list and the context that BaseAdapter
 * holds.
 */
package com.dalrerio.jiayou.jiayou.main.fund.incomelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.BaseAdapter;
import com.dalrerio.jiayou.jiayou.model.FundIncomeItem;

final class IncomeListAdapter
        extends BaseAdapter<FundIncomeItem> {

    IncomeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the list has no view to recycle. Its three text views are
        // looked up once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_income_list, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_income_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_income_date);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_income_amount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FundIncomeItem item = data.get(position);

        holder.name.setText(item.getProductName());
        holder.date.setText(item.getDateTime());
        // The amount gets a plus sign in front, so an item whose getAmountAsInt returns 25 shows
        // "+25".
        holder.amount.setText("+" + item.getAmountAsInt());

        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        public TextView date;
        public TextView amount;
    }
}
