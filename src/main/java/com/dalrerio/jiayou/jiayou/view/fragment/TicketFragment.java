/*
 * Shows tickets in a paged list that supports pull-to-refresh and load-more, and leaves all
 * fetching to the presenter. The presenter answers through dataReceived or loadFailed. Refresh and
 * the first load call requestData(true); scrolling to the end calls requestData(false). onStart
 * reloads the list whenever the user type in preferences differs from the type of the last load.
 * Tapping a ticket row opens the product detail screen as a TICKETS product.
 */
package com.dalrerio.jiayou.jiayou.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.TicketAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.TicketContract;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Ticket;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.TicketPresenter;
import com.dalrerio.jiayou.jiayou.view.activity.ProductDetailActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;

import java.util.List;

public class TicketFragment extends BaseFragment<TicketContract.Presenter> implements TicketContract.View, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadDataListView listView;
    private TicketAdapter adapter;
    /**
     * User type that the current list was loaded for. It is null until the first onStart, so the
     * first start always loads.
     */
    private User.UserType type = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree and its listeners are built only once, and later calls return the same
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ticket, container, false);
            TextView commonTitle = (TextView) rootView.findViewById(R.id.tv_common_title);
            commonTitle.setText(getResources().getString(R.string.ticket));
            View back = rootView.findViewById(R.id.iv_common_left);
            back.setVisibility(View.INVISIBLE);
            View options = rootView.findViewById(R.id.iv_common_right);
            options.setVisibility(View.INVISIBLE);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_ticket);
            swipeRefreshLayout.setOnRefreshListener(this);
            listView = (LoadDataListView) rootView.findViewById(R.id.lv_ticket);
            adapter = new TicketAdapter(getContext());
            listView.setAdapter(adapter);
            listView.setSwipeRefreshLayout(swipeRefreshLayout);
            listView.setLoadMoreListener(new LoadDataListView.LoadMoreListener() {
                @Override
                public void loadMore() {
                    // Passes false, so this call differs from the two refresh paths, which pass
                    // true.
                    mPresenter.requestData(false);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Skips the list's footer row. Any other position is used directly as the
                    // adapter index.
                    if (view != listView.getFooter()) {
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        ProductType productType = new ProductType();
                        productType.setId(adapter.getItem(position).getTicketId());
                        productType.setType(ProductType.Type.TICKETS);
                        intent.putExtra("key_product_type", productType);
                        startActivity(intent);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        User.UserType userType = PreferManager.getInstance(getContext()).getUserType();
        if (type == null || userType != type) {
            type = userType;
            // Posted to the view's queue, so the refresh runs after onStart has returned.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        Log.d("TicketFragment", "refresh");
        // A false result means requestData did not start a load, so the spinner is switched off
        // here.
        if (!mPresenter.requestData(true)) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected TicketContract.Presenter createPresenter() {
        return new TicketPresenter();
    }

    @Override
    public void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Same false check as onRefresh. The spinner was turned on just above, so a false result
        // turns it off again.
        if (!mPresenter.requestData(true)) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void dataReceived(List<Ticket> ticketList, boolean isClear) {
        // With exactly 10 tickets the call below passes false and load-more stays on. A page of 7
        // tickets, or a null list, passes true.
        adapter.setData(ticketList, isClear);
        // a page shorter than 10 items means there is nothing more to load
        listView.loadMoreSuccess(ticketList == null || ticketList.size() != 10);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadFailed(boolean isClear, String msg) {
        // Only load-more failures go back to the list footer. A failed refresh just shows the
        // message and stops the spinner.
        if (!isClear) {
            listView.loadMoreFailed();
        }
        showErrorMessage(msg);
        swipeRefreshLayout.setRefreshing(false);
    }
}
