/*
 * Drives the passenger screen. It keeps a minor flag taken from the passenger handed to
 * initWithPassenger, fetches a page of the stored user's passengers with that flag, and sends add,
 * edit and delete requests to the passenger service. Each request shows the loading view, runs the
 * call on an io thread, unwraps the response body through APIUtils.FlatBody and handles the result
 * on the Android main thread, touching the view only while it is attached. Call initWithPassenger
 * before getAllPassengers so the list query carries the right flag; a successful delete reloads
 * the list through getAllPassengers.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import com.dalrerio.jiayou.jiayou.api.APIUtils;
import com.dalrerio.jiayou.jiayou.api.PassengerAPI;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.PassengerContract;
import com.dalrerio.jiayou.jiayou.model.Passenger;

import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PassengerPresenter extends BasePresenter<PassengerContract.PassengerView> implements PassengerContract.PassengerPresenterInterface {
    private static final String TAG = "PassengerPresente";
    /**
     * Minor flag sent with every list query as "1" or "0"; it stays false until initWithPassenger
     * receives a non-null passenger.
     */
    boolean isChildren = false;

    @Override
    public void initWithPassenger(Passenger passenger) {
        // A null passenger leaves the flag as it was; otherwise the flag follows getMinor even
        // when the id is 0.
        if (passenger != null) {
            isChildren = passenger.getMinor();
        }

        // Only a passenger with a nonzero id is shown, and only to an attached view.
        if (passenger != null && passenger.getId() != 0 && isViewAttached()) {
            getView().showPassenger(passenger);
        }
    }

    @Override
    public void getAllPassengers(String key, int pageNumber, int pageSize) {
        getView().showLoadingView();
        HashMap<String, Object> param = new HashMap<>();
        // With a null key the map has no searchKey entry at all, not an entry holding null.
        if (key != null) {
            param.put("searchKey", key);
        }
        param.put("isChildren", isChildren ? "1" : "0");
        param.put("pageNumber", pageNumber);
        param.put("pageSize", pageSize);
        // Needs a stored user bean; its user id limits the list to that user.
        param.put("userId", PreferManager.getInstance().getUserBean().getUserId());
        PassengerAPI.service.getAllPassengers(param)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<List<Passenger>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Passenger>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed list load only clears the loading view, with no list and no
                        // message for the user.
                        if (isViewAttached())
                            getView().stopLoadingView();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Passenger> passengers) {
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            getView().showAllPassengers(passengers);
                        }
                    }
                });
    }

    @Override
    public void addPassenger(Passenger passenger) {
        getView().showLoadingView();
        PassengerAPI.service.addPassenger(passenger)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Passenger>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Passenger>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached())
                            getView().stopLoadingView();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Passenger passenger) {
                        // The view receives the passenger object returned by the service, not the
                        // one passed in.
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            getView().submitAddPassenger(passenger);
                        }
                    }
                });
    }

    @Override
    public void editPassenger(Passenger passenger) {
        getView().showLoadingView();
        PassengerAPI.service.editPassenger(passenger)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Passenger>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Passenger>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            getView().showErrorMessage("网络错误");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Passenger passenger) {
                        // An edited passenger goes back through the same view callback as an added
                        // one.
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            getView().submitAddPassenger(passenger);
                        }
                    }
                });
    }

    @Override
    public void deletePassenger(Passenger passenger) {
        getView().showLoadingView();
        PassengerAPI.service.deletePassenger(passenger)
                .subscribeOn(Schedulers.io())
                .flatMap(new APIUtils.FlatBody<Object>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the list and add requests, edit and delete failures also show a
                        // fixed error message.
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            getView().showErrorMessage("网络错误");
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        if (isViewAttached()) {
                            getView().stopLoadingView();
                            // The reload starts at page 0 with up to 500 entries and no search
                            // key, so an earlier search or page is not kept; the minor flag is
                            // kept.
                            getAllPassengers(null, 0, 500);
                        }
                    }
                });
    }
}
