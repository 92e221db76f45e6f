/*
 * Hosts a single TicketFragment under a title bar whose left icon goes back and whose right icon
 * is hidden. On a fresh start the fragment is created and added under a tag equal to its class
 * name. After recreation the same tag is used to find the copy the fragment manager restored. The
 * transaction is committed either way, and then the layout is set and the title bar is wired.
 */
package com.dalrerio.jiayou.jiayou.main.route.ticketlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.fragment.TicketFragment;

/**
 * Single-tab host for the ticket list; it builds no presenter: createPresenter returns null.
 */
public class TicketListActivity extends BaseActivity{

    @Override
    protected BaseContract.Presenter<? extends BaseContract.View> createPresenter() {
        return null;
    }

    /**
     * One-slot array: index 0 holds the only fragment this screen shows.
     */
    private Fragment[] fragments;
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragments = new Fragment[1];
        manager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment under its
        // class-name tag, so it is looked up rather than added again, which would stack two
        // copies.
        if (savedInstanceState != null) {
            fragments[0] = manager.findFragmentByTag(TicketFragment.class.getName());
        }
        FragmentTransaction transaction = manager.beginTransaction();

        if (fragments[0] == null) {
            fragments[0] = new TicketFragment();
            transaction.add(R.id.main_fragment_container, fragments[0], fragments[0].getClass().getName());
        }
        transaction.commit();
        setContentView(R.layout.activity_ticket_list);
        ((TextView) findViewById(R.id.tv_common_title)).setText("门票");
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The right title-bar icon is hidden, so this screen offers no action there.
        findViewById(R.id.iv_common_right).setVisibility(View.GONE);
    }
}
