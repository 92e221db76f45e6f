package com.dalrerio.jiayou.jiayou.presenters;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.UserAPI;
import com.dalrerio.jiayou.jiayou.contract.MyFavoriteContract;
import com.dalrerio.jiayou.jiayou.model.MyFavoriteTicket;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.model.Route;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;

/**
 * The four favourite lists share one endpoint; the body's productType picks the kind, with the
 * codes FavorType uses when a favourite is saved: 1 route, 2 recommended route, 3 ticket, 4 note.
 */
public class MyFavoritePresenter extends BasePresenter<MyFavoriteContract.View>
        implements MyFavoriteContract.Presenter {

    private static final int TYPE_ROUTE = 1;
    private static final int TYPE_RECOMMENDATION = 2;
    private static final int TYPE_TICKET = 3;
    private static final int TYPE_NOTE = 4;

    /**
     * One request at a time: a new one (another tab, or the next page) replaces the pending one, so
     * a late reply for a tab the user has left is never shown.
     */
    private Subscription subscription;

    @Override
    public void getFavoriteNote(long userId, int pageIndex, int pageSize) {
        replace(UserAPI.getFavoriteNote(body(userId, TYPE_NOTE, pageIndex, pageSize))
                .subscribe(new ListResult<Note>() {
                    @Override
                    public void success(List<Note> list) {
                        subscription = null;
                        if (isViewAttached())
                            getView().noteReceived(list);
                    }
                }));
    }

    @Override
    public void getFavoriteRoute(long userId, int pageIndex, int pageSize) {
        replace(UserAPI.getFavoriteRoute(body(userId, TYPE_ROUTE, pageIndex, pageSize))
                .subscribe(new ListResult<Route>() {
                    @Override
                    public void success(List<Route> list) {
                        subscription = null;
                        if (isViewAttached())
                            getView().routeReceived(list);
                    }
                }));
    }

    @Override
    public void getFavoriteTicket(long userId, int pageIndex, int pageSize) {
        replace(UserAPI.getFavoriteTicket(body(userId, TYPE_TICKET, pageIndex, pageSize))
                .subscribe(new ListResult<MyFavoriteTicket>() {
                    @Override
                    public void success(List<MyFavoriteTicket> list) {
                        subscription = null;
                        if (isViewAttached())
                            getView().ticketReceived(list);
                    }
                }));
    }

    @Override
    public void getFavoriteRecommendation(long userId, int pageIndex, int pageSize) {
        replace(UserAPI.getFavoriteRecommendation(body(userId, TYPE_RECOMMENDATION, pageIndex, pageSize))
                .subscribe(new ListResult<Route>() {
                    @Override
                    public void success(List<Route> list) {
                        subscription = null;
                        if (isViewAttached())
                            getView().recommendationReceived(list);
                    }
                }));
    }

    /**
     * userId is sent as a string, as FavorType sends it when a favourite is saved.
     */
    private static HashMap<String, Object> body(long userId, int productType, int pageIndex, int pageSize) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("userId", String.valueOf(userId));
        body.put("productType", productType);
        body.put("pageNumber", pageIndex);
        body.put("pageSize", pageSize);
        return body;
    }

    private void replace(Subscription newSubscription) {
        if (subscription != null)
            subscription.unsubscribe();
        subscription = newSubscription;
    }

    private abstract class ListResult<T> extends APIUtils.Result<List<T>> {
        @Override
        public void error(String msg) {
            subscription = null;
            if (isViewAttached()) {
                getView().stopLoadingView();
                getView().showErrorMessage(msg);
            }
        }
    }
}
