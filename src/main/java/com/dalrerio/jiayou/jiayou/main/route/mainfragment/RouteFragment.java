/*
 * Builds and drives the home screen of routes: one scrolling list whose header holds a carousel, a
 * promotions strip, a two-column bus grid and a four-column icon grid, with route rows and paging
 * below. The view and every adapter are created once and reused, and all loading goes through the
 * presenter, which calls back the received and failed methods here to fill each part and stop the
 * refresh spinner. Clicks in the header grids go to the presenter as items, while search, login
 * and detail screens are opened directly. A one-second timer runs between onResume and onPause to
 * refresh promotion rows in place.
 */
package com.dalrerio.jiayou.jiayou.main.route.mainfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.RouteAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.main.h5.H5ACTIVITY;
import com.dalrerio.jiayou.jiayou.main.route.message.MessageActivity;
import com.dalrerio.jiayou.jiayou.main.route.promotiondetail.PromotionDetailActivity;
import com.dalrerio.jiayou.jiayou.main.route.promotiondetail.PromotionListActivity;
import com.dalrerio.jiayou.jiayou.main.route.recommendation.RecommendationActivity;
import com.dalrerio.jiayou.jiayou.main.route.ticketlist.TicketListActivity;
import com.dalrerio.jiayou.jiayou.model.IdxSet;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.RouteListFilter;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.utils.GsonUtil;
import com.dalrerio.jiayou.jiayou.utils.TimeUtil;
import com.dalrerio.jiayou.jiayou.view.activity.LoginActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ProductDetailActivity;
import com.dalrerio.jiayou.jiayou.view.activity.SearchActivity;
import com.dalrerio.jiayou.jiayou.view.activity.SearchResultActivity;
import com.dalrerio.jiayou.jiayou.view.fragment.BaseFragment;
import com.dalrerio.jiayou.jiayou.view.widgets.DividerGridItemDecoration;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;
import com.dalrerio.jiayou.jiayou.view.widgets.customlayoutmanager.CenterScrollListener;
import com.dalrerio.jiayou.jiayou.view.widgets.customlayoutmanager.GalleryLayoutManager;
import com.dalrerio.jiayou.jiayou.view.widgets.customlayoutmanager.ScrollZoomLayoutManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Title: RouteFragment
 * <p>
 * Description: 线路首页Fragment
 * </p>
 */
