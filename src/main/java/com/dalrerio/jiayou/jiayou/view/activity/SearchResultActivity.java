/*
 * Shows a paged search result list of either routes or notes, chosen by the "activity_type" extra,
 * which picks both the presenter and the list adapter. onCreate hands the intent to the presenter,
 * builds the header, sort bar and options popup, and posts the first full load. Data comes back
 * through dataReceived or loadFailed with a clear flag telling a full reload apart from loading
 * the next page. The three sort columns share one state: refreshOrders stores the orders, updates
 * their arrow icons and passes them to the presenter before a reload. The filter screen's result
 * re-initialises the presenter and reloads; tapping the title or cancel returns to SearchActivity.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.RouteAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.SearchResultContract;
import com.dalrerio.jiayou.jiayou.main.note.NoteAdapter;
import com.dalrerio.jiayou.jiayou.main.note.notedetail.NoteDetailActivity;
import com.dalrerio.jiayou.jiayou.main.route.routefilter.RouteFilterActivity;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.SearchNoteResultPresenter;
import com.dalrerio.jiayou.jiayou.presenters.SearchResultPresenter;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadDataListView;

import java.util.List;

public class SearchResultActivity extends BaseActivity<SearchResultContract.Presenter>
        implements SearchResultContract.View,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {


    public static final String KEY_ACTIVITY_TYPE = "activity_type";
    public static final int ACTIVITY_TYPE_SEARCH_ROUTE_RESULT = 0;
    public static final int ACTIVITY_TYPE_SEARCH_NOTE_RESULT = 1;

    /**
     * Request code used to recognise the filter screen's result in onActivityResult.
     */
    private final static int REQUEST_FILTER = 1;

    private TextView searchKey;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadDataListView listView;
    private RouteAdapter adapter;

    private FrameLayout salesOrderView;
    private FrameLayout priceOrderView;
    private FrameLayout focusOrderView;

    /**
     * Sort state per column: 0 none, 1 and 2 the two directions; the values index upOrDown.
     */
    private int salesOrder;
    private int priceOrder;
    private int focusOrder;
    private PopupWindow popupWindow;

    /**
     * Index 0 is null, so an unsorted column shows no arrow; 1 is the up icon and 2 the down icon.
     */
    private Drawable[] upOrDown;

    private NoteAdapter noteAdapter;
    /**
     * Read again from the intent in onCreate; createPresenter uses a local of the same name, so
     * this field is not set there.
     */
    int activityType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // The presenter reads the intent before getSearchKey is used for the title below.
        mPresenter.init(getIntent());

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_search_result);
        swipeRefreshLayout.setOnRefreshListener(this);

        View back = this.findViewById(R.id.iv_activity_search_result_back);
        back.setOnClickListener(this);

        View options = this.findViewById(R.id.iv_activity_search_result_options);
        options.setOnClickListener(this);

        searchKey = (TextView) this.findViewById(R.id.tv_activity_search_result);
        searchKey.setOnClickListener(this);
        searchKey.setText(mPresenter.getSearchKey());

        View cancel = this.findViewById(R.id.iv_activity_search_result_cancel);
        cancel.setOnClickListener(this);

        salesOrderView = (FrameLayout) findViewById(R.id.fl_activity_search_result_sales);
        salesOrderView.setOnClickListener(this);
        priceOrderView = (FrameLayout) findViewById(R.id.fl_activity_search_result_price);
        priceOrderView.setOnClickListener(this);
        focusOrderView = (FrameLayout) findViewById(R.id.fl_activity_search_result_focus);
        focusOrderView.setOnClickListener(this);

        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_window_for_search_result, swipeRefreshLayout, false);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupView.findViewById(R.id.popup_window_for_search_result_filter).setOnClickListener(this);
        popupView.findViewById(R.id.popup_window_for_search_result_share).setOnClickListener(this);

        // A background drawable, outside touch and focus together let a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.trans_black));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

        upOrDown = new Drawable[3];
        upOrDown[0] = null;
        upOrDown[1] = getResources().getDrawable(R.drawable.sort_up);
        upOrDown[2] = getResources().getDrawable(R.drawable.sort_down);
        // setCompoundDrawables needs explicit bounds, so each icon is given its natural size here.
        upOrDown[1].setBounds(0, 0, upOrDown[1].getMinimumWidth(), upOrDown[1].getMinimumHeight());
        upOrDown[2].setBounds(0, 0, upOrDown[2].getMinimumWidth(), upOrDown[2].getMinimumHeight());

        // Also sends the starting order to the presenter before the first load is posted.
        refreshOrders(2, 0, 0); //按销量从大到小显示

        listView = (LoadDataListView) this.findViewById(R.id.lv_activity_search_result);
        activityType = getIntent().getIntExtra(KEY_ACTIVITY_TYPE, ACTIVITY_TYPE_SEARCH_ROUTE_RESULT);
        if (activityType == ACTIVITY_TYPE_SEARCH_ROUTE_RESULT) {
            adapter = new RouteAdapter(this);
            listView.setAdapter(adapter);
        } else {
            noteAdapter = new NoteAdapter(this);
            listView.setAdapter(noteAdapter);
        }

        listView.setSwipeRefreshLayout(swipeRefreshLayout);
        listView.setLoadMoreListener(new LoadDataListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                mPresenter.requestData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The load-more footer is a row too, so taps on it are ignored.
                if (view != listView.getFooter()) {
                    if (activityType == ACTIVITY_TYPE_SEARCH_ROUTE_RESULT) {
                        Intent intent = new Intent(SearchResultActivity.this, ProductDetailActivity.class);
                        ProductType productType = new ProductType();
                        productType.setId(adapter.getItem(position).getRouteId());
                        productType.setType(ProductType.Type.ROUTE);
                        intent.putExtra("key_product_type", productType);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SearchResultActivity.this, NoteDetailActivity.class);
                        intent.putExtra(NoteDetailActivity.KEY_NOTE_ID, noteAdapter.getItem(position).getNoteId());
                        startActivity(intent);
                    }
                }
            }
        });
        // Posting the first load defers it until the layout is attached, so the refresh spinner
        // can show.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                mPresenter.requestData(true);
            }
        });
        // Note mode hides the sort bar and options button and replaces the clickable keyword with
        // a fixed title.
        if (this.activityType != ACTIVITY_TYPE_SEARCH_ROUTE_RESULT) {
            findViewById(R.id.ll_activity_search_order_area).setVisibility(View.GONE);
            searchKey.setEnabled(false);
            searchKey.setText("达人笔记");
            options.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is handled by closing this screen and starting a fresh one, so onCreate
        // runs again with the new extras.
        finish();
        startActivity(intent);
    }

    @Override
    protected SearchResultContract.Presenter createPresenter() {
        int activityType = getIntent().getIntExtra(KEY_ACTIVITY_TYPE, ACTIVITY_TYPE_SEARCH_ROUTE_RESULT);

        if (activityType == ACTIVITY_TYPE_SEARCH_ROUTE_RESULT) {
            return new SearchResultPresenter();
        } else {
            return new SearchNoteResultPresenter();
        }

    }

    @Override
    public void refresh() {
        swipeRefreshLayout.setRefreshing(true);
        // requestData returns false when no request is started, so the spinner is stopped right
        // away.
        if (!mPresenter.requestData(true)) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void dataReceived(List data, boolean clear) {
        if (activityType == ACTIVITY_TYPE_SEARCH_ROUTE_RESULT) {
            adapter.setData(data, clear);
        } else {
            noteAdapter.setData(data, clear);
        }

        // Only a full reload scrolls back to the top; appended pages keep the scroll position.
        if (clear) {
            listView.smoothScrollToPosition(0);
        }
        // The flag is true unless exactly 10 items arrived, e.g. 10 items give false and 7 give
        // true.
        listView.loadMoreSuccess(data == null || data.size() != 10);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadFailed(boolean clear, String message) {
        // A failed full reload only shows the message; the list's paging state changes only for a
        // failed next page.
        if (!clear) {
            listView.loadMoreFailed();
        }
        showErrorMessage(message);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showOptionsPopup() {
        popupWindow.showAsDropDown(this.findViewById(R.id.iv_activity_search_result_options));
    }

    @Override
    public void gotoFilterActivity() {
        Intent optionIntent = new Intent(this, RouteFilterActivity.class);
        mPresenter.prepareIntent(optionIntent);
        startActivityForResult(optionIntent, REQUEST_FILTER);
    }

    @Override
    public void onClick(View v) {

        // Built for every click but used only by the title and cancel cases, which differ in the
        // flag passed to clearIntent.
        Intent intent = new Intent(this, SearchActivity.class);
        switch (v.getId()) {
            case R.id.iv_activity_search_result_back:
                SearchResultActivity.this.finish();
                break;
            case R.id.tv_activity_search_result:
                mPresenter.clearIntent(intent, true);
                startActivity(intent);
                break;
            case R.id.iv_activity_search_result_cancel:
                mPresenter.clearIntent(intent, false);
                startActivity(intent);
                break;
            case R.id.iv_activity_search_result_options:
                mPresenter.optionsClicked();
                break;
            case R.id.fl_activity_search_result_sales:
                // Tapping a column flips only that column and clears the others, e.g. sales 2
                // becomes 1, and an unsorted price column (0) starts at 1.
                if (refreshOrders(reverseOrder(salesOrder), 0, 0)) {
                    refresh();
                }
                break;
            case R.id.fl_activity_search_result_price:
                if (refreshOrders(0, reverseOrder(priceOrder), 0)) {
                    refresh();
                }
                break;
            case R.id.fl_activity_search_result_focus:
                if (refreshOrders(0, 0, reverseOrder(focusOrder))) {
                    refresh();
                }
                break;
            case R.id.popup_window_for_search_result_filter:
                gotoFilterActivity();
                break;
            case R.id.popup_window_for_search_result_share: {
                // Without a stored user the share goes out with an empty user id.
                User user = PreferManager.getInstance(this).getUserBean();
                String userId = user != null ? user.getUserId() : "";
                String destination = "";
                String imgUrl = "";
                // Falls back to the "buslabel" extra for the share title and link when the
                // presenter has no key.
                if (getmPresenter().getSearchKey() != null) {
                    destination = getmPresenter().getSearchKey();
                } else {
                    destination = getIntent().getStringExtra("buslabel");
                }

                // The first result's image, if any, becomes the share image; otherwise it stays
                // empty.
                if (adapter.getCount() > 0
                        && null != adapter.getItem(0)) {
                    imgUrl = adapter.getItem(0).getImgUrl();
                }
                Util.showShare(
                        this,
                        "一起开始新的旅程",
                        "精彩" + destination + "游",
                        String.format("http://www.travel-share.example/app/service/prod/html/shareIndex?userId=%s&destnAddr=%s", userId, Uri.encode(destination)),
                        imgUrl,
                        9999
                );
            }
            break;
            default:
                break;
        }
    }

    public int reverseOrder(int order) {
        // Any value other than 1, including 0, becomes 1, so a column's first tap always gives the
        // up arrow.
        return order == 1 ? 2 : 1;
    }

    /**
     * Always returns true, so every sort tap leads to a reload.
     */
    private boolean refreshOrders(int salesOrder, int priceOrder, int focusOrder) {
        this.salesOrder = salesOrder;
        this.priceOrder = priceOrder;
        this.focusOrder = focusOrder;
        ((TextView) salesOrderView.getChildAt(0)).setCompoundDrawables(null, null, upOrDown[this.salesOrder], null);
        ((TextView) priceOrderView.getChildAt(0)).setCompoundDrawables(null, null, upOrDown[this.priceOrder], null);
        ((TextView) focusOrderView.getChildAt(0)).setCompoundDrawables(null, null, upOrDown[this.focusOrder], null);
        mPresenter.setOrders(this.salesOrder, this.priceOrder, this.focusOrder);
        return true;
    }

    @Override
    public void onRefresh() {
        // Called by the swipe gesture, which shows the spinner itself; it is stopped here only
        // when no request is started.
        if (!mPresenter.requestData(true)) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An accepted filter hands the returned filters to the presenter, then resets the sort to
        // the default (after init, which clears it), then reloads from the top.
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            mPresenter.init(data);
            refreshOrders(2, 0, 0);
            refresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
