/*
 * Shows the stored user's customers as a paged list that can be searched by text and filtered by
 * customer type, asking the presenter for ten rows per request. Every request goes through
 * getMyCustomerList with the fields searchContent, cusType, pageNum and pageSize, so the search
 * box, the filter popup and the scroll-to-end loader share one query state. A new search, a
 * cleared box or a filter change resets pageNum to 1, while the scroll loader reuses the current
 * pageNum. The presenter answers with customerListReceived, which fills the adapter and advances
 * pageNum. Tapping a row opens a detail screen for result, and an edited remark name coming back
 * is written into the matching row in place.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.adapter.ClientManagementAdapter;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.ClientManagementContract;
import com.dalrerio.jiayou.jiayou.model.Client;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.ClientManagementPresenter;
import com.dalrerio.jiayou.jiayou.utils.KeyBoardUtils;
import com.dalrerio.jiayou.jiayou.view.widgets.LoadMoreFooter;

import java.util.List;

/**
 * 客户管理页面
 */

public class ClientManagementActivity extends BaseActivity<ClientManagementContract.Presenter> implements ClientManagementContract.View{
    private ImageView iv_back;
    private ImageView iv_options;
    private TextView tv_title;
    private EditText et_searchContent;
    private TextView tv_searchSubmit;
    private ListView listView;
    private ClientManagementAdapter adapter;
    private LinearLayout layout_search;
    private PopupWindow popupWindow;
    private View optionFilterClient;
    private View optionFilterIntroducer;
    private User user;
    private String title = "客户管理";
    /**
     * Current search text, null while the box is empty; it is kept so that filter changes and
     * later pages repeat the same search.
     */
    private String searchContent;
    private LoadMoreFooter footer;
    /**
     * Scroll position set in onScroll: 1 at the top, -1 when the last item (the footer counts) is
     * in view, 0 otherwise; only -1 lets an idle scroll load the next page.
     */
    private int listState ;
    /**
     * Page the next request asks for; each fresh query resets it to 1, and each received page
     * raises it by one, so after page 1 arrives it reads 2.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Customer-type filter, "C" or "DI" once chosen in the popup; it is null until then, so the
     * first load sends no type.
     */
    private String cusType;
    /**
     * Request code that ties the detail screen's result back to onActivityResult.
     */
    private static final int REQUEST_SHOW_CLIENT = 82;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_management);
        initViews();
        initViewsEvent();
        user = PreferManager.getInstance(this).getUserBean();
        showLoadingView();
        // pageNum = 1 sets the field and passes 1 in one expression, the idiom every fresh query
        // below uses; the search text is null, so the first load has no text filter.
        mPresenter.getMyCustomerList(Long.valueOf(user.getUserId()),null,pageNum = 1,pageSize,cusType);
    }

    private void initViews(){
        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        iv_options = (ImageView) findViewById(R.id.iv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        et_searchContent = (EditText) findViewById(R.id.et_activity_client_management_search_content);
        tv_searchSubmit = (TextView) findViewById(R.id.tv_activity_client_management_search_submit);
        listView = (ListView) findViewById(R.id.lv_activity_client_management);
        adapter = new ClientManagementAdapter(this);
        listView.setAdapter(adapter);
        footer = new LoadMoreFooter(this);
        // The footer is added as non-selectable, so tapping it does not fire the item listener,
        // but it still counts in totalItemCount, which onScroll uses to detect the end.
        listView.addFooterView(footer,null,false);
        layout_search = (LinearLayout) findViewById(R.id.layout_activity_client_management_search);
        LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_window_for_client_management,listView,false);
        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        optionFilterClient = popupView.findViewById(R.id.popup_for_client_management_client);
        optionFilterIntroducer = popupView.findViewById(R.id.popup_for_client_management_introducer);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it, and focusable lets it take the back key.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this,R.color.trans_black));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

    }
    private void initViewsEvent(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users of type DI get no filter menu; the tap does nothing for them.
                if (PreferManager.getInstance(ClientManagementActivity.this).getUserType() == User.UserType.DI) {
                    return;
                }
                popupWindow.showAsDropDown(findViewById(R.id.iv_common_right));
            }
        });
        optionFilterClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                // Keeps the current search text, switches the type to "C" and restarts at page 1;
                // cusType stays set for later searches and pages.
                mPresenter.getMyCustomerList(Long.valueOf(user.getUserId()),searchContent,pageNum = 1,pageSize,cusType = "C");
                popupWindow.dismiss();
            }
        });
        optionFilterIntroducer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                mPresenter.getMyCustomerList(Long.valueOf(user.getUserId()),searchContent,pageNum = 1,pageSize,cusType = "DI");
                popupWindow.dismiss();
            }
        });
        tv_title.setText(title);
        layout_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posted so focus and the soft keyboard are requested after the current click has
                // been handled.
                et_searchContent.post(new Runnable() {
                    @Override
                    public void run() {
                        et_searchContent.requestFocusFromTouch();
                        InputMethodManager lManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        lManager.showSoftInput(et_searchContent, 0);
                    }
                });
            }
        });
        //当编辑框中没有内容时，列表显示全部
        et_searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box drops the search text and reloads page 1 with only the type
                // filter; typing text does not search until it is submitted.
                if (editable.length() <= 0){
                    searchContent = null;
                    showLoadingView();
                    mPresenter.getMyCustomerList(Long.valueOf(user.getUserId()),searchContent,pageNum = 1,pageSize,cusType);
                }
            }
        });
        //输入法中的搜索按钮
        et_searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search key reuses the submit button's handler and then hides the
                // keyboard; other actions return false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    tv_searchSubmit.performClick();
                    KeyBoardUtils.hideKeyboard(ClientManagementActivity.this);
                    return true;
                }
                return false;
            }
        });
        //布局中的提交按钮
        tv_searchSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et_searchContent.getText().toString();
                // Blank or whitespace-only text is ignored and searchContent keeps its last value;
                // non-blank text is sent as typed, without trimming.
                if (content.trim().length() > 0){
                    showLoadingView();
                    searchContent = content;
                    mPresenter.getMyCustomerList(Long.valueOf(user.getUserId()),searchContent,pageNum = 1,pageSize,cusType);
                }

            }
        });
        //客户列表项的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClientDetailActivity.startForResult(ClientManagementActivity.this,REQUEST_SHOW_CLIENT, adapter.getItem(position));
            }
        });

        //滚动到底部时加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // After footer.noMore() the footer no longer auto-loads, so the end of the list
                // sends nothing more; a request still pending makes the presenter drop this one.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listState == -1 && footer.autoLoad()){
                    footer.loading();
                    // pageNum already points at the next page, because customerListReceived raised
                    // it.
                    mPresenter.getMyCustomerList(Long.valueOf(user.getUserId()),searchContent,pageNum,pageSize,cusType );
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer is hidden on every scroll callback and shown again only while the end
                // of the list is in view.
                footer.setVisibility(View.INVISIBLE);
                //View.getTop() 返回元素距上下文视图区顶部的距离，子视图起始地址也从View.getTop开始
                //没有子视图或第一个子视图的Top在上下文视图顶部（Top=0）都表示ListView滚动到头了
                if (firstVisibleItem == 0 && (absListView.getChildCount() == 0 || absListView.getChildAt(0).getTop() == 0)){
                    listState = 1;
                }else if (firstVisibleItem + visibleItemCount == totalItemCount){
                    listState = -1;
                    footer.setVisibility(View.VISIBLE);
                }else {
                    listState = 0;
                }

            }
        });
    }

    @Override
    protected ClientManagementContract.Presenter createPresenter() {
        return new ClientManagementPresenter();
    }

    @Override
    public void customerListReceived(List<Client> clients) {
        stopLoadingView();
        if (pageNum == 1 && (clients == null || clients.size() <= 0)){
            adapter.setData(null,true);
            showEmptyView(R.drawable.jy_icon_top,"暂无客户");
        }else if (clients != null && clients.size() == pageSize) {
            hideEmptyView();
            adapter.setData(clients,pageNum == 1);
            // pageNum rises in both non-empty branches, e.g. after a full page 2 it becomes 3 and
            // the next idle scroll at the end asks for page 3.
            pageNum++;
            footer.loading();
        }else {
            hideEmptyView();
            adapter.setData(clients,pageNum == 1);
            pageNum++;
            footer.noMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHOW_CLIENT && resultCode == ClientDetailActivity.RESULT_CLIENT_EDITED){
            String clientId = data.getStringExtra(ClientDetailActivity.EXTRA_RESULT_EDITED_CLIENT_ID);
            String newRemarkName = data.getStringExtra(ClientDetailActivity.EXTRA_RESULT_EDITED_CLIENT_REMARK_NAME);
            if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(newRemarkName)){
                return;
            }
            for (Client c: adapter.getItems()){
                if (c != null && clientId.equals(c.getCustomerId())){
                        c.setRemarkName(newRemarkName);
                    // Stops at the first row with a matching customer id.
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
