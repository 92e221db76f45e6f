/*
 * Shows one recommendation with its main image, its HTML description and a grid of its routes, and
 * opens a product page for a tapped route. The presenter is initialised from the launching intent
 * before any view setup, then a posted refresh loads the routes. While a request runs, the grid is
 * marked not clickable until dataReceived restores it. The header buttons finish the screen or ask
 * the presenter to share, and a result for request code 101 with RESULT_OK reloads the data.
 */
package com.dalrerio.jiayou.jiayou.main.route.recommendationdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Recommendation;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ProductDetailActivity;
import com.dalrerio.jiayou.jiayou.view.widgets.ObservableScrollView;
import com.dalrerio.jiayou.jiayou.view.widgets.UnscrolledGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class RecommendationDetailActivity extends BaseActivity<RecommendationDetailContract.Presenter>
    implements RecommendationDetailContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ObservableScrollView scrollView;

    private ImageView image;
    private TextView description;
    private UnscrolledGridView gridView;

    private RecommendationDetailGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation_detail);

        // Must run before the first refresh, because the presenter parses the recommendation from
        // the intent extras and sets the route filter's id from it.
        mPresenter.initByIntent(getIntent());

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_recommendation_detail);
        swipeRefreshLayout.setOnRefreshListener(this);

        TextView textView = (TextView) findViewById(R.id.tv_common_title);
        textView.setText(getString(R.string.recommendation_detail));
        View imageView = findViewById(R.id.iv_common_left);
        imageView.setOnClickListener(this);
        ImageView shareBtn = (ImageView) findViewById(R.id.iv_common_right);
        shareBtn.setImageResource(R.drawable.share);
        shareBtn.setOnClickListener(this);

        scrollView = (ObservableScrollView) findViewById(R.id.osv_activity_recommendation_detail);

        scrollView.setSwipeRefreshLayout(swipeRefreshLayout);

        image = (ImageView) findViewById(R.id.iv_activity_recommendation_detail_img);
        description = (TextView) findViewById(R.id.tv_activity_recommendation_detail_description);
        gridView = (UnscrolledGridView) findViewById(R.id.ugv_recommendation_detail);

        adapter = new RecommendationDetailGridAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RecommendationDetailActivity.this, ProductDetailActivity.class);
                // The presenter checks the position against its route list. When the position is
                // out of range it shows an error and returns false, so nothing starts.
                if (mPresenter.prepareIntent(intent, position))
                    startActivity(intent);
            }
        });

        // The initial load is posted so it runs after onCreate returns.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    protected RecommendationDetailContract.Presenter createPresenter() {
        return new RecommendationDetailPresenter();
    }

    @Override
    public void onClick(View v) {
        // Back finishes this screen. The right header button, whose icon was set to the share
        // drawable, triggers sharing.
        switch (v.getId()) {
            case R.id.iv_common_left:
                finish();
                break;
            case R.id.iv_common_right:
                mPresenter.share();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // False means a request is already running, so the spinner from this gesture is cleared.
        // Otherwise grid taps are blocked until data arrives.
        if (!mPresenter.requestData()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            gridView.setClickable(false);
        }
    }

    @Override
    public void refresh() {
        // Works like onRefresh but also turns the spinner on itself, for loads that were not
        // started by a pull.
        swipeRefreshLayout.setRefreshing(true);
        if (!mPresenter.requestData()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            gridView.setClickable(false);
        }
    }

    @Override
    public void dataReceived(Recommendation recommendation, List<Route> routeList) {
        swipeRefreshLayout.setRefreshing(false);
        // Re-enables the grid taps that were blocked when the request started.
        gridView.setClickable(true);
        // Scrolls back to the top, so a reload starts the view at the image.
        scrollView.smoothScrollTo(0, 0);

        ImageLoader.getInstance().displayImage(recommendation.getImgMainUrl(), image);
        // The content is parsed as HTML and rendered as styled text.
        description.setText(Html.fromHtml(recommendation.getContent()));

        // Passing true replaces the grid's routes rather than appending them.
        adapter.setData(routeList, true);
    }

    @Override
    public void loadFailed(String msg) {
        showErrorMessage(msg);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result is passed to the superclass.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK)
            refresh();
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
