/*
 * Shows the user's favorites in one list under four tabs: route (0), recommendation (1), note (2)
 * and ticket (3). Each tab keeps its own next-page number in pageNum. requestData sends that page
 * to the matching presenter call, and the matching received handler binds that tab's adapter to
 * the shared list, fills it, advances the page and sets the footer. Switching tabs resets the
 * other tabs' pages and loads the new tab, while load-more on scroll asks for the selected tab's
 * next page. Tabs 0 and 1 share routeAdapter, which is why item clicks treat both as route
 * products.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.MyFavoriteTicketAdapter;
import com.dalrerio.jiayou.jiayou.adapter.RouteAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.MyFavoriteContract;
import com.dalrerio.jiayou.jiayou.main.note.NoteAdapter;
import com.dalrerio.jiayou.jiayou.main.note.notedetail.NoteDetailActivity;
import com.dalrerio.jiayou.jiayou.model.MyFavoriteTicket;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.MyFavoritePresenter;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadMoreFooter;

import java.util.List;

/**
 * 我的收藏
 */
public class MyFavoriteActivity extends BaseActivity<MyFavoriteContract.Presenter> implements MyFavoriteContract.View, View.OnClickListener {

    private String title = "我的收藏";

    /**
     * Indexed like the tabs: 0 route, 1 recommendation, 2 note, 3 ticket. pageNum, requestData and
     * the item-click switch use the same indexes.
     */
    private TextView[] tv_tabs = new TextView[4];

    private ImageView iv_back;
    private ImageView iv_consult;
    private TextView tv_title;
    private ListView listView;
    private LoadMoreFooter footer;

    private User user;
    private RouteAdapter routeAdapter;
    private NoteAdapter noteAdapter;
    private MyFavoriteTicketAdapter ticketAdapter;

    /**
     * Index of the tab whose data is shown. The received handlers use it to pick which pageNum
     * entry to test and advance.
     */
    private int currentSelectedTab = 0;
    /**
     * Next page to request for each tab. After any tab switch, every entry except the selected
     * tab's is 1.
     */
    private int[] pageNum = {1, 1, 1, 1};
    private int pageSize = 10;
    /**
     * Written by onScroll: 1 at the top, -1 when the last row including the footer is visible, 0
     * otherwise. Load-more fires only at -1.
     */
    private int listState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        user = PreferManager.getInstance(this).getUserBean();
        initViews();
        initViewsEvent();
        // The loading view opened here is closed by routeReceived.
        showLoadingView();
        // 进页面的时候默认加载行程
        mPresenter.getFavoriteRoute(Long.valueOf(user.getUserId()), pageNum[currentSelectedTab], pageSize);
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        iv_consult = (ImageView) findViewById(R.id.iv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);

        tv_tabs[0] = (TextView) findViewById(R.id.tv_activity_my_favorite_route);
        tv_tabs[1] = (TextView) findViewById(R.id.tv_activity_my_favorite_recommendation);
        tv_tabs[2] = (TextView) findViewById(R.id.tv_activity_my_favorite_note);
        tv_tabs[3] = (TextView) findViewById(R.id.tv_activity_my_favorite_ticket);

        listView = (ListView) findViewById(R.id.lv_activity_my_favorite);
        routeAdapter = new RouteAdapter(this);
        noteAdapter = new NoteAdapter(this);
        ticketAdapter = new MyFavoriteTicketAdapter(this);

        footer = new LoadMoreFooter(this);
        // The footer is attached before any adapter is set and made non-selectable, so item clicks
        // only reach data rows and positions index the adapter directly.
        listView.addFooterView(footer, null, false);
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_consult.setVisibility(View.GONE);

        tv_title.setText(title);

        // routeAdapter is bound first to match the initial tab 0. The received handlers rebind
        // whichever adapter fits each reply.
        listView.setAdapter(routeAdapter);

