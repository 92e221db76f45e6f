/*
 * Adapter that turns each FundWithdrawalItem into one row of item_withdrawal_list, showing amount,
 * account, status and date. The rows and context come from BaseAdapter, and dataReceived in the
 * activity fills the rows through setData. Row views are recycled, and their four TextViews are
 * cached in a ViewHolder stored as the view's tag.
 */
package com.dalrerio.jiayou.jiayou.main.fund.withdrawallist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.BaseAdapter;
import com.dalrerio.jiayou.jiayou.model.FundWithdrawalItem;

final class WithdrawalListAdapter extends BaseAdapter<FundWithdrawalItem> {

    public WithdrawalListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the ListView has no recycled view to offer; a recycled
        // view already carries its holder as a tag.
        if(convertView == null) {
            holder = new ViewHolder();
            // Passing false keeps the row out of the parent so the ListView can attach it itself,
            // while parent still supplies layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_withdrawal_list, parent, false);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_withdrawal_amount);
            holder.account = (TextView) convertView.findViewById(R.id.tv_withdrawal_account);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status_name);
            holder.date = (TextView) convertView.findViewById(R.id.tv_withdrawal_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FundWithdrawalItem item = data.get(position);
        // Withdrawals are shown as outflows by prefixing a minus sign to the amount text, so an
        // amount of 50 renders as "-50".
        holder.amount.setText("-" + item.getAmount());
        holder.account.setText(item.getAliAccount());
        holder.status.setText(item.getStatusName());
        holder.date.setText(item.getDateTime());
        return convertView;
    }

    private class ViewHolder {
        public TextView amount, account, status, date;
    }
}
