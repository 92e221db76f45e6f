/*
 * Shows the user's fund withdrawal history as a paged list with pull-to-refresh and load-more at
 * the bottom. The activity is the view half of WithdrawalListContract: a refresh asks the
 * presenter for a cleared first page (isClear true), and load-more asks for the next page (false).
 * The presenter answers through dataReceived or loadFailed with that same flag. The flag decides
 * whether the adapter replaces or appends rows, whether an empty placeholder appears, and whether
 * the list's load-more footer is reset.
 */
package com.dalrerio.jiayou.jiayou.main.fund.withdrawallist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.FundWithdrawalItem;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;

import java.util.List;

public final class WithdrawalListActivity extends BaseActivity<WithdrawalListContract.Presenter> implements WithdrawalListContract.View, View.OnClickListener {

    /**
     * Convenience launcher that needs no extras, since the screen takes all its data from the
     * presenter.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WithdrawalListActivity.class);
        context.startActivity(starter);
    }

    private WithdrawalListAdapter adapter;
    private SwipeRefreshLayout srl;
    private LoadDataListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_list);
        TextView tv = (TextView) findViewById(R.id.tv_common_title);
        tv.setText("提现明细");
        View v = findViewById(R.id.iv_common_left);
        v.setOnClickListener(this);
        findViewById(R.id.iv_common_right).setVisibility(View.GONE);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl_withdrawal_list);
        listView = (LoadDataListView) findViewById(R.id.lv_withdrawal_list);
        adapter = new WithdrawalListAdapter(this);
        listView.setAdapter(adapter);
        listView.setSwipeRefreshLayout(srl);
        // Scrolling to the end asks for the next page with isClear false, which the presenter
        // drops while another request is still pending.
        listView.setLoadMoreListener(new LoadDataListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.requestWithdrawalList(false);
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Posting defers the first refresh until the view hierarchy has been laid out, so the
        // SwipeRefreshLayout spinner set in refresh() appears on screen.
        srl.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });

    }

    @Override
    protected WithdrawalListContract.Presenter createPresenter() {
        return new WithdrawalListPresenter();
    }

    @Override
    public void refresh() {
        // The spinner is turned on here and switched off only in dataReceived or loadFailed.
        srl.setRefreshing(true);
        mPresenter.requestWithdrawalList(true);
    }

    @Override
    public void dataReceived(List<FundWithdrawalItem> result, boolean isClear) {
        adapter.setData(result, isClear);
        // The presenter pages by 10, so a null page or one shorter than 10 (for example 7 rows)
        // passes true, marking it as the last page; exactly 10 rows pass false, leaving load-more
        // enabled.
        listView.loadMoreSuccess(result == null || result.size() < 10);
        srl.setRefreshing(false);
        // The empty placeholder appears only when a refresh returns nothing; an empty load-more
        // page just ends paging and keeps the rows already shown.
        if(isClear && (result == null || result.size() == 0)) {
            showEmptyView(R.drawable.jy_icon_top, "暂无数据");
        }
    }

    @Override
    public void loadFailed(boolean isClear, String msg) {
        // Only a failed load-more touches the list footer; a failed refresh shows the message and
        // leaves the existing rows as they are.
        if(!isClear) {
            listView.loadMoreFailed();
        }
        showErrorMessage(msg);
        srl.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_left:
                onBackPressed();
                break;
        }
    }
}
