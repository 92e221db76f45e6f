/*
 * Shows an order passed in the launching intent and lets the user pay it through one of three
 * channels. A click on a channel row calls the presenter's pay with a channel code "1", "2" or
 * "3", and results come back through the onOrderPaySuccess overrides. For code "1" the Alipay
 * PayTask runs on a worker thread, and its result string returns through MyHandler to the main
 * thread, where the status decides the toast and whether the order list opens. Code "2" builds a
 * WeChat PayReq from the server's "invoke" object, and code "3" opens the order list at once. The
 * three radio buttons are kept mutually exclusive by hand.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.PaymentContract;
import com.dalrerio.jiayou.jiayou.main.usercenter.order.OrderListActivity;
import com.dalrerio.jiayou.jiayou.model.AliPayRequest;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.PaymentPresenter;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class PaymentActivity extends BaseActivity<PaymentContract.Presenter> implements PaymentContract.View {
    private static final String TAG = "PaymentActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.radio_button_ali_pay)
    RadioButton radioButtonAlipay;
    @BindView(R.id.radio_button_we_chat)
    RadioButton radioButtonWeChatPay;
    @BindView(R.id.radio_button_offline)
    RadioButton radioButtonPayOffline;
    @BindView(R.id.rl_ali_pay)
    RelativeLayout relativeLayoutAliPay;
    @BindView(R.id.rl_we_chat_pay)
    RelativeLayout relativeLayoutWeChatPay;
    @BindView(R.id.rl_offline)
    RelativeLayout relativeLayoutPayOffline;
    @BindView(R.id.tv_order_title)
    TextView tvOrderTitle;
    @BindView(R.id.tv_people_count_and_date)
    TextView tvOrderDiscription;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    /**
     * Read from the intent in initView; every pay call passes this same object to the presenter.
     */
    private Order order;
    /**
     * Built only when a WeChat payment reply arrives, and rebuilt on each such reply.
     */
    private IWXAPI api;
    /**
     * Set to this activity in initView and used as the context for some toasts.
     */
    private Context mContext;
    private TextView tv_title;
    /**
     * Created during field initialisation, so it belongs to the main thread that builds the
     * activity; Alipay results are posted to it from the worker thread.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Shown in the custom tv_title view, because initView hides the action bar's built-in title.
     */
    private String title = "\u8ba2\u5355\u652f\u4ed8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Must run after setContentView so the ids resolve, and before initView, which reads the
        // bound fields.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected PaymentContract.Presenter createPresenter() {
        return new PaymentPresenter();
    }

    /**
     * Shows the offline row only for users of type DB. It then sets up the toolbar and fills the
     * order title, amount and description.
     */
    void initView() {
        if (PreferManager.getInstance(mContext).getUserType() == User.UserType.DB)
            relativeLayoutPayOffline.setVisibility(View.VISIBLE);
        else
            relativeLayoutPayOffline.setVisibility(View.GONE);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
        mContext = this;

        // The launching intent must carry a serializable Order under "order"; the lines below read
        // it without a null check.
        order = (Order) getIntent().getSerializableExtra("order");
        tvOrderTitle.setText(order.getProductName());

        // The amount's source depends on the type: no type and ROUTE use getAmt, TICKETS uses
        // getTotalPrice. Only ROUTE fills the description, and any other type leaves both views as
        // the layout has them.
        if (order.getOrderType() == null){
            tvAmount.setText(getString(R.string.amount, order.getAmt()));
            tvOrderDiscription.setText("");
        }else {
            if (order.getOrderType().equals(Order.OrderType.ROUTE)){
                tvAmount.setText(getString(R.string.amount,order.getAmt()));
                // Arguments are passed to the people_count_and_date format in this order: adult
                // count, child count, departure date.
                String string = getString(R.string.people_count_and_date,order.getAdultNum(),order.getChildrenNum(),order.getOutDate());
                tvOrderDiscription.setText(string);
            }else if (order.getOrderType().equals(Order.OrderType.TICKETS)){
                tvAmount.setText(getString(R.string.amount, order.getTotalPrice()));
                tvOrderDiscription.setText("");
            }
        }


    }

    /**
     * Maps the clicked row's id to the channel code: Alipay row "1", WeChat row "2", offline row
     * "3". Other ids do nothing, and the radio buttons' state is not consulted.
     */
    public void onPaymentViewGroupClicked(View view) {
        Log.d(TAG, "onPaymentViewGroupClicked: " + view.getId());
        switch (view.getId()) {
            case R.id.rl_ali_pay:
                mPresenter.pay(order, "1");
                break;
            case R.id.rl_we_chat_pay:
                mPresenter.pay(order, "2");
                break;
            case R.id.rl_offline:
                mPresenter.pay(order, "3");
                break;
            default:
                break;
        }
    }

    /**
     * When a button becomes checked, the other two are cleared, so at most one channel shows as
     * checked. Unchecking a button changes nothing else.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_button_ali_pay:
                if (checked) {
                    if (radioButtonWeChatPay.isChecked())
                        radioButtonWeChatPay.setChecked(false);
                    if (radioButtonPayOffline.isChecked())
                        radioButtonPayOffline.setChecked(false);
                }
                break;
            case R.id.radio_button_we_chat:
                if (checked) {
                    if (radioButtonAlipay.isChecked())
                        radioButtonAlipay.setChecked(false);
                    if (radioButtonPayOffline.isChecked())
                        radioButtonPayOffline.setChecked(false);
                }
                break;
            case R.id.radio_button_offline:
                if (checked) {
                    if (radioButtonWeChatPay.isChecked())
                        radioButtonWeChatPay.setChecked(false);
                    if (radioButtonAlipay.isChecked())
                        radioButtonAlipay.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only type 1 is handled here: body is passed to PayTask unchanged as the order string, and
     * other types are ignored.
     */
    @Override
    public void onOrderPaySuccess(int type, final String body) {
        if (type == 1) {
            // Alipay's PayTask blocks, so it runs off the main thread
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(PaymentActivity.this);
                    String result = alipay.pay(body,true);
                    // Hand the result back to the main thread
                    Message msg = Message.obtain();
                    // type is 1 on this path, which matches the only case MyHandler handles.
                    msg.what = type;
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * body must be a JsonObject with an "invoke" member: a string for code "1" and an object for
     * code "2". The three codes are checked by separate ifs, so an unknown code does nothing.
     */
    @Override
    public void onOrderPaySuccess(String type, final Object body) {

        if (type.equals("1")) {
            // Alipay's PayTask blocks, so it runs off the main thread
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(PaymentActivity.this);
                    // The order string comes from "invoke"; a non-JsonObject body throws on this
                    // worker thread, not on the caller's.
                    String result = alipay.pay(((JsonObject) body).get("invoke").getAsString(),true);
                    // Hand the result back to the main thread
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        if (type.equals("3")) {

            Toast.makeText(mContext, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
            // The offline channel calls no payment SDK, so this reply counts as paid and the order
            // list opens straight away.
            OrderListActivity.start(this);

        }

        if (type.equals("2")) {

            api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
            // Installation and API support are both checked before the app id is registered and a
            // request is sent.
            if (!api.isWXAppInstalled()) {
                Toast.makeText(this, "\u672a\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_SHORT).show();
            } else if (!api.isWXAppSupportAPI()) {
                Toast.makeText(this, "\u5f53\u524d\u7248\u672c\u5fae\u4fe1\u4e0d\u652f\u6301\u652f\u4ed8\u529f\u80fd", Toast.LENGTH_SHORT).show();
            } else {
                api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

                JsonObject info = ((JsonObject) body).getAsJsonObject("invoke");
                // A "retcode" entry means the server returned an error instead of pay parameters
                if (info != null && !info.has("retcode")) {
                    // Each PayReq field is copied from the "invoke" key of the same name, so all
                    // seven keys must be present for getAsString to succeed.
                    PayReq request = new PayReq();
                    request.appId = info.get("appid").getAsString();
                    request.partnerId = info.get("partnerid").getAsString();
                    request.prepayId= info.get("prepayid").getAsString();
                    request.nonceStr= info.get("noncestr").getAsString();
                    request.timeStamp= info.get("timestamp").getAsString();
                    request.packageValue = info.get("package").getAsString();
                    request.sign= info.get("sign").getAsString();
                    Toast.makeText(this, "\u6b63\u5e38\u8c03\u8d77\u652f\u4ed8", Toast.LENGTH_SHORT).show();

                    // Hands the request to the WeChat app; this class receives no callback with
                    // the payment's outcome.
                    api.sendReq(request);
                } else {
                    // A reply without the "invoke" object has no message to add.
                    String retmsg = info != null ? info.get("retmsg").getAsString() : "";
                    Log.d("PAY_GET", "\u8fd4\u56de\u9519\u8bef"+retmsg);
                    Toast.makeText(this,"\u8fd4\u56de\u9519\u8bef"+retmsg,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Left empty, so a failed pay call leaves the screen unchanged.
     */
    @Override
    public void onOrderPayError() {

    }

    /**
     * Runs on the main thread's looper, so the toasts and navigation in handleMessage happen on
     * the UI thread even though the result comes from the worker.
     */
    private class MyHandler extends Handler {

        private WeakReference<Activity> view;

        public MyHandler(Activity activity) {
            view = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only the status code of the wrapped result string is read; the value
                    // returned by getResult is discarded.
                    AliPayRequest resultToast = new AliPayRequest((String) msg.obj);
                    resultToast.getResult();
                    String resultStatus = resultToast.getResultStatus();
                    // "9000" means paid, "8000" means the result is still being confirmed
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PaymentActivity.this, "\u652f\u4ed8\u6210\u529f",
                                Toast.LENGTH_SHORT).show();
                        Toast.makeText(mContext,"\u652f\u4ed8\u6210\u529f",Toast.LENGTH_SHORT).show();
                        // A "9000" status opens the order list on top of this screen after the
                        // toasts.
                        OrderListActivity.start(PaymentActivity.this);
                    } else {
                        // Any status other than "9000" or "8000", including a null one, falls
                        // through to the failure toast.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PaymentActivity.this, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(PaymentActivity.this, "\u652f\u4ed8\u5931\u8d25",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    // Messages with any other what value go to the default Handler processing.
                    super.handleMessage(msg);
            }
        }

    }

}
