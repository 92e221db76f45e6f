/*
 * Shows a pull-to-refresh list of flash-sale promotions with live countdowns. onCreate sets up the
 * title bar, the adapter and the RecyclerView, then calls refresh. refresh starts the spinner and
 * asks PromotionListPresenter for data. The presenter answers through promotionReceived, which
 * stops the spinner and swaps in the items. While the screen is resumed, a Timer ticks every
 * second to sync server time and redraw the countdowns, and onPause cancels it.
 */
package com.dalrerio.jiayou.jiayou.main.route.promotiondetail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.main.route.mainfragment.PromotionAdapter;
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.utils.TimeUtil;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PromotionListActivity extends BaseActivity<PromotionListContract.Presenter> implements PromotionListContract.View, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private PromotionAdapter promotionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_list);

        ((TextView) findViewById(R.id.tv_common_title)).setText("限时秒杀");
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionListActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.iv_common_right).setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_route);
        swipeRefreshLayout.setOnRefreshListener(this);

        promotionAdapter = new PromotionAdapter(this);
        promotionAdapter.setOnItemClickListener(new PromotionAdapter.PromotionAdapterOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row's promotion id, route id and price open the detail screen.
                PromotionDetailActivity.start(PromotionListActivity.this, promotionAdapter.getItems().get(position).getPromotionId(), promotionAdapter.getItems().get(position).getRouteId(), promotionAdapter.getItems().get(position).getPrice());
            }
        });
        RecyclerView rvPromote = (RecyclerView) findViewById(R.id.rv_promotions);
        rvPromote.setAdapter(promotionAdapter);
        ((SimpleItemAnimator) rvPromote.getItemAnimator()).setSupportsChangeAnimations(false);

        rvPromote.setNestedScrollingEnabled(false);
        // Auto-measure lets the layout manager measure the list from its items.
        rvPromote.getLayoutManager().setAutoMeasureEnabled(true);

        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while the screen is paused; purge drops the cancelled task from the
        // timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any earlier timer so that resuming again never leaves two timers running.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        timer = new Timer();

        // Sync with server time and redraw the countdowns every second
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimeUtil.checkServerTime();
                // The TimerTask runs on the Timer's own thread, so the adapter is touched only
                // through the UI thread.
                PromotionListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The payload lets the adapter tell a timer tick from a full data change
                        // across every row.
                        promotionAdapter.notifyItemRangeChanged(0, promotionAdapter.getItemCount(), new PromotionAdapter.TimerPayload());
                    }
                });
            }
        }, 0, 1000);
    }

    private Timer timer;

    @Override
    public void refresh() {
        // The spinner shown here is hidden in promotionReceived, which the presenter also calls
        // with null on error.
        swipeRefreshLayout.setRefreshing(true);
        mPresenter.requestPromotion();
    }

    @Override
    public void promotionReceived(List<Promotion> body) {
        swipeRefreshLayout.setRefreshing(false);
        // A list, even an empty one, replaces the old items; a null body leaves them.
        if (body != null) {
            promotionAdapter.getItems().clear();
            promotionAdapter.getItems().addAll(body);
            promotionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected PromotionListContract.Presenter createPresenter() {
        // Also assigns mPresenter, so the field is set as soon as the presenter is created.
        return mPresenter = new PromotionListPresenter();
    }

    @Override
    public void onRefresh() {
        refresh();
    }
}
