/*
 * Shows the stored user's messages as a paged list, ten per request. onResume resets the page to 1
 * and asks the presenter for it, and onScrollStateChanged asks for the next page once the list
 * rests at its end. Both replies arrive in msgListReceived, which fills the adapter, advances
 * currentPageNum and sets the footer state. Tapping a row opens MessageDetailActivity with that
 * row's message id, and the right header text asks the presenter to mark everything read, which
 * setAllReadSuccess answers.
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
import com.dalrerio.jiayou.jiayou.adapter.MessageCenterAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.MessageCenterContract;
import com.dalrerio.jiayou.jiayou.model.MessageListItem;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.MessageCenterPresenter;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadMoreFooter;

import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity<MessageCenterContract.Presenter> implements MessageCenterContract.View {

    private String title = "消息中心";

    private ImageView iv_back;
    private TextView tv_setAllRead;
    private TextView tv_title;
    private ListView listView;

    private MessageCenterAdapter adapter;

    private User user;
    private LoadMoreFooter footer;
    /**
     * Next page to request. It starts at 1, is reset to 1 on every resume, and is advanced by
     * msgListReceived after each reply except an empty first page.
     */
    private int currentPageNum = 1;
    /**
     * Serves both as the page size sent to the presenter and as the test for a full page: a reply
     * of exactly 10 items keeps loading on, and fewer ends it.
     */
    private int pageSize = 10;
    /**
     * Scroll position written by onScroll: 1 at the top, -1 when the last row (footer included) is
     * visible, 0 otherwise. Only -1 lets load-more fire.
     */
    private int listState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // The user is read once here, and its id is sent with every list and mark-read request.
        user = PreferManager.getInstance(this).getUserBean();
        initViews();
        initViewsEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingView();
        // Resetting to page 1 makes every return to this screen, for example back from a message
        // detail, reload from the start through the page-1 path in msgListReceived.
        currentPageNum = 1;
        mPresenter.getMsgList(Long.valueOf(user.getUserId()), currentPageNum, pageSize);
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        tv_setAllRead = (TextView) findViewById(R.id.tv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        listView = (ListView) findViewById(R.id.lv_activity_message_center);

        footer = new LoadMoreFooter(this);
        // The footer is attached before initViewsEvent sets the adapter, the order older ListView
        // versions require. Passing false makes it non-selectable, so item clicks only reach
        // message rows.
        listView.addFooterView(footer, null, false);
        adapter = new MessageCenterAdapter(this);
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_setAllRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the adapter holds rows. The footer is not counted
                // because it belongs to the list, not to the adapter.
                if (adapter.getCount() > 0) {
                    showLoadingView();
                    mPresenter.setAllRead(Long.valueOf(user.getUserId()));
                }
            }
        });

        tv_title.setText(title);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
                // parent.getAdapter() is the list's wrapper that includes the footer, and with no
                // header views the position maps straight to a message. MessageDetailActivity
                // reads this key with getLongExtra, defaulting to 0.
                intent.putExtra("msgid", ((MessageListItem) parent.getAdapter().getItem(position)).getMsgId());
                startActivity(intent);
            }
        });


        /**
         * 监听滚动位置
         */
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A further page is requested only once scrolling comes to rest while the last row
                // is visible and the footer has not reached "no more"; currentPageNum already
                // points at the next page because msgListReceived advances it. While a page is
                // pending, the presenter drops the repeated request.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listState == -1 && footer.autoLoad()) {
                    // 加载更多
                    footer.loading();
                    mPresenter.getMsgList(Long.valueOf(user.getUserId()), currentPageNum, pageSize);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer is hidden on every scroll callback and made visible again only in the
                // bottom branch.
                footer.setVisibility(View.INVISIBLE);
                // The top check runs first, so a list short enough to show entirely counts as top.
                // Example: 3 rows plus footer gives first 0, visible 4, total 4 with the first
                // child's top at 0, so listState is 1 and resting the scroll requests nothing.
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
    protected MessageCenterContract.Presenter createPresenter() {
        return new MessageCenterPresenter();
    }

    @Override
    public void msgListReceived(List<MessageListItem> msgList) {
        stopLoadingView();
        // Example with pageSize 10: page 1 returning 10 rows sets the data with flag true, moves
        // to page 2 and keeps the footer loading. Page 2 returning 4 rows passes flag false, moves
        // to page 3 and calls noMore. An empty page 1 clears the adapter and shows the empty view
        // without advancing.
        if (currentPageNum == 1 && (msgList == null || msgList.size() == 0)) {
            adapter.setData(null, true);
            showEmptyView(R.drawable.jy_icon_top, "暂无消息");
        } else if (msgList != null && msgList.size() == pageSize) {
            hideEmptyView();
            adapter.setData(msgList, currentPageNum == 1 ? true : false);
            currentPageNum++;
            footer.loading();
        } else {
            hideEmptyView();
            adapter.setData(msgList, currentPageNum == 1 ? true : false);
            currentPageNum++;
            footer.noMore();
        }
    }

    @Override
    public void setAllReadSuccess() {
        // Closes the loading view opened by the mark-read click before the adapter updates its
        // rows.
        stopLoadingView();
        adapter.setAllRead();
    }
}
