/*
 * Routes item clicks to one handler. A ViewItemClickListener stores that handler and an item, and
 * on each click forwards the clicked view together with the item.
 */
package com.dalrerio.jiayou.jiayou.contract;

import android.view.View;

public interface AdapterItemClickContract<T> {

    class ViewItemClickListener<T> implements View.OnClickListener{

        AdapterItemClickContract mAdapterItemClickContract;
        T data;

        public ViewItemClickListener(AdapterItemClickContract adapterItemClickContract) {
            mAdapterItemClickContract = adapterItemClickContract;
        }

        /**
         * Set this before the view can be clicked; otherwise onClick forwards null as the data.
         */
        public void setData(T data) {
            this.data = data;
        }

        @Override
        public void onClick(View view) {
            mAdapterItemClickContract.onViewItemClick(view, data);
        }

    }

    void onViewItemClick(View view, T data);

}
