/*
 * Turns chat message alerts on or off with a switch. The choice is stored as "key_msg_alert" in
 * PreferHelper's shared preferences, defaulting to true. Each change also builds an EaseUI
 * settings provider: the default one when on, or one that denies notification, sound and vibration
 * when off. The chosen provider is installed into EaseUI only in onPause, so it takes effect once
 * the user leaves this screen.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.contract.BaseContract;
import com.dalrerio.jiayou.jiayou.utils.PreferHelper;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;

//消息提醒设置
public class MessageAlertSettingActivity extends BaseActivity {
    private String title = "消息提醒设置";
    private ImageView iv_back;
    private ImageView iv_consult;
    private TextView tv_title;
    private Switch sbutton;
    private EaseUI.EaseSettingsProvider provider;
    SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_alert_setting);

        initViews();
        initViewsEvent();
        // sp must be assigned before setChecked on the next line, because a change of checked
        // state calls the listener attached above, which writes through sp.
        sp = PreferHelper.getInstance(this).getPrefs();
        sbutton.setChecked(sp.getBoolean("key_msg_alert", true));
        // Starting from EaseUI's current provider means leaving without toggling reinstalls it
        // unchanged in onPause.
        provider = EaseUI.getInstance().getSettingsProvider();
    }

    @Override
    protected BaseContract.Presenter<? extends BaseContract.View> createPresenter() {
        return null;
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_common_left);
        iv_consult = (ImageView) findViewById(R.id.iv_common_right);
        tv_title = (TextView) findViewById(R.id.tv_common_title);
        sbutton = (Switch) findViewById(R.id.switch_activity_message_alert_setting);
    }

    private void initViewsEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_consult.setVisibility(View.GONE);
        tv_title.setText(title);
        sbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("key_msg_alert", isChecked);
                // apply writes the preference in the background, so the listener does not block
                // the UI thread.
                editor.apply();
                if(isChecked){
                    provider = new EaseUI.DefaultSettingsProvider();
                }else{
                    // With alerts off, every message is denied notification, sound and vibration,
                    // while isSpeakerOpened still reports true.
                    provider = new EaseUI.EaseSettingsProvider(){
                        @Override
                        public boolean isMsgNotifyAllowed(EMMessage message) {
                            return false;
                        }

                        @Override
                        public boolean isMsgSoundAllowed(EMMessage message) {
                            return false;
                        }

                        @Override
                        public boolean isMsgVibrateAllowed(EMMessage message) {
                            return false;
                        }

                        @Override
                        public boolean isSpeakerOpened() {
                            return true;
                        }
                    };
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null provider is not installed, leaving EaseUI's setting as it was.
        if(provider != null){
            EaseUI.getInstance().setSettingsProvider(provider);
        }
    }
}