public final class RouteFragment extends BaseFragment<RouteContract.Presenter>
        implements RouteContract.View, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RouteHeaderAdapter.RouteHeaderAdapterOnItemClickListener,
        RouteBusSetAdapter.RouteBusSetAdapterOnItemClickListener,
        RouteIconSetAdapter.RouteIconSetAdapterOnItemClickListener {

    /**
     * Holds the route rows below the header; the row click handler reads items from it by list
     * position minus one.
     */
    private RouteAdapter adapter;
    private LoadDataListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RouteHeaderAdapter headerAdapter;
    private RecyclerView rvSlider;
    private ScrollZoomLayoutManager scrollZoomLayoutManager;
    private GalleryLayoutManager galleryLayoutManager;
    private PromotionAdapter promotionAdapter;
    private LinearLayout promotionArea;
    private RouteBusSetAdapter busSetAdapter;
    private RouteIconSetAdapter iconSetAdapter;

    private View rootView;

    private ImageView hidingSearch;

    private View share;

    /**
     * Ticks each second only between onResume and onPause; a new one is made on every resume,
     * since a cancelled Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * Last user type seen in onStart, null until the first start; a change in it triggers a full
     * reload.
     */
    private User.UserType type = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and wiring run only while rootView is null, so later calls return the same
        // view tree and adapters, which keep the data they already hold.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_route, container, false);

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_route);
            hidingSearch = (ImageView) rootView.findViewById(R.id.iv_route_search);
            hidingSearch.setOnClickListener(this);
            listView = (LoadDataListView) rootView.findViewById(R.id.lv_route_with_header);
            swipeRefreshLayout.setOnRefreshListener(this);

            // 页头
            View header = LayoutInflater.from(getContext()).inflate(R.layout.route_header, container, false);
            // A ListView header needs AbsListView.LayoutParams; plain ViewGroup params on a list
            // child cause a ClassCastException at layout.
            header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            share = header.findViewById(R.id.iv_route_header_share);
            share.setOnClickListener(this);
            View search = header.findViewById(R.id.fl_route_header_search);
            search.setOnClickListener(this);
            View searchTv = header.findViewById(R.id.fl_route_header_search_tv);
            searchTv.setOnClickListener(this);
            View message = header.findViewById(R.id.iv_route_header_message);
            message.setOnClickListener(this);

            headerAdapter = new RouteHeaderAdapter(getContext());
            headerAdapter.setOnItemClickListener(this);
            // Two horizontal layout managers are made, but only the gallery manager is attached to
            // the carousel below.
            galleryLayoutManager = new GalleryLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL);

            scrollZoomLayoutManager = new ScrollZoomLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL);

            rvSlider = (RecyclerView) header.findViewById(R.id.rv_route_header);
            rvSlider.addOnScrollListener(new CenterScrollListener());
            rvSlider.setLayoutManager(galleryLayoutManager);
            rvSlider.setAdapter(headerAdapter);
            // The inner lists give up nested scrolling so drags inside the header move the outer
            // list.
            rvSlider.setNestedScrollingEnabled(false);

            promotionArea = (LinearLayout) header.findViewById(R.id.ll_promotion_area);
            promotionAdapter = new PromotionAdapter(getContext());
            promotionAdapter.setOnItemClickListener(new PromotionAdapter.PromotionAdapterOnItemClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                    // Each click reads the promotion at the clicked position three times from the
                    // adapter's live list, for its promotion id, route id and price.
                    PromotionDetailActivity.start(getContext(), promotionAdapter.getItems().get(position).getPromotionId(),
                            promotionAdapter.getItems().get(position).getRouteId(),
                            promotionAdapter.getItems().get(position).getPrice());
                }
            });
            RecyclerView rvPromote = (RecyclerView) header.findViewById(R.id.rv_promotions);
            rvPromote.setAdapter(promotionAdapter);
            ((SimpleItemAnimator) rvPromote.getItemAnimator()).setSupportsChangeAnimations(false);
            rvPromote.setNestedScrollingEnabled(false);
            // Auto-measure lets this nested list size itself to its content inside the list
            // header.
            rvPromote.getLayoutManager().setAutoMeasureEnabled(true);

            busSetAdapter = new RouteBusSetAdapter(getContext());
            busSetAdapter.setOnItemClickListener(this);
            RecyclerView rvBus = (RecyclerView) header.findViewById(R.id.rv_route_header_busSet);
            rvBus.addItemDecoration(new DividerGridItemDecoration(getContext()));
            rvBus.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rvBus.setAdapter(busSetAdapter);
            rvBus.setNestedScrollingEnabled(false);

            iconSetAdapter = new RouteIconSetAdapter(getContext());
            iconSetAdapter.setOnItemClickListener(this);
            RecyclerView rvIcon = (RecyclerView) header.findViewById(R.id.rv_route_iconSet);
            rvIcon.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rvIcon.setAdapter(iconSetAdapter);
            rvIcon.setNestedScrollingEnabled(false);

            // The header is added before setAdapter, which older ListView versions require.
            listView.addHeaderView(header);

            adapter = new RouteAdapter(getContext());
            listView.setAdapter(adapter);
            listView.setSwipeRefreshLayout(swipeRefreshLayout);
            listView.setLoadMoreListener(new LoadDataListView.LoadMoreListener() {
                @Override
                public void loadMore() {
                    // Passing false asks for the next page without clearing rows already shown.
                    mPresenter.requestData(false);
                }
            });
            listView.setMyScrollListener(new LoadDataListView.MyScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The floating search icon is hidden while the header (position 0) is the
                    // first visible item and shown once it scrolls off; it is set only when the
                    // visibility changes.
                    int visibility = firstVisibleItem == 0 ? View.GONE : View.VISIBLE;
                    if (visibility != hidingSearch.getVisibility()) {
                        hidingSearch.setVisibility(visibility);
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks on the load-more footer are ignored. The header takes list position
                    // 0, so a route row at position 3 maps to adapter item 2.
                    if(view != listView.getFooter()) {
                        ProductType productType = new ProductType();
                        productType.setId(adapter.getItem(position - 1).getRouteId());
                        productType.setType(ProductType.Type.ROUTE);
                        gotoProductDetailActivity(productType);
                    }
                }
            });
        }
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from login or a switch of account reloads the page
        // when the stored user type differs from the last one seen.
        User.UserType userType = PreferManager.getInstance(getContext()).getUserType();
        if (type == null || userType != type) {
            type = userType;
            // Posting queues the refresh on the main thread to run after onStart returns.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticking while the fragment is not in front; purge drops the cancelled task
        // from the timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any timer still alive so two timers never update the rows at once.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        // Starts at once and repeats every 1000 ms on the timer's own background thread, so the
        // adapter update is handed to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimeUtil.checkServerTime();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The TimerPayload is passed as a partial-change payload to every
                        // promotion row.
                        promotionAdapter.notifyItemRangeChanged(0, promotionAdapter.getItemCount(), new PromotionAdapter.TimerPayload());
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onRefresh() {
        Log.d("Routefragment", "refresh");
        refresh();
    }

    @Override
    public void refresh() {
        // Shows the spinner, then fires four requests; passing true to requestData marks the page
        // as a reload that replaces the rows. dataReceived and loadFailed hide the spinner again.
        swipeRefreshLayout.setRefreshing(true);
        mPresenter.requestImages();
        mPresenter.requestPromotion();
        mPresenter.requestData(true);
        mPresenter.requestIdxSet();
    }

    @Override
    protected RouteContract.Presenter createPresenter() {
        // Also stores the presenter in mPresenter, which every handler here calls.
        mPresenter = new RoutePresenter();
        return mPresenter;
    }

    @Override
    public void dataReceived(List<Route> routeList, boolean isClear) {

        adapter.setData(routeList, isClear);
        // The flag is true when the batch is null or not exactly 10 long: 7 routes give true and
        // 10 give false, so only a full page of ten gives false.
        listView.loadMoreSuccess(routeList == null || routeList.size() != 10);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void imagesReceived(List<IdxSet.Idx_Carousel> carousels) {
        // An empty carousel list hides the slider; the adapter still takes the list.
        if (carousels.size() == 0)
            rvSlider.setVisibility(View.GONE);
        else
            rvSlider.setVisibility(View.VISIBLE);

        headerAdapter.setData(carousels);
    }

    @Override
    public void promotionReceived(List<Promotion> promotions) {
        // A null or empty list hides the whole promotions area and leaves the old items in the
        // adapter. Otherwise the adapter's own list is refilled in place, so the click handler and
        // the timer see the new items.
        if (promotions == null || promotions.size() <= 0) {
            promotionArea.setVisibility(View.GONE);
        } else {
            promotionArea.setVisibility(View.VISIBLE);
            promotionAdapter.getItems().clear();
            promotionAdapter.getItems().addAll(promotions);
            promotionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadFailed(boolean isClear, String msg) {
        // Only a failed next-page request is reported to the list's footer; a failed reload just
        // shows the message and stops the spinner.
        if (!isClear) {
            listView.loadMoreFailed();
        }
        showErrorMessage(msg);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_route_search:
            case R.id.fl_route_header_search:
            // The floating icon and both header search views open the same search screen.
            case R.id.fl_route_header_search_tv: {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                mPresenter.prepareSearchIntent(intent, null, "");
                startActivity(intent);
                break;
            }
            case R.id.iv_route_header_share: {
                // Share and messages both need a login; without one the login screen opens with
                // request code 101.
                if (!PreferManager.getInstance(getContext()).getLoginStatus()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 101);
                } else {
                    mPresenter.share();
                }
                break;
            }
            case R.id.iv_route_header_message: {
                if (!PreferManager.getInstance(getContext()).getLoginStatus()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 101);
                } else {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    public void toggleShareButtonVisibility() {
        User.UserType type = PreferManager.getInstance(getActivity()).getUserType();
        // Only the DB and DS user types see the share button. INVISIBLE rather than GONE keeps its
        // space in the header.
        if (type == User.UserType.DB || type == User.UserType.DS) {
            share.setVisibility(View.VISIBLE);
        } else {
            share.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void gotoRecommendationActivity() {
        startActivity(new Intent(getContext(), RecommendationActivity.class));
    }

    @Override
    public void gotoSearchActivityByIdxSet(String keyword, String buslabel, int idxSetId) {
        Intent intent = new Intent(getContext(), SearchResultActivity.class);
        // The keyword and set id travel to the results screen as a filter serialized to JSON.
        RouteListFilter filter = new RouteListFilter();
        filter.setKeyword(keyword);
        filter.setIdxSetId(idxSetId);
        intent.putExtra("key_route_list_filter", GsonUtil.toJsonString(filter));
        intent.putExtra("buslabel", buslabel);
        startActivity(intent);
    }

    @Override
    public void gotoPromotionListActivity() {
        Intent intent = new Intent(getContext(), PromotionListActivity.class);
        startActivity(intent);
    }

    @Override
    public void gotoTicketListActivity() {
        Intent intent = new Intent(getContext(), TicketListActivity.class);
        startActivity(intent);
    }

    @Override
    public void gotoH5Activitiy(String h5Url) {
        Intent intent = new Intent(getContext(), H5ACTIVITY.class);
        intent.putExtra("h5Url", h5Url);
        startActivity(intent);
    }

    @Override
    public void busSetReceived(List<IdxSet.Bus> busList) {
        busSetAdapter.setData(busList);
    }

    @Override
    public void iconSetReceived(List<IdxSet.Icon> iconList) {
        iconSetAdapter.setData(iconList);
    }

    @Override
    public void gotoProductDetailActivity(ProductType type) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("key_product_type", type);
        startActivity(intent);
    }

    @Override
    public void onRouteHeaderItemClick(View v, int position) {
        // The click position is turned into a carousel item here and the presenter decides what to
        // open.
        mPresenter.headerItemClicked(headerAdapter.getItem(position));
    }

    @Override
    public void RouteBusSetAdapterItemClick(View v, int position) {
        mPresenter.busItemClick(busSetAdapter.getItem(position));
    }

    @Override
    public void RouteIconSetAdapterItemClick(View v, int position) {
        mPresenter.iconItemClick(iconSetAdapter.getItem(position));
    }
}
