/*
 * Holds the presenter's view in a weak reference so the presenter does not keep a destroyed screen
 * alive, and gives subclasses the attach, check and detach steps they build on. Subclasses call
 * isViewAttached before getView, because getView returns null once the view has been collected and
 * throws a NullPointerException before attachView or after detachView, when the reference itself
 * is null.
 */
package com.dalrerio.jiayou.jiayou.presenters;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.fragment.BaseFragment;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends BaseContract.View> implements BaseContract.Presenter<V>{

    private WeakReference<V> viewRef;

    @CallSuper
    @Override
    public void attachView(BaseContract.View view) {
        // The cast is unchecked under erasure, so a view of the wrong type fails only later, where
        // the typed reference is used.
        viewRef = new WeakReference<>((V) view);
    }

    @NonNull
    @Override
    public V getView() {
        return viewRef.get();
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void result(int requestCode, int resultCode) {

    }

    @Override
    public Context getContext() {
        Context context;
        // The Context comes from the view's type: an activity is its own context, while a fragment
        // supplies its host activity, which is null when the fragment is not attached.
        if (getView() instanceof BaseActivity)
            context =  (BaseActivity)getView();
        else if (getView() instanceof BaseFragment)
            context = ((Fragment)getView()).getActivity();
        else {
            throw new IllegalStateException("view who implements this interface must either be BaseActivity or BaseFragment");
        }
        return context;
    }

    @CallSuper
    @Override
    public void detachView() {
        // Clearing and nulling the reference makes isViewAttached report false, so network
        // callbacks that arrive later skip the view.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
