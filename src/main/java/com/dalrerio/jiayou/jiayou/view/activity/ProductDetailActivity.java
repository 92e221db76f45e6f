/*
 * Shows the detail page of a route or ticket product. The presenter is set up from the launching
 * intent and then drives this screen through the contract callbacks: basic info, calendar stock,
 * the HTML detail page, no-product and failure. While a request runs, the refreshing state of
 * swipeRefreshLayout acts as a busy flag that onClick checks, and the calendar is made unclickable
 * until stock data or a failure unlocks it. The detail content is a WebView built in code and
 * hosted in a container. ableToBooking, taken from the page result, decides whether booking
 * proceeds. Actions that need a login open LoginActivity with request code 101, and a successful
 * return reloads the basic info.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.JiaYouApp;
import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.ProductDetailContract;
import com.dalrerio.jiayou.jiayou.model.DateItem;
import com.dalrerio.jiayou.jiayou.model.ProductDate;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Route;
import com.dalrerio.jiayou.jiayou.model.Ticket;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.ProductDetailPresenter;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;
import com.dalrerio.jiayou.jiayou.view.widgets.CalendarSelector;
import com.nostra13.universalimageloader.core.ImageLoader;

import easechat.DemoHelper;
import easechat.ui.ChatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 路线票务详情
 */

