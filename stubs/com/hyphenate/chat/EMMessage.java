// Stand-in for Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMMessage (not served by any registry); the app only names the type.
package com.hyphenate.chat;

/** A chat message; the app uses it only as the parameter type of EaseUI.EaseSettingsProvider. */
public class EMMessage {
}
