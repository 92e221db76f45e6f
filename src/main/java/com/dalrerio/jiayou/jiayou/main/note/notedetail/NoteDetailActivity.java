/*
 * Shows one note's detail screen: a list whose header holds the title, city, date, author, upvote
 * and read counts, with one row per paragraph, and a popup menu for share, favorite, upvote, edit
 * and delete. After onCreate builds the views, a posted refresh asks the presenter to load the
 * note id from the launching intent. The presenter answers through the contract callbacks, which
 * fill the header and adapter and choose the author or reader part of the popup. Edit and delete
 * outcomes are reported to the caller through RESULT_NOTE_EDITED and RESULT_NOTE_DELETED.
 */
package com.dalrerio.jiayou.jiayou.main.note.notedetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.model.Note;
import com.dalrerio.jiayou.jiayou.utils.ScreenShotListenManager;
import com.dalrerio.jiayou.jiayou.utils.Util;
import com.dalrerio.jiayou.jiayou.view.activity.BaseActivity;

/**
 * 文章详情界面
 */

public final class NoteDetailActivity extends BaseActivity<NoteDetailContract.Presenter>
        implements NoteDetailContract.View, View.OnClickListener{
    /**
     * Scrolls the header view and the paragraph rows together.
     */
    private ListView listView;

    private TextView headerTitle;
    private TextView headerLocation;
    private TextView headerDate;
    private TextView headerAuthor;
    private TextView headerUpvote;
    private TextView headerRead;

    NoteDetailAdapter adapter;

    /**
     * A single popup is created once and reused; it holds both an author area and a reader area,
     * and the presenter decides which one is visible.
     */
    private PopupWindow popupWindow;
    private LinearLayout popupAuthorArea;
    private LinearLayout popupReaderArea;

    /**
     * Intent extra read by the presenter; a missing value or 0 shows an error instead of loading.
     */
    public static final String KEY_NOTE_ID = "note_id";
    /**
     * Request code for the editor; only this code is handled in onActivityResult.
     */
    public static final int REQUEST_EDIT_NOTE = 71;
    /**
     * Result codes handed back to whoever started this screen, so it can drop or reload the note.
     */
    public static final int RESULT_NOTE_DELETED = 31;
    public static final int RESULT_NOTE_EDITED = 32;

    ScreenShotListenManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);

        // 初始化截屏监听
        manager = ScreenShotListenManager.newInstance(this);
        // Listening starts right after the listener is set; the listener receives the image path
        // of each detected screenshot.
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                    }
                }
        );
        manager.startListen();

        ((TextView) findViewById(R.id.tv_common_title)).setText("达人笔记");
        View back = findViewById(R.id.iv_common_left);
        back.setOnClickListener(this);
        View options = findViewById(R.id.iv_common_right);
        options.setOnClickListener(this);

        // header 使用列表自身的布局参数，宽度占满列表
        listView = (ListView) findViewById(R.id.lv_activity_note_detail);
        // Inflating with the list as parent but without attaching it lets the root layout
        // attributes resolve; the params are then replaced with AbsListView ones, which ListView
        // header views use.
        View listHeader = getLayoutInflater().inflate(R.layout.note_detail_list_header, listView, false);
        listHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        headerAuthor = (TextView) listHeader.findViewById(R.id.tv_note_detail_header_author);
        headerDate = (TextView) listHeader.findViewById(R.id.tv_note_detail_header_date);
        headerLocation = (TextView) listHeader.findViewById(R.id.tv_note_detail_header_location);
        headerTitle = (TextView) listHeader.findViewById(R.id.tv_note_detail_header_title);
        headerUpvote = (TextView) listHeader.findViewById(R.id.tv_note_detail_header_upvote_count);
        headerRead = (TextView) listHeader.findViewById(R.id.tv_note_detail_header_read_count);
        // The header is added before setAdapter below, an order that older ListView versions
        // require.
        listView.addHeaderView(listHeader);

        LinearLayout popupView = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.popup_window_for_note_detail, listView, false);
        popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupReaderArea = (LinearLayout) popupView.findViewById(R.id.ll_popup_window_for_note_detail_others_note_area);
        popupAuthorArea = (LinearLayout) popupView.findViewById(R.id.ll_popup_window_for_note_detail_my_note_area);
        View popupFavorite = popupView.findViewById(R.id.popup_window_for_note_detail_favorite);
        popupFavorite.setOnClickListener(this);
        View popupShare = popupView.findViewById(R.id.popup_window_for_note_detail_share);
        popupShare.setOnClickListener(this);
        View popupUpvote = popupView.findViewById(R.id.popup_window_for_note_detail_upvote);
        popupUpvote.setOnClickListener(this);
        View popupEdit = popupView.findViewById(R.id.popup_window_for_note_detail_edit);
        popupEdit.setOnClickListener(this);
        View popupDelete = popupView.findViewById(R.id.popup_window_for_note_detail_delete);
        popupDelete.setOnClickListener(this);

        // A background together with outside-touchable lets a tap outside close the popup, and
        // focusable lets the back key close it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.trans_black));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

        adapter = new NoteDetailAdapter(this);
        listView.setAdapter(adapter);

        // Posting defers the first load until after onCreate has returned, so the presenter's
        // callbacks run against a fully built screen.
        listView.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Re-reads the note id from the launching intent and reloads; used for the first load and
     * again after a successful edit.
     */
    private void refresh() {
        mPresenter.initWithIntent(getIntent());
    }

    @Override
    protected NoteDetailContract.Presenter createPresenter() {
        return new NoteDetailPresenter();
    }

    /**
     * Called by the presenter when a load succeeds; the loading view is stopped only after the
     * header and rows are filled.
     */
    @Override
    public void updateContent(Note note) {
        updateHeader(note);
        // Paragraphs are replaced wholesale: true clears the old ones first.
        adapter.setData(note.getContents(), true);
        stopLoadingView();
    }

    /**
     * Exactly one of the two popup areas is visible after either of these calls.
     */
    @Override
    public void showAuthorMenu() {
        popupAuthorArea.setVisibility(View.VISIBLE);
        popupReaderArea.setVisibility(View.GONE);
    }

    @Override
    public void showReaderMenu() {
        popupAuthorArea.setVisibility(View.GONE);
        popupReaderArea.setVisibility(View.VISIBLE);
    }

    /**
     * Counts are turned into strings by concatenation so setText receives text rather than a
     * number.
     */
    public void updateHeader(Note note) {
        headerTitle.setText(note.getTitle());
        headerLocation.setText(note.getCityName());
        headerDate.setText(note.getPublishDate());
        headerAuthor.setText(note.getTalentAlias());
        headerUpvote.setText("" + note.getFavorNum());
        headerRead.setText("" + note.getReadNum());
    }

    /**
     * The editor's outcome returns through onActivityResult under REQUEST_EDIT_NOTE.
     */
    @Override
    public void gotoEditNote(Intent intent) {
        startActivityForResult(intent, REQUEST_EDIT_NOTE);
    }

    @Override
    public void showShare(String text, String title, String url, String imgUrl) {
        Util.showShare(this, text, title, url, imgUrl, 9531);
    }

    /**
     * Success messages reuse showErrorMessage for display, then clear the loading view started by
     * the presenter.
     */
    @Override
    public void favoriteFinished() {
        showErrorMessage("收藏成功！");
        stopLoadingView();
    }

    @Override
    public void upvoteFinished() {
        showErrorMessage("点赞成功！");
        stopLoadingView();
    }

    /**
     * Every failed presenter request ends here with the server or error message.
     */
    @Override
    public void requestFailed(String msg) {
        showErrorMessage(msg);
        stopLoadingView();
    }

    /**
     * Sets the deleted result before finishing so the caller learns the note is gone.
     */
    @Override
    public void deleteFinished() {
        showErrorMessage("文章已经删除");
        stopLoadingView();
        setResult(RESULT_NOTE_DELETED);
        finish();
    }

    /**
     * Back closes the screen, the right icon opens the popup under it, and every popup item closes
     * the popup before acting; delete goes through a confirmation dialog first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_left:
                finish();
                break;
            case R.id.iv_common_right:
                popupWindow.showAsDropDown(v);
                break;
            case R.id.popup_window_for_note_detail_share:
                popupWindow.dismiss();
                mPresenter.requestShare();
                break;
            case R.id.popup_window_for_note_detail_favorite:
                popupWindow.dismiss();
                mPresenter.requestFavorite();
                break;
            case R.id.popup_window_for_note_detail_upvote:
                popupWindow.dismiss();
                mPresenter.requestUpvote();
                break;
            case R.id.popup_window_for_note_detail_edit:
                popupWindow.dismiss();
                mPresenter.editNote(this);
                break;
            case R.id.popup_window_for_note_detail_delete:
                popupWindow.dismiss();
                showDeleteConfirmDialog();
                break;
        }
    }

    /**
     * Only the positive button triggers deletion; if another presenter request is still pending,
     * requestDelete returns false and nothing happens.
     */
    private void showDeleteConfirmDialog() {
        AlertDialog deleteDialog = new AlertDialog.Builder(this)
                .setTitle("确认删除")
                .setMessage("要删除这篇笔记吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.requestDelete();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        deleteDialog.show();
    }

    /**
     * Only RESULT_OK from the editor counts; the edited result is recorded for the caller and the
     * note is reloaded. A later delete replaces this result with RESULT_NOTE_DELETED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_NOTE:
                if (resultCode == RESULT_OK) {
                    // 通知发生改变，提醒刷新
                    setResult(RESULT_NOTE_EDITED);
                    refresh();
                }
                break;
        }
    }


}
