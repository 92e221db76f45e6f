/*
 * Shows a note read-only before it is published or deleted: a list header holds the title, city,
 * date and author, and the list rows hold the note's paragraphs. The activity only builds views
 * and forwards clicks. The presenter parses the note from the intent extra under
 * KEY_NOTE_OBJECT_JSON and answers through updateContent, publishFinished, deleteFinished,
 * requestFailed or showDeleteDraftDialog. Both finish callbacks close the screen with RESULT_OK,
 * so the caller can tell a publish or delete apart from a plain back press, which leaves the
 * result unset.
 */
package com.dalrerio.jiayou.jiayou.main.note.notepreview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;

public final class NotePreviewActivity
        extends BaseActivity<NotePreviewContract.Presenter>
        implements NotePreviewContract.View, View.OnClickListener {

    /**
     * Intent extra key; its value must be the note serialized as JSON, because the presenter
     * parses it into a Note with GsonUtil.
     */
    public static final String KEY_NOTE_OBJECT_JSON = "note_object_json";

    private Button btnPublish;
    private ListView listView;
    private TextView headerTitle;
    private TextView headerLocation;
    private TextView headerDate;
    private TextView headerAuthor;
    private PopupWindow popupWindow;

    NotePreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_preview);

        ((TextView) findViewById(R.id.tv_common_title)).setText("笔记预览");

        btnPublish = (Button) findViewById(R.id.btn_activity_note_preview_publish);
        btnPublish.setOnClickListener(this);

        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(this);

        ImageView options = (ImageView) findViewById(R.id.iv_common_right);
        options.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_activity_note_preview);

        // Inflated against the list so its layout attributes resolve, but not attached to it;
        // addHeaderView attaches it below.
        View listHeader = getLayoutInflater().inflate(R.layout.note_preview_list_header, listView, false);
        // A ListView child needs AbsListView.LayoutParams, so the header gets full width and its
        // own content height.
        listHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headerAuthor = (TextView) listHeader.findViewById(R.id.tv_note_preview_header_author);
        headerDate = (TextView) listHeader.findViewById(R.id.tv_note_preview_header_date);
        headerLocation = (TextView) listHeader.findViewById(R.id.tv_note_preview_header_location);
        headerTitle = (TextView) listHeader.findViewById(R.id.tv_note_preview_header_title);
        // Added before setAdapter below, because older platform versions reject a header added
        // after an adapter is set. The header shifts list positions by one, and the list adjusts
        // for this, so the adapter still sees paragraph indexes starting at zero.
        listView.addHeaderView(listHeader);

        LinearLayout popupView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.popup_window_for_note_preview, listView, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View delete = popupView.findViewById(R.id.popup_window_for_note_preview_delete);
        delete.setOnClickListener(this);
        // A background is set so that touching outside the popup dismisses it on older platform
        // versions; setFocusable also lets the back key dismiss it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.trans_black));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

        adapter = new NotePreviewAdapter(this);
        listView.setAdapter(adapter);

        // Posting delays loading the note until the list view is attached, so the presenter is not
        // called from inside onCreate.
        listView.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.initWithIntent(getIntent());
            }
        });
    }

    @Override
    protected NotePreviewContract.Presenter createPresenter() {
        return new NotePreviewPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_left:
                finish();
                break;
            // While an earlier publish or delete is still running, the presenter ignores this
            // click and returns false.
            case R.id.btn_activity_note_preview_publish:
                mPresenter.publishNote();
                break;
            case R.id.iv_common_right:
                popupWindow.showAsDropDown(findViewById(R.id.iv_common_right), 0, 0);
                break;
            // The popup is closed first. For a note whose id is -1, the presenter asks for
            // confirmation through showDeleteDraftDialog instead of sending a request.
            case R.id.popup_window_for_note_preview_delete:
                popupWindow.dismiss();
                mPresenter.deleteNote();
                break;
        }
    }

    @Override
    public void updateContent(Note note) {
        updateHeader(note);
        adapter.setData(note.getContents(), true);
    }

    private void updateHeader(Note note) {
        headerTitle.setText(note.getTitle());
        headerLocation.setText(note.getCityName());
        headerDate.setText(note.getPublishDate());
        headerAuthor.setText(note.getTalentAlias());
    }

    @Override
    public void publishFinished(boolean isTalent) {
        stopLoadingView();
        showErrorMessage("发布成功！");
        // The stored draft is cleared only after the server accepts the note, so a failed publish
        // keeps the draft.
        mPresenter.clearDraftNote();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void deleteFinished() {
        stopLoadingView();
        showErrorMessage("删除成功！");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void requestFailed(String msg) {
        showErrorMessage(msg);
        stopLoadingView();
    }

    @Override
    public void showDeleteDraftDialog() {
        // Confirming deletes the draft only locally and then reuses deleteFinished to close with
        // RESULT_OK; cancelling just closes the dialog.
        new AlertDialog.Builder(this).setMessage("确定删除该草稿？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.clearDraftNote();
                        deleteFinished();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
