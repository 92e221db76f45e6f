package com.dalrerio.jiayou.jiayou.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.MessageFragmentContract;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.presenters.MessageFragmentPresenter;
import com.dalrerio.jiayou.jiayou.view.activity.LoginActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MessageCenterActivity;

import easechat.DemoHelper;
import easechat.ui.ChatActivity;

/**
 * Message tab (MainActivity) and the consult screen's content (MessageActivity): an entry to the
 * message centre and one to the consult chat with the user's upline, each with its unread badge.
 * The counts are refreshed whenever the fragment resumes or is shown again, and their total goes
 * to a host that implements OnUnreadChangeListener (MainActivity's tab badge).
 */
public class MessageFragment extends BaseFragment<MessageFragmentContract.Presenter>
        implements MessageFragmentContract.View, View.OnClickListener {

    private View rootView;
    private TextView tvMessageCount;
    private TextView tvConsultCount;
    /**
     * The consult entry shows consult and chat counts together.
     */
    private int consultCount;
    private int chatCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once; a later onCreateView reuses the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, container, false);
            // The tab host gives the page no title, so the fragment shows its own there;
            // MessageActivity has a title bar already.
            View titleBar = rootView.findViewById(R.id.title_fragment_message);
            if (getActivity() instanceof OnUnreadChangeListener) {
                ((TextView) titleBar.findViewById(R.id.tv_common_title)).setText(R.string.msg_tab_title);
                titleBar.findViewById(R.id.iv_common_left).setVisibility(View.INVISIBLE);
                titleBar.findViewById(R.id.iv_common_right).setVisibility(View.INVISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
            tvMessageCount = (TextView) rootView.findViewById(R.id.tv_fragment_message_center_count);
            tvConsultCount = (TextView) rootView.findViewById(R.id.tv_fragment_message_consult_count);
            rootView.findViewById(R.id.ll_fragment_message_center).setOnClickListener(this);
            rootView.findViewById(R.id.ll_fragment_message_consult).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    protected MessageFragmentContract.Presenter createPresenter() {
        return new MessageFragmentPresenter();
    }

    /**
     * Also runs while MainActivity keeps this tab hidden, so the tab badge is current.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            refresh();
    }

    @Override
    public void refresh() {
        if (PreferManager.getInstance(getContext()).getLoginStatus()) {
            mPresenter.updateConsultCount();
            mPresenter.updateChatCount();
        } else {
            // Counts kept from an earlier session are not shown to a logged-out user.
            showMessageCount(0);
            showConsultCount(0);
            showChatCount(0);
            showParentActivityUnreadCount(0);
        }
    }

    @Override
    public void onClick(View v) {
        User user = PreferManager.getInstance(getContext()).getUserBean();
        if (user == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.ll_fragment_message_center:
                // The badge clears as the user goes to read the messages.
                mPresenter.updateUnreadMessageCount();
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                break;
            case R.id.ll_fragment_message_consult:
                // The consult chat is with the user's upline; a user without one has no one to ask.
                if (user.getConsultChatId() != null) {
                    DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(user.getHeadImg());
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userId", user.getConsultChatId());
                    startActivity(intent);
                } else {
                    showErrorMessage(getString(R.string.msg_no_consult_chat));
                }
                break;
        }
    }

    @Override
    public void showMessageCount(int count) {
        showBadge(tvMessageCount, count);
    }

    @Override
    public void showConsultCount(int count) {
        consultCount = count;
        showBadge(tvConsultCount, consultCount + chatCount);
    }

    @Override
    public void showChatCount(int count) {
        chatCount = count;
        showBadge(tvConsultCount, consultCount + chatCount);
    }

    @Override
    public void showParentActivityUnreadCount(int count) {
        // MessageActivity hosts this fragment too and has no badge, so the host is checked, not
        // cast.
        if (getActivity() instanceof OnUnreadChangeListener)
            ((OnUnreadChangeListener) getActivity()).onUnreadChange(count);
    }

    private void showBadge(TextView badge, int count) {
        if (badge == null)
            return;
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Implemented by a host that shows the total unread count, for example on its tab.
     */
    public interface OnUnreadChangeListener {
        void onUnreadChange(int totalNumber);
    }
}
