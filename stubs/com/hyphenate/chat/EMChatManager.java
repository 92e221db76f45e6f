// Stand-in for Hyphenate (Easemob) chat SDK's chat manager returned by EMClient.chatManager() (not served by any registry).
package com.hyphenate.chat;

/** No chat server and no local chat store here: there are no conversations to load. */
public class EMChatManager {
    EMChatManager() {
    }

    public void loadAllConversations() {
    }
}
