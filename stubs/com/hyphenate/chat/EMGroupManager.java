// Stand-in for Hyphenate (Easemob) chat SDK's group manager returned by EMClient.groupManager() (not served by any registry).
package com.hyphenate.chat;

/** No chat server and no local chat store here: there are no groups to load. */
public class EMGroupManager {
    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
