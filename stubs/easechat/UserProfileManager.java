// Stand-in for the Hyphenate (Easemob) demo's user profile manager returned by easechat.DemoHelper.getUserProfileManager().
package easechat;

/** Keeps the avatar URL the chat shows for the signed-in user. */
public class UserProfileManager {
    private String currentUserAvatar;

    UserProfileManager() {
    }

    public void setCurrentUserAvatar(String avatar) {
        currentUserAvatar = avatar;
    }
}
