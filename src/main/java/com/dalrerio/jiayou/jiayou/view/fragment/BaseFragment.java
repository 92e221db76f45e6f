package com.dalrerio.jiayou.jiayou.view.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.contract.BaseContract;

/**
 * Fragment counterpart of BaseActivity: the presenter is created and attached in onCreate, before
 * any view or lifecycle callback of a subclass runs, and detached in onDestroy. The loading and
 * empty states are drawn by the host activity when it is a BaseContract.View (every BaseActivity
 * is); errors are toasted.
 */
public abstract class BaseFragment<T extends BaseContract.Presenter<? extends BaseContract.View>>
        extends Fragment implements BaseContract.View {

    protected T mPresenter;

    protected abstract T createPresenter();

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null)
            mPresenter.attachView(this);
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.detachView();
    }

    @Override
    public void showEmptyView(int emptyType, @Nullable String message) {
        if (getActivity() instanceof BaseContract.View)
            ((BaseContract.View) getActivity()).showEmptyView(emptyType, message);
    }

    @Override
    public void showLoadingView() {
        if (getActivity() instanceof BaseContract.View)
            ((BaseContract.View) getActivity()).showLoadingView();
    }

    @Override
    public void hideEmptyView() {
        if (getActivity() instanceof BaseContract.View)
            ((BaseContract.View) getActivity()).hideEmptyView();
    }

    @Override
    public void stopLoadingView() {
        if (getActivity() instanceof BaseContract.View)
            ((BaseContract.View) getActivity()).stopLoadingView();
    }

    @Override
    public void showErrorMessage(String error) {
        // A reply may arrive after the fragment has left its activity; there is nothing to show on
        // then.
        if (getContext() != null)
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }
}
