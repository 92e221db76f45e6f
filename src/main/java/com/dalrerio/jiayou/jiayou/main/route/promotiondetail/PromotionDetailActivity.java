/*
 * Shows a timed promotion. Its HTML description is rendered in a WebView, and the confirm button
 * is kept current through updateButton. While the screen is resumed, a one-second timer syncs
 * server time and calls the presenter's refreshTimer. The presenter receives the intent through
 * initWithIntent before the first refresh, and ordering goes through the presenter, which calls
 * back gotoOrderActivity. Both the order button and the customer-service button require login and
 * open the login screen otherwise.
 */
package com.dalrerio.jiayou.jiayou.main.route.promotiondetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.utils.PreferHelper;
import com.dalrerio.jiayou.jiayou.utils.TimeUtil;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.activity.LoginActivity;
import com.dalrerio.jiayou.jiayou.view.activity.PlacingOrderActivity;

import easechat.DemoHelper;
import easechat.ui.ChatActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class PromotionDetailActivity extends BaseActivity<PromotionDetailContract.Presenter>
        implements PromotionDetailContract.View {
    private static final String TAG = "PromotionDetailActivity";
    /**
     * These extra keys are written by start and read back by the share handler.
     */
    static final String KEY_PROMOTION_ID = "promotion_id";
    static final String KEY_ROUTE_ID = "route_id";
    static final String KEY_PROMOTION_PRICE = "promotion_price";
    private static final int REQUEST_CUSTOMER_SERVICE = 3;

    private Button confirm;

    private WebView webView;

    public static void start(Context context, long promotionId, long routeId, double promotionPrice) {
        Intent starter = new Intent(context, PromotionDetailActivity.class);
        starter.putExtra(KEY_PROMOTION_ID, promotionId);
        starter.putExtra(KEY_ROUTE_ID, routeId);
        starter.putExtra(KEY_PROMOTION_PRICE, promotionPrice);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotion_detail);

        ((TextView)findViewById(R.id.tv_common_title)).setText("限时秒杀");
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View rightBtn = findViewById(R.id.iv_common_right);
        rightBtn.setVisibility(View.GONE);
        rightBtn.setVisibility(View.VISIBLE);
        ((ImageView)rightBtn).setImageResource(R.drawable.share);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras are read from the launching intent on each click; missing values
                // default to 0.
                mPresenter.share(getIntent().getLongExtra(KEY_PROMOTION_ID, 0), getIntent().getLongExtra(KEY_ROUTE_ID, 0), getIntent().getDoubleExtra(KEY_PROMOTION_PRICE, 0));
            }
        });
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "confirmClick");
                // A guest gets a message and is sent to login; only a logged-in user can order.
                if(!PreferManager.getInstance(PromotionDetailActivity.this).getLoginStatus()){
                    showErrorMessage("请先登录");
                    startActivity(new Intent(PromotionDetailActivity.this, LoginActivity.class));
                } else {
                    mPresenter.order();
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.activity_order_list_fab_customer_service);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PreferManager.getInstance(PromotionDetailActivity.this).getLoginStatus()){
                    showErrorMessage("请先登录");
                    startActivity(new Intent(PromotionDetailActivity.this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(PromotionDetailActivity.this, ChatActivity.class);
                    User user = PreferManager.getInstance(PromotionDetailActivity.this).getUserBean();
                    // Without a consult chat id the chat is not opened; the user only sees a
                    // message.
                    if(user.getConsultChatId() == null) {
                        showErrorMessage("找不到咨询目标……");
                    } else {
                        // The user's avatar is set before the chat starts, so the chat shows it.
                        DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(user.getHeadImg());
                        intent.putExtra("userId", user.getConsultChatId());
                        startActivityForResult(intent, REQUEST_CUSTOMER_SERVICE);
                    }
                }
            }
        });
        webView = (WebView)findViewById(R.id.webview);
        // JavaScript is needed for the script that MyWebViewClient injects after each page load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());

        // initWithIntent must run before refresh, so the presenter has the ids when it requests
        // the promotion.
        mPresenter.initWithIntent(getIntent());
        refresh();
    }

    @Override
    protected PromotionDetailContract.Presenter createPresenter() {
        return new PromotionDetailPresenter();
    }

    private long serverTimeSlop = PreferHelper.getInstance(this).getPrefs().getLong(
            "system_time_slop", 0);

    /**
     * Exists only between onResume and onPause.
     */
    private Timer timer;

    @Override
    protected void onPause() {
        super.onPause();
        // cancel stops further ticks, and purge drops the cancelled tasks from the queue.
        if(timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any leftover timer is stopped first, so at most one ticks at a time.
        if(timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        // The task runs on the timer's thread: the server time check happens there, then
        // refreshTimer is posted to the UI thread. The first tick is immediate and later ticks
        // come every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimeUtil.checkServerTime();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.refreshTimer();
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void refresh() {
        mPresenter.requestPromotion();
    }

    @Override
    public void promotionReceived(Promotion promotion) {
        // The description is rendered with an empty base URL and no history URL.
        webView.loadDataWithBaseURL("", promotion.getDescribe(), "text/html", "UTF-8", "");
    }

    @Override
    public void gotoOrderActivity(long promotionId, long routeId, int orderMax, Date date, String changeRule) {
        Intent intent = new Intent(this, PlacingOrderActivity.class);
        // The Date goes in as a Serializable extra under "month", and the promotion id and order
        // limit are passed along with it.
        intent.putExtra("type", Order.OrderType.ROUTE)
                .putExtra("id", routeId)
                .putExtra("month", date)
                .putExtra("changeRule", changeRule)
                .putExtra("promotion_id", promotionId)
                .putExtra("order_max", orderMax);
        startActivity(intent);
    }

    @Override
    public void updateButton(Promotion promotion) {
        // Status "2" shows a countdown measured against server time, status "3" always allows
        // booking, and any other status disables the button and shows its status name.
        if("2".equals(promotion.getStatus())) {
            long startTimemillis = promotion.getStartTime().getTime();
            long deltaMillis = startTimemillis - TimeUtil.serverTime;
            if(deltaMillis > 0) {
                confirm.setEnabled(false);
                // Hours are not wrapped at 24. Example: a delta of 3,723,000 ms gives 1 hour, 62 %
                // 60 = 2 minutes and 3723 % 60 = 3 seconds, so the text shows "01:02:03".
                int hours = (int) TimeUnit.MILLISECONDS.toHours(deltaMillis);
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(deltaMillis) % 60;
                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(deltaMillis) % 60;
                confirm.setText(String.format("还有 %02d:%02d:%02d 开始", hours, minutes, seconds));
            } else {
                confirm.setEnabled(true);
                confirm.setText("马上预定");
            }
        } else if ("3".equals(promotion.getStatus())) {
            confirm.setEnabled(true);
            confirm.setText("马上预定");
        } else {
            confirm.setEnabled(false);
            confirm.setText(promotion.getStatusName());
        }
    }

    /**
     * After each page finishes, it runs a script that adds a viewport meta tag and a style that
     * makes images full width.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.loadUrl("javascript:(function(){" +
                    "var objs = document.head;" +
                    "var meta = document.createElement(\"meta\");" +
                    "var sty = document.createElement(\"style\");" +
                    "meta.innerHTML = \'name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"\';" +
                    "sty.innerHTML = \'img{width:100%}\';" +
                    "objs.appendChild(meta);" +
                    "objs.appendChild(sty);" +
                    "})()");
        }
    }
}
