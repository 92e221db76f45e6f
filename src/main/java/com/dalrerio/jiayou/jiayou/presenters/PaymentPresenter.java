/*
 * Starts payment for an order and reports the outcome to the payment view. payOrder fills one
 * shared PayOrderRequest with constant order values and the ALI_PAY method, and keeps its
 * Subscription as an in-flight marker that both callbacks clear. pay builds a map from the given
 * order and method, unwraps the JsonObject body through APIUtils.FlatBody and calls back on the
 * main thread. Both paths report success with the caller's type and the response body, and failure
 * through onOrderPayError.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.OrderAPI;
import com.dalrerio.jiayou.jiayou.contract.PaymentContract;
import com.dalrerio.jiayou.jiayou.model.Order;
import com.dalrerio.jiayou.jiayou.model.PayOrderRequest;
import com.google.gson.JsonObject;

import java.util.HashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentPresenter extends BasePresenter<PaymentContract.View> implements PaymentContract.Presenter {
    /**
     * One request object is reused; every payOrder call overwrites its fields.
     */
    private PayOrderRequest request = new PayOrderRequest();
    private final String ALI_PAY = "1";
    /**
     * Non-null only while a payOrder request is pending.
     */
    private Subscription subscription;

    @Override
    public void payOrder(final int type) {
        // A call made while the previous request is still pending is dropped, not queued.
        if (subscription == null) {
            request.setOrderId(1L);
            request.setOrderNo("1");
            request.setPayMethod(ALI_PAY);
            subscription = OrderAPI.payOrder(request)
                    .subscribe(new APIUtils.Result<String>() {
                        @Override
                        public void error(String msg) {
                            // Cleared before the view is told, so a retry from the view's callback
                            // is accepted.
                            subscription = null;
                            if (isViewAttached()) {
                                getView().onOrderPayError();
                            }
                        }

                        @Override
                        public void success(String body) {
                            subscription = null;
                            if (isViewAttached()) {
                                // type is the payOrder argument, forwarded unchanged together with
                                // the response body.
                                getView().onOrderPaySuccess(type, body);
                            }
                        }
                    });
        }
    }

    @Override
    public void pay(Order order, String type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", order.getOrderId());
        hashMap.put("orderNo", order.getOrderNo());
        hashMap.put("payMethod", type);

        // This request is never stored in subscription, so repeated calls are not blocked, and its
        // callbacks leave that field, which guards payOrder, alone.
        OrderAPI.service.pay(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new APIUtils.FlatBody<JsonObject>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new APIUtils.Result<JsonObject>() {
                    @Override
                    public void error(String msg) {
                        // Failure calls the view twice: first the pay-error callback, then the
                        // message text from the result.
                        if (isViewAttached()) {
                            getView().onOrderPayError();
                        }
                        if (isViewAttached()) {
                            getView().showErrorMessage(msg);
                        }
                    }

                    @Override
                    public void success(JsonObject body) {
                        if (isViewAttached()) {
                            getView().onOrderPaySuccess(type, body);
                        }
                    }
                });
    }
}