        tv_tabs[0].setOnClickListener(this);
        tv_tabs[1].setOnClickListener(this);
        tv_tabs[2].setOnClickListener(this);
        tv_tabs[3].setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are used as adapter indexes directly; with no header views and a
                // non-selectable footer, they line up. Tabs 0 and 1 both read routeAdapter because
                // both kinds of reply are loaded into it.
                Intent intent = null;
                switch (currentSelectedTab) {
                    case 0:
                    case 1:
                        intent = new Intent(MyFavoriteActivity.this, ProductDetailActivity.class);
                        ProductType productType = new ProductType();
                        // Both route-style tabs open the product screen as a ROUTE product, keyed
                        // by the item's getMastertId value.
                        productType.setId(routeAdapter.getItem(position).getMastertId());
                        productType.setType(ProductType.Type.ROUTE);
                        intent.putExtra("key_product_type", productType);
                        break;
                    case 2:
                        intent = new Intent(MyFavoriteActivity.this, NoteDetailActivity.class);
                        // Notes pass getMastertIdForFavList under NoteDetailActivity.KEY_NOTE_ID
                        // instead of the product-type extra.
                        intent.putExtra(NoteDetailActivity.KEY_NOTE_ID, noteAdapter.getItem(position).getMastertIdForFavList());
                        break;
                    case 3:
                        intent = new Intent(MyFavoriteActivity.this, ProductDetailActivity.class);
                        ProductType ticketProductType = new ProductType();
                        ticketProductType.setId(ticketAdapter.getItem(position).getMastertId());
                        // Tickets open the same product screen as routes and are told apart only
                        // by the TICKETS type.
                        ticketProductType.setType(ProductType.Type.TICKETS);
                        intent.putExtra("key_product_type", ticketProductType);
                        break;
                }

