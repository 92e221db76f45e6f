/*
 * Hosts a JavaScript-enabled WebView that opens the URL from the "h5Url" extra, signed with time,
 * token and sign query parameters. Navigation is limited to pages on the same host as the
 * server_url resource. The page calls native screens through the JSInterface object exposed as
 * "Android". Each interface method receives one comma-separated string, reads fields by position,
 * and opens search results, the ticket list, product details or the order flow. The order flow
 * chains a promotion lookup and a route-date lookup, then checks stock before opening
 * PlacingOrderActivity.
 */
package com.dalrerio.jiayou.jiayou.main.h5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.api.RouteAPI;
import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.main.route.ticketlist.TicketListActivity;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.ProductDate;
import com.dalrerio.jiayou.jiayou.model.ProductDateFilter;
import com.dalrerio.jiayou.jiayou.model.ProductType;
import com.dalrerio.jiayou.jiayou.model.Promotion;
import com.dalrerio.jiayou.jiayou.model.RouteListFilter;
import com.dalrerio.jiayou.jiayou.utils.GsonUtil;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.activity.LoginActivity;
import com.dalrerio.jiayou.jiayou.view.activity.PlacingOrderActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ProductDetailActivity;
import com.dalrerio.jiayou.jiayou.view.activity.SearchResultActivity;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class H5ACTIVITY extends BaseActivity {
    private WebView webView;
    /**
     * Departure date picked by order() from the first available route date.
     */
    Date routeDate;
    Subscription orderSubs;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        webView = (WebView) findViewById(R.id.webView);
        findViewById(R.id.iv_common_right).setVisibility(View.INVISIBLE);
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initWebView();
        // Without the "h5Url" extra nothing is loaded and the WebView stays blank.
        if(getIntent().hasExtra("h5Url")) {

            String token = APIUtils.getDefaultToken(true);
            String time = APIUtils.getTime();
            String sign = APIUtils.getSign(time,token,null);
            // The parameters follow a literal "?", so the given URL is expected to carry no query
            // string of its own.
            webView.loadUrl(getIntent().getStringExtra("h5Url")+"?time="+time+"&token="+token+"&sign="+sign);
        }


    }

    @Override
    protected BaseContract.Presenter<? extends BaseContract.View> createPresenter() {
        // This screen has no presenter.
        return null;
    }


    public void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);//是否可以缩放，默认true
        webSettings.setUseWideViewPort(false);//不使用宽视口模式
        webSettings.setBuiltInZoomControls(true);//是否显示缩放按钮，默认false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js弹出窗口
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the myapp: scheme, and links whose host differs from server_url's
                // host, return true so the WebView does not open them. This keeps pages from other
                // sites out of the WebView that exposes the Android interface. A myapp: link has
                // no host, so it would fail the host test as well.
                if (url.startsWith("myapp:") || !Uri.parse(getString(R.string.server_url)).getHost().equals(Uri.parse(url).getHost())) {
                    //自定义协议及其它站点的链接不交给带JS接口的WebView加载
                    return true;
                } else {  //本站的其它链接在当前WebView中加载
                    // Links on the same host are loaded into this same WebView, which keeps the JS
                    // interface available to them.
                    webView.loadUrl(url);
                }
                return false;
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // Re-enables automatic image loading after each page, in case it was switched off.
                if (!webView.getSettings().getLoadsImagesAutomatically())
                    webView.getSettings().setLoadsImagesAutomatically(true);
            }
        });
        // Page scripts reach the native methods as Android.busType1(...) through
        // Android.busType5(...); only methods marked @JavascriptInterface are visible to them.
        webView.addJavascriptInterface(new JSInterface(),"Android");

    }

    /**
     * js接口类
     */
    class JSInterface {
        /**
         * 跳转搜索结果
         * @param data
         */
        @JavascriptInterface
        public void busType1(String data){
            // A limit of -1 keeps trailing empty fields, so "1,5,name,label," still yields five
            // fields with an empty keyword. Fields 0 and 1 must be integers, and fewer than five
            // fields throws.
            String[] fields = data.split(",", -1);
            int busType = Integer.valueOf(fields[0]);
            int idxSetId = Integer.valueOf(fields[1]);
            String idxSetName = fields[2];
            String busLabel = fields[3];
            String keyWord = fields[4];
            gotoSearchActivityByIdxSet(keyWord,busLabel,idxSetId);
        }

        /**
         * 跳转门票列表
         * @param data
         */
        @JavascriptInterface
        public void busType2(String data){
            // The payload is ignored; any call simply opens the ticket list.
            String[] fields = data.split(",", -1);
            gotoTicketListActivity();
        }

        /**
         * 跳转路线产品详情
         * @param data
         */
        @JavascriptInterface
        public void busType3(String data){
            // Only field 3, the route id, is used, so the payload must have at least five fields
            // and integers in fields 0, 1 and 3.
            String[] fields = data.split(",", -1);
            int busType = Integer.valueOf(fields[0]);
            int idxSetId = Integer.valueOf(fields[1]);
            String idxSetName = fields[2];
            int routeId = Integer.valueOf(fields[3]);
            String name = fields[4];
            ProductType product=new ProductType();
            product.setId(routeId);
            product.setType(ProductType.Type.ROUTE);
            gotoProductDetailActivity(product);
        }

        /**
         * 跳转门票
         * @param data
         */
        @JavascriptInterface
        public void busType4(String data) {
            // Same layout as busType3 minus the name; field 3 is a ticket id, so at least four
            // fields are needed.
            String[] fields = data.split(",", -1);
            int busType = Integer.valueOf(fields[0]);
            int idxSetId = Integer.valueOf(fields[1]);
            String idxSetName = fields[2];
            int ticketId = Integer.valueOf(fields[3]);
            ProductType product=new ProductType();
            product.setId(ticketId);
            product.setType(ProductType.Type.TICKETS);
            gotoProductDetailActivity(product);
        }

        /**
         * 已登录时下单，否则跳转登录
         * @param data
         */
        @JavascriptInterface
        public void busType5(String data) {
            // The payload is parsed only when logged in; otherwise the user is prompted and sent
            // to LoginActivity. Fields 2 and 3 are parsed as long promotion and route ids.
            if(PreferManager.getInstance(H5ACTIVITY.this).getLoginStatus()) {
                String[] fields = data.split(",", -1);
                int busType = Integer.valueOf(fields[0]);
                int idxSetId = Integer.valueOf(fields[1]);
                long promotionId = Long.valueOf(fields[2]);
                long routeId = Long.valueOf(fields[3]);
                String name = fields[4];
                //跳转购买页
                order(promotionId,routeId);
            } else {
                showErrorMessage("请先登录");
                startActivity(new Intent(H5ACTIVITY.this, LoginActivity.class));
            }
        }


    }

    /**
     * Search criteria travel as a JSON RouteListFilter under key_route_list_filter, while busLabel
     * goes as a separate extra.
     */
    public void gotoSearchActivityByIdxSet(String keyword,String buslabel,int idxSetId){
        Intent intent = new Intent(this, SearchResultActivity.class);
        RouteListFilter routeListFilter = new RouteListFilter();
        routeListFilter.setKeyword(keyword);
        routeListFilter.setIdxSetId(idxSetId);
        intent.putExtra("key_route_list_filter", GsonUtil.toJsonString(routeListFilter));
        intent.putExtra("buslabel", buslabel);
        startActivity(intent);
    }
    public void gotoTicketListActivity(){
        Intent intent = new Intent(this, TicketListActivity.class);
        startActivity(intent);
    }
    public void gotoProductDetailActivity(ProductType product) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("key_product_type", product);
        startActivity(intent);
    }
    /**
     * Set inside the flatMap so the success callback can read the promotion's change rule after
     * the second request finishes.
     */
    Promotion promotion;
    public void order(final long promotionId, final long routeId) {
        // Looks up the promotion first, then flatMaps into the route-date request for the same
        // route and promotion. Only the date list reaches the subscriber, which is why the
        // promotion is kept in a field.
        orderSubs = RouteAPI.getPromotionDetail(promotionId,routeId).observeOn(Schedulers.computation()).flatMap(new Func1<Promotion, Observable<List<ProductDate>>>() {
            @Override
            public Observable<List<ProductDate>> call(Promotion body) {
                promotion=body;
                ProductDateFilter productDateFilter=new ProductDateFilter();
                productDateFilter.setRouteId(routeId);
                productDateFilter.setPromotionId(promotionId);
                return RouteAPI.getRouteDates(productDateFilter);
            }
        }).subscribe(new APIUtils.Result<List<ProductDate>>() {
            @Override
            public void error(String errorMessage) {
                showErrorMessage(errorMessage);
            }

            @Override
            public void success(List<ProductDate> body) {
                // Only the first date is examined: an empty list or a first date with stockNum 0
                // reports no tickets. For example, a first date with stock 3 proceeds using its
                // dayDate and orderMax.
                if(body==null||body.size()<1){
                    // Calls this subscriber's own error(), so the no-tickets case shows through
                    // the same showErrorMessage path as a request failure.
                    error("已经没有余票了");
                }else if(body.get(0).getStockNum()==0){
                    error("已经没有余票了");
                }else{
                    routeDate = Util.getDate(body.get(0).getDayDate());
                    gotoOrderActivity(promotionId,routeId,body.get(0).getOrderMax(),routeDate,promotion.getChangeRule());
               }
            }
        });
    }

    public void gotoOrderActivity( long promotionId, long routeId,int orderMax,Date routeDate, String changeRule) {
        Intent intent = new Intent(this, PlacingOrderActivity.class);
        // PlacingOrderActivity receives the route order type, the route id as "id", the chosen
        // date as "month", the change rule, the promotion id and the per-order maximum.
        intent.putExtra("type", Order.OrderType.ROUTE).putExtra("id", routeId).putExtra("month",routeDate).putExtra("changeRule",changeRule).putExtra("promotion_id",promotionId).putExtra("order_max",orderMax);
        startActivity(intent);
    }
}
