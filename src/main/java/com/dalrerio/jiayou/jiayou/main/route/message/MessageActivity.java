/*
 * Shows one MessageFragment under the title "咨询", with a back button and the right icon hidden.
 * When the activity is recreated, the restored fragment is reused instead of adding a second copy.
 * The screen has no presenter.
 */
package com.dalrerio.jiayou.jiayou.main.route.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;
import com.dalrerio.jiayou.jiayou.view.fragment.MessageFragment;

public class MessageActivity extends BaseActivity {

    private Fragment[] fragments;
    private FragmentManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = new Fragment[1];
        manager = getSupportFragmentManager();
        // With saved state, FragmentManager has already restored the fragment, so it is looked up
        // by its class-name tag.
        if (savedInstanceState != null) {
            fragments[0] = manager.findFragmentByTag(MessageFragment.class.getName());
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragments[0] == null) {
            fragments[0] = new MessageFragment();
            // It is tagged with its class name, which matches the lookup above.
            transaction.add(R.id.main_fragment_container, fragments[0], fragments[0].getClass().getName());
        }
        // commit only schedules the transaction, so the container in the layout set below exists
        // by the time it runs.
        transaction.commit();

        setContentView(R.layout.activity_ticket_list);
        ((TextView) findViewById(R.id.tv_common_title)).setText("咨询");
        View backBtn = findViewById(R.id.iv_common_left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View rightBtn = findViewById(R.id.iv_common_right);
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected BaseContract.Presenter<? extends BaseContract.View> createPresenter() {
        return null;
    }

}