                startActivity(intent);
            }
        });

        /**
         * 监听滚动位置
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load-more request goes to whichever tab is selected, using that tab's page
                // number, until that tab's last page set the footer to "no more". A repeated
                // request replaces the pending one in the presenter, so a page is appended once.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listState == -1 && footer.autoLoad()) {
                    // 加载更多
                    footer.loading();
                    requestData(currentSelectedTab);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                footer.setVisibility(View.INVISIBLE);
                // Top is tested first, so a list that fits on screen counts as top and never
                // triggers load-more. Example: 2 rows plus footer gives first 0, visible 3, total
                // 3 with the first child's top at 0, so listState is 1.
                if (firstVisibleItem == 0 && (view.getChildCount() == 0 || view.getChildAt(0).getTop() == 0)) {
                    // 滚动到顶部
                    listState = 1;

                } else if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // 滚动到底部
                    listState = -1;
                    footer.setVisibility(View.VISIBLE);
                } else {
                    // 其他
                    listState = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An id outside the four tabs falls back to index 0.
        int clickIndex = 0;
        switch (v.getId()) {
            case R.id.tv_activity_my_favorite_route:
                clickIndex = 0;
                break;

            case R.id.tv_activity_my_favorite_recommendation:
                clickIndex = 1;
                break;

            case R.id.tv_activity_my_favorite_note:
                clickIndex = 2;
                break;

            case R.id.tv_activity_my_favorite_ticket:
                clickIndex = 3;
                break;
        }
        // Tapping the tab that is already selected does nothing, so it does not refresh that tab.
        if (clickIndex != currentSelectedTab) {
            showLoadingView();
            // The previous tab's empty view is hidden before the new tab's reply decides whether
            // to show it again.
            hideEmptyView();

            currentSelectedTab = clickIndex;
            // This runs after currentSelectedTab changes, so the new tab keeps its entry and the
            // old tab returns to 1. Example: tab 0 is at page 3 and the user taps notes;
            // pageNum[0] becomes 1, pageNum[2] is still 1 from earlier resets, so the request
            // below asks for page 1 of notes.
            clearPageNum(currentSelectedTab);
            changeSelectedColor(currentSelectedTab);
            requestData(currentSelectedTab);
        }
    }

    /**
     * 每次切换tab就涉及到刷新，那么每次都要重置偏移量
     *
     * @param index
     */
    private void clearPageNum(int index) {
        for (int i = 0; i < pageNum.length; i++) {
            if (i != index) {
                pageNum[i] = 1;
            }
        }
    }

    private void changeSelectedColor(int index) {
        for (int i = 0; i < tv_tabs.length; i++) {
            if (i == index) {
                // The selected tab gets light_blue and every other tab light_gray. onCreate never
                // calls this, so before the first switch the tabs keep the colors they start with.
                tv_tabs[i].setBackgroundColor(getResources().getColor(R.color.light_blue));
            } else {
                tv_tabs[i].setBackgroundColor(getResources().getColor(R.color.light_gray));
            }
        }
    }

    private void requestData(int index) {
        // An index outside 0–3 sends no request. Each call passes that tab's own page number with
        // the shared page size.
        switch (index) {
            case 0:
                mPresenter.getFavoriteRoute(Long.valueOf(user.getUserId()), pageNum[index], pageSize);
                break;

            case 1:
                mPresenter.getFavoriteRecommendation(Long.valueOf(user.getUserId()), pageNum[index], pageSize);
                break;

            case 2:
                mPresenter.getFavoriteNote(Long.valueOf(user.getUserId()), pageNum[index], pageSize);
                break;

            case 3:
                mPresenter.getFavoriteTicket(Long.valueOf(user.getUserId()), pageNum[index], pageSize);
                break;
        }
    }

    @Override
    protected MyFavoriteContract.Presenter createPresenter() {
        return new MyFavoritePresenter();
    }

    @Override
    public void routeReceived(List<Route> listdata) {
        stopLoadingView();
        // Each handler rebinds its own adapter to the shared list, since the previous tab may have
        // bound a different one.
        listView.setAdapter(routeAdapter);
        // The received handlers below share the same paging logic. Empty on page 1 shows the empty
        // view, exactly pageSize items means more may follow, and anything else marks the end.
        if (pageNum[currentSelectedTab] == 1 && (listdata == null || listdata.size() == 0)) {
            routeAdapter.setData(null, true);
            showEmptyView(R.drawable.jy_icon_top, "暂无数据");
        } else if (listdata != null && listdata.size() == pageSize) {
            // Worked example: pageNum[0] is 1 and 10 routes arrive, so the flag is true,
            // pageNum[0] becomes 2 and the footer keeps loading. A page-2 reply of 3 routes takes
            // the last branch with flag false, pageNum[0] becomes 3, and the footer shows no more.
            routeAdapter.setData(listdata, pageNum[currentSelectedTab] == 1 ? true : false);
            pageNum[currentSelectedTab]++;
            footer.loading();
        } else {
            routeAdapter.setData(listdata, pageNum[currentSelectedTab] == 1 ? true : false);
            pageNum[currentSelectedTab]++;
            footer.noMore();
        }
    }

    @Override
    public void recommendationReceived(List<Route> listdata) {
        stopLoadingView();
        // Recommendations are Route items and go into the same routeAdapter as tab 0, so these two
        // tabs reuse one adapter.
        listView.setAdapter(routeAdapter);
        if (pageNum[currentSelectedTab] == 1 && (listdata == null || listdata.size() == 0)) {
            routeAdapter.setData(null, true);
            showEmptyView(R.drawable.jy_icon_top, "暂无数据");
        } else if (listdata != null && listdata.size() == pageSize) {
            routeAdapter.setData(listdata, pageNum[currentSelectedTab] == 1 ? true : false);
            pageNum[currentSelectedTab]++;
            footer.loading();
        } else {
            routeAdapter.setData(listdata, pageNum[currentSelectedTab] == 1 ? true : false);
            pageNum[currentSelectedTab]++;
            footer.noMore();
        }
    }

    @Override
    public void noteReceived(List<Note> listdata) {
        stopLoadingView();
        // Notes are shown through noteAdapter, whose items the note branch of the item click
        // reads.
        listView.setAdapter(noteAdapter);
        if (pageNum[currentSelectedTab] == 1 && (listdata == null || listdata.size() == 0)) {
            noteAdapter.setData(null, true);
            showEmptyView(R.drawable.jy_icon_top, "暂无数据");
        } else if (listdata != null && listdata.size() == pageSize) {
            noteAdapter.setData(listdata, pageNum[currentSelectedTab] == 1 ? true : false);
            pageNum[currentSelectedTab]++;
            footer.loading();
        } else {
            noteAdapter.setData(listdata, pageNum[currentSelectedTab] == 1 ? true : false);
            pageNum[currentSelectedTab]++;
            footer.noMore();
        }
    }

    @Override
    public void ticketReceived(List<MyFavoriteTicket> listdata) {
        stopLoadingView();
        // Tickets use their own item type and ticketAdapter. An empty reply for a later page fails
        // both earlier tests, so it reaches the last branch and stops loading.
        listView.setAdapter(ticketAdapter);
        if (pageNum[currentSelectedTab] == 1 && (listdata == null || listdata.size() == 0)) {
            ticketAdapter.setData(null, true);
            showEmptyView(R.drawable.jy_icon_top, "暂无数据");
        } else if (listdata != null && listdata.size() == pageSize) {
            ticketAdapter.setData(listdata, pageNum[currentSelectedTab] == 1 ? true : false);
            pageNum[currentSelectedTab]++;
            footer.loading();
        } else {
            ticketAdapter.setData(listdata, pageNum[currentSelectedTab] == 1 ? true : false);
            pageNum[currentSelectedTab]++;
            footer.noMore();
        }
    }

}
