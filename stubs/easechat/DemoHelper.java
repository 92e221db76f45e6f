// Stand-in for the Hyphenate (Easemob) demo helper easechat.DemoHelper that the app embeds (its source is not in the repository).
package easechat;

import android.content.Context;

/** Entry to the chat demo code: init at application start and the user profile manager. */
public class DemoHelper {
    private static final DemoHelper INSTANCE = new DemoHelper();
    private final UserProfileManager userProfileManager = new UserProfileManager();
    private Context appContext;

    private DemoHelper() {
    }

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }
}
