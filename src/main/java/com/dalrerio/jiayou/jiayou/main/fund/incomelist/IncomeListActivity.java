/*
 * Shows the user's fund income records as a paged list with pull-to-refresh and load-more, and
 * hands every fetch to the presenter. A refresh, from the pull gesture or the first load after
 * creation, asks for page one with isClear true. Scrolling to the end asks for the next page with
 * isClear false. The presenter answers through dataReceived or loadFailed and passes the same flag
 * back, so the activity knows which kind of load finished and which list state to update.
 */
package com.dalrerio.jiayou.jiayou.main.fund.incomelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.FundIncomeItem;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;

import java.util.List;

public final class IncomeListActivity
        extends BaseActivity<IncomeListContract.Presenter>
        implements IncomeListContract.View,
            View.OnClickListener {

    private SwipeRefreshLayout srl;
    private LoadDataListView listView;
    private IncomeListAdapter adapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, IncomeListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_income_list);

        TextView tvTitle = (TextView) findViewById(R.id.tv_common_title);
        tvTitle.setText("收益明细");

        View ivLeft = findViewById(R.id.iv_common_left);
        ivLeft.setOnClickListener(this);
        View ivRight = findViewById(R.id.iv_common_right);
        ivRight.setVisibility(View.GONE);

        srl = (SwipeRefreshLayout) findViewById(R.id.srl_income_list);
        listView = (LoadDataListView) findViewById(R.id.lv_income_list);
        adapter = new IncomeListAdapter(this);
        listView.setAdapter(adapter);
        listView.setSwipeRefreshLayout(srl);
        listView.setLoadMoreListener(new LoadDataListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Passing false asks for the next page; the presenter drops this call while any
                // earlier request is still pending.
                mPresenter.requestIncomeList(false);
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        // Posting defers the first load until after onCreate returns, so the spinner is switched
        // on once the layout is attached rather than during inflation.
        srl.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected IncomeListContract.Presenter createPresenter() {
        return new IncomeListPresenter();
    }

    @Override
    public void refresh() {
        // The spinner is switched on here and is switched off only by dataReceived or loadFailed.
        srl.setRefreshing(true);
        mPresenter.requestIncomeList(true);
    }

    @Override
    public void dataReceived(List<FundIncomeItem> list, boolean isClear) {
        // isClear goes through so the adapter can tell a fresh first page from a following one.
        adapter.setData(list, isClear);
        // a page shorter than the page size means there is nothing more to load
        listView.loadMoreSuccess(list == null || list.size() < 10);
        srl.setRefreshing(false);

        // The empty view appears only after a refresh. An empty page during load-more just ends
        // paging: 0 items means loadMoreSuccess receives true.
        if(isClear) {
            if(list == null || list.size() == 0)
                this.showEmptyView(R.drawable.jy_icon_top, "暂无数据");
        }
    }

    @Override
    public void loadFailed(boolean isClear, String msg) {
        // A failed refresh leaves the list's load-more state alone; only a failed page fetch is
        // reported through loadMoreFailed.
        if(!isClear)
            listView.loadMoreFailed();

        showErrorMessage(msg);
        srl.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_common_left:
                onBackPressed();
                break;
        }
    }
}
