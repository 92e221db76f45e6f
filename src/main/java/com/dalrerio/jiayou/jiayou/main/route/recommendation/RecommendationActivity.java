/*
 * Shows a pull-to-refresh, paged list of recommendations and opens a detail screen for the tapped
 * one. Refresh gestures, load-more requests and item taps go to the presenter. The presenter
 * answers through dataReceived or loadFailed, which update the adapter, the list footer and the
 * refresh spinner. The list reloads from page one whenever the stored user type differs from the
 * one seen at the previous start.
 */
package com.dalrerio.jiayou.jiayou.main.route.recommendation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.main.route.recommendationdetail.RecommendationDetailActivity;
import com.dalrerio.jiayou.jiayou.model.Recommendation;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;

import java.util.List;

public final class RecommendationActivity extends BaseActivity<RecommendationContract.Presenter> implements
        RecommendationContract.View, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadDataListView listView;

    private RecommendationAdapter adapter;

    /**
     * User type seen at the last onStart. It is null until the first start, so the first start
     * always triggers a load.
     */
    private User.UserType type = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);

        TextView commonTitle = (TextView) findViewById(R.id.tv_common_title);
        commonTitle.setText(getResources().getString(R.string.recommendation));
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View rightBtn = findViewById(R.id.iv_common_right);
        rightBtn.setVisibility(View.INVISIBLE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_recommendation);
        listView = (LoadDataListView) findViewById(R.id.lv_recommendation);

        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new RecommendationAdapter(this);
        listView.setAdapter(adapter);
        listView.setSwipeRefreshLayout(swipeRefreshLayout);

        listView.setLoadMoreListener(new LoadDataListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the next page. The presenter returns false and ignores the call while
                // another request is still running.
                mPresenter.requestData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has no item behind it, so taps on it are ignored.
                if (view == listView.getFooter()) return;
                Intent intent = new Intent(RecommendationActivity.this, RecommendationDetailActivity.class);
                // The presenter serialises the recommendation into the intent, and the detail
                // screen starts only when it reports success.
                if (mPresenter.prepareIntent(intent, adapter.getItem(position)))
                    startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        User.UserType userType = PreferManager.getInstance(this).getUserType();
        // Reloads on the first start and after the user type changes between visits. Returning
        // with the same type keeps the current list.
        if (type == null || userType != type) {
            type = userType;
            // Posted so the refresh runs on the UI thread after onStart returns rather than inside
            // it.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A false result means no request was started, so the spinner that the gesture turned on
        // is switched off here.
        if (!mPresenter.requestData(true)) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected RecommendationContract.Presenter createPresenter() {
        return new RecommendationPresenter();
    }

    @Override
    public void refresh() {
        // The spinner is turned on first, then cleared again if the presenter started no request.
        swipeRefreshLayout.setRefreshing(true);
        if (!mPresenter.requestData(true)) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void dataReceived(List<Recommendation> recommendationList, boolean isClear) {
        // isClear is true for page-one loads, so the adapter replaces its items instead of
        // appending them.
        adapter.setData(recommendationList, isClear);
        // 10 matches the page size set in the presenter. A full page of 10 passes false, while a
        // short page of 7 or a null list passes true.
        listView.loadMoreSuccess(recommendationList == null || recommendationList.size() != 10);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadFailed(boolean isClear, String msg) {
        // Only a failed load-more reports to the list footer. A failed refresh just shows the
        // message.
        if (!isClear) {
            listView.loadMoreFailed();
        }
        showErrorMessage(msg);
        swipeRefreshLayout.setRefreshing(false);
    }
}
