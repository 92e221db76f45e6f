package com.dalrerio.jiayou.jiayou.presenters;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.MyIncomeContract;
import com.dalrerio.jiayou.jiayou.model.MyIncomeModel;
import com.dalrerio.jiayou.jiayou.model.Order;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;

/**
 * Income figures (my own, my salesmen's and my introducers' orders) and the paged orders behind
 * them.
 */
public class MyIncomePresenter extends BasePresenter<MyIncomeContract.View>
        implements MyIncomeContract.Presenter {

    private Subscription incomeSubscription;
    private Subscription ordersSubscription;

    @Override
    public void getMyIncome(long userId) {
        if (incomeSubscription != null)
            return;
        HashMap<String, Long> body = new HashMap<>();
        body.put("userId", userId);
        incomeSubscription = UserAPI.getMyIncome(body).subscribe(new APIUtils.Result<MyIncomeModel>() {
            @Override
            public void error(String msg) {
                incomeSubscription = null;
                if (isViewAttached()) {
                    getView().stopLoadingView();
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void success(MyIncomeModel income) {
                incomeSubscription = null;
                if (!isViewAttached())
                    return;
                // MyIncomeActivity reads the three figures in this order: its own orders,
                // salesmen's orders, introducers' orders.
                if (income == null)
                    getView().showMyIncome(null, null, null);
                else
                    getView().showMyIncome(income.getMyOrders(), income.getSalOrders(), income.getIntOrders());
            }
        });
    }

    /**
     * The body has the shape of the order list's own request (strings only, 1-based pages).
     */
    @Override
    public void getMyIncomeOrderList(long userId, int PageIndex, int PageSize) {
        // A refresh back to page 1 replaces a pending page, whose rows would land in the cleared
        // list.
        if (ordersSubscription != null)
            ordersSubscription.unsubscribe();
        HashMap<String, String> body = new HashMap<>();
        body.put("userId", String.valueOf(userId));
        body.put("pageNumber", String.valueOf(PageIndex));
        body.put("pageSize", String.valueOf(PageSize));
        ordersSubscription = UserAPI.getMyIncomeOrderList(body).subscribe(new APIUtils.Result<List<Order>>() {
            @Override
            public void error(String msg) {
                ordersSubscription = null;
                if (isViewAttached()) {
                    getView().stopLoadingView();
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void success(List<Order> orders) {
                ordersSubscription = null;
                if (isViewAttached())
                    getView().showOrders(orders);
            }
        });
    }
}
