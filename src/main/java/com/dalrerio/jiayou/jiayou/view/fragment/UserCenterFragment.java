/*
 * Builds the signed-in user's profile page: name, portrait, daily or monthly figures, and shortcut
 * rows whose visibility depends on the user type. Views are looked up and click listeners attached
 * once, when the root is first inflated. Each onResume with the login flag set reads the stored
 * user again, refills the views and asks the presenter for user info, today's achievement figures
 * and the month income, each only for the types listed in initViewsData. The presenter's answers
 * come back through the three callbacks at the end, which write into the text views.
 * userInfoReceived and several click listeners read the user field that initViewsData stores.
 */
package com.dalrerio.jiayou.jiayou.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.api.PreferManager;
import com.dalrerio.jiayou.jiayou.contract.UserCenterContract;
import com.dalrerio.jiayou.jiayou.main.fund.income.IncomeActivity;
import com.dalrerio.jiayou.jiayou.main.usercenter.order.OrderListActivity;
import com.dalrerio.jiayou.jiayou.model.Achievement;
import com.dalrerio.jiayou.jiayou.model.User;
import com.dalrerio.jiayou.jiayou.model.UserInfo;
import com.dalrerio.jiayou.jiayou.presenters.UserCenterPresenter;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.activity.AchievementManagementActivity;
import com.dalrerio.jiayou.jiayou.view.activity.BasicInfoActivity;
import com.dalrerio.jiayou.jiayou.view.activity.ClientManagementActivity;
import com.dalrerio.jiayou.jiayou.view.activity.FeedbackActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MyFavoriteActivity;
import com.dalrerio.jiayou.jiayou.view.activity.MyQRCodeActivity;
import com.dalrerio.jiayou.jiayou.view.activity.SettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserCenterFragment extends BaseFragment<UserCenterContract.Presenter> implements UserCenterContract.View {

    //For Logging
    private String TAG = getClass().getSimpleName();

    private TextView tv_companyName, tv_name, tv_levelName, tv_turnOver,
            tv_proxyFee, tv_newUserNum, tv_monthIncome,tv_version;
    private ImageView iv_portrait, iv_levelIcon;
    private LinearLayout layout_invite, layout_orderManagement, layout_clientManagement,
            layout_achievementManagement, layout_myIncome,
            layout_tabs;
    private View line_myIncome, line_belowTabs, line_orderManagementC,
            line_below_invite;
    private View layout_orderManagementC, layout_myFavorites, layout_inviteClient,
            layout_inviteSalesman, layout_inviteIntroducer, layout_basicInfo,
            layout_setting, layout_feedback;
    private View rootView;
    /**
     * Set by initViewsData on each resume while logged in, and null before that. Click listeners
     * read it at click time, so they see the user from the latest resume.
     */
    private User user;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs initViews before initViewsEvent because the listeners are attached to fields that
        // initViews assigns.
        if(rootView== null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_center, container, false);
            initViews();
            initViewsEvent();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the login flag is false, the views keep whatever the last fill or the layout left
        // in them.
        if(PreferManager.getInstance(getContext()).getLoginStatus())
            initViewsData();
    }

    private void initViews() {
        line_myIncome = rootView.findViewById(R.id.view_myincome_line);
        line_belowTabs = rootView.findViewById(R.id.view_below_tabs_line);
        line_orderManagementC = rootView.findViewById(R.id.view_order_management_c_line);
        line_below_invite = rootView.findViewById(R.id.view_below_invite_line);

        iv_levelIcon = (ImageView) rootView.findViewById(R.id.iv_activity_user_center_level_icon);
        tv_levelName = (TextView) rootView.findViewById(R.id.iv_activity_user_center_level_name);

        iv_portrait = (ImageView) rootView.findViewById(R.id.iv_activity_user_center_portrait);
        tv_companyName = (TextView) rootView.findViewById(R.id.tv_activity_user_center_company_name);
        tv_name = (TextView) rootView.findViewById(R.id.tv_activity_user_center_name);
        tv_turnOver = (TextView) rootView.findViewById(R.id.tv_activity_user_center_today_turnover);
        tv_proxyFee = (TextView) rootView.findViewById(R.id.tv_activity_user_center_today_proxy_fee);
        tv_newUserNum = (TextView) rootView.findViewById(R.id.tv_activity_user_center_today_newuser);
        tv_monthIncome = (TextView) rootView.findViewById(R.id.tv_activity_user_center_month_income);

        layout_invite =
                (LinearLayout) rootView.findViewById(R.id.layout_activity_user_center_invite);
        layout_tabs = (LinearLayout) rootView.findViewById(R.id.layout_activity_user_center_tabs);

        layout_orderManagement =
                (LinearLayout) rootView.findViewById(R.id.layout_activity_user_center_order_management);
        layout_clientManagement =
                (LinearLayout) rootView.findViewById(R.id.layout_activity_user_center_client_management);
        layout_achievementManagement =
                (LinearLayout) rootView.findViewById(R.id.layout_activity_user_center_achievement_management);
        layout_myIncome =
                (LinearLayout) rootView.findViewById(R.id.layout_activity_user_center_my_income);
        layout_orderManagementC =
                rootView.findViewById(R.id.layout_activity_user_center_order_management_c);
        layout_myFavorites =  rootView.findViewById(R.id.layout_activity_user_center_my_favorites);
        layout_inviteClient = rootView.findViewById(R.id.layout_activity_user_center_invite_client);
        layout_inviteSalesman =
                rootView.findViewById(R.id.layout_activity_user_center_invite_salesman);
        layout_inviteIntroducer =
                rootView.findViewById(R.id.layout_activity_user_center_invite_introducer);
        layout_basicInfo = rootView.findViewById(R.id.layout_activity_user_center_basic_info);
        layout_setting = rootView.findViewById(R.id.layout_activity_user_center_setting);
        layout_feedback = rootView.findViewById(R.id.layout_activity_user_center_feedback);
        tv_version = (TextView) rootView.findViewById(R.id.tv_activity_user_center_version);

        // Runs here, once per inflated root, because iv_portrait has to be assigned first.
        setPortraitLocation();
    }

    /**
     * Places the portrait at a size and position proportional to the screen width and a 180dp band
     * height. The new RelativeLayout params replace those from the XML. For example, a 1080 px
     * wide screen gives a side of (int)(1080*0.19f)=205 and a left margin of
     * (int)(1080*0.168)=181. If dp2px returns 540, the top margin is (int)(540*0.397)=214.
     */
    private void setPortraitLocation() {
        int height = (int) Util.dp2px(180, getContext());
        int width = ScreenUtil.getScreenWidth(getContext());
        int portraitSize = (int) (width * 0.19f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(portraitSize, portraitSize);
        lp.setMargins((int) (width * 0.168), (int) (height * 0.397), 0, 0);
        iv_portrait.setLayoutParams(lp);
    }

    private void initViewsData() {
        // The user is read again on every resume, so a change in stored user or type takes effect
        // the next time the page is shown.
        user = PreferManager.getInstance(getContext()).getUserBean();
        Log.i(TAG, user.toString());
        tv_companyName.setText(user.getCompanyName());
        if (user.getHeadImg() != null) {
            ImageLoader.getInstance().displayImage(user.getHeadImg(), iv_portrait);
        }
        // Requests the alias or signature for tv_name. The answer arrives in userInfoReceived,
        // which reads the user field set above.
        mPresenter.getUserInfo(Long.valueOf(user.getUserId()));

        // For DB and DS, the first line shows the company name and tv_name shows the user name.
        // Every other type shows the user name on the first line and leaves tv_name to the
        // userInfoReceived reply.
        if (user.getUserType() == User.UserType.DB || user.getUserType() == User.UserType.DS) {
            tv_levelName.setText(user.getLevel());
            tv_companyName.setText(user.getCompanyName());
            tv_name.setText(user.getUserName());
        } else {
            tv_companyName.setText(user.getUserName());
        }

        // The DB, DS and DI branches each set the same group of views, so switching among them
        // leaves no visibility behind from the previous type. DS differs from DB only in hiding
        // the salesman invite row. DI hides the level and daily figures, shows the month income,
        // and keeps only the client invite row. A type that matches no branch keeps whatever
        // visibility the previous fill or the layout left.
        if(user.getUserType() == User.UserType.DB){
            iv_levelIcon.setVisibility(View.VISIBLE);
            tv_levelName.setVisibility(View.VISIBLE);
            tv_turnOver.setVisibility(View.VISIBLE);
            tv_proxyFee.setVisibility(View.VISIBLE);
            tv_newUserNum.setVisibility(View.VISIBLE);
            tv_monthIncome.setVisibility(View.GONE);
            layout_orderManagementC.setVisibility(View.GONE);
            line_orderManagementC.setVisibility(View.GONE);
            layout_tabs.setVisibility(View.VISIBLE);
            line_belowTabs.setVisibility(View.VISIBLE);
            layout_invite.setVisibility(View.VISIBLE);
            line_below_invite.setVisibility(View.VISIBLE);
            layout_inviteClient.setVisibility(View.VISIBLE);
            layout_inviteIntroducer.setVisibility(View.VISIBLE);
            layout_inviteSalesman.setVisibility(View.VISIBLE);
            layout_myIncome.setVisibility(View.VISIBLE);
            line_myIncome.setVisibility(View.VISIBLE);
            // Fixes the tab row's total weight at 4, so each child's share is its own weight over
            // 4 however many children are shown.
            layout_tabs.setWeightSum(4);
        }else if(user.getUserType() == User.UserType.DS){
            iv_levelIcon.setVisibility(View.VISIBLE);
            tv_levelName.setVisibility(View.VISIBLE);
            tv_turnOver.setVisibility(View.VISIBLE);
            tv_proxyFee.setVisibility(View.VISIBLE);
            tv_newUserNum.setVisibility(View.VISIBLE);
            tv_monthIncome.setVisibility(View.GONE);
            layout_orderManagementC.setVisibility(View.GONE);
            line_orderManagementC.setVisibility(View.GONE);
            layout_tabs.setVisibility(View.VISIBLE);
            line_belowTabs.setVisibility(View.VISIBLE);
            layout_invite.setVisibility(View.VISIBLE);
            line_below_invite.setVisibility(View.VISIBLE);
            layout_inviteClient.setVisibility(View.VISIBLE);
            layout_inviteIntroducer.setVisibility(View.VISIBLE);
            layout_inviteSalesman.setVisibility(View.GONE);
            layout_myIncome.setVisibility(View.VISIBLE);
            line_myIncome.setVisibility(View.VISIBLE);
            layout_tabs.setWeightSum(4);
        }else if(user.getUserType() == User.UserType.DI){
            iv_levelIcon.setVisibility(View.GONE);
            tv_levelName.setVisibility(View.GONE);
            tv_turnOver.setVisibility(View.GONE);
            tv_proxyFee.setVisibility(View.GONE);
            tv_newUserNum.setVisibility(View.GONE);
            tv_monthIncome.setVisibility(View.VISIBLE);
            layout_orderManagementC.setVisibility(View.GONE);
            line_orderManagementC.setVisibility(View.GONE);
            layout_tabs.setVisibility(View.VISIBLE);
            line_belowTabs.setVisibility(View.VISIBLE);
            layout_invite.setVisibility(View.VISIBLE);
            line_below_invite.setVisibility(View.VISIBLE);
            layout_inviteClient.setVisibility(View.VISIBLE);
            layout_inviteSalesman.setVisibility(View.GONE);
            layout_inviteIntroducer.setVisibility(View.GONE);
            layout_myIncome.setVisibility(View.VISIBLE);
            line_myIncome.setVisibility(View.VISIBLE);
            layout_tabs.setWeightSum(4);
        }else if(user.getUserType() == User.UserType.C || user.getUserType() == User.UserType.E){
            iv_levelIcon.setVisibility(View.GONE);
            tv_levelName.setVisibility(View.GONE);
            tv_turnOver.setVisibility(View.GONE);
            tv_proxyFee.setVisibility(View.GONE);
            tv_newUserNum.setVisibility(View.GONE);
            tv_monthIncome.setVisibility(View.GONE);
            layout_tabs.setVisibility(View.GONE);
            line_belowTabs.setVisibility(View.GONE);
            layout_invite.setVisibility(View.GONE);
            line_below_invite.setVisibility(View.GONE);
            layout_orderManagementC.setVisibility(View.VISIBLE);
            line_orderManagementC.setVisibility(View.VISIBLE);
        }

        // Every type except C and E asks for today's figures, including types that match none of
        // the branches above.
        if(user.getUserType()!= User.UserType.C && user.getUserType() != User.UserType.E)
            mPresenter.getTodayAchievementData(Long.valueOf(user.getUserId()));

        if(user.getUserType()==User.UserType.DI)
            mPresenter.getMonthIncome();

        // The version label is a fixed literal, written again on each resume.
        tv_version.setText("佳游 v1.2.9 build 29");
    }

    private void initViewsEvent() {
        layout_orderManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both order rows open the same order list. Only one of them is visible for a
                // given type, as set in initViewsData.
                OrderListActivity.start(getContext());
            }
        });
        layout_orderManagementC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.start(getContext());
            }
        });
        layout_clientManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ClientManagementActivity.class);
                startActivity(intent);
            }
        });
        layout_achievementManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AchievementManagementActivity.class);
                // Sends type 0 for DB and 1 for any other user type, including types where this
                // row may be hidden.
                intent.putExtra("type", user.getUserType() == User.UserType.DB ? (short) 0 : (short) 1);
                startActivity(intent);
            }
        });
        layout_myIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), IncomeActivity.class);
                startActivity(intent);
            }
        });
        layout_myFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyFavoriteActivity.class);
                startActivity(intent);
            }
        });
        layout_inviteClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyQRCodeActivity.class);
                // The three invite rows open the same QR code screen and differ only in the type
                // extra, which is 0 for client, 1 for salesman and 2 for introducer. Each also
                // passes the current user's id.
                intent.putExtra("type", (short) 0);
                intent.putExtra("userid", user.getUserId());
                startActivity(intent);
            }
        });
        layout_inviteSalesman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyQRCodeActivity.class);
                intent.putExtra("type", (short) 1);
                intent.putExtra("userid", user.getUserId());
                startActivity(intent);
            }
        });
        layout_inviteIntroducer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyQRCodeActivity.class);
                intent.putExtra("type", (short) 2);
                intent.putExtra("userid", user.getUserId());
                startActivity(intent);
            }
        });
        layout_basicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BasicInfoActivity.class);
                // Opens basic info with a fixed type of 0.
                intent.putExtra("type", (short) 0);
                startActivity(intent);
            }
        });
        layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
            }
        });
        layout_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FeedbackActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected UserCenterContract.Presenter createPresenter() {
        return new UserCenterPresenter();
    }

    @Override
    public void todayAchievementDataReceived(Achievement data) {
        // The three values are joined to fixed label text exactly as the Achievement getters
        // return them, with no number formatting.
        tv_turnOver.setText("当日营业额￥" + data.getSalesAmt());
        tv_proxyFee.setText("当日代理费￥" + data.getAgentAmt());
        tv_newUserNum.setText("当日新增客户" + data.getCustermerNum());
    }

    @Override
    public void userInfoReceived(UserInfo userInfo) {
        // Decides on the type of the user field set by initViewsData. DB and DS show the alias;
        // every other type shows the signature. Either way it replaces the user name that
        // initViewsData may have written.
        if (user.getUserType() == User.UserType.DB || user.getUserType() == User.UserType.DS) {
            tv_name.setText(userInfo.getAlias());
        } else {
            tv_name.setText(userInfo.getSignature());
        }
    }

    @Override
    public void monthIncomeReceived(int monthIncome) {
        // The int is appended to a fixed prefix as it is, with no grouping or decimal places.
        tv_monthIncome.setText("当月收益￥" + monthIncome);
    }

}
