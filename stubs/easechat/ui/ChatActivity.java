// Stand-in for the Hyphenate (Easemob) demo chat screen easechat.ui.ChatActivity: shows whom it chats with (extra "userId"); no chat server here.
package easechat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Views are built in code (no layout resource). */
public class ChatActivity extends Activity {
    private TextView tvPeer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        setTitle("聊天");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);

        tvPeer = new TextView(this);
        tvPeer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvPeer.setText("与 " + userId + " 聊天");
        root.addView(tvPeer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tvNote = new TextView(this);
        tvNote.setText("聊天服务在此不可用，消息不会发出。");
        root.addView(tvNote, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }
}
