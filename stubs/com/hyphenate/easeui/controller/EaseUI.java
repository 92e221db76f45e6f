// Stand-in for Hyphenate's EaseUI com.hyphenate.easeui.controller.EaseUI (not served by any registry): settings provider get/set.
package com.hyphenate.easeui.controller;

import com.hyphenate.chat.EMMessage;

/** Holds the chat alert settings provider; it starts as a DefaultSettingsProvider. */
public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private EaseSettingsProvider settingsProvider = new DefaultSettingsProvider();

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        this.settingsProvider = provider;
    }

    /** Whether an incoming message may notify, sound or vibrate, and whether the speaker is on. */
    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    /** Allows every alert and keeps the speaker on. */
    public static class DefaultSettingsProvider implements EaseSettingsProvider {
        @Override
        public boolean isMsgNotifyAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isMsgSoundAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isMsgVibrateAllowed(EMMessage message) {
            return true;
        }

        @Override
        public boolean isSpeakerOpened() {
            return true;
        }
    }
}