public class ProductDetailActivity extends BaseActivity<ProductDetailContract.Presenter> implements ProductDetailContract.View, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Shown only by noProduct on the non-calendar path; hidden again whenever a date is picked or
     * selected, or page data arrives.
     */
    private View noData;

    private TextView title, company, idMid, idRight;

    private ImageView icon;

    private View tatsu, map, consult;

    private View booking;

    private CalendarSelector calendarSelector;

    private FrameLayout webViewContainer;

    private WebView webView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private PopupWindow popupWindow;

    /**
     * Only h5DataReceived can set this to true; noProduct and loadFailed reset it, so booking
     * shows an error until a page has loaded that allows it.
     */
    private boolean ableToBooking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        // Runs before the getType() calls below, so the presenter is set up from the intent before
        // the title, icon margin and hot hint are chosen by type.
        mPresenter.initByIntent(getIntent());

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_product_detail);
        // The pull gesture is off, so the spinner only appears when code calls setRefreshing, as a
        // loading indicator.
        swipeRefreshLayout.setEnabled(false);
        TextView commonTitle = (TextView) findViewById(R.id.tv_common_title);
        commonTitle.setText(getResources().getString(mPresenter.getType().getType() == ProductType.Type.ROUTE ? R.string.route_detail : R.string.ticket_detail));
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(this);
        ImageView options = (ImageView) findViewById(R.id.iv_common_right);
        options.setOnClickListener(this);

        tatsu = findViewById(R.id.ll_product_detail_tatsu);
        tatsu.setOnClickListener(this);
        map = findViewById(R.id.ll_product_detail_map);
        map.setOnClickListener(this);
        consult = findViewById(R.id.ll_product_detail_consult);
        consult.setOnClickListener(this);

        booking = findViewById(R.id.tv_product_detail_booking);
        booking.setOnClickListener(this);
        icon = (ImageView) findViewById(R.id.iv_product_detail_icon);
        // Ticket icons get a 10dp left margin, converted to pixels for this screen's density.
        if (mPresenter.getType().getType() == ProductType.Type.TICKETS)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            lp.leftMargin = ScreenUtil.dp2px(this, 10);
        }
        title = (TextView) findViewById(R.id.tv_product_detail_title);
        company = (TextView) findViewById(R.id.tv_product_detail_company);
        idMid = (TextView) findViewById(R.id.tv_product_detail_id_mid);
        idRight = (TextView) findViewById(R.id.tv_product_detail_id_right);
        LinearLayout hotHint = (LinearLayout) findViewById(R.id.ll_product_detail_hot_hint);
        hotHint.setVisibility(mPresenter.getType().getType() == ProductType.Type.ROUTE ? View.GONE : View.VISIBLE);

        calendarSelector = (CalendarSelector) findViewById(R.id.cs_product_detail);
        calendarSelector.setPresenter(mPresenter);
        // If the presenter returns false, no request was sent and the spinner stops at once;
        // otherwise the calendar is locked until stockNumReceived or loadFailed unlocks it.
        calendarSelector.setOnDatePickedListener(new CalendarSelector.OnDatePickedListener()
        {
            @Override
            public void onDatePicked(Date startDate)
            {
                noData.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                if (!mPresenter.requestStockNum(startDate, null, false))
                {
                    swipeRefreshLayout.setRefreshing(false);
                } else
                {
                    calendarSelector.setClickable(false);
                }
            }
        });
        // Same pattern for a single selected date, which requests the HTML detail page for that
        // date instead of stock.
        calendarSelector.setOnDateSelectedListener(new CalendarSelector.OnDateSelectedListener()
        {
            @Override
            public void onDateSelected(int position, Date date)
            {
                noData.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(true);
                if (!mPresenter.requestH5ByDate(date))
                {
                    swipeRefreshLayout.setRefreshing(false);
                } else
                {
                    calendarSelector.setClickable(false);
                }
            }
        });

        // Assigned after the listeners above are registered; those only fire on later user input,
        // by which time this field is set.
        noData = findViewById(R.id.tv_product_detail_no_data);
        webViewContainer = (FrameLayout) findViewById(R.id.fl_product_detail_container);
        // Created with the application context and added to the container so that onDestroy can
        // detach it before destroying it.
        webView = new WebView(JiaYouApp.getAppContext());
        webViewContainer.addView(webView);
        WebSettings setting = webView.getSettings();
        // Network images stay blocked until onPageFinished in h5DataReceived unblocks them, so the
        // page text renders first.
        setting.setBlockNetworkImage(true);
        setting.setJavaScriptEnabled(true);

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout popupView = (LinearLayout) layoutInflater.inflate(R.layout.popup_window_for_product, swipeRefreshLayout, false);
        popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Children are taken by index (0 is favor, 2 is share) and handled in onClick by their
        // ids, so reordering the popup layout changes which view gets which listener.
        View share = popupView.getChildAt(2);
        share.setOnClickListener(this);
        View favor = popupView.getChildAt(0);
        favor.setOnClickListener(this);

        // Focusable and outside-touchable, with a background set, lets a tap outside the popup
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.trans_black));
        popupWindow.update();

        // Posted so that the first load, which clears old data, runs after the layout is attached
        // and the spinner can show.
        swipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                refresh(true);
            }
        });
    }

    @Override
    protected ProductDetailContract.Presenter createPresenter()
    {
        return new ProductDetailPresenter();
    }

    @Override
    public void onClick(View v)
    {
        // While loading, every click except back is ignored.
        if (swipeRefreshLayout.isRefreshing() && v.getId() != R.id.iv_common_left)
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.iv_common_left:
                finish();
                break;
            case R.id.ll_product_detail_tatsu:
                Intent intent = new Intent(ProductDetailActivity.this, SearchResultActivity.class);
                mPresenter.prepareTatsuIntent(intent);
                startActivity(intent);
                break;
            case R.id.ll_product_detail_map:
                Intent mapIntent = new Intent(ProductDetailActivity.this, MapActivity.class);
                mPresenter.prepareMapIntent(mapIntent);
                startActivity(mapIntent);
                break;
            case R.id.ll_product_detail_consult:
                // Consulting needs a login; without one, LoginActivity opens with request code 101
                // and onActivityResult reloads after a successful login.
                if(PreferManager.getInstance(ProductDetailActivity.this).getLoginStatus()) {
                    Intent chatIntent = new Intent(ProductDetailActivity.this, ChatActivity.class);
                    // 是否有上家
                    if (PreferManager.getInstance().getUserBean().getConsultChatId() != null) {
                        // 头像
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(PreferManager.getInstance().getUserBean().getHeadImg());
                        // 要跟谁聊  环信注册的登陆用户名
                        chatIntent.putExtra("userId", PreferManager.getInstance().getUserBean().getConsultChatId());
                        startActivity(chatIntent);
                    } else {
                        // With no consult chat id, only a toast is shown and no chat opens.
                        Toast.makeText(ProductDetailActivity.this,"没有上家",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent loginIntent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                    startActivityForResult(loginIntent,101);
                }
                break;
            case R.id.tv_product_detail_booking:
                // Booking needs both a page that allowed it and a login; the presenter fills the
                // order intent from its current product and date.
                if (ableToBooking)
                {
                    if (PreferManager.getInstance(ProductDetailActivity.this).getLoginStatus()) {
                        Intent orderIntent = new Intent(ProductDetailActivity.this, PlacingOrderActivity.class);
                        mPresenter.prepareOrderIntent(orderIntent);
                        startActivity(orderIntent);
                    }else{
                        Intent loginIntent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                        startActivityForResult(loginIntent,101);
                    }
                } else
                {
                    showErrorMessage("无法预订");
                }
                break;
            case R.id.iv_common_right:
                // The popup is anchored below the right title-bar icon.
                popupWindow.showAsDropDown(swipeRefreshLayout.findViewById(R.id.iv_common_right));
                break;
            case R.id.popup_window_for_product_detail_favor:
                // The popup is dismissed first; without a login, favoring is not sent and the
                // login screen opens instead.
                popupWindow.dismiss();
                if(PreferManager.getInstance(ProductDetailActivity.this).getLoginStatus()) {
                    mPresenter.favor();
                }else{
                    Intent loginIntent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                    startActivityForResult(loginIntent,101);
                }
                break;
            case R.id.popup_window_for_product_detail_share:
                popupWindow.dismiss();
                mPresenter.share();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh()
    {
        // Unlike refresh, this never turns the spinner on; false means no request was sent.
        if (!mPresenter.getBasicInfo(false))
        {
            swipeRefreshLayout.setRefreshing(false);
        } else
        {
            calendarSelector.setClickable(false);
        }
    }

    @Override
    public void refresh(boolean isClear)
    {
        // The spinner is turned on before asking, then turned off at once if the presenter reports
        // that no request started.
        swipeRefreshLayout.setRefreshing(true);
        if (!mPresenter.getBasicInfo(isClear)) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            calendarSelector.setClickable(false);
        }
    }

    @Override
    public void dataReceived(Route route)
    {
        icon.setScaleType(ImageView.ScaleType.CENTER);
        // Tag "2" and tag "3" pick badge drawables; any other tag clears the icon.
        if (route.getTag().equals("2"))
        {
            icon.setImageResource(R.drawable.boutique);
        } else if (route.getTag().equals("3"))
        {
            icon.setImageResource(R.drawable.on_sale);
        } else
        {
            icon.setImageBitmap(null);
        }
        title.setText(route.getRouteName());
        User.UserType type = PreferManager.getInstance(ProductDetailActivity.this).getUserType();
        // The supplier name is visible only to DB and DS user types; for others it is set but
        // invisible, so its space stays in the layout. A reload after logging in shows it again.
        if (type != User.UserType.DB && type != User.UserType.DS)
        {
            company.setVisibility(View.INVISIBLE);
        } else
        {
            company.setVisibility(View.VISIBLE);
        }
        company.setText(route.getSupplierShortName());
        idRight.setText(route.getRouteCode());
        idRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void dataReceived(Ticket ticket)
    {
        // The ticket logo is loaded by ImageLoader and stretched with FIT_XY; ticket codes use the
        // middle id slot, route codes the right one.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        title.setText(ticket.getTicketName());
        ImageLoader.getInstance().displayImage(ticket.getLogo(), icon);
        company.setVisibility(View.INVISIBLE);
        idMid.setText(ticket.getTicketCode());
        idMid.setVisibility(View.VISIBLE);
    }

    @Override
    public void stockNumReceived(List<ProductDate> productDates, boolean clear)
    {
        // The calendar is unlocked, given the dates, redrawn with the clear flag, then given stock
        // counts in the same order. For example, dates [d1, d2] with stock 5 and 0 yield [5, 0],
        // index-aligned with the dates.
        calendarSelector.setClickable(true);
        calendarSelector.setVisibleDates(productDates);
        calendarSelector.refresh(clear);
        List<Integer> stock = new ArrayList<>();
        for (ProductDate productDate : productDates)
        {
            stock.add(productDate.getStockNum());
        }
        calendarSelector.setStockNum(stock);
    }

    @Override
    public void stockNumReceivedFromCalendar(ArrayMap<String, DateItem> stockNum)
    {
        calendarSelector.calendarRemainingStockNumReceived(stockNum);
    }

    @Override
    public void noProduct(boolean fromCalendar)
    {
        // A calendar-originated miss only passes an empty map so no day shows stock; otherwise the
        // page is blanked, the no-data view shown, and all actions and booking disabled.
        if (fromCalendar)
        {
            calendarSelector.calendarRemainingStockNumReceived(new ArrayMap<String, DateItem>());
        } else
        {
            swipeRefreshLayout.setRefreshing(false);
            webView.loadUrl(null);
            noData.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            tatsu.setClickable(false);
            map.setClickable(false);
            consult.setClickable(false);
            ableToBooking = false;
        }
    }

    @Override
    public void h5DataReceived(String url, boolean ableToBooking)
    {
        noData.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        // Each call installs a new client; page completion stops the spinner and lifts the image
        // block set in onCreate.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                swipeRefreshLayout.setRefreshing(false);
                webView.getSettings().setBlockNetworkImage(false);
            }
        });
        tatsu.setClickable(true);
        map.setClickable(true);
        consult.setClickable(true);
        this.ableToBooking = ableToBooking;
    }

    /**
     * The message is shown, loading stops, the calendar is unlocked so another date can be picked,
     * and the action buttons and booking stay disabled until a later page load.
     */
    @Override
    public void loadFailed(String msg)
    {
        showErrorMessage(msg);
        swipeRefreshLayout.setRefreshing(false);
        calendarSelector.setClickable(true);
        tatsu.setClickable(false);
        map.setClickable(false);
        consult.setClickable(false);
        ableToBooking = false;
    }

    @Override
    protected void onDestroy()
    {
        // The WebView is detached from its container before it is stopped and destroyed, then the
        // field is cleared.
        webViewContainer.removeAllViews();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the login request code used above; a successful login reloads without clearing,
        // and other results go to the superclass.
        if (requestCode==101&&resultCode==RESULT_OK) {
            refresh(false);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
