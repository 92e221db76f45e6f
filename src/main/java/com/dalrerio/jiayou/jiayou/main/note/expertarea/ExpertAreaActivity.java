/*
 * Shows the expert list with pull-to-refresh and paging on scroll. A refresh asks the presenter
 * for page one. Reaching the bottom asks for the next page only while no load is showing and the
 * last page was full. Results go to ExpertAdapter, and tapping an expert opens that expert's
 * notes.
 */
package com.dalrerio.jiayou.jiayou.main.note.expertarea;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.main.note.mynotes.MyNotesActivity;
import com.dalrerio.jiayou.jiayou.model.Expert;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;

import java.util.List;

public final class ExpertAreaActivity extends BaseActivity<ExpertAreaContract.Presenter>
    implements ExpertAreaContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srl;
    private RecyclerView recycler;
    private ExpertAdapter adapter;
    /**
     * Cleared when a page returns fewer than 10 entries, the page size the presenter requests.
     */
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_area);
        /** set custom view tittle**/
        TextView tittle = (TextView) findViewById(R.id.tv_common_title);
        tittle.setText(getResources().getString(R.string.experts_area));
        View backView = findViewById(R.id.iv_common_left);
        backView.setOnClickListener(this);
        findViewById(R.id.iv_common_right).setVisibility(View.GONE);

        recycler = (RecyclerView) findViewById(R.id.rv_activity_expert_area);

        adapter = new ExpertAdapter();

        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom. The spinner doubles as an
                // in-flight flag, so one scroll gesture does not fire repeated requests.
                if (!recyclerView.canScrollVertically(1) && !srl.isRefreshing() && canLoadMore) {
                    srl.setRefreshing(true);
                    mPresenter.requestExperts(false);
                }
            }
        });
        adapter.setOnItemClickListener(new ExpertAdapter.ExpertAdapterOnItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                // Opens the notes of the expert who was tapped.
                MyNotesActivity.start(ExpertAreaActivity.this, MyNotesActivity.ACTIVITY_TYPE_EXPERT_NOTES, adapter.getItem(index).getTalentId());
            }
        });

        srl = (SwipeRefreshLayout) findViewById(R.id.srl_activity_expert_area);
        srl.setOnRefreshListener(this);
        // Posting defers the first load until the current pass is over, so setRefreshing on the
        // freshly inflated layout takes effect.
        srl.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected ExpertAreaContract.Presenter createPresenter() {
        return new ExpertAreaPresenter();
    }

    @Override
    public void refresh() {
        srl.setRefreshing(true);
        mPresenter.requestExperts(true);
    }

    @Override
    public void dataReceived(List<Expert> experts, boolean isClear) {
        srl.setRefreshing(false);

        /** determine if can loading more **/
        canLoadMore = experts != null && experts.size() == 10;

        // A full page of 10 leaves paging on; a page of 7 or a null list turns it off.
        adapter.setData(experts, isClear);
    }

    /**
     * Existing rows and canLoadMore are left as they were, so scrolling to the bottom again
     * retries the same page.
     */
    @Override
    public void loadFailed(boolean isClear, String errorMsg) {
        showErrorMessage(errorMsg);
        srl.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_common_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }
}
