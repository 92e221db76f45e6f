/*
 * Builds the shared base for screens that take the contract's view role. On creation it caps the
 * system font scale at 1, then builds the subclass's presenter through createPresenter and
 * attaches itself; on destroy it detaches the presenter. The empty and loading overlays are
 * inflated on first use and laid over the content, and later calls only change their visibility.
 * Screens slide in when started and slide out on finish, and the home button finishes the screen.
 * A read-contacts permission grant is reported to subclasses that implement the nested listener
 * interface.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.utils.Util;

public abstract class BaseActivity<T extends BaseContract.Presenter<? extends BaseContract.View>>
        extends AppCompatActivity
        implements BaseContract.View {

    private static final String TAG = "BaseActivity";
    protected T mPresenter;
    private View mEmptyView;
    private View mLoadingView;
    private boolean mIsShowLoading;

    /**
     * Request code that onRequestPermissionsResult matches; any other code is passed to the
     * superclass.
     */
    private static final int READ_CONTACTS_PERMISSIONS_REQUEST = 1;

    /**
     * Called once from onCreate. It may return null, in which case attach and detach are skipped,
     * but subclasses that call mPresenter directly need a non-null result.
     */
    protected abstract T createPresenter();

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the presenter exists and before a subclass calls setContentView, so views
        // inflated afterwards use the capped scale.
        adjustFontScale(getResources().getConfiguration());
        mPresenter = createPresenter();
        if(mPresenter != null)
            mPresenter.attachView(this);
    }

    protected T getmPresenter() {
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here ends the presenter's link to this view when the activity is destroyed.
        if(mPresenter != null)
            mPresenter.detachView();
    }

    @Override
    public void showEmptyView(int imgId, @Nullable String text) {
        // Once inflated, the overlay is only made visible again, so from the second call on the
        // imgId and text arguments are not applied and the first call's image and label stay.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        mEmptyView = View.inflate(this, R.layout.include_empty_view, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // addContentView stacks the overlay above the existing layout, filling the window, without
        // replacing the content.
        addContentView(mEmptyView, lp);
        mEmptyView.setVisibility(View.VISIBLE);
        // With null or empty text the label becomes INVISIBLE rather than GONE, so it keeps its
        // space and the image does not shift.
        if (!TextUtils.isEmpty(text)) {
            TextView tvText = ((TextView) mEmptyView.findViewById(R.id.empty_text));
            tvText.setText(text);
        } else {
            mEmptyView.findViewById(R.id.empty_text).setVisibility(View.INVISIBLE);
        }
        ((ImageView) mEmptyView.findViewById(R.id.empty_img)).setImageResource(imgId);
    }

    @Override
    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            return;
        }

        mLoadingView = View.inflate(this, R.layout.include_loading_view, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(mLoadingView, lp);
        mLoadingView.setVisibility(View.VISIBLE);
        // Refreshing is switched on in a posted runnable so it runs after the view is attached.
        // Disabling the layout stops the user from pulling it while the spinner shows.
        final SwipeRefreshLayout srl = (SwipeRefreshLayout) mLoadingView.findViewById(R.id.srl_loading);
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
                srl.setEnabled(false);
            }
        });
        mIsShowLoading = true;
    }

    @Override
    public void stopLoadingView() {
        // Only hides the overlay; the inflated view is kept and reused by the next
        // showLoadingView.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mIsShowLoading = false;
        }
    }

    @Override
    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        Log.d(TAG, "showErrorMessage: ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen, which also plays the slide-out
            // animation set in finish.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // mobsdk跳转不加动画
        if(intent.getComponent()!=null && !intent.getComponent().getClassName().equals("com.mob.tools.MobUIShell")) {
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_no_action);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish so this exit animation replaces the default one.
        overridePendingTransition(0, R.anim.slide_out_to_right);
    }

    /**
     * Requests the Read Contacts permission.
     * If it is already granted, the activity's listener is notified directly.
     */
    public void getPermissionToReadUserContacts() {
        // Callers must implement OnRequestPermissionPermittedListener, because an already granted
        // permission leads straight to the cast below.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            // Runtime requests exist only from Marshmallow on, so on older systems this branch
            // asks for nothing and no callback fires.
            if (Util.hasMarshmallow()) {
                if(shouldShowRequestPermissionRationale(
                    Manifest.permission.READ_CONTACTS)) {
                }
                requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    READ_CONTACTS_PERMISSIONS_REQUEST);
            }

        } else {
            ((OnRequestPermissionPermittedListener) this).onRequestPermissionPermitted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == READ_CONTACTS_PERMISSIONS_REQUEST) {
            // A grant needs exactly one result equal to PERMISSION_GRANTED. A denial, or an empty
            // array from a cancelled dialog, triggers no callback.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 只有实现了回调接口的activity才回调
                if(OnRequestPermissionPermittedListener.class.isAssignableFrom(getClass()))
                    ((OnRequestPermissionPermittedListener) this).onRequestPermissionPermitted();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void adjustFontScale(Configuration configuration) {
        // Only enlarged scales are clamped. For example, 1.3 becomes 1 and scaledDensity becomes 1
        // × density, so sp sizes draw like dp; a scale of 1 or less is left as it is.
        if (configuration.fontScale > 1) {
            Log.w(TAG, "adjustFontScale: font too big. scaling down to 1 . current scale=" +configuration.fontScale );
            configuration.fontScale = 1;

            // 调整显示密度
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Implemented by subclasses that want the read-contacts outcome; this class calls only
     * onRequestPermissionPermitted.
     */
    public interface OnRequestPermissionPermittedListener {
        void onRequestPermissionPermitted();
        void onRequestPermissionDenied();
    }
}
