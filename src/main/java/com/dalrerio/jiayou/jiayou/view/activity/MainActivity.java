/*
 * Hosts four tab pages (route, tatsu, message and user center) as fragments in one container and
 * switches between them by showing one and hiding the rest. onCreate builds the fragments or
 * recovers them by class-name tag, inflates the tab bar, and posts selectTab(0) so the first
 * selection runs after onCreate returns. selectTab is the single switch point: for tabs 2 and 3
 * without a login it opens LoginActivity instead; otherwise it updates the tab highlight and
 * fragment visibility and tracks currentTab and currentFragment. The activity also starts the
 * sharing and push SDKs, shows MessageFragment's unread count as a badge, and exits only on a
 * second back press within two seconds.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.main.note.mainfragment.TatsuFragment;
import com.dalrerio.jiayou.jiayou.main.route.mainfragment.RouteFragment;
import com.dalrerio.jiayou.jiayou.view.fragment.MessageFragment;
import com.dalrerio.jiayou.jiayou.view.fragment.UserCenterFragment;
import com.igexin.sdk.PushManager;

public class MainActivity extends BaseActivity implements View.OnClickListener, MessageFragment.OnUnreadChangeListener {

    /**
     * -1 means no tab selected yet; selectTab then has no highlight to clear.
     */
    private int currentTab = -1;
    private FragmentManager manager;
    private Fragment[] fragments;
    /**
     * Null until the first successful selectTab; afterwards it is always one of fragments.
     */
    private Fragment currentFragment = null;
    private View[] tabs;
    private TextView tvUnreadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareSDK is started here and stopped in onDestroy, so its lifetime matches this
        // activity's.
        ShareSDK.initSDK(this);

        PushManager.getInstance().initialize(this);

        //init fragment
        fragments = new Fragment[4];
        manager = getSupportFragmentManager();
        // After recreation the fragment manager has already re-attached the old fragments under
        // their tags; finding them by tag prevents a second copy of each page from being added to
        // the container.
        if (savedInstanceState != null) { //reuse fragments restored by the fragment manager
            fragments[0] = manager.findFragmentByTag(RouteFragment.class.getName());
            fragments[1] = manager.findFragmentByTag(TatsuFragment.class.getName());
            fragments[2] = manager.findFragmentByTag(MessageFragment.class.getName());
            fragments[3] = manager.findFragmentByTag(UserCenterFragment.class.getName());
        }
        // Each fragment not found is created, added under its class name (the same tag the lookup
        // uses) and hidden, all in one transaction.
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragments[0] == null) {
            fragments[0] = new RouteFragment();
            transaction.add(R.id.main_fragment_container, fragments[0], fragments[0].getClass().getName());
            transaction.hide(fragments[0]);
        }
        if (fragments[1] == null) {
            fragments[1] = new TatsuFragment();
            transaction.add(R.id.main_fragment_container, fragments[1], fragments[1].getClass().getName());
            transaction.hide(fragments[1]);
        }
        if (fragments[2] == null) {
            fragments[2] = new MessageFragment();
            transaction.add(R.id.main_fragment_container, fragments[2], fragments[2].getClass().getName());
            transaction.hide(fragments[2]);
        }
        if (fragments[3] == null) {
            fragments[3] = new UserCenterFragment();
            transaction.add(R.id.main_fragment_container, fragments[3], fragments[3].getClass().getName());
            transaction.hide(fragments[3]);
        }
        // commit only schedules the transaction, so it runs after setContentView below has created
        // main_fragment_container.
        transaction.commit();

        //init UI
        setContentView(R.layout.activity_main);
        tvUnreadCount = (TextView) findViewById(R.id.tv_main_tab_unread_count);
        tabs = new View[4];
        tabs[0] = findViewById(R.id.ll_main_tab_route);
        tabs[1] = findViewById(R.id.ll_main_tab_tatsu);
        tabs[2] = findViewById(R.id.ll_main_tab_message);
        tabs[3] = findViewById(R.id.ll_main_tab_user);
        for (View tab : tabs)
            tab.setOnClickListener(this);


        // Posting delays the first selection until onCreate has returned, on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                selectTab(0);
            }
        });
    }

    @Override
    protected BaseContract.Presenter<? extends BaseContract.View> createPresenter() {
        return null;
    }

    private void selectTab(int tab) {
        // Tabs 2 and 3 need a login. Without one, LoginActivity starts with request code 101, and
        // currentTab and the shown page stay unchanged.
        if ((tab == 2 || tab == 3) && !PreferManager.getInstance(this).getLoginStatus()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 101);
        } else if(currentTab != tab) {
            //set the new selected background
            if (currentTab != -1)
                tabs[currentTab].setSelected(false);
            // The highlight change and the page change are separate; the fragment transaction runs
            // only when the target page differs from the one shown.
            if (currentFragment != fragments[tab]) { //page change
                //show the new page
                FragmentTransaction transaction = manager.beginTransaction();
                if (currentFragment != null)
                    transaction.hide(currentFragment);
                // Every other added fragment is hidden as well, not only currentFragment, so that
                // only the target page stays visible.
                for (int i = 0; i < fragments.length; i ++)
                    if (tab != i && fragments[i].isAdded())
                        transaction.hide(fragments[i]);
                // Fragments from onCreate are already added, so show is the usual path; add covers
                // a fragment not yet attached.
                if (fragments[tab].isAdded())
                    transaction.show(fragments[tab]);
                else
                    transaction.add(R.id.main_fragment_container, fragments[tab], fragments[tab].getClass().getName());
                currentFragment = fragments[tab];
                transaction.commit();
            }
            currentTab = tab;
            tabs[currentTab].setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity; tabs and fragments share the same index order, so
        // the index is passed straight to selectTab.
        for (int i = 0; i < tabs.length; i ++) {
            if (view == tabs[i]) {
                selectTab(i);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Falls back to tab 0 if the user is not logged in while the user tab (3) is shown, for
        // example on return from another screen. Tab 2 is not checked here. Posting to the decor
        // view defers the switch until onResume has finished.
        if (!PreferManager.getInstance(this).getLoginStatus() && currentTab == 3) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    selectTab(0);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show the hint.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Example: a press at time t shows the hint; a second press at t+1500 ms finishes; a
            // press at t+2500 ms instead shows the hint again and resets exitTime.
            if (System.currentTimeMillis() - exitTime > 2000){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else
                finish();
            // Returning true consumes the back key, so the default handling never closes the
            // activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUnreadChange(int totalNumber) {
        Log.w("MessageFragment", "MainActivity: set unread count to " + totalNumber);
        // INVISIBLE keeps the badge's layout space so the tab does not shift; the text is still
        // set, to "0", while hidden.
        tvUnreadCount.setVisibility(totalNumber == 0 ? View.INVISIBLE : View.VISIBLE);
        tvUnreadCount.setText(String.valueOf(totalNumber));
    }
}
